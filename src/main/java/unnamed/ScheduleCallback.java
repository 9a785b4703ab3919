package unnamed;

import com.evrizo.mobile.android.presence.PresenceEvent;

import java.util.ArrayList;

/** The answer of a scheduled-presence request: a list read, a change done, or the HTTP status (0: no network). */
public interface ScheduleCallback {
    void onLoading();

    void onLoaded(ArrayList<PresenceEvent> events);

    void onFailure(int status);

    void onSuccess();
}
