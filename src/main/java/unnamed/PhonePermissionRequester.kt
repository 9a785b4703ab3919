package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * Asks for the phone permissions that the Telecom connection service needs (calling and phone
 * state, and with includePhoneNumbers also the phone numbers) and reports whether all were granted.
 */
open class PhonePermissionRequester(
    resultRegistry: ActivityResultRegistry,
    val activity: AppCompatActivity,
    val callback: Callback<Boolean>,
    val mandatory: Boolean,
    val includePhoneNumbers: Boolean,
) {
    abstract class Callback<T> {
        abstract fun onActivityResult(granted: T)
    }

    val permissionLauncher = resultRegistry.register(
        "Phone Permission",
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results -> callback.onActivityResult(results.isNotEmpty() && results.values.all { it }) }

    /** Asks for every permission still missing; isRetry is true when asked again after a rationale. */
    fun request(activity: Activity, isRetry: Boolean) {
        val missing = permissions().filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onActivityResult(true)
        } else {
            permissionLauncher.launch(missing.toTypedArray())
        }
    }

    /** Calling and phone state are granted: asks for what is still missing, or reports success. */
    fun onAlreadyGranted() {
        request(activity, false)
    }

    private fun permissions(): List<String> {
        val list = mutableListOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        if (includePhoneNumbers) list.add(Manifest.permission.READ_PHONE_NUMBERS)
        return list
    }
}
