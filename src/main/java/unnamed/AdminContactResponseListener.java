package unnamed;

import com.android.volley.Response;

import org.json.JSONObject;

/** The admin contacts API took the contact; the details screen reloads it by itself. */
public final class AdminContactResponseListener implements Response.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        Logger2.d("AdminContact", "contact added: " + response);
    }
}
