package unnamed

import android.net.Uri
import com.evrizo.mobile.android.AuthConfig

/** The external-links API of the back end: GET <server>/api/user/links lists the user's link ids, GET .../{linkId} resolves one. */
object ApiEndpoints {
    fun baseUri(): Uri = Uri.parse(AuthConfig.getServerUrl() + "/api/user/links")
}
