/*
 * Parses a scheduled-presence reply in steps. It stores the calendar sync status and end date on
 * FuturePresenceManager, then parses the events. Next it writes the raw "presence" array to
 * future_schedules/cacheKey in the app cache directory. Only after all of that succeeds does it
 * pass the events to the callback. Any exception along the way is logged and reported as
 * onFailure(-1).
 */
package unnamed;

import com.android.volley.Response;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.presence.FuturePresenceManager;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceEventParser;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;

/**
 * The own month's scheduled presences arrived: keeps the calendar sync state, caches the list under
 * future_schedules/cacheKey (SchedulePresenceFragment.loadEvents reads it back) and hands it on.
 */
public final class ScheduleSuccessCallback implements Response.Listener<String> {
    public final String cacheKey;
    public final ScheduleCallback callback;

    public ScheduleSuccessCallback(String cacheKey, ScheduleCallback callback) {
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        ArrayList<PresenceEvent> events;
        try {
            JSONObject reply = new JSONObject(response);
            // optString with a null fallback stores null when a key is absent, replacing any
            // earlier value. These fields are set before parsing, so they stay updated even if a
            // later step fails.
            FuturePresenceManager.getInstance().exchangeSyncStatus = reply.optString("calendar-sync-status", null);
            FuturePresenceManager.getInstance().exchangeSyncCachedUntil = reply.optString("calendar-sync-end-date", null);
            events = PresenceEventParser.parse(response);
            // The cache file is written only after parsing succeeded, so an unreadable reply
            // leaves any earlier cached file unchanged.
            File file = new File(AppCache.getInstance(EvrizoApplication.getInstance()).getDirectory(), "future_schedules/" + cacheKey);
            // Creates the future_schedules directory if missing; the parent is never null because
            // the path includes that directory.
            file.getParentFile().mkdirs();
            // A reply without a "presence" array makes optJSONArray return null. The resulting
            // exception lands in the catch below as a failure.
            Files.write(file.toPath(), reply.optJSONArray("presence").toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.error("ScheduleSuccessCallback", "unreadable scheduled presences", e);
            // -1 marks an unreadable reply, apart from HTTP statuses and the 0 used for no
            // network.
            callback.onFailure(-1);
            return;
        }
        // This call sits outside the try, so an exception thrown by the callback is not turned
        // into onFailure.
        callback.onLoaded(events);
    }
}
