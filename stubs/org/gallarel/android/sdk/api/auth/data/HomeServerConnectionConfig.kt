// Stand-in for the chat SDK (not served): where the homeserver is and how to connect to it.
package org.gallarel.android.sdk.api.auth.data

import android.net.Uri

data class HomeServerConnectionConfig(
    val homeServerUri: Uri,
    val allowHttpConnection: Boolean,
    val shouldAcceptTlsExtensions: Boolean
) {
    class Builder {
        private var homeServerUri: Uri? = null
        private var allowHttpConnection = false
        private var shouldAcceptTlsExtensions = true

        fun withHomeServerUri(uri: Uri) = apply { homeServerUri = uri }
        fun withAllowHttpConnection(allow: Boolean) = apply { allowHttpConnection = allow }
        fun withShouldAcceptTlsExtensions(accept: Boolean) = apply { shouldAcceptTlsExtensions = accept }

        /** Throws for a uri without host, or with a scheme other than https (or http when allowed). */
        fun build(): HomeServerConnectionConfig {
            val uri = homeServerUri ?: throw IllegalArgumentException("Home server uri is missing")
            val scheme = uri.scheme
            require(!uri.host.isNullOrEmpty() && (scheme == "https" || (scheme == "http" && allowHttpConnection))) {
                "Invalid home server uri: $uri"
            }
            return HomeServerConnectionConfig(uri, allowHttpConnection, shouldAcceptTlsExtensions)
        }
    }
}
