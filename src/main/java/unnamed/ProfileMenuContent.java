/*
 * Composable side-sheet content for the profile menu tab. It emits one layout node whose measure
 * policy comes from BoxPolicies and whose modifier adds padding of 16. Inside that node it calls
 * MenuTabUi with the name, number, online, muted and do-not-disturb values from MenuTabState, and
 * with the mute and private-mode callbacks. expanded is passed through unchanged.
 */
package unnamed;

import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import com.evrizo.mobile.android.ui.navigation.view.MenuTabUiKt;

import kotlin.Unit;

public final class ProfileMenuContent implements CancelHandler {
    public final boolean expanded;
    public final MenuTabState menuState;
    public final MenuTabCallbacks callbacks;

    public ProfileMenuContent(MenuTabCallbacks callbacks, MenuTabState menuState, boolean expanded) {
        this.expanded = expanded;
        this.menuState = menuState;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke(Object sideSheet, Object composer, Object changed) {
        UiComposer composer2 = (UiComposer) composer;
        int i = (Integer) changed;
        SheetScope scope = (SheetScope) sideSheet;
        // getClass() throws if the scope is null; the scope is not otherwise used.
        scope.getClass();
        // Skip check: (changed & 17) != 16 is false only when bit 4 is set and bit 0 is clear, for
        // example 16. When the composer decides to skip, the whole group is skipped and nothing is
        // re-emitted.
        if (composer2.shouldExecute(i & 1, (i & 17) != 16)) {
            androidx.compose.ui.b modifier = ColorLuminance.withPadding(androidx.compose.ui.b.a.b, 16.0f, 0.0f, 2);
            LayoutPolicy measurePolicy = BoxPolicies.measurePolicy(AlignmentDefaults.Shared.defaultAlignment, false);
            int compositeKeyHash = Long.hashCode(composer2.compositeKeyHash());
            LocalValues localValues = composer2.currentLocals();
            androidx.compose.ui.b materialized = ComposedModifierKt.c(composer2, modifier);
            ComposeUiNode.q.getClass();
            ClickAction<ComposeUiNode> nodeFactory = ComposeUiNode.Companion.b;
            // The node can only be built with an applier; both calls throw when there is none, so
            // no node is started.
            if (composer2.applier() == null) {
                FragmentResults.throwInvalidApplier();
                throw null;
            }
            composer2.startReusableNode();
            // On first composition a new node comes from the factory; on recomposition the
            // existing node is reused.
            if (composer2.isInserting()) {
                composer2.createNode(nodeFactory);
            } else {
                composer2.useNode();
            }
            // Measure policy, locals, key hash and modifier are written before children are
            // emitted, so MenuTabUi composes inside a configured node.
            FragmentResults.setNodeValue(composer2, ComposeUiNode.Companion.e, measurePolicy);
            FragmentResults.setNodeValue(composer2, ComposeUiNode.Companion.d, localValues);
            FragmentResults.setNodeValue(composer2, ComposeUiNode.Companion.f, compositeKeyHash);
            FragmentResults.runNodeAction(composer2, ComposeUiNode.Companion.g);
            FragmentResults.setNodeValue(composer2, ComposeUiNode.Companion.c, materialized);
            LabelText callerName = menuState.nameText;
            LabelText callerNumber = menuState.numberText;
            boolean online = menuState.online;
            boolean muted = menuState.muted;
            boolean disableDND = menuState.dndDisabled;

            ClickAction<Unit> onMuteClick = callbacks.onMuteClick;
            ClickAction<Unit> onPrivateModeClick = callbacks.onPrivateModeClick;
            MenuTabUiKt.MenuTabUi(expanded, callerName, callerNumber, online, muted, disableDND, onMuteClick, onPrivateModeClick, composer2, 0);
            // Closes the node opened by startReusableNode; MenuTabUi's content is its child.
            composer2.endNode();
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
