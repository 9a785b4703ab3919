/*
 * Draws the participants section of the group create and edit screen as composable content. It
 * first draws the cover-change UI, then a count line such as "3 participants" in the secondary
 * text colour, then the participants row. Both composable calls share the view model and the group
 * form state. When the composer reports that nothing changed, the whole body is skipped.
 */
package unnamed;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.chat.compose.CreateEditGroupComposables;
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel;

import kotlin.Unit;

public final class GroupParticipantsContent implements CancelHandler {
    public final ClickAction header;
    public final ClickAction footer;
    public final CreateEditGroupViewModel viewModel;
    public final GroupFormState state;
    public final ClickAction onClick;

    public GroupParticipantsContent(ClickAction header, ClickAction footer, CreateEditGroupViewModel viewModel, GroupFormState state, ClickAction onClick) {
        this.header = header;
        this.footer = footer;
        this.viewModel = viewModel;
        this.state = state;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        ContentScope scope = (ContentScope) scopeArg;
        UiComposer composer = (UiComposer) composerArg;
        // Unboxing the changed flags throws if a caller passes null.
        int changed = (Integer) changedArg;
        scope.getClass();
        // Runs the body only when the composer says it must; otherwise skipToGroupEnd keeps the
        // earlier output.
        if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
            ClickAction headerAction = this.header;
            ClickAction footerAction = this.footer;
            CreateEditGroupViewModel viewModel = this.viewModel;
            GroupFormState groupState = this.state;

            CreateEditGroupComposables.changeCoverUi(headerAction, footerAction, viewModel, groupState, null, composer, 0);

            final int labelRes;
            // The plural label is used only for more than one participant, so zero and one both
            // use the singular. With 3 participants the text becomes "3 " plus the plural string.
            if (groupState.getParticipants().size() > 1) {
                // Each branch opens its own replace group with a distinct key, so the composer
                // tracks the two label lookups apart; endReplaceGroup below closes whichever was
                // opened.
                composer.startReplaceGroup(-1822331244);
                labelRes = R.string.participants;
            } else {
                composer.startReplaceGroup(-1822329831);
                labelRes = R.string.participant;
            }
            final String label = ResourceHelpers.stringResource(composer, labelRes);
            composer.endReplaceGroup();
            String text = groupState.getParticipants().size() + " " + label;
            long textColor = ColorResources.colorResource(composer, R.color.text_color_secondary);
            // The text fills the full width with padding; the trailing numbers are the flags the
            // text call expects.
            TextLayout.text(text, ColorLuminance.padding(SizeModifiers.fillMaxWidth(androidx.compose.ui.b.a.b, 1.0F), 32.0F, 8.0F, 0.0F, 8.0F, 4), textColor, 0L, null, 0L, new TextAlignment(5), 0L, 0, false, 0, 0, null, composer, 48, 0, 130552);
            CreateEditGroupComposables.participantsRow(false, viewModel, groupState, this.onClick, composer, 6);
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
