/*
 * Routes SAS verification state changes from native code to Kotlin listeners kept in
 * FfiConverterTypeSasListener.handleMap. register passes a vtable of free, clone and onChange to
 * the native library. Each onChange call resolves its handle to a listener, lifts the state buffer
 * into a SasState and invokes the listener. Clone and free manage the handles through the same
 * map.
 */
package org.gallarel.rustcomponents.sdk.crypto

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceSasListener {
    internal object onChange : UniffiCallbackInterfaceSasListenerMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `state`: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj =
                FfiConverterTypeSasListener.handleMap.get(uniffiHandle)
            // The state buffer is lifted inside makeCall, so a decoding failure is reported
            // through the call status just like a listener exception.
            val makeCall = {
                uniffiObj.onChange(
                    FfiConverterTypeSasState.lift(`state`),
                )
            }
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure to Rust as an unexpected error carrying the stack trace
                val err = try {
                    e.stackTraceToString()
                } catch (ignored: Throwable) {
                    ""
                }
                uniffiCallStatus.code = 2
                // The trace text is lowered into a buffer that becomes the error payload of the
                // call status.
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeSasListener.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeSasListener.handleMap.clone(handle)
        }
    }

    /**
     * Free and clone come first, then the single listener method, matching the positional
     * parameters of UniffiByValue.
     */
    internal var vtable = UniffiVTableCallbackInterfaceSasListener.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onChange,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_matrix_sdk_crypto_ffi_fn_init_callback_vtable_saslistener(vtable)
    }
}
