/*
 * Stores the full argument set for one SurfaceComposables.Surface call and replays it when invoked
 * as a two-argument function. invoke casts the first argument to the composer and forwards the
 * stored values, then returns Unit.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposableWrapper implements ComposeFunction2 {
    public final boolean selected;
    public final ClickAction onClick;
    public final androidx.compose.ui.b modifier;
    public final long color;
    public final ShapeHolder shape;
    public final BorderHolder border;
    public final ComposableLambdaImpl content;
    public final int defaults;

    public ComposableWrapper(final boolean selected, final ClickAction onClick, final androidx.compose.ui.b modifier, final long color, final ShapeHolder shape, final BorderHolder border, final ComposableLambdaImpl content, final int changed, final int defaults) {
        this.selected = selected;
        this.onClick = onClick;
        this.modifier = modifier;
        this.color = color;
        this.shape = shape;
        this.border = border;
        this.content = content;
        this.defaults = defaults;
    }

    @Override
    public Object invoke(final Object composerArg, final Object changedArg) {
        final UiComposer composer = (UiComposer) composerArg;
        // The flags come from a fixed constant run through updateChangedFlags; the second invoke
        // argument is not read, and the stored defaults value is passed through unchanged.
        final int flags = ComposeFlags.updateChangedFlags(1572913);
        SurfaceComposables.Surface(selected, onClick, this.modifier, this.color, shape, border, content, composer, flags, this.defaults);
        return Unit.INSTANCE;
    }
}
