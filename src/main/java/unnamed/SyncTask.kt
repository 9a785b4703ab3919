/*
 * Runs one call-log sync on the calling thread: it builds the comhistory URL, picks a branch by
 * sync_action, and sends each request through the shared Volley queue, blocking until the answer
 * arrives. A local row changes only after its request succeeded, because send throws and the catch
 * ends the run. Exceptions are logged and never rethrown.
 */
package unnamed

import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.StringRequest
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * One call-log sync request of CommunicationHistoryHelper against the back end's communication
 * history (<api>/comhistory):
 * - no "sync_action": GET items with limit, itemType (or type_count + itemType0..n), since and
 *   olderThan; the answer {"items": [{itemId, itemType, startTime, number, displayName, contactId,
 *   isSeen, data1..data6}]} is stored in CommunicationHistoryProvider;
 * - "delete": DELETE items/{itemId} for itemId0..count-1, then the local rows go;
 * - "played": POST items/{itemId}/played for each, then the voicemails are marked played (data5);
 * - "read": POST read?untilItemId=, then the rows up to that id are marked seen.
 */
class SyncTask(private val bundle: Bundle) : Runnable {

    override fun run() {
        // Null when no API address is configured; every branch needs this base, so the run stops
        // without sending any request.
        val base = AuthConfig.getApiUri()?.buildUpon()?.appendPath("comhistory")?.build()
        if (base == null) {
            Logger2.d(TAG, "no server configured, sync skipped")
            return
        }
        try {
            when (bundle.getString("sync_action")) {
                "delete" -> bundle.getString("untilItemId")?.let { untilItemId ->
                    // Delete-all of a filter: every item up to untilItemId of the given types.
                    val types = (0 until bundle.getInt("type_count", 0)).mapNotNull { bundle.getString(StringFormatter.withIndex(it, "itemType")) }
                    // The server removes everything up to untilItemId, limited to the listed types
                    // when there are any; types A and B give itemType=A,B.
                    val builder = base.buildUpon().appendPath("items").appendQueryParameter("untilItemId", untilItemId)
                    if (types.isNotEmpty()) builder.appendQueryParameter("itemType", types.joinToString(","))
                    send(Request.Method.DELETE, builder.build())
                    // The local delete mirrors the server request: one placeholder per type, with
                    // arguments in the same order; two types give "itemId <= ? AND itemType IN
                    // (?,?)".
                    val selection = "itemId <= ?" + if (types.isEmpty()) "" else " AND itemType IN (" + types.joinToString(",") { "?" } + ")"
                    resolver().delete(CommunicationHistoryProvider.CONTENT_URI, selection, arrayOf(untilItemId) + types)
                } ?: forEachItem { itemId ->
                    send(Request.Method.DELETE, base.buildUpon().appendPath("items").appendPath(itemId).build())
                    // A row goes only after its DELETE returned, so a failure keeps that row and
                    // all later ones.
                    resolver().delete(CommunicationHistoryProvider.CONTENT_URI, "itemId = ?", arrayOf(itemId))
                }
                "played" -> forEachItem { itemId ->
                    send(Request.Method.POST, base.buildUpon().appendPath("items").appendPath(itemId).appendPath("played").build())
                    val values = ContentValues()
                    // Stored as text, like every column that fetch writes.
                    values.put("data5", "true")
                    resolver().update(CommunicationHistoryProvider.CONTENT_URI, values, "itemId = ?", arrayOf(itemId))
                }
                "read" -> {
                    // Without untilItemId nothing is sent, and the return leaves run.
                    val untilItemId = bundle.getString("untilItemId") ?: return
                    send(Request.Method.POST, base.buildUpon().appendPath("read").appendQueryParameter("untilItemId", untilItemId).build())
                    val values = ContentValues()
                    values.put("isSeen", "true")
                    resolver().update(CommunicationHistoryProvider.CONTENT_URI, values, "itemId <= ?", arrayOf(untilItemId))
                }
                else -> fetch(base)
            }
        } catch (e: Exception) {
            // Changes already made by earlier items stay in place.
            Logger2.error(TAG, "call-log sync failed: ${bundle.getString("sync_action")}", e)
        }
    }

    private fun fetch(base: Uri) {
        val builder = base.buildUpon().appendPath("items")
        bundle.getString("limit")?.let { builder.appendQueryParameter("limit", it) }
        // One itemType parameter, the types separated by commas.
        val types = listOfNotNull(bundle.getString("itemType")) +
            (0 until bundle.getInt("type_count", 0)).mapNotNull { bundle.getString(StringFormatter.withIndex(it, "itemType")) }
        // The plain and indexed types merge: itemType=A, type_count=1 and itemType0=B give
        // itemType=A,B.
        if (types.isNotEmpty()) builder.appendQueryParameter("itemType", types.joinToString(","))
        bundle.getString("since")?.let { builder.appendQueryParameter("since", it) }
        bundle.getString("olderThan")?.let { builder.appendQueryParameter("olderThan", it) }
        // An answer without an items array stores nothing; a body that is not JSON throws into
        // run's catch.
        val items = JSONObject(send(Request.Method.GET, builder.build())).optJSONArray("items") ?: return
        val resolver = resolver()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val values = ContentValues()
            for (column in COLUMNS) {
                // Only fields that are present and not JSON null are written, each as its string
                // form, so true becomes "true".
                if (item.has(column) && !item.isNull(column)) values.put(column, item.get(column).toString())
            }
            values.put("sync_state", "synced")
            // Each row is inserted separately, so a failure partway through keeps the rows before
            // it.
            resolver.insert(CommunicationHistoryProvider.CONTENT_URI, values)
        }
        Logger2.d(TAG, "fetched ${items.length()} call-log items")
    }

    private inline fun forEachItem(action: (String) -> Unit) {
        // Ids come from itemId0 to itemId(count-1); missing keys are skipped, and count 0 does
        // nothing.
        for (i in 0 until bundle.getInt("count", 0)) {
            bundle.getString(StringFormatter.withIndex(i, "itemId"))?.let(action)
        }
    }

    private fun resolver() = EvrizoApplication.getInstance().contentResolver

    /** Sends one request and waits for the answer body; a failed request throws. */
    private fun send(method: Int, uri: Uri): String {
        val future = RequestFuture.newFuture<String>()
        val url = uri.toString()
        // The future serves as both the success and the error listener; headers come from
        // AuthConfig for this URL.
        val request = object : StringRequest(method, url, future, future) {
            override fun getHeaders(): MutableMap<String, String> = AuthConfig.headersFor(url, null)
        }
        future.setRequest(request)
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
        // Waits up to 30 seconds; a timeout or a Volley error surfaces as an exception from get.
        return future.get(30, TimeUnit.SECONDS)
    }

    private companion object {
        const val TAG = "SyncTask"
        /**
         * Answer fields copied into the provider; any other field is ignored.
         */
        val COLUMNS = listOf(
            "itemId", "itemType", "startTime", "number", "displayName", "contactId", "isSeen",
            "data1", "data2", "data3", "data4", "data5", "data6"
        )
    }
}
