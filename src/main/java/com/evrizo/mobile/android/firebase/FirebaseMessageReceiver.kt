/*
 * Receives Firebase Cloud Messaging callbacks and sends each push down one of two paths. A message
 * whose "type" is a chat event type builds a RoomEventInfo, checks the room's read state through
 * the current chat Session, and shows a notification on a coroutine serialized by the shared
 * companion mutex. Every other message is logged and, when auto sign-in is on and the sender ID
 * matches, is either passed to the engine as an incoming VoIP call or cancelled on the server with
 * a DELETE request. Both paths call wakeDeviceForCall first, so the CPU stays awake while the work
 * finishes. New tokens go to the engine and to the chat push key setup.
 */
package com.evrizo.mobile.android.firebase

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.firebase.messaging.RemoteMessage
import com.evrizo.engine.logger.LoggingSeverity
import com.evrizo.engine.sdk.EngineFactory
import com.evrizo.engine.sdk.NetworkService
import com.evrizo.engine.sdk.firebase.PushNotificationManager
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectionServiceImpl
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.ChatNotificationHandler
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.util.ChatEventUtils
import com.evrizo.mobile.android.contacts.core.repository.ContactRepository
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.voip.VoipAlarmBroadCastReceiver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.RoomService
import org.gallarel.android.sdk.api.session.room.read.ReadService
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

import unnamed.ApiRequest
import unnamed.FileLoggerListener
import unnamed.IntentBuilder
import unnamed.Logger2
import unnamed.PushMessageRunnable
import unnamed.PushMessageTask
import unnamed.RoomEventInfo

class FirebaseMessageReceiver : Hilt_FirebaseMessageReceiver() {
    /**
     * Copied into the static ChatNotificationHandler.contactRepository on every chat push, so the
     * handler uses whichever receiver instance handled the latest chat message.
     */
    @Inject
    lateinit var contactsRepository: ContactRepository

