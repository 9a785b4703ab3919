package com.evrizo.mobile.android.eventchannel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One message of the event channel, in its text form:
 * a start line ("MESSAGE sip:1001@host", "EVENT im" or "EC/1.0 200 OK"), header lines, an empty
 * line and the body. Every message carries a Message-Id; a response carries the id of the message
 * it answers.
 */
public final class EventMessage {

    /** REQUEST and EVENT come with a method; RESPONSE and ERROR_RESPONSE with a status. */
    public enum Type { REQUEST, EVENT, RESPONSE, ERROR_RESPONSE }

    /** A header value of the form "Display Name" <uri>;param=value. */
    public static final class Header {
        private final String raw;

        Header(String raw) {
            this.raw = raw;
        }

        /** The uri between angle brackets, or the whole value when there are none. */
        public String getValue() {
            int start = raw.indexOf('<');
            int end = raw.indexOf('>', start + 1);
            return start >= 0 && end > start ? raw.substring(start + 1, end) : raw.trim();
        }

        /** The text before the uri without its quotes, or null when there is none. */
        public String getDisplayName() {
            int start = raw.indexOf('<');
            if (start <= 0) {
                return null;
            }
            String name = raw.substring(0, start).trim();
            if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            }
            return name.isEmpty() ? null : name;
        }

        /** The conversation-party-tag parameter after the uri, or null. */
        public String getContactTag() {
            int end = raw.indexOf('>');
            for (String param : raw.substring(end + 1).split(";")) {
                int eq = param.indexOf('=');
                if (eq > 0 && param.substring(0, eq).trim().equalsIgnoreCase("conversation-party-tag")) {
                    return param.substring(eq + 1).trim();
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return raw;
        }
    }

    public Type type;
    /** Method of a request or event ("MESSAGE", "SUBSCRIBE", "CAPS", ...), null for a response. */
    public String method;
    /** Request target, or the event package of an event. */
    public String target;
    public int statusCode;
    public String statusText;
    public String messageId;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String body = "";

    public static EventMessage create(String method, String target) {
        EventMessage message = new EventMessage();
        message.type = Type.REQUEST;
        message.method = method;
        message.target = target;
        message.messageId = UUID.randomUUID().toString();
        return message;
    }

    /** The response to [request]: 200 OK until a listener sets another status. */
    static EventMessage responseTo(EventMessage request) {
        EventMessage message = new EventMessage();
        message.type = Type.RESPONSE;
        message.statusCode = 200;
        message.statusText = "OK";
        message.messageId = request.messageId;
        return message;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Header getHeader(String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return new Header(entry.getValue());
            }
        }
        return null;
    }

    /** Splits a body of concatenated messages, each framed by its Content-Length (UTF-8 bytes). */
    static List<EventMessage> parseAll(byte[] data) {
        List<EventMessage> messages = new ArrayList<>();
        int pos = 0;
        while (pos < data.length) {
            int headEnd = indexOf(data, pos);
            if (headEnd < 0) {
                break;
            }
            String[] lines = new String(data, pos, headEnd - pos, StandardCharsets.UTF_8).trim().split("\r\n");
            EventMessage message = new EventMessage();
            String[] start = lines[0].split(" ", 3);
            if (start[0].startsWith("EC/")) {
                message.statusCode = Integer.parseInt(start[1]);
                message.statusText = start.length > 2 ? start[2] : "";
                message.type = message.statusCode < 300 ? Type.RESPONSE : Type.ERROR_RESPONSE;
            } else {
                message.method = start[0];
                message.target = start.length > 1 ? start[1] : "";
                message.type = "EVENT".equals(start[0]) ? Type.EVENT : Type.REQUEST;
            }
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    message.headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
                }
            }
            message.messageId = message.headers.remove("Message-Id");
            String length = message.headers.remove("Content-Length");
            int bodyLength = Math.min(length == null ? 0 : Integer.parseInt(length), data.length - headEnd - 4);
            message.body = new String(data, headEnd + 4, bodyLength, StandardCharsets.UTF_8);
            messages.add(message);
            pos = headEnd + 4 + bodyLength;
        }
        return messages;
    }

    private static int indexOf(byte[] data, int from) {
        for (int i = from; i + 3 < data.length; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (type == Type.RESPONSE || type == Type.ERROR_RESPONSE) {
            text.append("EC/1.0 ").append(statusCode).append(' ').append(statusText);
        } else {
            text.append(method).append(' ').append(target);
        }
        text.append("\r\nMessage-Id: ").append(messageId);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            text.append("\r\n").append(entry.getKey()).append(": ").append(entry.getValue());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        text.append("\r\nContent-Length: ").append(bytes.length).append("\r\n\r\n").append(body);
        return text.toString();
    }
}
