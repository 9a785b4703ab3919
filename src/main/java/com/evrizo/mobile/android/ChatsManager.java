package com.evrizo.mobile.android;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrizo.mobile.android.eventchannel.EventChannel;
import com.evrizo.mobile.android.eventchannel.EventMessage;
import com.evrizo.mobile.android.eventchannel.PendingResponseListener;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.evrizo.R;

import androidx.core.content.ContextCompat;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

import unnamed.ChannelConfig;
import unnamed.EventChannelListener;
import unnamed.HttpRequest;
import unnamed.ListenerPriority;
import unnamed.LogHelper;
import unnamed.Logger2;
import unnamed.MenuSettings;

/**
 * Singleton instance managing receiving chat messages, putting them in Contacts database.
 * Also keeps track of received chat information, as status and so on
 */
public final class ChatsManager implements EventChannelListener {

    /** Represents the type of the chat message */
    public enum MessageType {
        INCOMING_MESSAGE,
        OUTGOING_MESSAGE,
        INFORMATION_MESSAGE
    }

    /** Event channel that is used to send messages */
    public EventChannel eventChannel;

    /** EventChannel configuration */
    public ChannelConfig channelConfig;

    /** Singleton instance */
    public static ChatsManager instance;

    /** Conversations cursor */
    public Cursor conversationCursor;
    /** ContentResolver instance to operate on Contacts database */
    public final ContentResolver contentResolver;
    /** Holds the currently active chat identifier */
    public String activeChatId;

    /**
     * Get singleton instance
     *
     * @return singleton instance
     */
    public static ChatsManager getInstance() {
        if(instance == null) {
            instance = new ChatsManager();
        }
        return instance;
    }

