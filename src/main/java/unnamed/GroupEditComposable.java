/*
 * Compose content lambda that draws the create/edit group member list. Each invoke receives a
 * container, the composer and change flags, and either renders CreateEditGroupUiKt.memberList from
 * the captured view model, click actions and the current participant list, or calls the composer's
 * B. The participant list is read from the shared state on every invocation, so each recomposition
 * sees its latest value.
 */
package unnamed;

import com.evrizo.mobile.android.ui.chat.compose.CreateEditGroupUiKt;
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel;

import kotlin.Unit;

public class GroupEditComposable implements CancelHandler {
    public final CreateEditGroupViewModel viewModel;
    public final ClickAction onDone;
    public final ClickAction onBack;
    public final ClickAction onAdd;
    public final ClickAction onPick;
    public final ParticipantsState valueState;

    public GroupEditComposable(CreateEditGroupViewModel viewModel,
                               ClickAction onDone,
                               ClickAction onBack,
                               ClickAction onAdd,
                               ClickAction onPick,
                               MutableValue valueState)
    {
        this.viewModel=viewModel;
        this.onDone=onDone;
        this.onBack=onBack;
        this.onAdd=onAdd;
        this.onPick=onPick;
        this.valueState=(ParticipantsState)valueState;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        ComposeContainer $receiver = (ComposeContainer)p1;
        Composer $composer = (Composer)p2;
        int $changed = (int)(Integer)p3;
        // The flags feed o: for changed 16, (16 & 17) equals 16, so the second argument is false;
        // for changed 0 it is true.
        if ($composer.o($changed & 1, ($changed & 17) != 16)) {
            ParticipantList participants = (ParticipantList) valueState.getValue();
            CreateEditGroupUiKt.memberList(viewModel, onDone, onBack, participants, onAdd, onPick, $composer, 0);
        } else {
            $composer.B();
        }

        return Unit.INSTANCE;
    }
}