    /**
     * The token reaches the engine only when an engine instance already exists, so a token refresh
     * never creates one. The chat push key update runs on a new, unscoped IO coroutine and is not
     * cancelled with the service.
     */
    override fun onNewToken(refreshToken: String) {
        Logger2.write(
            "FirebaseMessageReceiver",
            "received new token for the default Firebase app : $refreshToken"
        )
        val sdkHasInstance: Boolean =
            EngineFactory.hasInstance(applicationContext)
        if (sdkHasInstance) {
            EngineFactory.getInstance(applicationContext).setPushToken(
                refreshToken
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            FirebaseAppManager.setPushKeyForChat()
        }
    }

    /**
     * The engine manager hears about every push before the type is checked, so it is told about
     * chat pushes too.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        EvrizoApplication.getInstance()
            .engineManager.onPushReceived()
        val priority: Int = remoteMessage.priority
        val originalPriority: Int = remoteMessage.originalPriority
        Logger2.log(
            Log.DEBUG, "FirebaseMessageReceiver",
            "Push Message Received : $remoteMessage, Priority : $priority, OriginalPriority : $originalPriority"
        )
        val remoteMessageData: Map<String, String> = remoteMessage.data
        AppEvents.initialize()
        // True only for exactly "m.room.message" or "m.reaction". A push with any other type, or
        // with no "type" key, takes the VoIP branch below.
        val isChatMessage: Boolean = remoteMessage.data["type"] != null && setOf(
            "m.room.message", "m.reaction"
        ).contains(remoteMessage.data["type"])
        if (isChatMessage) {
            ChatNotificationHandler.contactRepository = contactsRepository
            logPushMessage(remoteMessage)
            val message: String? = remoteMessageData["content.body"]
            val messageType: String? = remoteMessageData["content.msgtype"]
            val messageReaction: String? = remoteMessageData["content.reaction"]
            val messageReply: String? = remoteMessageData["content.reply"]
            val senderDisplayName: String? = remoteMessageData["sender_display_name"]
            val unread: String? = remoteMessageData["unread"]
            val type: String? = remoteMessageData["type"]
            val roomName: String? = remoteMessageData["room_name"]
            val roomId: String? = remoteMessageData["room_id"]
            val eventId: String? = remoteMessageData["event_id"]
            val sender: String? = remoteMessageData["sender"]
            val fallbackRoomName: String? = remoteMessageData["fallback_room_name"]
            val collapseKey: String? = remoteMessageData["collapseKey"]
            val targetRoomEventId: String? =
                remoteMessageData["content.m.relates_to.event_id"]
            // Arguments are positional, so their order must match the RoomEventInfo constructor.
            // Note that "collapseKey" is read in camelCase while the other keys use snake_case or
            // dotted paths.
            val roomEventInfo = RoomEventInfo(
                messageType,
                senderDisplayName,
                collapseKey,
                roomName,
                sender,
                unread,
                type,
                eventId,
                message,
                messageReaction,
                messageReply,
                roomId,
                fallbackRoomName,
                targetRoomEventId
            )
            // The wake lock is taken before the room lookup and the notification coroutine start,
            // so the device stays awake while they run.
            wakeDeviceForCall()
            // Stays null when room_id is missing, no session is active, or roomService() returns
            // null. alreadyRead then stays false and the notification is still attempted.
            var currentRoom: Room? = null
            val roomId1: String? = roomEventInfo.roomId
            if (roomId1 != null) {
                val session: Session? = MatrixConfigManager.currentSession
                if (session != null) {
                    val roomService: RoomService? = session.roomService()
                    if (roomService != null) {
                        currentRoom = roomService.getRoom(roomId1)
                    }
                }
            }
            var alreadyRead = false
            val eventId1: String? = roomEventInfo.eventId
            if (eventId1 != null) {
                val readService: ReadService? = currentRoom?.readService()
                // Comparing to true turns a null room or null read service into "not read".
                alreadyRead = readService?.isEventRead(eventId1) == true
            }
            Logger2.log(
                Log.DEBUG,
                "FirebaseMessageReceiver",
                "Message is already read = $alreadyRead"
            )
            if (!alreadyRead) {
                Logger2.log(
                    Log.DEBUG,
                    "FirebaseMessageReceiver",
                    "Message for room : " + roomEventInfo.roomId + " , opened room : " + ChatNotificationHandler.pendingRoomId
                )
                // The notification is suppressed only when pendingRoomId (logged as the opened
                // room) equals this push's room. For example, a pending ID equal to room_id skips
                // it, while an empty pending ID or a different room lets it through.
                if (TextUtils.isEmpty(
                        ChatNotificationHandler.pendingRoomId
                    ) || !TextUtils.equals(
                        ChatNotificationHandler.pendingRoomId, roomEventInfo.roomId
                    )
                ) {
                    val notificationManager: NotificationManager =
                        AppEvents.notificationManager
                    if (notificationManager.areNotificationsEnabled() && !TextUtils.isEmpty(
                            "evrizo_app_chat_notifications_with_sound_channel"
                        )
                    ) {
                        // Only notify when the chat notification channel exists and is not switched off
                        val notificationChannel: NotificationChannel? =
                            notificationManager.getNotificationChannel("evrizo_app_chat_notifications_with_sound_channel")
                        // IMPORTANCE_NONE means the user has blocked this channel in system
                        // settings. A channel that was never created returns null and is also
                        // skipped.
                        if (notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE) {
                            // Launched on Main. showChatNotification moves its initialization to
                            // IO itself, and onMessageReceived returns without waiting for it.
                            CoroutineScope(Dispatchers.Main).launch {
                                showChatNotification(roomEventInfo)
                            }
                        }
                    }
                }
            }
        } else {
            // Not a chat message: handle it as a VoIP push
            logPushMessage(remoteMessage)
            // VoIP handling needs auto sign-in and a match between the push's sender (from) and the
            // gcm_defaultSenderId resource. Any other push is only logged.
            if (EvrizoApplication.getInstance().engineManager.engine
                    .isAutoSignIn()
                && TextUtils.equals(
                    remoteMessage.from,
                    getString(R.string.gcm_defaultSenderId)
                )
            ) {
                handleVoIPPush(remoteMessage)
            }
        }
    }

    /**
     * Holds the companion mutex while it initializes the handler, looks up the related event,
     * filters reactions and shows the notification, so concurrent pushes cannot run these steps
     * interleaved.
     */
    private suspend fun showChatNotification(roomEventInfo: RoomEventInfo) {
        // Chat notifications are processed one at a time
        mutex.withLock {
            withContext(Dispatchers.IO) {
                ChatNotificationHandler.ensureInitialized()
            }
            // The comparison is case-sensitive because ignoreCase is false.
            val isReaction: Boolean = roomEventInfo.type.equals("m.reaction", false)
            val targetEventId: String? = roomEventInfo.relatesToEventId
            // The related event is looked up only when the push carries
            // content.m.relates_to.event_id. For a reaction, it is the message that was reacted
            // to.
            val event: TimelineEvent? = if (targetEventId == null) {
                null
            } else {
                ChatEventUtils.getTimelineEvent(targetEventId, roomEventInfo.roomId)
            }
            if (isReaction) {
                val userId: String? = event?.senderInfo?.userId
                val session: Session? = MatrixConfigManager.currentSession
                // A reaction is shown only when its target was sent by this user. If the target
                // event is not found, userId is null and the notification is dropped while a
                // session exists. If there is no session, both sides are null and the notification
                // is shown.
                if (userId != session?.myUserId) {
                    Logger2.log(
                        Log.DEBUG,
                        "FirebaseMessageReceiver",
                        "Reaction notification is on a message not sent by this user so ignoring it"
                    )
                    return@withLock
                }
            }
            // The event passed here is the related event found above, or null when there is none.
            AppEvents.showChatNotification(roomEventInfo, null, event)
        }
    }

    /**
     * Applies three gates: network policy, VoIP permissions and notification permission. A push
     * that passes is turned into an incoming call; one that fails triggers a server request to
     * cancel the call.
     */
    private fun handleVoIPPush(remoteMessage: RemoteMessage) {
        val sendTime: Long = remoteMessage.sentTime
        val receiptTime = System.currentTimeMillis()
        Logger2.log(
            Log.INFO,
            "FirebaseMessageReceiver",
            "Got push: $sendTime:$receiptTime"
        )
        wakeDeviceForCall()
        // Creates the MobileConfig singleton on first use so the settings below can be read.
        if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
        val params: MobileConfig = MobileConfig.instance!!
        // When no NetworkPolicy value is stored, WifiAndMobile is used, which passes the check.
        val networkPolicy: Int = params.getInt(
            MobileConfig.Keys.NetworkPolicy,
            NetworkService.NetworkPolicy.WifiAndMobile.value
        )
        // && binds tighter than ||. WifiAndMobile always passes, WifiOnly passes only while Wi-Fi
        // is connected, and any other policy value fails.
        val isNetworkPolicy = networkPolicy == NetworkService.NetworkPolicy.WifiAndMobile.value ||
                networkPolicy == NetworkService.NetworkPolicy.WifiOnly.value && CursorUtils.isWifiConnected(
            application
        )
        val hasVoipPermissions = PermissionsHandler.hasVoIPPermissions(
            PermissionsHandler.getInstance()
                .permissions
        )
        val arePushNotificationsEnabled: Boolean =
            AppEvents.notificationsEnabled()
        Logger2.log(
            Log.INFO,
            "FirebaseMessageReceiver", "isCorrectNetworkPolicy : " + isNetworkPolicy +
                    " , hasVoIPPermissions : " + hasVoipPermissions + " , areNotificationsEnabled : " + arePushNotificationsEnabled
        )
        if (isNetworkPolicy && hasVoipPermissions && arePushNotificationsEnabled) {
            EvrizoApplication.runOnMainThread {
                // When the telecom connection service is disabled, the whole push goes to the
                // engine as a PushMessageTask. Otherwise PushNotificationManager decides whether
                // it is handled at all.
                if (!TelecomConnectionServiceImpl.isEnabled(applicationContext)) {
                    EvrizoApplication.getInstance().engineManager.execute(
                        PushMessageTask(this@FirebaseMessageReceiver, remoteMessage)
                    )
                    return@runOnMainThread
                }
                if (PushNotificationManager.shouldHandlePush(
                        remoteMessage
                    )
                ) {
                    EvrizoApplication.runOnMainThread(
                        PushMessageRunnable(0, this@FirebaseMessageReceiver, remoteMessage)
                    )
                }
            }
        } else {
            Logger2.log(
                Log.INFO,
                "FirebaseMessageReceiver",
                "shouldCancelIncomingVoIPCall"
            )
            val data: Map<String, String> =
                remoteMessage.data
            val callId: String? = data["callId"]
            // The URL is built only when the username, server URL and password are all set;
            // otherwise the request goes to an empty URI. With server S, call C and stored
            // instance I, it becomes S/api/calls/C/mvoip/sip-instances/I?jsonver=2.
            val cancellationUrl: String =
                (if (!TextUtils.isEmpty(AuthConfig.getUsername()) && !TextUtils.isEmpty(AuthConfig.getServerUrl())
                    && !TextUtils.isEmpty(AuthConfig.getPassword())
                ) {
                    Uri.parse(AuthConfig.getServerUrl() + "/api/calls/").buildUpon()
                        .appendPath(callId)
                        .appendPath("mvoip")
                        .appendPath("sip-instances")
                        .appendPath(
                            EvrizoApplication.getInstance().getSharedPreferences("EngineSettings", Context.MODE_PRIVATE)
                                .getString("server/instance", null)
                        )
                        .appendQueryParameter("jsonver", "2")
                        .build()
                } else {
                    Uri.EMPTY
                }).toString()
            // Sends an HTTP DELETE. Its outcome is only logged by the two listener classes below;
            // nothing retries it.
            val cancelCallInvite: Request<String> = ApiRequest(
                Request.Method.DELETE, cancellationUrl,
                CancelCallSuccessListener(), CancelCallErrorListener()
            )
            // Caching is turned off because a DELETE for a single call should not be answered from
            // Volley's cache.
            cancelCallInvite.setShouldCache(false)
            (application as EvrizoApplication)
                .volleyManager.requestQueue.add(cancelCallInvite)
        }
    }

    /**
     * Public and called from both push paths. It takes a partial wake lock that the 10-second
     * timeout releases, and falls back to an alarm when the lock is not held during doze.
     */
    fun wakeDeviceForCall() {
        val pm: PowerManager? = getSystemService(POWER_SERVICE) as PowerManager?
        if (pm != null) {
            val isDozeModeEnabled: Boolean = pm.isDeviceIdleMode
            Logger2.log(
                Log.INFO,
                "FirebaseMessageReceiver",
                "DozeMode: $isDozeModeEnabled, now Acquiring WakeLock"
            )
            var isWakeLockAcquired = false
            val wakeLock: PowerManager.WakeLock? =
                pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    " evrizo:incomingCallWakeLock"
                )
            if (wakeLock != null) {
                wakeLock.acquire(10000L)
                // isHeld confirms that the lock was really acquired; that result decides whether
                // the alarm fallback runs.
                isWakeLockAcquired = wakeLock.isHeld
                Logger2.log(
                    Log.INFO,
                    "FirebaseMessageReceiver",
                    "WakeLock acquired : $isWakeLockAcquired"
                )
            }
            // In doze mode without a wake lock, wake the device through an alarm instead
            if (!isWakeLockAcquired && isDozeModeEnabled) {
                Logger2.log(
                    Log.DEBUG,
                    "FirebaseMessageReceiver",
                    "triggering AlarmService"
                )
                val mgr: AlarmManager? = getSystemService(ALARM_SERVICE) as AlarmManager?
                val builtIntent = IntentBuilder.forClass(
                    this,
                    VoipAlarmBroadCastReceiver::class.java
                )
                // Stores the time the alarm was set up, for VoipAlarmBroadCastReceiver to read.
                builtIntent.intent.putExtra("triggerTime", System.currentTimeMillis())
                // Because the request code is fixed at 100 and FLAG_UPDATE_CURRENT is set,
                // repeated calls reuse one PendingIntent and refresh its extras. Setting the alarm
                // again replaces the pending one instead of adding another.
                val pi =
                    PendingIntent.getBroadcast(builtIntent.context, 100, builtIntent.intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                // Fires about 100 ms from now. setAndAllowWhileIdle with RTC_WAKEUP lets it go off
                // in doze, and nothing is scheduled if the AlarmManager is null.
                val triggerAt = System.currentTimeMillis() + 100
                mgr?.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            }
        }
    }

    /**
     * The response body is ignored; a successful cancellation is only logged.
     */
    class CancelCallSuccessListener : Response.Listener<String> {
        override fun onResponse(response: String?) {
            Logger2.log(
                Log.INFO,
                "FirebaseMessageReceiver",
                "Cancelled VoIP call"
            )
        }
    }

    /**
     * The VolleyError is not inspected; a failed cancellation is only logged as an error.
     */
    class CancelCallErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Logger2.error(
                "FirebaseMessageReceiver",
                "Failed to cancel VoIP call"
            )
        }
    }

    companion object {
        /**
         * Lives in the companion, so a single lock is shared by every receiver instance in the
         * process.
         */
        @JvmField
        val mutex: Mutex = Mutex()

        /**
         * Flattens the data map to "key : value , " pairs and appends the formatted sent time. For
         * example, {type=m.reaction} becomes "type : m.reaction , Sent time : <time>". The text
         * goes to Logger2 at debug level, and to the file logger when one exists and is enabled.
         */
        @JvmStatic
        fun logPushMessage(remoteMessage: RemoteMessage) {
            val builder: java.lang.StringBuilder =
                java.lang.StringBuilder()
            for ((name: String, value: String) in remoteMessage.data) {
                builder.append(name).append(" : ").append(value).append(" , ")
            }
            val simpledateformat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
            val sentDate: String = simpledateformat.format(Date(remoteMessage.sentTime))
            builder.append("Sent time : ").append(sentDate)
            val data: String = builder.toString()
            EvrizoApplication.getInstance().engineManager
            Logger2.log(
                Log.DEBUG,
                "FirebaseMessageReceiver",
                data
            )
            // When no FileLoggerListener instance exists, the message goes only to Logger2.
            if (FileLoggerListener.getInstance() != null) {
                val fileLoggerListener: FileLoggerListener =
                    FileLoggerListener.getInstance()!!
                val currentTimeMillis = System.currentTimeMillis()
                if (fileLoggerListener.enabled) {
                    val sdf: SimpleDateFormat = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                        Locale.getDefault()
                    )
                    // Written through the file logger's error method but tagged with the Info
                    // severity name and a PushMessage marker, so file entries carry their own
                    // timestamp and label.
                    fileLoggerListener.logger.error(
                        "[" + sdf.format(Date(currentTimeMillis)) + "][" + LoggingSeverity.Info.name +
                                "][PushMessage] " + data
                    )
                }
            }
        }

        /**
         * Never returns null. An empty or null key, a missing entry, or an empty value all give
         * "", so reading a missing "callId" returns "".
         */
        @JvmStatic
        fun getDataValue(message: RemoteMessage, key: String?): String {
            var returnString = ""
            if (!TextUtils.isEmpty(key)) {
                val dataValue: String?
                val remoteMessageData: Map<String, String> =
                    message.data
                dataValue = remoteMessageData[key!!]
                if (!TextUtils.isEmpty(dataValue)) {
                    returnString = dataValue!!
                }
            }
            return returnString
        }
    }
}
