/*
 * Restart lambda for ContentRenderer.render: it holds the original arguments and, when invoked
 * with a Composer, calls render again with them.
 */
package unnamed;

import kotlin.Unit;

public final class ContentWrapper implements ComposeFunction2 {
    public final ClickAction state;
    public final androidx.compose.ui.b modifier;
    public final boolean enabled;
    public final ComposeFunction2 content;
    public final int flags;
    public final int changedFlags;

    public ContentWrapper(ClickAction state, androidx.compose.ui.b modifier, boolean enabled, ComposeFunction2 content, int flags, int changedFlags) {
        this.state = state;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
        this.flags = flags;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        Integer number = (Integer) obj2;
        number.intValue();
        // Bit 1 is OR-ed into the first flag word, as in the Compose restart pattern, while the
        // second word passes through as captured.
        int changed = ComposerUtils.updateChangedFlags(flags | 1);

        ContentRenderer.render(state, modifier, enabled, content, composer, changed, changedFlags);
        return Unit.INSTANCE;
    }
}
