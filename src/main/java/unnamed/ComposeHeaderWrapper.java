/*
 * Replays a header layout call: the constructor captures header, modifier, callback, content and
 * flags, and invoke() passes them with the given composer to HeaderLayout.render. The changed
 * argument is unboxed and ignored; the stored flags get their lowest bit set before
 * updateChangedFlags.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposeHeaderWrapper implements ComposeFunction2 {
    public final ClickAction header;
    public final androidx.compose.ui.b modifier;
    public final HeaderCallback callback;
    public final ComposableLambdaImpl content;
    public final int flags;

    public ComposeHeaderWrapper(ClickAction header, androidx.compose.ui.b modifier, HeaderCallback callback, ComposableLambdaImpl content, int flags) {
        this.header = header;
        this.modifier = modifier;
        this.callback = callback;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object i) {
        ((Integer) i).intValue();
        HeaderLayout.render(this.header, this.modifier, this.callback, this.content, (UiComposer) composer, ComposerUtils.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
