package com.evrizo.mobile.android

import unnamed.CallStateManager

/**
 * Told when the main screen stops: a VoIP call that is still going on stays reachable through the
 * ongoing-call notification while the app is in the background.
 */
class OnStopHandler private constructor() {
    fun onActivityStopped() {
        val call = CallStateManager.getActiveCall() ?: return
        EvrizoApplication.getInstance().getVoipManager().showOngoingCall(call)
    }

    companion object {
        private val instance = OnStopHandler()

        @JvmStatic
        fun getInstance(): OnStopHandler = instance
    }
}