    public ChatsManager() {
        contentResolver = EvrizoApplication.getInstance().getContentResolver();
        // Receives which chat is currently opened
        BroadcastReceiver chatActivityRcv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activeChatId = intent.getStringExtra("CHAT_ID");
            }
        };
        // Each construction registers another receiver, so repeated construction means repeated
        // updates of activeChatId.
        ContextCompat.registerReceiver(EvrizoApplication.getInstance(), chatActivityRcv,
                new IntentFilter("ACTIVE_CHAT"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Subscribe to event-channel with provided info
     * @param channelInfo event message channel data
     */
    public void updateSubscription(ChannelConfig.Info channelInfo) {
        if(channelInfo == null) {
            return;
        }
        // Short-circuit matters: channelConfig is only read when a channel exists. The same device
        // id keeps the current channel and just refreshes it; a new or changed device id builds a
        // fresh channel.
        if(eventChannel == null || !TextUtils.equals(channelInfo.getDeviceId(),
                channelConfig.getDeviceId())) {
            channelConfig = channelInfo;
        } else {
            eventChannel.refresh();
            return;
        }
        EventChannel channel = new EventChannel(channelInfo.serverAddress + "/mcc/eventchannel", channelInfo.token,
                channelInfo.getDeviceId(), Collections.singleton("im"), null);
        Set<String> subscriptions = Collections.singleton("im");
        HashSet listeners = channel.listeners;
        // The capabilities or subscribe message is only sent when the new channel is not already
        // subscribed to "im".
        if (subscriptions != null && !channel.subscriptions.containsAll(Collections.singleton("im"))) {
            LinkedBlockingDeque<HttpRequest> requestQueue = channel.requestQueue;
            // The token is always sent; the channel id and device parameters are appended only
            // when they are non-null.
            String url = channel.url + "?t=" + channel.token
                    + (channel.channelId != null ? "&id=" + channel.channelId : "")
                    + (channel.deviceId != null ? "&device=".concat(channel.deviceId) : "");
            // Publish the capabilities (or set up the subscription) and remember the request id
            String messageId;
            try {
                HttpRequest request = new HttpRequest(url, 10000);
                EventMessage message;
                if (channelInfo.getCapabilities() != null) {
                    message = channel.createCapsMessage(channelInfo.getCapabilities()
                            .toArray(new String[channelInfo.getCapabilities().size()]));
                } else {
                    message = channel.createSubscribeMessage(null);
                }
                if (message == null) {
                    if (!channel.started) {
                        channel.start(true);
                    }
                    messageId = null;
                } else {
                    // The message goes to the head of the pending queue, ahead of anything already
                    // pending.
                    channel.pendingMessages.addFirst(message);
                    String text = message.toString();
                    try {
                        Logger2.d(Log.DEBUG, "eventchannel", "SENDING:\r\n".concat(text));
                        // The request is only queued when nothing else is waiting, so at most this
                        // one request is added here.
                        if (requestQueue.isEmpty()) {
                            requestQueue.addLast(request);
                        }
                        channel.send(request, text);
                        messageId = message.messageId;
                    } catch (Exception ex) {
                        messageId = null;
                    }
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
                messageId = null;
            }
            // On failure this throws before eventChannel is reassigned, so the previous channel
            // and its listeners stay in place while channelConfig already holds the new info.
            if (messageId == null) {
                throw new NullPointerException("Failed to publish caps or setup subscriptions");
            }
            // The reply to the published message is matched by this message id.
            listeners.add(new PendingResponseListener(messageId));
        }
        eventChannel = channel;
        // listeners is a set, so this manager is registered at most once per channel.
        listeners.add(this);
        if (conversationCursor != null) {
            conversationCursor.close();
        }
        conversationCursor = contentResolver.query(ContactsProvider.CONVERSATIONS_URI, null, null, null, null);
    }

    /**
     * Subscribes to the event channel of the configured server (the same device id only refreshes
     * the channel) on a background thread, then runs listener on the main thread.
     */
    public void syncChats(Runnable listener) {
        new Thread(() -> {
            try {
                MobileConfig config = MobileConfig.getInstance();
                Context context = EvrizoApplication.getInstance();
                updateSubscription(new ChannelConfig.Info(config.getString(MobileConfig.Keys.ServerAddress, ""),
                        config.getString(MobileConfig.Keys.Ticket, ""), CursorUtils.deviceId(context), null));
            } catch (RuntimeException e) {
                Logger2.e("eventchannel", "chat sync failed: " + e.getMessage());
            }
            EvrizoApplication.runOnMainThread(listener);
        }, "chats-sync").start();
    }

    @Override
    public void onDisconnected() {
        // For instrumented testing purposes we will send broadcast indicating that channel is disconnected
        if("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.getInstance().getPackageName())) {
            Context context = EvrizoApplication.getInstance();
            final Intent intent = new Intent("event_channel_state");
            intent.setPackage(context.getPackageName());
            // The second setPackage replaces the first, so only the autotest package receives this
            // broadcast.
            intent.setPackage("com.evrizo.mobile.android.autotest");
            intent.putExtra("state","DISCONNECTED");
            EvrizoApplication.getInstance().sendBroadcast(intent);
        }
    }

    /** Returns true if the legacy chat feature and its menu are enabled */
    public static boolean isLegacyChatEnabled() {
        if(MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig config = MobileConfig.instance;
        // Both the feature flag (default true) and the menu setting must be on. The menu is only
        // consulted when the flag is on.
        boolean enabled = config.getBoolean(MobileConfig.Keys.FeatureLegacyChat, true);
        if(enabled) {
            MenuSettings qw = MenuSettings.getInstance();
            enabled = qw.isEnabled(EvrizoApplication.getInstance(), "menu_chats");
        }
        return enabled;
    }

    @Override
    public boolean isRetryable() {
        // This listener is never retried.
        return false;
    }

    @Override
    public void onEvent(EventMessage t) {
        Logger2.d(Log.DEBUG, "eventchannel", "receivedEvent: " + t.body);
    }

    @Override
    public ListenerPriority getPriority() {
        return ListenerPriority.DEFAULT;
    }

    @Override
    public void onResponse(EventMessage t) {
        Logger2.d(Log.DEBUG, "eventchannel", "receivedResponse: " + t.body);
    }

    @Override
    public void onConnected() {
        // For instrumented testing purposes we will send broadcast indicating that channel is connected
        if("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.getInstance().getPackageName())) {
            Context context = EvrizoApplication.getInstance();
            final Intent intent = new Intent("event_channel_state");
            intent.setPackage(context.getPackageName());
            // The second setPackage replaces the first, so only the autotest package receives this
            // broadcast.
            intent.setPackage("com.evrizo.mobile.android.autotest");
            intent.putExtra("state","CONNECTED");
            EvrizoApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Called when chat message is received
     * @param notify chat message
     * @param returnValue response to the chat message
     */
    @Override
    public synchronized void onMessage(EventMessage notify, EventMessage returnValue) {
        // Check for message duplication
        Cursor cursor = contentResolver.query(ContactsProvider.MESSAGES_URI, null, "mId = ? ",
                new String[]{String.valueOf(notify.messageId)}, null);
        if(cursor != null) {
            try {
                if(cursor.getCount() > 0) {
                    return;
                }
            } finally {
                cursor.close();
            }
        }
        String sessionId;
        String contactIdentifier = null;
        if (conversationCursor != null) {
            conversationCursor.close();
        }
        conversationCursor = contentResolver.query(ContactsProvider.CONVERSATIONS_URI, null,
                null, null, null);
        ContentValues data = null;
        boolean conversationInactive = false;

        // Get from parameter and get the sender number
        String fromField = notify.getHeader("From").getValue();
        // Get just the sender number from it
        if (fromField.startsWith("sip:")) {
            // "sip:1001@host;transport=tcp" becomes "1001@host". Without the "sip:" prefix,
            // contactIdentifier stays null and rows are written with a null cid.
            fromField = fromField.substring(4);

            int index = fromField.indexOf(';');
            if (index != -1) {
                fromField = fromField.substring(0, index);
            }

            contactIdentifier = fromField;
        }

        // Some clients might be notifying the start or end of conversations
        // checking if it's the case
        String conversationPartyTag = notify.headers.get("Conversation-Party-Tag");
        // A tag that matches no active conversation's localCpt is treated as a reference to a
        // closed conversation.
        boolean startConversation = (conversationPartyTag != null && !TextUtils.isEmpty(conversationPartyTag));

        // Remember whether it's a new conversation (so it needs to be persisted)
        // A new conversation happens when there isn't one for the given contact identifier
        boolean newConversation = true;

        // Session ID will be stored in the database and will be used to identify each conversation
        sessionId = "";

        // Rewinds the cursor so the scan below always starts at the first row.
        conversationCursor.moveToPosition(-1);

        while (conversationCursor.moveToNext()) {
            if (startConversation && !TextUtils.isEmpty(conversationPartyTag)
                    && CursorUtils.getString(conversationCursor, "localCpt").trim().equals(conversationPartyTag.trim())
                    && CursorUtils.getInt(conversationCursor, "active") == 1) {
                startConversation = false;
            }

            // If several active rows share this cid, the last one scanned supplies the session id.
            if (CursorUtils.getString(conversationCursor, "cid")
                    .equals(contactIdentifier) && CursorUtils.getInt(conversationCursor, "active") == 1) {

                sessionId = CursorUtils.getString(conversationCursor, "localCpt");

                newConversation = false;
            }
        }

        // The tag names no active conversation, so nothing is stored and the sender gets a closed
        // status instead.
        if (startConversation) {
            newConversation = false;
            conversationInactive = true;
        }

        if (conversationInactive) {
            // Answer with status 440 so the sender knows the conversation is closed
            int ordinal = returnValue.type.ordinal();
            // The status is only set when the response type ordinal is 2 or 3; for any other type
            // the message is dropped with only a log entry.
            if (ordinal != 2 && ordinal != 3) {
                LogHelper.log("Message type is ", returnValue.type, " cannot update response status");
            } else {
                returnValue.statusCode = 440;
                returnValue.statusText = "Conversation closed";
            }
            return;
        }
        if (newConversation) {
            // if is a new conversation, creates the unique identifier for the chat
            // and saves it in database along with the contact info

            sessionId = UUID.randomUUID().toString();
            data = new ContentValues();

            data.put("time", System.currentTimeMillis());
            data.put("cid", contactIdentifier);
            if (notify.getHeader("Reply-To") != null) {
                data.put("replyTo", notify.getHeader("Reply-To").getValue());
                data.put("remoteCpt", notify.getHeader("Reply-To").getContactTag());
            }
            data.put("dispName", notify.getHeader("From").getDisplayName());
            data.put("localCpt", sessionId);
            data.put("active", true);

            contentResolver.insert(ContactsProvider.CONVERSATIONS_URI, data);
        } else {
            // if chat is not new, just checks if display name has changed and
            // updates info in database. The session ID shouldn't change

            data = new ContentValues();

            if (notify.getHeader("Reply-To") != null) {
                data.put("replyTo", notify.getHeader("Reply-To").getValue());
                data.put("remoteCpt", notify.getHeader("Reply-To").getContactTag());
            }
            data.put("dispName", notify.getHeader("From").getDisplayName());

            data.put("time", System.currentTimeMillis());

            // This updates every conversation row with this cid, inactive ones included.
            contentResolver.update(ContactsProvider.CONVERSATIONS_URI, data, "cid = " + "?",
                    new String[]{contactIdentifier});
        }

        // Create a Contact for new numbers
        Cursor contactCursor = contentResolver.query(ContactsProvider.CONTACTS_URI, new String[]{"id"}, "id = ?",
                new String[]{contactIdentifier}, null);
        if (contactCursor != null) {
            try {
                // A contact row is created only when none exists for this id, with both syncs
                // marked UPDATING.
                if (contactCursor.getCount() < 1) {
                    ContentValues values = new ContentValues();
                    values.put("id", contactIdentifier);
                    values.put("imgver", "1");
                    values.put("vcaver", "1");
                    values.put("imgSync",
                            ContactsProvider.SyncState.UPDATING.name());
                    values.put("vcardSync",
                            ContactsProvider.SyncState.UPDATING.name());
                    contentResolver.insert(Uri.withAppendedPath(ContactsProvider.CONTACT_ITEM_URI, contactIdentifier), values);
                }
            } finally {
                contactCursor.close();
            }
        }

        // Inserts the message in database, saves the sessionId, which will be used to identify the chat
        data = new ContentValues();

        data.put("cid", contactIdentifier);
        MessageType messageType = MessageType.INCOMING_MESSAGE;
        // A body containing this marker is stored as an information message rather than an
        // incoming one.
        if (notify.body.contains("Could not be delivered:")) {
            messageType = MessageType.INFORMATION_MESSAGE;
        }
        data.put("mType", messageType.name());
        data.put("mData", notify.body);
        data.put("mId", notify.messageId);
        data.put("session", sessionId);
        data.put("time", System.currentTimeMillis());
        data.put("isRead", true);

        Uri uri = contentResolver.insert(ContactsProvider.MESSAGES_URI, data);
        if (uri != null) {
            contentResolver.notifyChange(uri, null);
        }

        // only shows notification for new messages if chat is not currently on screen
        if (newConversation || !sessionId.equals(activeChatId)) {
            showChatNotification(sessionId,
                    notify.getHeader("From").getDisplayName());
        }

        // For instrumented testing purposes we will send broadcast indicating that channel is receiving message
        if("com.evrizo.mobile.android.autotest".equals(EvrizoApplication.getInstance().getPackageName())) {
            Context context = EvrizoApplication.getInstance();
            final Intent intent = new Intent("BROADCAST_CHAT_MESSAGE");
            intent.setPackage(context.getPackageName());
            // The second setPackage replaces the first, so only the autotest package receives this
            // broadcast.
            intent.setPackage("com.evrizo.mobile.android.autotest");
            intent.putExtra("state","MESSAGE_RECEIVED");
            intent.putExtra("message", data);
            EvrizoApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Shows chat notification with provided sessionId and display name
     * @param sessionId chat session ID
     * @param displayName callers display name
     */
    public void showChatNotification(String sessionId, String displayName) {
        // This is used as the notification time when the session has no stored message.
        long timeOfChat = System.currentTimeMillis();

        String notificationTitle = EvrizoApplication.getInstance().getString(
                R.string.notification_im, displayName);

        String notificationMessage = "";
        Cursor cursor = contentResolver.query(ContactsProvider.MESSAGES_URI, null,
                "session = ? ", new String[]{sessionId}, "time DESC LIMIT 1");

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                    notificationMessage = CursorUtils.getString(cursor, "mData");

                    // Only the last line of a multi-line message is shown in the notification
                    if (notificationMessage.contains("\n")) {
                        // Holds last line index
                        int llmi = notificationMessage.lastIndexOf("\n");

                        // The substring starts at the newline itself; trim removes it, so
                        // "hi\nthere" gives "there". A body ending in "\n" gives an empty text.
                        notificationMessage = notificationMessage.substring(llmi);

                        notificationMessage = notificationMessage.trim();
                    }

                    timeOfChat = CursorUtils.getLong(cursor);
                }
            } finally {
                cursor.close();
            }

        }
        AppEvents.showNotification(1, EvrizoApplication.getInstance().getString(R.string.notification_im, displayName),
                notificationTitle, notificationMessage, timeOfChat, sessionId);
        // Set the menu to display running message
        SharedPreferences prefs = EvrizoApplication.getInstance().getSharedPreferences
                ("menu_notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Flags the chats menu entry as having a running notification.
        editor.putBoolean("chats", true);
        editor.apply();
    }
}
