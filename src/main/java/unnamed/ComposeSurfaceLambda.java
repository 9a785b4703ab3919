/*
 * Captures every argument of one SurfaceComposable.render call in final fields and replays that
 * call when invoked with a composer. The constructor only stores the values; invoke casts its
 * first argument to ComposeContext, rebuilds the flag word and passes all stored fields through
 * unchanged.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposeSurfaceLambda implements ComposeFunction2
{
    public final ComposableLambdaImpl content;
    public final androidx.compose.ui.b modifier;
    public final SurfaceColors colors;
    public final boolean enabled;
    public final SurfaceShape shape;
    public final float strokeWidth;
    public final long containerColor;
    public final long contentColor;
    public final long disabledColor;
    public final ComposableLambdaImpl trailingContent;
    /**
     * Flag word handed to render; invoke always sets its lowest bit before passing it through
     * ChangedFlags.update.
     */
    public final int changedFlags;

    public ComposeSurfaceLambda(final ComposableLambdaImpl content, final androidx.compose.ui.b modifier, final SurfaceColors colors,
            final boolean enabled, final SurfaceShape shape, final float strokeWidth, final long containerColor,
            final long contentColor, final long disabledColor, final ComposableLambdaImpl trailingContent,
            final int changedFlags) {
        this.content = content;
        this.modifier = modifier;
        this.colors = colors;
        this.enabled = enabled;
        this.shape = shape;
        this.strokeWidth = strokeWidth;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.disabledColor = disabledColor;
        this.trailingContent = trailingContent;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object object, final Object o) {
        final ComposeContext composer = (ComposeContext)object;
        // For example, a stored value of 6 becomes 7 before the update call.
        final int n = ChangedFlags.update(this.changedFlags | 0x1);
        SurfaceComposable.render(this.content, this.modifier, this.colors, this.enabled, this.shape, this.strokeWidth, this.containerColor, this.contentColor, this.disabledColor, this.trailingContent, composer, n);
        return Unit.a;
    }
}
