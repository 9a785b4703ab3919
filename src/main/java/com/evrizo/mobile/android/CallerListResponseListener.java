/*
 * Turns a caller-list JSON response into CallerId objects, parsing each entry with
 * CallerIdsManager.parseCallerId, and hands the list to the listener given at construction. Three
 * response shapes are tried in order: a "lines" array, a "lines" object holding a "line" array, or
 * a top-level "line" array. A null response, or one in none of these shapes, yields an empty list.
 */
package com.evrizo.mobile.android;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;


public final class CallerListResponseListener implements Response.Listener<JSONObject>
{
    public final CallerIdsManager.CallerIdsListener callback;

    public CallerListResponseListener(CallerIdsManager callerIdsManager, CallerIdsManager.CallerIdsListener callback) {
        this.callback = callback;
    }

    @Override public void onResponse(JSONObject response) {

        if (response != null) {
            CallerIdsManager.CallerIdsListener callback = this.callback;
            ArrayList<CallerId> addresses = new ArrayList<>();
            JSONArray addressesJSON;
            // A JSONException stops parsing at the failing entry. The entries added before it are
            // still delivered below.
            try {
                if ((addressesJSON = response.optJSONArray("lines")) != null) {
                    for (int i = 0; i < addressesJSON.length(); ++i) {
                        CallerId id = CallerIdsManager.parseCallerId(addressesJSON.getJSONObject(i));
                        addresses.add(id);
                    }
                } else if (response.optJSONObject("lines") != null) {
                    if ((addressesJSON = response.optJSONObject("lines").optJSONArray("line")) != null) {
                        for (int i = 0; i < addressesJSON.length(); ++i) {
                            CallerId id = CallerIdsManager.parseCallerId(addressesJSON.getJSONObject(i));
                            addresses.add(id);
                        }
                    }
                } else if (response.optJSONArray("line") != null &&
                        (addressesJSON = response.optJSONArray("line")) != null) {
                    for (int i = 0; i < addressesJSON.length(); ++i) {
                        CallerId id = CallerIdsManager.parseCallerId(addressesJSON.getJSONObject(i));
                        addresses.add(id);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener gets one call per response, even when parsing stopped partway.
            callback.onCallerIds(addresses);
        } else {
            callback.onCallerIds(new ArrayList<>());
        }
    }
}
