package unnamed

import com.evrizo.mobile.android.AuthConfig
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the app's authentication header (the user's JWT) to each CardDAV request. */
class DefaultHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        AuthConfig.headersFor(chain.request().url.toString(), AuthConfig.JWT_TAG).forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
