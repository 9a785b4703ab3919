/*
 * Consumes every back key event for the create/edit group dialog, but acts only on an event whose
 * action is not down, so one press is handled once. While the avatar is still loading it does
 * nothing. Otherwise, unsaved changes set the view model's loading state to true, and a clean form
 * finishes the fragment with the room-ready flag.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel;

/**
 * Back key listener for the dialog.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
  public final CreateEditGroupDialogFragment owner;

  /**
   * @param owner The fragment in whose scope the listener will be active.
   */
  public BackKeyListener(CreateEditGroupDialogFragment owner) {
    this.owner = owner;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    boolean consume;

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      consume = true;
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
        final CreateEditGroupDialogFragment owner = this.owner;
        CreateEditGroupViewModel vm = owner.viewModel;
        if (!vm.getAvatarLoadingFlow().getValue()) {
          vm = owner.viewModel;
          if (vm.getDirty()) {
            vm.getLoadingState().setValue(Boolean.TRUE);
          } else {
            owner.finishWithResult(vm.isRoomReady());
          }
        }
      }
    } else {
      consume = false;
    }
    return consume;
  }
}
