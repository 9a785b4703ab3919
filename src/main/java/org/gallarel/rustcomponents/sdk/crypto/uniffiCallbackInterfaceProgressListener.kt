/*
 * Bridges native calls into Kotlin progress listeners kept in
 * FfiConverterTypeProgressListener.handleMap. register hands a vtable of three callback objects to
 * the native library, and native code then reaches each listener by its handle. onProgress finds
 * the listener, lifts the two raw integers and calls it, while uniffiClone and uniffiFree add and
 * drop map entries for handles.
 */
package org.gallarel.rustcomponents.sdk.crypto

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceProgressListener {
    internal object onProgress : UniffiCallbackInterfaceProgressListenerMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `progress`: Int,
            `total`: Int,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The lookup runs before the try, so only failures in lifting the arguments or in the
            // listener itself are written to the call status.
            val uniffiObj =
                FfiConverterTypeProgressListener.handleMap.get(uniffiHandle)
            val makeCall = {
                uniffiObj.onProgress(
                    FfiConverterInt.lift(`progress`),
                    FfiConverterInt.lift(`total`),
                )
            }
            // The listener returns Unit, so nothing is ever written to uniffiOutReturn.
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure to Rust as an unexpected error carrying the stack trace
                val err = try {
                    // If building the trace throws as well, an empty message is sent instead.
                    e.stackTraceToString()
                } catch (ignored: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeProgressListener.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeProgressListener.handleMap.clone(handle)
        }
    }

    /**
     * Arguments are positional, so their order must match the parameters of UniffiByValue.
     */
    internal var vtable = UniffiVTableCallbackInterfaceProgressListener.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onProgress,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_matrix_sdk_crypto_ffi_fn_init_callback_vtable_progresslistener(vtable)
    }
}
