package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observes the save of the meeting form (create or update): on success the saved event goes to
 * "req_code_create_event" and the form closes; on failure the form stays open with an alert.
 */
public final class UpdateEventSubscriber implements Observer<Object> {
    public final CreateEventFragment fragment;
    public final ProgressDialog progressDialog;

    public UpdateEventSubscriber(CreateEventFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object response) {
        Logger2.log(Log.DEBUG, CreateEventFragment.TAG, "saveEvent onNext()");
    }

    @Override
    public void onError(Throwable e) {
        Logger2.log(Log.DEBUG, CreateEventFragment.TAG, "saveEvent onError() " + e.getMessage());
        EvrizoAlertsManager.showAlert(R.string.could_not_create, 1);
        progressDialog.dismiss();
    }

    @Override
    public void onComplete() {
        progressDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putParcelable("event_object", fragment.binding.event);
        fragment.getParentFragmentManager().setFragmentResult("req_code_create_event", bundle);
        fragment.dismiss();
    }
}
