/*
 * Compose lambda for the core of a text field. When the composer agrees to run, it emits one UI
 * node and sets its properties, in a fixed order, from a CoreTextFieldContent built from the
 * captured handle state, callbacks and scroll flags, the composition locals, the composite key
 * hash and a modifier. It then composes the selection handles with a visibility flag and, only in
 * cursor state on an enabled field, the cursor content. When the composer declines, the whole
 * group is skipped and nothing is emitted.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.HandleState;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;

public final class CoreTextFieldLambda implements ComposeFunction2 {
    public final TextFieldSelectionManager selectionManager;
    public final HandleStateProvider handleState;
    public final boolean isEnabled;
    public final ActionFunction valueChange;
    public final TextInputState focusRequester;
    public final InteractionTracker interactionSource;
    public final DensityInfo density;
    public final int scrollFlags;

    public CoreTextFieldLambda(TextFieldSelectionManager selectionManager, HandleStateProvider handleState, boolean isEnabled, ActionFunction valueChange, TextInputState focusRequester, InteractionTracker interactionSource, DensityInfo density, int scrollFlags) {
        this.selectionManager = selectionManager;
        this.handleState = handleState;
        this.isEnabled = isEnabled;
        this.valueChange = valueChange;
        this.focusRequester = focusRequester;
        this.interactionSource = interactionSource;
        this.density = density;
        this.scrollFlags = scrollFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        int changed = (Integer) obj2;
        boolean showHandle = true;

        // Same run test as other composable lambdas: bit 0 of changed and whether its low two bits
        // differ from 2.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            HandleStateProvider handleStateProvider;
            // The captured handle state is kept in handleStateProvider so the visibility checks
            // below read the same object.
            CoreTextFieldContent coreTextFieldContent = new CoreTextFieldContent(handleStateProvider = this.handleState, this.valueChange, focusRequester, interactionSource, density, scrollFlags);
            // The 64-bit composite key hash is folded to an int so it can be stored as a node
            // property.
            int keyHash = Long.hashCode(composer.getCompositeKeyHash());
            CompositionLocalValues localValues = composer.getCompositionLocals();

            Modifier modifier = ComposedModifierKt.c(composer, Modifier.Companion);
            ComposeUiNode.q.getClass();
            ClickAction<ComposeUiNode> clickAction = ComposeUiNode.Companion.b;
            // A node can only be emitted when the composer has an applier; without one, control
            // does not reach startReusableNode.
            if (composer.getApplier() == null) {
                NodeUpdater.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            // On first insertion a node is created from the factory; on recomposition the existing
            // node is reused and only its properties are set again.
            if (composer.isInserting()) {
                composer.createNode(clickAction);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, ComposeUiNode.Companion.e, coreTextFieldContent);
            NodeUpdater.set(composer, ComposeUiNode.Companion.d, localValues);
            Integer integer = keyHash;
            NodeUpdater.set(composer, ComposeUiNode.Companion.f, integer);
            NodeUpdater.update(composer, ComposeUiNode.Companion.g);
            NodeUpdater.set(composer, ComposeUiNode.Companion.c, modifier);
            composer.endNode();
            HandleState state = handleStateProvider.getState();
            boolean enabled = isEnabled;
            // showHandle stays true only when the state is not None, a selection handle exists, it
            // is visible and the field is enabled; a visible handle on a disabled field gives
            // false.
            if (state != HandleState.None && handleStateProvider.getSelectionHandle() != null) {
                SelectionHandle selectionHandle = handleStateProvider.getSelectionHandle();
                selectionHandle.getClass();
                if (!selectionHandle.isVisible() || !enabled) {
                    showHandle = false;
                }
            } else {
                showHandle = false;
            }
            final TextFieldSelectionManager textFieldSelectionManager = selectionManager;
            // The selection manager and showHandle are passed on every run, whether or not the
            // handle is shown.
            CoreTextFieldKt.c(textFieldSelectionManager, showHandle, composer, 0);
            // Both branches open a replace group with their own key, so switching between cursor
            // state and any other state swaps one group for the other; the empty group keeps the
            // structure the same shape.
            if (handleStateProvider.getState() == HandleState.Cursor && enabled) {
                composer.startReplaceGroup(-714666198);
                CoreTextFieldKt.d(textFieldSelectionManager, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-714589318);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
