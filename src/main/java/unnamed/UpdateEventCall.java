package unnamed;

import com.android.volley.Request;
import com.evrizo.mobile.android.rx.services.events.EventsManager;

/** PUT <api>/events/{id} with the edited meeting's JSON. */
public final class UpdateEventCall extends CreateEventCall {
    public final String eventId;

    public UpdateEventCall(EventsManager manager, String eventId, String json) {
        super(manager, json);
        this.eventId = eventId;
    }

    @Override
    protected int method() {
        return Request.Method.PUT;
    }

    @Override
    protected String uri() {
        return EventsManager.endpoints.eventsUri().buildUpon().appendPath(eventId).build().toString();
    }
}
