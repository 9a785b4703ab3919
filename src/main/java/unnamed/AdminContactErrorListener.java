package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The admin contacts API refused the contact. */
public final class AdminContactErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger2.error("AdminContact", "adding the contact failed: " + error);
    }
}
