// Stand-in for the chat SDK (not served): the SDK's Moshi instance for event contents.
package org.gallarel.android.sdk.api.util

import com.squareup.moshi.Moshi

object MatrixJsonParser {
    private val instance: Moshi by lazy { Moshi.Builder().build() }

    fun getMoshi(): Moshi = instance
}

/** Helpers for message contents (the app adds what it uses). */
object ContentUtils
