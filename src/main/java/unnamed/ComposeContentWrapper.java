/*
 * Restarts a composable layout call with captured arguments: the constructor stores the content,
 * slots, shape, colours, typography and change flags. invoke() replays them into
 * ContentLayout.render with the composer it is handed.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposeContentWrapper implements ComposeFunction2 {
    public final ClickAction content;
    public final ComposableLambdaImpl contentWrapper;
    public final androidx.compose.ui.b modifier;
    public final ComposeFunction2 topBar;
    public final ComposeFunction2 bottomBar;
    public final ShapeSpec shape;
    public final long containerColor;
    public final long contentColor;
    public final TextStyles typography;
    /**
     * Change flags from the first call; invoke() sets their lowest bit before passing them through
     * updateChangedFlags.
     */
    public final int flags;

    public ComposeContentWrapper(ClickAction content, ComposableLambdaImpl contentWrapper, androidx.compose.ui.b modifier, ComposeFunction2 topBar, ComposeFunction2 bottomBar, ShapeSpec shape, long containerColor, long contentColor, TextStyles typography, int flags) {
        this.content = content;
        this.contentWrapper = contentWrapper;
        this.modifier = modifier;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.shape = shape;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.typography = typography;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).intValue();
        ContentLayout.render(this.content, this.contentWrapper, this.modifier, this.topBar, this.bottomBar, this.shape, this.containerColor, this.contentColor, this.typography, (UiComposer) composer, ComposerUtils.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
