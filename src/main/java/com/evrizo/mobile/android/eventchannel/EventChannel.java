package com.evrizo.mobile.android.eventchannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import unnamed.EventChannelListener;
import unnamed.HttpRequest;
import unnamed.Logger2;

/**
 * The back end's event channel over HTTP: a GET on [url] waits for what the server has for this
 * device (long poll); a POST sends messages and returns their answers. Both carry the token,
 * the channel id the server assigned (Channel-Id header) and the device id in the query.
 * Messages stay in [pendingMessages] until answered, and are sent again by flush until then.
 */
public final class EventChannel {
    private static final int POLL_TIMEOUT_MILLIS = 40000;

    public final String url;
    public final String token;
    public final String deviceId;
    public volatile String channelId;
    /** This device's address on the channel, as the server named it (Gruu header). */
    public volatile String gruu;
    /** Subscriptions the server has confirmed. */
    public final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
    public final HashSet<EventChannelListener> listeners = new HashSet<>();
    public final LinkedBlockingDeque<EventMessage> pendingMessages = new LinkedBlockingDeque<>();
    /** Requests on their way; a flush that is not forced waits until this is empty. */
    public final LinkedBlockingDeque<HttpRequest> requestQueue = new LinkedBlockingDeque<>();
    public volatile boolean started;

    private final Set<String> wantedSubscriptions;
    private volatile boolean connected;
    private Thread poller;

    public EventChannel(String url, String token, String deviceId, Set<String> subscriptions, String channelId) {
        this.url = url;
        this.token = token;
        this.deviceId = deviceId;
        this.wantedSubscriptions = subscriptions != null ? new LinkedHashSet<>(subscriptions) : new LinkedHashSet<String>();
        this.channelId = channelId;
    }

    private String requestUrl() {
        return url + "?t=" + token + (channelId != null ? "&id=" + channelId : "")
                + (deviceId != null ? "&device=" + deviceId : "");
    }

    /** Publishes the device's capabilities and asks for the wanted subscriptions with them. */
    public EventMessage createCapsMessage(String[] capabilities) {
        EventMessage message = EventMessage.create("CAPS", deviceId);
        message.addHeader("Capabilities", String.join(",", capabilities));
        if (!wantedSubscriptions.isEmpty()) {
            message.addHeader("Event", String.join(",", wantedSubscriptions));
        }
        return message;
    }

    /** Asks for [events] (null: the wanted ones) that are not confirmed yet; null when none are left. */
    public EventMessage createSubscribeMessage(Set<String> events) {
        Set<String> missing = new LinkedHashSet<>(events != null ? events : wantedSubscriptions);
        missing.removeAll(subscriptions);
        if (missing.isEmpty()) {
            return null;
        }
        EventMessage message = EventMessage.create("SUBSCRIBE", deviceId);
        message.addHeader("Event", String.join(",", missing));
        return message;
    }

    public void enqueue(EventMessage message) {
        pendingMessages.addLast(message);
    }

    /** Sends every unanswered message on a background thread; unless forced, only when nothing is on its way. */
    public void flush(boolean force) {
        if (pendingMessages.isEmpty() || (!force && !requestQueue.isEmpty())) {
            return;
        }
        new Thread(() -> {
            StringBuilder text = new StringBuilder();
            for (EventMessage message : pendingMessages) {
                text.append(message);
            }
            try {
                HttpRequest request = new HttpRequest(requestUrl(), POLL_TIMEOUT_MILLIS);
                requestQueue.addLast(request);
                send(request, text.toString());
            } catch (IOException e) {
                Logger2.e("eventchannel", "flush failed: " + e.getMessage());
            }
        }, "eventchannel-flush").start();
    }

    /** POSTs [text] and handles the answers that come back. */
    public void send(HttpRequest request, String text) throws IOException {
        try {
            byte[] reply = request.execute("POST", text.getBytes(StandardCharsets.UTF_8));
            dispatch(EventMessage.parseAll(reply));
        } finally {
            requestQueue.remove(request);
        }
    }

