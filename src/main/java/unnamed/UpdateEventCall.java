/*
 * Reuses CreateEventCall for the JSON body and overrides only the HTTP method and the target URI.
 * The create request becomes a PUT on the event's own path.
 */
package unnamed;

import com.android.volley.Request;

/** PUT <api>/events/{id} with the edited meeting's JSON. */
public final class UpdateEventCall extends CreateEventCall {
    public final String eventId;

    public UpdateEventCall(RetryPolicyFactory manager, String eventId, String json) {
        super(manager, json);
        this.eventId = eventId;
    }

    @Override
    protected int method() {
        return Request.Method.PUT;
    }

    @Override
    protected String uri() {
        // appendPath encodes the id as one path segment, so id abc turns the events URI into that
        // URI followed by /abc.
        return RetryPolicyFactory.endpoints.eventsUri().buildUpon().appendPath(eventId).build().toString();
    }
}
