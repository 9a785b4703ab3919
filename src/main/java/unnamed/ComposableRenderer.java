/*
 * Captures the arguments of one composable call so the call can be replayed as a restart lambda.
 * invoke passes every captured argument, the Composer it receives and recomputed change flags back
 * to the same target.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.Unit;

public final class ComposableRenderer implements ComposeFunction2 {
    public final ClickAction stateHolder;
    public final androidx.compose.ui.b modifier;
    public final boolean enabled;
    public final TextStyleConfig textStyle;
    public final ColorConfig colors;
    public final ShapeConfig shapes;
    public final InteractionSourceHolder interactionSource;
    public final ComposableLambdaImpl content;
    public final int changedFlags;
    public final int changedFlags2;

    public ComposableRenderer(ClickAction stateHolder, androidx.compose.ui.b modifier, boolean enabled, TextStyleConfig textStyle, ColorConfig colors, ShapeConfig shapes, InteractionSourceHolder interactionSource, ComposableLambdaImpl content, int changedFlags, int changedFlags2) {
        this.stateHolder = stateHolder;
        this.modifier = modifier;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.colors = colors;
        this.shapes = shapes;
        this.interactionSource = interactionSource;
        this.content = content;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        Integer number = (Integer) obj2;
        number.intValue();
        // Setting bit 1 on the captured flags before updateChangedFlags follows the Compose
        // restart convention, which asks the callee to recompose instead of skipping; the second
        // flag word passes through unchanged.
        int changed = ComposerUtils.updateChangedFlags(changedFlags | 1);

        androidx.compose.material3.a.a(stateHolder, modifier, enabled, textStyle, colors, shapes, interactionSource, content, (Composer) composer, changed, changedFlags2);
        return Unit.INSTANCE;
    }
}
