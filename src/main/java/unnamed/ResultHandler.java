package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;
import com.evrizo.mobile.android.ui.viewmodels.DetailFragmentRxViewModel;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Results for the details screen. Kind 2 (owner: its view model): a failed status change is logged
 * and the contact reloaded, so the screen shows the status the back end kept. Kind 3 (owner: the
 * fragment): the custom activity picked for the contact is sent as its presence.
 */
public final class ResultHandler implements Consumer<Throwable>, FragmentResultListener {
    public final Object owner;
    public final int kind;

    public ResultHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        DetailFragmentRxViewModel model = (DetailFragmentRxViewModel) owner;
        Logger2.error(model.tag, "contact status update failed: " + error);
        model.reloadContact();
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        DetailsFragmentRx fragment = (DetailsFragmentRx) owner;
        if (!result.getBoolean("is_success")) return;
        PresenceRequestManager manager = PresenceRequestManager.getInstance();
        String contactId = fragment.viewModel.getContactId();
        fragment.activityProgressBar.setVisibility(android.view.View.VISIBLE);
        manager.sendPresenceUpdate(manager.buildPresenceUri(contactId).toString(), contactId,
                manager.buildPresenceBody(result.getString("activity_id"), result.getString("expiry_time"), null, null,
                        result.getBoolean("availability")), new PresenceUpdateCallback(fragment.viewModel, 7));
    }
}
