/*
 * Decides on and records permission prompts. The arrays group Android permission names by feature.
 * Static helpers check grants against the application context and open system settings, while
 * instance methods request permissions or show explanatory dialogs. All stored state lives in one
 * private SharedPreferences file: a boolean per EvrizoPermissions name marking that it was asked,
 * and an int per permission and screen counting how often the settings dialog appeared. One shared
 * instance comes from getInstance. Requests from a ComponentActivity go through its activity
 * result registry, and requests from other activities go through the request-code callback.
 */
package com.evrizo.mobile.android.permissions

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.evrizo.R
import java.util.concurrent.atomic.AtomicInteger
import unnamed.PermissionCallback

/**
 * The runtime permissions the app works with, grouped by feature, and the checks, requests and
 * "already asked" flags around them (kept in the "onboarding_prefs" preferences).
 */
class PermissionsHandler {
    enum class EvrizoPermissions {
        Phone, Bluetooth, FullScreenNotification, IsOverlayPermissionAskedForCallMinimised, IsOverlayPermissionAskedOnVoipSetting
    }

    @JvmField val MICROPHONE = Manifest.permission.RECORD_AUDIO
    @JvmField val phonePermissions = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
    @JvmField val voipPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
    @JvmField val callPermissions = arrayOf(Manifest.permission.CALL_PHONE)
    @JvmField val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    @JvmField val contactsPermissions = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    @JvmField val connectionServicePermissions =
        arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS)
    @JvmField val bluetoothPermissions = arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
    /**
     * Joins the phone, VoIP and contacts arrays into one list. distinct drops any name that
     * appears in more than one of them and keeps the order of first occurrence.
     */
    @JvmField val permissions = (phonePermissions + voipPermissions + contactsPermissions).distinct().toTypedArray()

    fun getPreferences(): SharedPreferences =
        EvrizoApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * The context argument is not read. The flag is stored under the enum's name, for example
     * "Phone".
     */
    fun setPermissionFlag(context: Context?, permission: EvrizoPermissions, value: Boolean) {
        getPreferences().edit().putBoolean(permission.toString(), value).apply()
    }

    /** How often [permission] was asked for on [screen]. */
    fun getPermissionAskCount(permission: EvrizoPermissions, screen: String?): Int =
        getPreferences().getInt(permission.toString() + "_" + screen, 0)

    /**
     * Reads the counter that showPermissionDialog raises, keyed as name plus "_" plus screen. For
     * example, Phone on a screen named CallActivity is "Phone_CallActivity". A pair never asked
     * reads 0.
     */
    fun getRequestCount(permission: EvrizoPermissions, name: String?): Int = getPermissionAskCount(permission, name)

    /**
     * Returns true while the Phone flag has never been set. After that, it returns true only when
     * the system would show a rationale for some phone permission, meaning the user denied it but
     * has not blocked further prompts.
     */
    fun canRequestPhonePermissions(activity: Activity): Boolean =
        !getPreferences().getBoolean(EvrizoPermissions.Phone.toString(), false) ||
            phonePermissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * Checks the connection-service set, which adds READ_PHONE_NUMBERS to the phone permissions.
     * Returns true if any one of them calls for a rationale.
     */
    fun shouldShowRationale(activity: Activity): Boolean =
        connectionServicePermissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun shouldShowContactsRationale(activity: Activity): Boolean =
        contactsPermissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun shouldShowPhoneRationale(activity: Activity): Boolean =
        phonePermissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * Asks the system for the VoIP permissions, held or not, and tells [callback] the outcome once the system
     * answers (for an activity in the background, when it is back in front).
     */
    fun requestPermissions(activity: Activity, callback: PermissionCallback?) {
        // Only the RECORD_AUDIO array is requested. The callback reports granted only when every
        // requested permission came back true.
        request(activity, voipPermissions) { granted ->
            if (granted) callback?.onPermissionGranted() else callback?.onPermissionDenied()
        }
    }

    /** Asks for all the app's permissions on behalf of [fragment]: the answer reaches its onRequestPermissionsResult (REQUEST_CODE). */
    @Suppress("DEPRECATION")
    fun requestPermissions(fragment: Fragment) {
        // Requests the combined array under REQUEST_CODE 1.
        fragment.requestPermissions(permissions, REQUEST_CODE)
    }

    /** The dialog that explains [permission] and leads to its system setting; counts as one ask. */
    fun showPermissionDialog(activity: Activity, permission: EvrizoPermissions, markAsked: Boolean): AlertDialog {
        // The counter key uses the activity's simple class name, so each screen counts the same
        // permission separately. The count rises as the dialog is built, before the user answers
        // it.
        val key = permission.toString() + "_" + activity.javaClass.simpleName
        getPreferences().edit().putInt(key, getPreferences().getInt(key, 0) + 1).apply()
        if (markAsked) setPermissionFlag(activity, permission, true)
        return AlertDialog.Builder(activity)
            .setMessage(R.string.please_enable_permission_from_settings)
            .setPositiveButton(R.string.go_to_settings) { _, _ ->
                if (permission == EvrizoPermissions.IsOverlayPermissionAskedOnVoipSetting ||
                    permission == EvrizoPermissions.IsOverlayPermissionAskedForCallMinimised
                ) openOverlaySettings() else openAppSettings()
            }
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }

    private fun request(activity: Activity, wanted: Array<String>, result: (Boolean) -> Unit) {
        // A plain Activity has no activity result registry, so the request falls back to
        // ActivityCompat. The answer then arrives in that activity's onRequestPermissionsResult
        // under REQUEST_CODE, and result is not called on this path.
        if (activity !is ComponentActivity) {
            ActivityCompat.requestPermissions(activity, wanted, REQUEST_CODE)
            return
        }
        // Declared before it is assigned so that the callback can refer to its own launcher and
        // unregister it after the single answer, which frees the registry entry.
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // Registering on the registry directly, without a lifecycle owner, is allowed even after
        // the activity has started. The counter gives each key a unique suffix, so overlapping
        // requests do not replace each other's callbacks.
        launcher = activity.activityResultRegistry.register(
            "evrizo_permissions_" + requests.incrementAndGet(),
            SystemRequest,
        ) { grants ->
            launcher?.unregister()
            // An empty map counts as a denial, as does any single false value.
            // RequestMultiplePermissions parses to an empty map when no result data came back.
            result(grants.isNotEmpty() && grants.values.all { it })
        }
        launcher.launch(wanted)
    }

    /** RequestMultiplePermissions without its answer at once for held permissions: the system is always asked. */
    private object SystemRequest : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
        /**
         * Delegates only intent creation and result parsing to RequestMultiplePermissions.
         * getSynchronousResult is not overridden, so it returns the base class's null and every
         * launch starts the system dialog.
         */
        private val contract = ActivityResultContracts.RequestMultiplePermissions()

        override fun createIntent(context: Context, input: Array<String>): Intent = contract.createIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> = contract.parseResult(resultCode, intent)
    }

    companion object {
        const val PREFERENCES = "onboarding_prefs"
        const val REQUEST_CODE = 1
        /**
         * Held in the companion, so registry keys stay unique across all instances in the process.
         */
        private val requests = AtomicInteger()

        @Volatile
        private var instance: PermissionsHandler? = null

        /**
         * Uses double-checked locking: the volatile read skips the lock once the instance is set,
         * and the second check inside synchronized stops two threads from each creating an
         * instance.
         */
        @JvmStatic
        fun getInstance(): PermissionsHandler =
            instance ?: synchronized(this) { instance ?: PermissionsHandler().also { instance = it } }

        @JvmStatic
        fun current(): PermissionsHandler = getInstance()

        /**
         * The application context lets checks and settings launches run without a current screen.
         */
        private fun context(): Context = EvrizoApplication.getInstance()

        @JvmStatic
        fun hasPermission(permission: String): Boolean =
            ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED

        /**
         * An empty array passes, because all over no elements is true.
         */
        @JvmStatic
        fun hasPermissions(permissions: Array<String>): Boolean = permissions.all { hasPermission(it) }

        @JvmStatic
        fun isGranted(permissions: Array<String>): Boolean = hasPermissions(permissions)

        /** Whether the VoIP permissions among [permissions] are granted. */
        @JvmStatic
        fun hasVoIPPermissions(permissions: Array<String>): Boolean =
            hasPermissions(permissions.filter { it in getInstance().voipPermissions }.toTypedArray())

        /**
         * From Android 13 (TIRAMISU), notifications need the POST_NOTIFICATIONS runtime
         * permission. Earlier versions have no such permission, so the app-wide notification
         * switch answers instead.
         */
        @JvmStatic
        fun hasNotificationPermission(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) hasPermission(Manifest.permission.POST_NOTIFICATIONS)
            else NotificationManagerCompat.from(context()).areNotificationsEnabled()

        /** The key under which "the VoIP permissions dialog was offered" is kept. */
        @JvmStatic
        fun getPermissionsDialogKey(): String = "voip_permissions_dialog_shown"

        /** Explains the VoIP permissions; [listener] gets the button pressed. */
        @JvmStatic
        fun showPermissionsDialog(activity: Activity, listener: DialogInterface.OnClickListener): AlertDialog =
            AlertDialog.Builder(activity)
                .setTitle(R.string.microphone_permission)
                .setMessage(R.string.microphone_permission_reason)
                .setPositiveButton(R.string.button_ok, listener)
                .setNegativeButton(R.string.button_cancel, listener)
                .show()

        @JvmStatic
        fun openAppSettings() {
            // Targets this app's details page through a package: URI built from the package name.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context().packageName, null))
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        @JvmStatic
        fun openDrawOverSettings() {
            // Targets the draw-over-other-apps permission screen for this package.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context().packageName))
            context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        /**
         * An alias of openDrawOverSettings, which showPermissionDialog calls for the two overlay
         * entries.
         */
        @JvmStatic
        fun openOverlaySettings() = openDrawOverSettings()
    }
}
