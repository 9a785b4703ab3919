package com.evrizo.mobile.android

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import unnamed.Logger

/**
 * The back end's addresses and the credentials of the activated account, read from MobileConfig.
 * Back-end requests carry the ticket ("Authorization: Ticket <ticket>"; file URLs take it as the
 * "t" query parameter); requests tagged "jwtToken" carry the JWT as a Bearer token instead.
 *
 * Paths: <server>/api (transfer, ...), <server>/api/contacts (contacts, /search,
 * /<user address>/presence, /<user address>/private).
 */
object AuthConfig {
    const val JWT_TAG = "jwtToken"

    private fun config(): MobileConfig = MobileConfig.getInstance()

    /** The server address without a trailing slash, "" when not configured. */
    @JvmStatic
    fun getServerUrl(): String = config().getString(MobileConfig.Keys.ServerAddress, "").trimEnd('/')

    @JvmStatic
    fun getServerAddress(): String = getServerUrl()

    @JvmStatic
    fun getBaseUrl(): String = getServerUrl()

    @JvmStatic
    fun ticket(): String = config().getString(MobileConfig.Keys.Ticket, "")

    @JvmStatic
    fun getPassword(): String = ticket()

    @JvmStatic
    fun getAccessToken(): String = ticket()

    @JvmStatic
    fun getAuthToken(): String = ticket()

    @JvmStatic
    fun getUserName(): String = config().getString(MobileConfig.Keys.UserName, "")

    @JvmStatic
    fun getUsername(): String = getUserName()

    @JvmStatic
    fun getUserId(): String = getUserName()

    @JvmStatic
    fun getAccountId(): String = getUserName()

    /** The user's address, name@domain, "" when no user is configured. */
    @JvmStatic
    fun userAddress(): String = if (getUserName().isEmpty()) "" else config().getUserAddress()

    @JvmStatic
    fun getDeviceId(): String = CursorUtils.deviceId(EvrizoApplication.getInstance())

    @JvmStatic
    fun getLineId(): String = config().getString(MobileConfig.Keys.DeviceNumber, "")

    @JvmStatic
    fun firstPathSegment(): String = "events"

    @JvmStatic
    fun secondPathSegment(): String = getUserName()

    /** <server>/api, null when no server is configured. */
    @JvmStatic
    fun getApiUri(): Uri? = getServerUrl().takeIf { it.isNotEmpty() }?.let { Uri.parse("$it/api") }

    @JvmStatic
    fun baseUri(): Uri? = getApiUri()

    @JvmStatic
    val baseUri: Uri?
        get() = getApiUri()

    @JvmStatic
    fun contactsUri(): Uri? = getApiUri()?.buildUpon()?.appendPath("contacts")?.build()

    @JvmStatic
    val contactsUri: Uri?
        get() = contactsUri()

    @JvmStatic
    fun getContactsBaseUri(): Uri? = contactsUri()

    @JvmStatic
    fun getSearchUri(): Uri? = contactsUri()?.buildUpon()?.appendPath("search")?.build()

    @JvmStatic
    fun getPrivateContactsUri(): Uri? {
        val me = userAddress()
        if (me.isEmpty()) return null
        return contactsUri()?.buildUpon()?.appendPath(me)?.appendPath("private")?.build()
    }

    /**
     * The authentication headers of a request: the JWT for requests tagged "jwtToken", the ticket
     * for requests to the configured server, none otherwise.
     */
    @JvmStatic
    fun headersFor(url: String?, tag: Any?): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        if (tag == JWT_TAG) {
            // The token sits in SecureStorage, which fails with an Error where there is no key
            // store: the request then goes without it.
            val token = try {
                JwtTokenManager.getAccessToken()
            } catch (t: Throwable) {
                Logger.log(Log.WARN, "AuthConfig", "no JWT available", t)
                ""
            }
            if (token.isNotEmpty()) headers["Authorization"] = "Bearer $token"
            return headers
        }
        val server = getServerUrl()
        if (server.isNotEmpty() && url != null && url.startsWith(server) &&
            (url.length == server.length || url[server.length] in "/?#") && !TextUtils.isEmpty(ticket())) {
            headers["Authorization"] = "Ticket " + ticket()
        }
        return headers
    }
}
