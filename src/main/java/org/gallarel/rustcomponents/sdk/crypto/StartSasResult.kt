/*
 * Pairs a Sas with an outgoing verification request, and destroy releases both through
 * Disposable.destroy.
 */
package org.gallarel.rustcomponents.sdk.crypto

data class StartSasResult(
    var `sas`: Sas, 
    var `request`: OutgoingVerificationRequest, 
) : Disposable {
    /**
     * @suppress
     */
    override fun destroy() {
        Disposable.destroy(
            `sas`, 
            `request`, 
        )
    }

    companion object
}
