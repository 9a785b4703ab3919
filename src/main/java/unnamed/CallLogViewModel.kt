/*
 * Each load call stores its arguments, maps filterType to provider item type names, queries the
 * provider on BackgroundExecutor and posts the rows to items. contentObserver calls load again
 * with the stored arguments, so a reload repeats the last request. filterType and voicemailMode
 * are read when load starts, so they must be set before it.
 */
package unnamed

import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider.LOG_TYPES

/**
 * The rows of ComHistListFragment's current filter (19 All calls, 20 Missed, 21 Voice: voicemails
 * only in voicemail mode, else voicemails, recordings and faxes), read from
 * CommunicationHistoryProvider newest first, without the rows hidden by a pending delete. The
 * fragment registers [contentObserver] while resumed, so every change of the provider reloads.
 */
class CallLogViewModel : ViewModel() {
    @JvmField var items: MutableLiveData<ArrayList<LogEntry>>? = null
    @JvmField var arguments: Bundle? = null
    @JvmField var voicemailMode = false
    /**
     * Only 20 and 21 are matched in load; 19 and any other value fall to the all-calls branch.
     */
    @JvmField var filterType = 19

    @JvmField val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // The handler is on the main looper, so the reload starts there and the query itself still
        // runs in the background.
        override fun onChange(selfChange: Boolean) = load(arguments)
    }

    fun load(args: Bundle?) {
        arguments = args
        // The LiveData is made on the first load and then reused, so observers attached after that
        // first load keep receiving reloads.
        val target = items ?: MutableLiveData<ArrayList<LogEntry>>().also { items = it }
        val types = when (filterType) {
            20 -> listOf(LOG_TYPES.MISSED_CALL)
            21 -> if (voicemailMode) listOf(LOG_TYPES.VOICEMAIL) else listOf(LOG_TYPES.VOICEMAIL, LOG_TYPES.RECORDING, LOG_TYPES.FAX)
            else -> listOf(LOG_TYPES.INCOMING_CALL, LOG_TYPES.OUTGOING_CALL, LOG_TYPES.MISSED_CALL)
        }.map { it.name }
        BackgroundExecutor.execute {
            // One placeholder per type, e.g. the three call types give "IN (?,?,?)", matching the
            // selection arguments passed below.
            val selection = "hidden = 0 AND itemType IN (" + types.joinToString(",") { "?" } + ")"
            val rows = ArrayList<LogEntry>()
            EvrizoApplication.getInstance().contentResolver.query(CommunicationHistoryProvider.CONTENT_URI, null, selection,
                types.toTypedArray(), "itemId DESC")?.use { c ->
                while (c.moveToNext()) rows.add(entry(c))
            }
            // postValue because this runs off the main thread; a null cursor posts an empty list.
            target.postValue(rows)
        }
    }

    private fun entry(c: android.database.Cursor) = LogEntry().apply {
        id = CursorUtils.getString(c, "itemId")
        // A null or unknown itemType leaves type null instead of throwing.
        type = runCatching { LOG_TYPES.valueOf(CursorUtils.getString(c, "itemType")!!) }.getOrNull()
        number = CursorUtils.getString(c, "number")
        // A null or empty display name falls back to the number.
        name = CursorUtils.getString(c, "displayName")?.takeIf { it.isNotEmpty() } ?: number
        contactId = CursorUtils.getString(c, "contactId")
        startTime = CursorUtils.getString(c, "startTime")
        // Flags are stored as text, so anything but "true", null included, reads as false.
        seen = CursorUtils.getString(c, "isSeen") == "true"
        isPlayed = CursorUtils.getString(c, "data5") == "true"
        callItemId = CursorUtils.getString(c, "data3")
        url = CursorUtils.getString(c, "data4")
        click2CallUri = CursorUtils.getString(c, "data6")
    }
}
