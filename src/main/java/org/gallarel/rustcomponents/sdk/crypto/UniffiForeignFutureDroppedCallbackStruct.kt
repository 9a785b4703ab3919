package org.gallarel.rustcomponents.sdk.crypto

import com.sun.jna.Structure

/**
 * JNA structure holding a handle and the callback invoked when the foreign future is dropped.
 */
@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField internal var handle: Handle = 0.toLong(),
    @JvmField internal var free: UniffiForeignFutureDroppedCallback? = null
) : Structure() {
    // By-value variant of this structure for JNA.
    internal class UniffiByValue(
        handle: Handle = 0.toLong(), free: UniffiForeignFutureDroppedCallback? = null
    ) : UniffiForeignFutureDroppedCallbackStruct(handle, free), Structure.ByValue

    /**
     * Copies both fields into this instance rather than replacing it, so any reference already
     * handed out keeps pointing at these values.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        handle = other.handle
        free = other.free
    }
}
