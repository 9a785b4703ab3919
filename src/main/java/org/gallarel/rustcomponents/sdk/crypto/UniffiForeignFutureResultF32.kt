/*
 * Holds a Float return value and a UniffiRustCallStatus in a JNA structure whose native field
 * layout follows the FieldOrder list, with zero and a new status as defaults; UniffiByValue is the
 * by-value form.
 */
package org.gallarel.rustcomponents.sdk.crypto

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultF32(
    @JvmField internal var returnValue: Float = 0.0f,
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    // By-value variant of this structure for JNA.
    internal class UniffiByValue(
        returnValue: Float = 0.0f,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultF32(returnValue, callStatus), Structure.ByValue

    /**
     * Copies both fields from other; callStatus is assigned as a reference, so both instances then
     * share one status object.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF32) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }
}
