/*
 * Listens on the event channel at high priority with retries turned off, and ignores connection
 * changes, events and plain messages. It acts only on responses: each one whose messageId equals
 * the id given at construction is logged at debug level under the "eventchannel" tag, with its
 * status code and status text.
 */
package com.evrizo.mobile.android.eventchannel;

import android.util.Log;
import unnamed.EventChannelListener;
import unnamed.ListenerPriority;
import unnamed.Logger2;

/** Waits for the answer to one message sent on the event channel and logs how it went. */
public final class PendingResponseListener implements EventChannelListener {
    private final String messageId;

    public PendingResponseListener(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public ListenerPriority getPriority() {
        return ListenerPriority.HIGH;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEvent(EventMessage event) {
    }

    @Override
    public void onMessage(EventMessage message, EventMessage response) {
    }

    @Override
    public void onResponse(EventMessage response) {
        // Responses with any other messageId are dropped without a log line, so each listener
        // reports only the answer to the message it was built for.
        if (messageId.equals(response.messageId)) {
            Logger2.d(Log.DEBUG, "eventchannel", "answer to " + messageId + ": " + response.statusCode + " " + response.statusText);
        }
    }
}
