// Stand-in for the telephony engine (com.evrizo.engine, absent): the activity diversion mapping service. It keeps the
// last mappings it read or wrote; queries and changes go to the back end it was given (Engine.setApiAccessStrategy:
// base URL) at <baseUrl>/api/user/activitydiversionmapping/<opaque = user> with "Authorization: <tokenType> <token>",
// and the listeners hear the new mappings, then how the request ended, on the engine's thread.
package com.evrizo.engine;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiversionMappingService {
    private final SharedPreferences prefs;
    private final List<DiversionMappingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Diversions diversions = new Diversions();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "diversion-mapping-service");
        t.setDaemon(true);
        return t;
    });

    public DiversionMappingService(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void AddDiversionMappingListener(DiversionMappingServiceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public Diversions GetDiversions() {
        return diversions;
    }

    public void QueryDiversions(String opaque, String token, String sessionId, String tokenType) {
        request("GET", opaque, token, tokenType, null);
    }

    public void SetDiversions(String opaque, String token, String sessionId, String tokenType, Diversions mappings) {
        JSONArray list = new JSONArray();
        try {
            for (int i = 0; i < mappings.size(); i++) {
                list.put(new JSONObject().put("activityId", mappings.get(i).GetActivityId()).put("phoneNumber", mappings.get(i).GetPhoneNumber()));
            }
        } catch (Exception ignored) {
            // org.json refuses only non-finite numbers
        }
        request("PUT", opaque, token, tokenType, "{\"diversion-mapping\":" + list + "}");
    }

    private void request(String method, String opaque, String token, String tokenType, String body) {
        executor.execute(() -> {
            RequestStatus status = RequestStatus.REQUEST_FAILED;
            String message;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(prefs.getString("activation/baseUrl", "")
                        + "/api/user/activitydiversionmapping/" + URLEncoder.encode(opaque, "UTF-8")).openConnection();
                c.setRequestMethod(method);
                c.setRequestProperty("Authorization", tokenType + " " + token);
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
                }
                int code = c.getResponseCode();
                message = "HTTP " + code;
                if (code == 401 || code == 403) {
                    status = RequestStatus.REQUEST_UNAUTHORIZED;
                } else if (code < 300) {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
                    }
                    JSONArray list = new JSONObject(text.toString("UTF-8")).optJSONArray("diversion-mapping");
                    Diversions read = new Diversions();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject m = list.getJSONObject(i);
                        read.add(new DiversionMapping(m.optString("activityId"), m.optString("phoneNumber")));
                    }
                    diversions = read;
                    status = RequestStatus.REQUEST_SUCCESS;
                }
            } catch (Exception e) {
                message = String.valueOf(e);
            }
            OperationResult result = new OperationResult(message);
            for (DiversionMappingServiceListener l : listeners) {
                try {
                    if (status == RequestStatus.REQUEST_SUCCESS) l.OnDiversionsUpdated(diversions);
                    if (body == null) l.OnQueryDiversionsMapping(status, result);
                    else l.OnSetDiversionsMapping(status, result);
                } catch (RuntimeException e) {
                    // a listener's fault stays with that listener
                }
            }
        });
    }
}
