// Stand-in for the chat SDK (not served): the configuration the app hands to Matrix.
package org.gallarel.android.sdk.api

import okhttp3.Interceptor

data class MatrixConfiguration(
    val nightModeProvider: Any? = null,
    val timeProvider: Any? = null,
    val httpInterceptors: List<Interceptor> = emptyList()
)
