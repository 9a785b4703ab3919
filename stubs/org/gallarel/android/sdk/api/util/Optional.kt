// Stand-in for the chat SDK (not served): a value that may be absent, for LiveData that can't hold null.
package org.gallarel.android.sdk.api.util

data class Optional<T : Any>(private val value: T?) {
    fun getOrNull(): T? = value

    companion object {
        fun <T : Any> from(value: T?): Optional<T> = Optional(value)
    }
}
