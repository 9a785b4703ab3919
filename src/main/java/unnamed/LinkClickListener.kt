/*
 * Preference click handler that builds a link URL, queues a GET on the shared Volley queue, and
 * posts the parsed link to the fragment's handler.
 */
package unnamed

import androidx.preference.Preference
import com.android.volley.Request
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink
import com.evrizo.mobile.android.ui.fragments.SettingsFragment

/** A portal link of the settings: the links API resolves [linkId] and the fragment opens the link (message 1001). */
class LinkClickListener(private val fragment: SettingsFragment, private val linkId: String) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val handler = fragment.linkHandler
        // appendPath adds linkId as a single encoded path segment after the API base URI.
        val url = ApiEndpoints.baseUri().buildUpon().appendPath(linkId).build().toString()
        // On success the ExternalLink object rides as the message's obj; on failure ErrorListener
        // gets the same handler.
        val request = GsonRequest(Request.Method.GET, url, ExternalLink::class.java, { handler.obtainMessage(1001, it).sendToTarget() }, ErrorListener(handler, 5))
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
        // Returning true marks the click as handled.
        return true
    }
}
