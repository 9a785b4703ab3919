/*
 * Composable body that emits a single layout node and renders the menu tabs inside it. It pads a
 * base modifier, builds a box measure policy with the default alignment, and creates or reuses the
 * node. The policy, the composition locals, the compound key hash and the materialized modifier
 * are written onto the node. MenuTabs is then called with the tabs, expanded flag and four
 * callbacks, and the node is closed. When the composer allows skipping, the whole group is
 * skipped.
 */
package unnamed;

import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import com.evrizo.mobile.android.ui.navigation.view.MenuTabUiKt;

import java.util.List;

import kotlin.Unit;

public final class MenuTabComposable implements CancelHandler {
    public final MenuTabState state;
    public final MenuTabCallbacks callbacks;

    public MenuTabComposable(final MenuTabState state, final MenuTabCallbacks callbacks) {
        this.state = state;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke(final Object scope, final Object composerArg, final Object changedArg) {
        final UiComposer composer = (UiComposer) composerArg;
        final int changed = (Integer) changedArg;
        // Work is done unless the changed bits under mask 0x11 equal exactly 16. For example,
        // changed 16 may skip, while 17 or 0 always run.
        if (composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
            final androidx.compose.ui.b modifier = ModifierUtils.padding(androidx.compose.ui.b.a.b, 16.0F, 0.0F, 2);
            final LayoutPolicy policy = BoxLayouts.measurePolicy(Alignments.Companion.defaultAlignment, false);
            final int hashCode = Long.hashCode(composer.getCompoundKeyHash());
            final LocalValues locals = composer.getCurrentLocals();
            final androidx.compose.ui.b materialized = ComposedModifierKt.c(composer, modifier);
            final ClickAction<ComposeUiNode> factory = ComposeUiNode.Companion.b;
            // The node cannot be emitted without an applier; reportInvalidApplier is called and
            // throw null then raises a NullPointerException.
            if (composer.getApplier() == null) {
                ComposeHelpers.reportInvalidApplier();
                throw null;
            }
            // A new node is created only while inserting; on recomposition the existing node is
            // reused.
            composer.startReusableNode();
            if (composer.isInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            // These setters store the current values on the node before its children are emitted
            // by MenuTabs.
            ComposeHelpers.setNodeValue(composer, ComposeUiNode.Companion.e, policy);
            ComposeHelpers.setNodeValue(composer, ComposeUiNode.Companion.d, locals);
            final Integer integer = hashCode;
            ComposeHelpers.setNodeValue(composer, ComposeUiNode.Companion.f, integer);
            ComposeHelpers.updateNode(composer, ComposeUiNode.Companion.g);
            ComposeHelpers.setNodeValue(composer, ComposeUiNode.Companion.c, materialized);
            final MenuTabState state = this.state;
            final List<MenuTab> tabs = state.tabs;
            final boolean expanded = state.expanded;
            final MenuTabCallbacks callbacks = this.callbacks;
            MenuTabUiKt.MenuTabs(tabs, expanded, callbacks.onTabSelected, callbacks.onTabReselected, callbacks.onMoreClicked, callbacks.onDismiss, composer, 0);
            // Closes the node opened by startReusableNode above; the two calls must stay paired.
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
