/*
 * Reports phone call-state changes to one CallStatusListener and answers one-off call-state
 * queries. registerPhoneStateListener stores the listener, then chooses a platform mechanism by
 * API level. On Android 12 (API 31) and later it uses a TelephonyCallback, and only when
 * READ_PHONE_STATE is granted. Below that it uses a PhoneStateListener. Both forward each state
 * int unchanged to the stored listener. unregisterPhoneStateListener removes whichever platform
 * object register created, so it only has an effect after a successful register. The companion
 * getCallState reads the current state without registering anything.
 */
package com.evrizo.engine.sdk.telephony

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import com.evrizo.engine.logger.LogUtils
import androidx.core.content.ContextCompat

class TelephonyStatus(private val context: Context) {
    private val telephonyManager: TelephonyManager
    private var phoneStateListener: PhoneStateListener? = null
    private var callStateListener: TelephonyCallStateListener? = null
    /**
     * Set on every register call, even one that returns false. TelephonyCallStateListener reads it
     * at each event instead of capturing it.
     */
    private var listener: CallStatusListener? = null

    init {
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Returns true once a platform listener is registered. Returns false when READ_PHONE_STATE is
     * missing on API 31+ or when the platform throws a SecurityException, which is logged.
     */
    fun registerPhoneStateListener(listener: CallStatusListener): Boolean {
        this.listener = listener
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val permissionGranted = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                )
                if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                    callStateListener = TelephonyCallStateListener()
                    // The registration runs under this process's own identity instead of any
                    // incoming Binder caller's. restoreCallingIdentity puts the caller's identity
                    // back afterwards.
                    val token = Binder.clearCallingIdentity()
                    telephonyManager.registerTelephonyCallback(
                        context.mainExecutor,
                        callStateListener!!
                    )
                    Binder.restoreCallingIdentity(token)
                    return true
                } else {
                    return false
                }
            } else {
                // This path has no permission check; a SecurityException from listen is caught
                // below. The override calls the parameter it captured, not the field.
                phoneStateListener = object : PhoneStateListener() {
                    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                        listener.onCallStateChanged(state)
                    }
                }
                val token = Binder.clearCallingIdentity()
                telephonyManager.listen(
                    phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE
                )
                Binder.restoreCallingIdentity(token)
                return true
            }
        } catch (se: SecurityException) {
            LogUtils.w("Telephony", "Security Exception while registerPhoneStateListener " + Log.getStackTraceString(se))
            return false
        }
    }

    interface CallStatusListener {
        fun onCallStateChanged(state: Int)
    }

    /**
     * Does nothing when register never created a listener for the current API level. The fields
     * are not cleared, so calling this again passes the same object once more.
     */
    fun unregisterPhoneStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (callStateListener != null) {
                telephonyManager.unregisterTelephonyCallback(
                    callStateListener!!
                )
            }
        } else {
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
        }
    }

    /**
     * Inner so it can reach the enclosing listener field. Events arrive on the main executor
     * passed at registration.
     */
    inner class TelephonyCallStateListener : TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            LogUtils.d("Telephony", "TelephonyCallback.CallStateListener onCallStateChanged: $state")
            // Handle the call state changed event.
            listener!!.onCallStateChanged(state)
        }
    }

    companion object {
        /**
         * @param context instance of Context
         * @return one of [TelephonyManager.CALL_STATE_IDLE], [TelephonyManager.CALL_STATE_RINGING],
         * [TelephonyManager.CALL_STATE_OFFHOOK].
         */
        fun getCallState(context: Context): Int {
            // Without READ_PHONE_STATE on API 31+, this reports CALL_STATE_IDLE, the same value as
            // a truly idle phone, instead of throwing.
            val telephonyManager: TelephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val permissionGranted = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                )
                if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                    // Narrows the query to the active data subscription, so on a multi-SIM device
                    // only that subscription's call state is returned.
                    return telephonyManager.createForSubscriptionId(
                        SubscriptionManager.getActiveDataSubscriptionId()
                    )
                        .callStateForSubscription
                } else {
                    return TelephonyManager.CALL_STATE_IDLE
                }
            } else {
                return telephonyManager.callState
            }
        }
    }
}