    /** Starts waiting for messages from the server; [immediately] false waits one poll interval first. */
    public synchronized void start(boolean immediately) {
        if (started) {
            return;
        }
        started = true;
        poller = new Thread(() -> poll(immediately), "eventchannel-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Polls again at once and sends what is still unanswered. */
    public synchronized void refresh() {
        if (!started) {
            start(true);
        } else if (poller != null) {
            poller.interrupt();
        }
        flush(true);
    }

    private void poll(boolean immediately) {
        long backoff = 1000;
        boolean wait = !immediately;
        while (started) {
            if (wait) {
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e) {
                    // refresh(): poll now
                }
            }
            try {
                byte[] reply = new HttpRequest(requestUrl(), POLL_TIMEOUT_MILLIS).execute("GET", null);
                if (!connected) {
                    connected = true;
                    for (EventChannelListener listener : sortedListeners()) {
                        listener.onConnected();
                    }
                }
                dispatch(EventMessage.parseAll(reply));
                backoff = 1000;
                wait = false;
            } catch (IOException e) {
                if (connected) {
                    connected = false;
                    for (EventChannelListener listener : sortedListeners()) {
                        listener.onDisconnected();
                    }
                }
                backoff = Math.min(backoff * 2, 60000);
                wait = true;
            }
        }
    }

    private List<EventChannelListener> sortedListeners() {
        List<EventChannelListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        copy.sort(Comparator.comparing(EventChannelListener::getPriority));
        return copy;
    }

    private void dispatch(List<EventMessage> messages) throws IOException {
        for (EventMessage message : messages) {
            String assignedId = message.headers.get("Channel-Id");
            if (assignedId != null) {
                channelId = assignedId;
            }
            String assignedGruu = message.headers.get("Gruu");
            if (assignedGruu != null) {
                gruu = assignedGruu;
            }
            switch (message.type) {
                case RESPONSE:
                case ERROR_RESPONSE:
                    answered(message);
                    for (EventChannelListener listener : sortedListeners()) {
                        deliver(listener, () -> listener.onResponse(message));
                    }
                    break;
                case EVENT:
                    for (EventChannelListener listener : sortedListeners()) {
                        deliver(listener, () -> listener.onEvent(message));
                    }
                    break;
                default:
                    EventMessage response = EventMessage.responseTo(message);
                    for (EventChannelListener listener : sortedListeners()) {
                        deliver(listener, () -> listener.onMessage(message, response));
                    }
                    HttpRequest request = new HttpRequest(requestUrl(), POLL_TIMEOUT_MILLIS);
                    requestQueue.addLast(request);
                    try {
                        send(request, response.toString());
                    } catch (IOException e) {
                        Logger2.e("eventchannel", "answer failed: " + e.getMessage());
                    }
                    break;
            }
        }
    }

    /** Drops the answered message; a confirmed CAPS or SUBSCRIBE adds its events and starts polling. */
    private void answered(EventMessage response) {
        for (EventMessage pending : pendingMessages) {
            if (pending.messageId.equals(response.messageId)) {
                pendingMessages.remove(pending);
                String events = pending.headers.get("Event");
                if (response.type == EventMessage.Type.RESPONSE && events != null) {
                    for (String event : events.split(",")) {
                        subscriptions.add(event.trim());
                    }
                    start(true);
                }
                break;
            }
        }
    }

    private static void deliver(EventChannelListener listener, Runnable delivery) {
        try {
            delivery.run();
        } catch (RuntimeException e) {
            if (!listener.isRetryable()) {
                Logger2.e("eventchannel", "listener failed: " + e);
                return;
            }
            try {
                delivery.run();
            } catch (RuntimeException retryFailure) {
                Logger2.e("eventchannel", "listener failed: " + retryFailure);
            }
        }
    }
}
