package unnamed

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/** Writes the CardDAV HTTP traffic that HttpLoggingInterceptor reports to the app's log. */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) = Logger.log(Log.DEBUG, "EvrizoCardDav", message)
}
