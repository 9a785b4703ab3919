/*
 * Composable body for the profile screen. It builds a padded modifier from the stored padding
 * provider and passes it to ProfileViewUi.ProfileView with the view model and the back, edit,
 * action and chat callbacks. The call happens only when the changed flags require it, and the
 * group is skipped otherwise.
 */
package unnamed;

import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel;

import kotlin.Unit;

public final class ProfileViewComposable implements ComposeFunction2 {
    public final ProfileViewViewModel viewModel;
    public final ClickAction onBackClick;
    public final ClickAction onEditClick;
    public final ActionFunction onAction;
    public final ChatComposeCallback onChat;
    public final ModifierProvider contentPadding;

    public ProfileViewComposable(final ProfileViewViewModel viewModel, final ClickAction onBackClick, final ClickAction onEditClick, final ActionFunction onAction, final ChatComposeCallback onChat, final ModifierProvider contentPadding) {
        this.viewModel = viewModel;
        this.onBackClick = onBackClick;
        this.onEditClick = onEditClick;
        this.onAction = onAction;
        this.onChat = onChat;
        this.contentPadding = contentPadding;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final UiComposer composer = (UiComposer) composerArg;
        final int changed = (Integer) changedArg;
        // Runs unless the low two changed bits equal exactly 2. For example, changed 2 may skip,
        // while 0 or 3 always run.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            final ModifierProvider contentPadding = this.contentPadding;
            // The same contentPadding provider feeds both the base modifier and the padding
            // applied on top of it.
            final androidx.compose.ui.b modifier = ModifierUtils.withPadding(PaddingDefaults.baseModifier(contentPadding), contentPadding);
            ProfileViewUi.ProfileView(viewModel, this.onBackClick, onEditClick, this.onAction, onChat, modifier, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
