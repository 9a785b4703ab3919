package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.EventDetailsFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * OK on "delete this meeting?": deletes it on the back end behind a progress dialog; the
 * DeleteEventObserver closes the details screen, or tells that it could not be deleted.
 */
public final class MeetingDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final EventDetailsFragment fragment;

    public MeetingDeleteConfirmListener(EventDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog progress = ProgressDialog.show(fragment.requireContext(), null, fragment.getString(R.string.please_wait), true);
        RetryPolicyFactory manager = RetryPolicyFactory.getInstance(fragment.requireContext());
        new ObservableCreate<>(new DeleteEventSource(manager, fragment.eventView.getEventId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteEventObserver(fragment, progress));
    }
}
