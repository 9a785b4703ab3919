package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.evrizo.mobile.android.ui.viewmodels.DetailFragmentRxViewModel;

/**
 * The reply to a contact's presence change: either way the contact is loaded again, so the screen
 * shows the presence the back end holds (a refused change returns to the old one).
 */
public final class PresenceUpdateCallback implements Response.Listener<String>, Response.ErrorListener {
    public final DetailFragmentRxViewModel model;
    public final int kind;

    public PresenceUpdateCallback(DetailFragmentRxViewModel model, int kind) {
        this.model = model;
        this.kind = kind;
    }

    @Override
    public void onResponse(String response) {
        model.reloadContact();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger2.error(model.tag, "presence update failed: " + error);
        model.reloadContact();
    }
}
