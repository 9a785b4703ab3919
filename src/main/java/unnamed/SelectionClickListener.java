/*
 * Dialog click handler with two actions, chosen by the kind set at construction. Kind 0 treats the
 * target as a MenuTabFragment and the data as a ShortcutDTO. It deletes that shortcut through an
 * Rx chain whose subscription the fragment's view model keeps, then dismisses the dialog. Any
 * other kind looks up the clicked item in an ArrayAdapter target and passes it to the contact
 * picker fragment held as data.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment;
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public final class SelectionClickListener implements DialogInterface.OnClickListener {

  public final int kind;
  public final Object target;
  public final Object data;

  public SelectionClickListener(int kind, Object target, Object data) {
    this.kind = kind;
    this.target = target;
    this.data = data;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    Object obj = data;
    Object obj2 = target;
    switch (kind) {
      case 0:
        MenuTabFragment menuTabFragment = (MenuTabFragment) obj2;
        ShortcutDTO shortcutDTO = (ShortcutDTO) obj;
        MenuTabViewModel viewModel = menuTabFragment.getViewModel();
        String id = shortcutDTO.getId();
        // Fails fast with NullPointerException if the shortcut has no id, before any request is
        // built.
        id.getClass();
        ShortcutSource shortcutSource = ShortcutSource.getInstance(viewModel.appContext);
        shortcutSource.getClass();
        DeleteShortcutRequester deleteShortcutRequester = new DeleteShortcutRequester(shortcutSource, id);
        // LambdaObserver takes the three consumers passed to f, the last being a
        // ShortcutDeletedAction built with the view model.
        LambdaObserver observer = new ObservableCreate<>(deleteShortcutRequester).h(j16.b_3).c(zh.a())
            .f(CoroutineLaunchers.onNextConsumer, ModifierFactory.errorConsumer, new ShortcutDeletedAction(viewModel));
        // Adding the observer to the view model's disposables lets it be disposed together with
        // that model's other subscriptions.
        viewModel.disposables.b(observer);
        dialogInterface.dismiss();
        return;
      default:
        ArrayAdapter arrayAdapter = (ArrayAdapter) obj2;
        ContactPickerDialogFragment contactPickerDialogFragment = (ContactPickerDialogFragment) obj;
        // i is the clicked position in the adapter. A null item throws NullPointerException at
        // getClass before onItemSelected is called.
        String str = (String) arrayAdapter.getItem(i);
        str.getClass();
        contactPickerDialogFragment.onItemSelected(str);
        return;
    }
  }
}
