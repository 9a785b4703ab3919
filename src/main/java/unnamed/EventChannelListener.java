package unnamed;

import com.evrizo.mobile.android.eventchannel.EventMessage;

/** Receives what arrives on the event channel. */
public interface EventChannelListener {
    ListenerPriority getPriority();

    /** Whether a delivery that threw is tried once more. */
    boolean isRetryable();

    void onConnected();

    void onDisconnected();

    void onEvent(EventMessage event);

    /** A request from the other side; [response] is sent back after every listener has seen it. */
    void onMessage(EventMessage message, EventMessage response);

    void onResponse(EventMessage response);
}
