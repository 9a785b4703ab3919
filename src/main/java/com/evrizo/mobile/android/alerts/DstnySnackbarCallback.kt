package com.evrizo.mobile.android.alerts

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Dismiss callback for [DstnySnackbar].
 *
 * Shows an alert queued during a replacement, otherwise reports the dismissal
 * to the alerts manager.
 */
class DstnySnackbarCallback : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        val snackbar = transientBottomBar as Snackbar

        // These are read before the code below clears them.
        val savedAlert = DstnySnackbar.currentAlert
        val savedAlertId = DstnySnackbar.currentAlertId
        val pending = DstnySnackbar.pendingAlert

        // Forget the snackbar if it is the current one or a replacement is in progress
        if (DstnySnackbar.currentSnackbar === snackbar) {
            DstnySnackbar.currentSnackbar = null
        } else if (DstnySnackbar.replacing) {
            DstnySnackbar.currentSnackbar = null
        }

        // Membership means the dismissal came from dismissCurrent. That path never reports the
        // alert to the alerts manager.
        val isCurrentSnackbar = DstnySnackbar.dismissedSnackbars.contains(snackbar)

        // This snackbar was dismissed by dismissCurrent()
        if (isCurrentSnackbar) {
            DstnySnackbar.dismissedSnackbars.remove(snackbar)
            DstnySnackbar.currentAlert = null
            DstnySnackbar.currentAlertId = null
            // Show the alert queued during a replacement, if any
            val showPending = DstnySnackbar.replacing && pending != null
            DstnySnackbar.replacing = false
            DstnySnackbar.pendingAlert = null
            if (showPending) {
                val activity = DstnySnackbar.activityRef.get() ?: return
                DstnySnackbar.show(activity, pending)
            }
            return
        }

        // Dismissal by the user or the timer
        DstnySnackbar.currentAlert = null
        DstnySnackbar.currentAlertId = null
        DstnySnackbar.pendingAlert = null

        if (event == 1) {
            // Dismissed via the action button
            DstnySnackbar.replacing = false

            // Show the alert queued during a replacement, if any
            if (pending != null) {
                val activity = DstnySnackbar.activityRef.get() ?: return
                DstnySnackbar.show(activity, pending)
            }
        } else {
            DstnySnackbar.replacing = false
            // Swipe and manual events call dismissAlert. Any other event calls removeAlertById
            // only when the id is non-empty, and nothing is reported when no alert was current.
            if (savedAlert != null) {
                // Swipe and manual dismissal dismiss the alert; other events pass its id on
                if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE
                    || event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL
                ) {
                    EvrizoAlertsManager.getInstance().dismissAlert(savedAlert)
                } else if (savedAlertId != null && savedAlertId.isNotEmpty()) {
                    EvrizoAlertsManager.getInstance().removeAlertById(savedAlertId)
                }
            }
        }
    }

}
