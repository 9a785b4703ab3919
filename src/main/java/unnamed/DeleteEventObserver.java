/*
 * Ends the delete flow of a meeting's details screen. On completion it dismisses the progress
 * dialog and pops the fragment's navigation back stack. On error it dismisses the dialog and shows
 * an alert with the could_not_delete text. Emitted items and the subscription are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.EventDetailsFragment;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observes a meeting's deletion: owner is the details fragment and progressDialog the dialog.
 */
public final class DeleteEventObserver implements Observer<Object> {
   public Object owner;
   public Object progressDialog;

   /**
    * With this constructor both fields stay null, so they must be set before any terminal event
    * arrives.
    */
   public DeleteEventObserver() {
   }

   /**
    * The dialog is later cast to ProgressDialog, so it must be one or the callbacks throw
    * ClassCastException.
    */
   public DeleteEventObserver(Object owner, AlertDialog dialog) {
      this.owner = owner;
      this.progressDialog = dialog;
   }

   @Override
   public void onComplete() {
      ((ProgressDialog)this.progressDialog).dismiss();
      // The dialog is dismissed before the screen is left.
      NavHostFragment.findNavController((EventDetailsFragment)this.owner).popBackStack();
   }

   @Override
   public void onError(Throwable error) {
      ((ProgressDialog)this.progressDialog).dismiss();
      EvrizoAlertsManager.getInstance().showAlert("conf", ((EventDetailsFragment)this.owner).getString(R.string.could_not_delete), true);
   }

   @Override
   public void onNext(Object value) {
   }

   @Override
   public void onSubscribe(Disposable disposable) {
   }
}
