/*
 * Keeps a LiveData list of one session's messages, rebuilt from the contacts provider on each
 * load. The first load registers a content observer on both message URIs that calls load again on
 * any change, and onCleared unregisters it. With sessionId still null, a load only registers the
 * observer and publishes nothing. Each load looks up the partner's name, reads the session's rows
 * in time order and sets sessions.
 */
package unnamed

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evrizo.mobile.android.ChatsManager
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.ui.fragments.ChatFragment

/**
 * The messages of one legacy chat session (message rows whose "session" is [sessionId]), oldest
 * first; loaded again whenever message rows change.
 */
class SessionViewModel : ViewModel() {
    @JvmField var sessionId: String? = null
    @JvmField val sessions = MutableLiveData<List<ChatFragment.MessageItem>>()

    private val resolver get() = EvrizoApplication.appContext.contentResolver
    private var observer: ContentObserver? = null

    fun load() {
        if (observer == null) {
            // The handler runs on the main looper, so observer-triggered reloads happen on the
            // main thread, where setting a LiveData value is allowed.
            observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) = load()
            }.also {
                resolver.registerContentObserver(ContactsProvider.MESSAGES_URI, true, it)
                resolver.registerContentObserver(ContactsProvider.CHAT_MESSAGES_URI, true, it)
            }
        }
        val session = sessionId ?: return
        // The partner name comes from the first session row whose localCpt equals the session id;
        // when there is no row or the query returns null, the name is null.
        val partner = resolver.query(ContactsProvider.SESSIONS_URI, arrayOf("dispName"), "localCpt = ?", arrayOf(session), null)?.use {
            if (it.moveToFirst()) CursorUtils.getString(it, "dispName") else null
        }
        val own = MobileConfig.getInstance().getString(MobileConfig.Keys.UserDisplayName, "")
        val items = ArrayList<ChatFragment.MessageItem>()
        resolver.query(ContactsProvider.CHAT_MESSAGES_URI, null, "session = ?", arrayOf(session), "time ASC")?.use {
            while (it.moveToNext()) {
                items.add(ChatFragment.MessageItem().apply {
                    type = ChatsManager.MessageType.valueOf(CursorUtils.getString(it, "mType") ?: ChatsManager.MessageType.INFORMATION_MESSAGE.name)
                    text = CursorUtils.getString(it, "mData")
                    contactId = CursorUtils.getString(it, "cid")
                    // Outgoing messages carry the user's configured name; every other type carries
                    // the partner's.
                    displayName = if (type == ChatsManager.MessageType.OUTGOING_MESSAGE) own else partner
                })
            }
        }
        sessions.value = items
    }

    override fun onCleared() {
        observer?.let { resolver.unregisterContentObserver(it) }
    }
}
