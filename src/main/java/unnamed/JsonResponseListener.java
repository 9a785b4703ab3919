package unnamed;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Volley success listener that, whatever the JSON response holds, calls
 * CallbackBroadcaster.sendCallbackBroadcast with null and true.
 */
public class JsonResponseListener implements Response.Listener{
    public final CallbackBroadcaster owner;
public JsonResponseListener(CallbackBroadcaster owner)
{
    this.owner=owner;
}
    @Override
    public void onResponse(Object response) {
        JSONObject resp = (JSONObject) response;
        CallbackBroadcaster.sendCallbackBroadcast(null, true);
    }

}
