/*
 * Watches and reads the phone's call state. CallStateMonitor registers a single listener with
 * TelephonyManager: from API 31 a TelephonyCallback run on the app's main executor, and only if
 * READ_PHONE_STATE is granted; below that a PhoneStateListener. Both forward the integer state to
 * the CallStateCallback given to registerCallStateListener. unregisterCallStateListener chooses
 * its path by the same SDK check, so it matches whichever listener was registered. CallStateReader
 * gives a one-shot read that, from API 31, reports the higher of the two SIM slots' states when
 * both are ready.
 */
package com.evrizo.mobile.android

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor
import unnamed.Logger2

// 전화 상태 받아오려면 "android.permission.READ_PHONE_STATE"
class CallStateMonitor {
    /**
     * Fetched once, from the application instance, when the monitor is constructed.
     */
    private val telephonyManager = EvrizoApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private var telephonyCallback: CallStateForwarder? = null
    private var legacyListener: LegacyCallStateListener? = null
    /**
     * Set before any check, so it is kept even when registration fails; CallStateForwarder reads
     * it on every event.
     */
    private var callback: CallStateCallback? = null

    @SuppressLint("MissingPermission")
    fun registerCallStateListener(callback: CallStateCallback): Boolean {
        this.callback = callback
        return try {
            // Only this branch checks the permission first; the older branch relies on the
            // SecurityException catch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                if (ContextCompat.checkSelfPermission(EvrizoApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    telephonyCallback = CallStateForwarder()
                    // The calling identity is cleared for the registration and restored right
                    // after it.
                    val ident = Binder.clearCallingIdentity()
                    val mainExecutor: Executor = EvrizoApplication.getInstance().mainExecutor
                    telephonyManager.registerTelephonyCallback(mainExecutor, telephonyCallback!!)
                    Binder.restoreCallingIdentity(ident)
                    return true
                }
            } else {
                legacyListener = LegacyCallStateListener(callback)
                val ident = Binder.clearCallingIdentity()
                telephonyManager.listen(legacyListener, PhoneStateListener.LISTEN_CALL_STATE)
                Binder.restoreCallingIdentity(ident)
                return true
            }
            // Reached only on API 31+ when READ_PHONE_STATE is not granted.
            false // PERMISSION DENIED
        } catch (e: SecurityException) {
            Logger2.e("Telephony", "Security Exception while registerPhoneStateListener " + Log.getStackTraceString(e))
            false
        }
    }

    /**
     * On API 31+ this returns quietly if no callback was registered. The fields are left set after
     * unregistering.
     */
    fun unregisterCallStateListener() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                val tc = telephonyCallback ?: return
                telephonyManager.unregisterTelephonyCallback(tc)
            }
            legacyListener != null -> {
                telephonyManager.listen(legacyListener, PhoneStateListener.LISTEN_NONE)
            }
            else -> {}
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    inner class CallStateForwarder : TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            Logger2.d(Log.DEBUG, "TelephonyStatus", "TelephonyCallback.CallStateListener onCallStateChanged: " + state)
            // The monitor's callback, not the platform's hidden TelephonyCallback.callback field.
            this@CallStateMonitor.callback!!.onCallStateChanged(state)
        }
    }

    /**
     * Unlike CallStateForwarder, this keeps the callback it was constructed with.
     */
    internal class LegacyCallStateListener(private var callback: CallStateCallback?) : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            Logger2.d(Log.DEBUG, "TelephonyStatus", "LegacyCallStateListener onCallStateChanged: " + state)
            callback!!.onCallStateChanged(state)
        }
    }

    /**
     * The state is a TelephonyManager CALL_STATE_* value: 0 idle, 1 ringing, 2 off-hook.
     */
    interface CallStateCallback {
        fun onCallStateChanged(state: Int)
    }

    object CallStateReader {
        @SuppressLint("MissingPermission")
        @RequiresApi(Build.VERSION_CODES.S)
        private fun getDualSimCallState(telephonyManager: TelephonyManager, checkPhoneStatePermission: Boolean, isDualSimReady: Boolean): Int {
            // Stays 0 (idle) when the permission flag is false, or when both SIMs are ready but
            // the permission check here fails.
            var callState = 0
            if (checkPhoneStatePermission) {
                if(isDualSimReady) {
                    val hasPermission = ContextCompat.checkSelfPermission(EvrizoApplication.getInstance(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    var sim1CallState = 0
                    var sim2CallState = 0
                    val sm = EvrizoApplication.getInstance().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                    if (hasPermission) {
                        // Slots 0 and 1. A slot without an active subscription yields null, and
                        // that slot's state stays 0.
                        val sim1SubscriptionId = sm.getActiveSubscriptionInfoForSimSlotIndex(0)?.subscriptionId
                        val sim2SubscriptionId = sm.getActiveSubscriptionInfoForSimSlotIndex(1)?.subscriptionId

                        if (sim1SubscriptionId != null) {
                            sim1CallState = telephonyManager.createForSubscriptionId(sim1SubscriptionId).callStateForSubscription
                        }

                        if (sim2SubscriptionId != null) {
                            sim2CallState = telephonyManager.createForSubscriptionId(sim2SubscriptionId).callStateForSubscription
                        }
                        Logger2.d(Log.DEBUG, "TelephonyStatus", "getDualSimCallState() callStateSim1 $sim1CallState, callStateSim2 $sim2CallState")
                        // Higher value wins: SIM 1 idle (0) and SIM 2 off-hook (2) gives 2;
                        // ringing (1) against off-hook (2) also gives 2.
                        callState = sim1CallState.coerceAtLeast(sim2CallState)
                    }
                } else {
                    // With fewer than two ready SIMs, only the active data subscription's call
                    // state is read.
                    callState = telephonyManager.createForSubscriptionId(SubscriptionManager.getActiveDataSubscriptionId()).callStateForSubscription
                }
            }
            return callState

        }

        @SuppressLint("MissingPermission")
        @JvmStatic
        fun getCallState(): Int {
            val checkPhoneStatePermission = ContextCompat.checkSelfPermission(EvrizoApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            val telephonyManager = EvrizoApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Dual SIM means both slot 0 and slot 1 report SIM_STATE_READY. A missing or locked
            // card in either slot sends the read to the single-subscription path.
            val isDualSimReady = telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY && telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY
            Logger2.d(Log.DEBUG, "TelephonyStatus", "getCallState() isDualSimReady: $isDualSimReady, checkPhoneStatePermission: $checkPhoneStatePermission, Build.VERSION.SDK_INT: ${Build.VERSION.SDK_INT}")
            // Below API 31 the plain TelephonyManager.callState is read. The permission result is
            // only logged on that path.
            val callState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                this.getDualSimCallState(telephonyManager, checkPhoneStatePermission, isDualSimReady)
            } else {
                telephonyManager.callState
            }
            Logger2.d(Log.DEBUG, "TelephonyStatus", "getCallState() $callState")
            return callState
        }
    }
}
