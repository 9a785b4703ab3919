/*
 * Forwards verification request state changes from native code to Kotlin listeners kept in
 * FfiConverterTypeVerificationRequestListener.handleMap. register gives the native library a
 * vtable holding free, clone and onChange. When native code calls onChange with a handle, the
 * listener is fetched from the map, the buffer is lifted into a VerificationRequestState and the
 * listener runs. The handle map is the state shared by all three callbacks.
 */
package org.gallarel.rustcomponents.sdk.crypto

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceVerificationRequestListener {
    internal object onChange : UniffiCallbackInterfaceVerificationRequestListenerMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `state`: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj =
                FfiConverterTypeVerificationRequestListener.handleMap.get(uniffiHandle)
            val makeCall = {
                uniffiObj.onChange(
                    FfiConverterTypeVerificationRequestState.lift(`state`),
                )
            }
            val writeReturn = { _: Unit -> }
            try {
                // The listener's Unit result goes through writeReturn, which does nothing, so a
                // normal return leaves the call status untouched.
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure to Rust as an unexpected error carrying the stack trace
                val err = try {
                    e.stackTraceToString()
                } catch (ignored: Throwable) {
                    ""
                }
                // The error payload is set only on this failure path.
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(err)
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeVerificationRequestListener.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeVerificationRequestListener.handleMap.clone(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceVerificationRequestListener.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onChange,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Must run before native code can call any of the callbacks in this vtable.
        lib.uniffi_matrix_sdk_crypto_ffi_fn_init_callback_vtable_verificationrequestlistener(vtable)
    }
}
