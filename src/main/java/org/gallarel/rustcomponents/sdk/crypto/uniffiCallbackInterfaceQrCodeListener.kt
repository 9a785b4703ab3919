/*
 * Lets native code deliver QR code state changes to Kotlin listeners kept in
 * FfiConverterTypeQrCodeListener.handleMap. register passes the vtable to the native library.
 * After that, onChange finds the listener by handle, lifts the RustBuffer into a QR code state and
 * calls it. uniffiClone and uniffiFree create and remove map entries for handles.
 */
package org.gallarel.rustcomponents.sdk.crypto

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceQrCodeListener {
    internal object onChange : UniffiCallbackInterfaceQrCodeListenerMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `state`: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj =
                FfiConverterTypeQrCodeListener.handleMap.get(uniffiHandle)
            val makeCall = {
                uniffiObj.onChange(
                    FfiConverterTypeQrCodeState.lift(`state`),
                )
            }
            val writeReturn = { _: Unit -> }
            try {
                // Only kotlin.Exception is caught, so an Error thrown by the listener is not
                // turned into a call status.
                writeReturn(makeCall())
            } catch (e: kotlin.Exception) {
                // Report the failure to Rust as an unexpected error carrying the stack trace
                val err = try {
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
            // Removing the entry drops the map's reference to the listener for this handle.
            FfiConverterTypeQrCodeListener.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // Returns whatever handle the map's clone produces for this entry, so native code can
            // hold its own copy.
            return FfiConverterTypeQrCodeListener.handleMap.clone(handle)
        }
    }

    /**
     * Held in a field of this singleton, so the structure passed to register stays referenced
     * after the call returns.
     */
    internal var vtable = UniffiVTableCallbackInterfaceQrCodeListener.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onChange,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_matrix_sdk_crypto_ffi_fn_init_callback_vtable_qrcodelistener(vtable)
    }
}
