package unnamed

import com.squareup.moshi.internal.Util

/** Moshi's helpers for generated JSON adapters, under the names the adapters call. */
object JsonExceptions {
    @JvmField
    val DEFAULT_CONSTRUCTOR_MARKER: Class<*> = Util.DEFAULT_CONSTRUCTOR_MARKER!!
}
