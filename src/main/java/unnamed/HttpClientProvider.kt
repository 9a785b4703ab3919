package unnamed

import okhttp3.OkHttpClient

/** The app's shared OkHttp client: callers derive their own configured clients from it (sharing its pool and dispatcher). */
object HttpClientProvider {
    private val shared by lazy { OkHttpClient() }

    @JvmStatic
    fun getClient(): OkHttpClient = shared
}
