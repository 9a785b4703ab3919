package com.evrizo.mobile.android

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri

/** Small helpers of the main screen: network state, URL and text checks, intent logging. */
object AppUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean = isNetworkAvailable(context)

    /** True for an absolute http or https URL with a host. */
    @JvmStatic
    fun isValidHttpUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme?.lowercase()
        return (scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()
    }

    @JvmStatic
    fun isASCII(text: String?): Boolean = text == null || text.all { it.code < 128 }

    /** The intent's action, data, flags and extras on one line, for the log. */
    @JvmStatic
    fun toLog(intent: Intent?): String {
        if (intent == null) return "null"
        val builder = StringBuilder("Intent{action=").append(intent.action)
            .append(", data=").append(intent.dataString)
            .append(", flags=0x").append(Integer.toHexString(intent.flags))
        val extras = intent.extras
        if (extras != null) {
            builder.append(", extras={")
            for ((index, key) in extras.keySet().withIndex()) {
                if (index > 0) builder.append(", ")
                @Suppress("DEPRECATION")
                builder.append(key).append('=').append(extras.get(key))
            }
            builder.append('}')
        }
        return builder.append('}').toString()
    }
}
