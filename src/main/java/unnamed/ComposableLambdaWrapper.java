/*
 * Compose lambda that, when the composer agrees to run, passes its captured state, colors, shape,
 * modifier and inner content to ContentComposer.compose, and otherwise skips to the end of its
 * group; it returns Unit in both cases.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class ComposableLambdaWrapper implements ComposeFunction2 {
    public final ContentState contentState;
    public final ContentColors contentColors;
    public final ContentShape contentShape;
    public final Modifier modifier;
    public final ComposableLambdaImpl content;

    public ComposableLambdaWrapper(ContentState contentState, ContentColors contentColors, ContentShape contentShape, Modifier modifier, ComposableLambdaImpl composableLambdaImpl) {
        this.contentState = contentState;
        this.contentColors = contentColors;
        this.contentShape = contentShape;
        this.modifier = modifier;
        this.content = composableLambdaImpl;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        int changed = (Integer) obj2;
        // shouldExecute receives bit 0 of changed and whether the low two bits differ from 2:
        // changed = 2 passes 0 and false, changed = 3 passes 1 and true.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            ContentComposer.compose(contentState, contentColors, contentShape, this.modifier, content, composer, 48);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
