// Stand-in for the telephony engine (com.evrizo.engine, absent): the conference service. The engine keeps no
// conferences itself: it asks the back end it was given (Engine.setApiAccessStrategy: base URL and ticket) at
// <baseUrl>/api/conferences, and answers on the main thread.
package com.evrizo.engine.sdk.conference;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.async.AuthorizationException;
import com.evrizo.engine.sdk.conference.impl.ConferenceImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConferenceService {
    private interface Reply<T> {
        T read(String body) throws Exception;
    }

    private final SharedPreferences prefs;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "conference-service");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public ConferenceService(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private <T> void request(final String method, final String path, final String body, final Reply<T> reply, final AsyncCompletion<T> completion) {
        executor.execute(() -> {
            Throwable failure;
            try {
                String ticket = URLEncoder.encode(prefs.getString("activation/ticket", ""), "UTF-8");
                HttpURLConnection c = (HttpURLConnection) new URL(prefs.getString("activation/baseUrl", "") + path
                        + (path.contains("?") ? "&" : "?") + "t=" + ticket).openConnection();
                c.setRequestMethod(method);
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
                }
                int status = c.getResponseCode();
                if (status == 401 || status == 403) throw new AuthorizationException("HTTP " + status);
                if (status >= 300) throw new IOException("HTTP " + status);
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
                }
                final T result = reply.read(text.toString("UTF-8"));
                main.post(() -> completion.onSuccess(new AsyncResult<>(result)));
                return;
            } catch (Exception e) {
                failure = e;
            }
            final Throwable cause = failure;
            main.post(() -> completion.onFailure(cause));
        });
    }

    /** The user's conferences, by start time. */
    public void getConferences(AsyncCompletion<List<Conference>> completion) {
        request("GET", "/api/conferences", null, body -> {
            JSONArray array = new JSONObject(body).getJSONArray("conferences");
            List<Conference> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(new ConferenceImpl(array.getJSONObject(i)));
            return list;
        }, completion);
    }

    public void createConference(Conference conference, AsyncCompletion<Conference> completion) {
        request("POST", "/api/conferences", ((ConferenceImpl) conference).toJson().toString(),
                body -> new ConferenceImpl(new JSONObject(body)), completion);
    }

    public void deleteConference(String id, AsyncCompletion<Void> completion) {
        request("DELETE", "/api/conferences/" + id, null, body -> null, completion);
    }

    /** Asks the server to call the user back at [place] into the conference. */
    public void joinConference(String id, AnswerPlace place, AsyncCompletion<Void> completion) {
        request("POST", "/api/conferences/" + id + "/join?answerPlace=" + place.name(), "{}", body -> null, completion);
    }
}
