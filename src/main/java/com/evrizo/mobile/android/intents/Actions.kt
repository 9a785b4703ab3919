/*
 * Names two call outcomes, answered and hung up, as a nested enum.
 */
package com.evrizo.mobile.android.intents

object Actions {
    enum class CallAction {
        ANSWERED,
        HANGUP
    }
}
