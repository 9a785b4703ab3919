package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.EventDetailsFragment;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedHashMap;

/**
 * Two roles. As an observer, owner is the fragment and progressDialog the dialog. For the registry
 * methods, owner is the lock and progressDialog the TokenRegistry.
 */
public final class DeleteEventObserver implements StreamObserver {
   public Object owner;
   public Object progressDialog;

   public DeleteEventObserver() {
   }

   public DeleteEventObserver(Object owner, AlertDialog dialog) {
      this.owner = owner;
      this.progressDialog = dialog;
   }

   public boolean containsKey(WorkKey key) {
      boolean containsKey;
      // Every registry access holds the owner lock, so the lookups agree across threads.
      synchronized(this.owner) {
         containsKey = ((LinkedHashMap)((TokenRegistry)this.progressDialog).entries).containsKey(key);
      }

      return containsKey;
   }

   public WorkToken get(WorkKey key) {
      // A null key throws before the lock is taken.
      key.getClass();
      WorkToken token;
      synchronized(this.owner) {
         token = ((TokenRegistry)this.progressDialog).get(key);
      }

      return token;
   }

   public WorkToken remove(WorkKey key) {
      WorkToken token;
      synchronized(this.owner) {
         token = ((TokenRegistry)this.progressDialog).remove(key);
      }

      return token;
   }

   @Override
   public void onComplete() {
      ((ProgressDialog)this.progressDialog).dismiss();
      // The dialog is dismissed before navigating away from the fragment.
      NavHostFragment.findNavController((EventDetailsFragment)this.owner).e();
   }

   @Override
   public void onError(Throwable error) {
      ((ProgressDialog)this.progressDialog).dismiss();
      // On failure the screen stays open and only an alert is shown.
      EvrizoAlertsManager.getInstance().showAlert("conf", ((EventDetailsFragment)this.owner).getString(R.string.could_not_delete), true);
   }

   @Override
   public void onNext(Object value) {
   }

   @Override
   public void onSubscribe(Disposable disposable) {
   }
}
