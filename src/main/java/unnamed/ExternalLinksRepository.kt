package unnamed

import android.net.Uri
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds

/** The user's external link ids as the links API last returned them. */
object ExternalLinksRepository {
    @Volatile
    private var links: ExternalLinksIds? = null

    @JvmStatic
    fun getLinks(): ExternalLinksIds? = links

    @JvmStatic
    fun setLinks(ids: ExternalLinksIds?) {
        links = ids
    }

    object Provider {
        /** The links API's address. */
        @JvmStatic
        fun getInstance(): Uri = ApiEndpoints.baseUri()
    }
}
