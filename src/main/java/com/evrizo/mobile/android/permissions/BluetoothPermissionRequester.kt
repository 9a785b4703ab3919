/*
 * Requests the Bluetooth permission set through an activity-result launcher and, on a denial,
 * shows a dialog that either asks again or opens the app's settings.
 * requestBluetoothConnectPermission is the entry point. It launches only when Bluetooth is on,
 * BLUETOOTH_CONNECT is not granted, the device runs Android 12 or later, and PermissionsHandler
 * records no earlier request for permissionName. Each launch result comes back to
 * onPermissionsResult, and permissionDialog keeps the last dialog shown so that the next result
 * can close it first.
 */
package com.evrizo.mobile.android.permissions

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.evrizo.R

class BluetoothPermissionRequester(
    resultRegistry: ActivityResultRegistry, val activity: AppCompatActivity,
    val permissionName: String?
) {

    var permissionDialog: AlertDialog? = null

    /**
     * Registered once at construction under a fixed key, and every launch, including the retry
     * button, sends its result map to onPermissionsResult.
     */
    val permissionLauncher = resultRegistry.register(
        "Bluetooth Permission",
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results -> onPermissionsResult(results) }

    /**
     * A denial brings up one dialog (an older one is closed first): with a rationale to show, it offers to ask
     * again; without one (or below Android 12), it sends the user to the app's settings.
     */
    private fun onPermissionsResult(results: Map<String, Boolean>) {
        // An empty map, such as the contract returns when the request is cancelled, counts as a
        // denial, so the dialog still appears.
        if (results.isNotEmpty() && results.values.all { it }) {
            return
        }
        // One permission in the set that still needs a rationale is enough to choose the retry
        // variant.
        val showRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            PermissionsHandler.getInstance().bluetoothPermissions.any {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }
        // Only a dialog that is still on screen is dismissed, and its reference is replaced once
        // the new dialog is shown.
        permissionDialog?.takeIf { it.isShowing }?.dismiss()
        // The dialog is not cancelable, so back presses and outside taps cannot close it, and only
        // its buttons can.
        val builder = AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.bluetooth_permission)
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        if (!showRationale) {
            // The package URI built from this app's package name points the settings screen at
            // this app's details page.
            builder.setMessage(activity.getString(R.string.bluetooth_permission_reason) + " " +
                activity.getString(R.string.please_enable_permission_from_settings))
                .setPositiveButton(R.string.go_to_settings) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null)))
                }
        } else {
            builder.setMessage(R.string.bluetooth_permission_reason)
                .setPositiveButton(R.string.button_retry) { _, _ ->
                    permissionLauncher.launch(PermissionsHandler.getInstance().bluetoothPermissions)
                }
        }
        permissionDialog = builder.show()
    }

    fun requestBluetoothConnectPermission() {
        // Check if Bluetooth is enabled
        val bluetoothManager =
            EvrizoApplication.AppHelper.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        val isEnabledByUser = bluetoothAdapter != null && bluetoothAdapter.isEnabled
        // The method returns silently when there is no adapter, when Bluetooth is disabled, or
        // when the state is anything other than STATE_ON, for example while it is turning on.
        if (!isEnabledByUser || bluetoothAdapter?.state != BluetoothAdapter.STATE_ON) {
            return
        }
        // Only BLUETOOTH_CONNECT is checked here, while the launch below asks for the whole
        // bluetoothPermissions set.
        val bluetoothPermission = ContextCompat.checkSelfPermission(
            EvrizoApplication.AppHelper.getInstance(),
            Manifest.permission.BLUETOOTH_CONNECT
        )
        if (bluetoothPermission == PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Any earlier recorded request for this permissionName, meaning a count of 1 or more,
        // stops a new prompt, and this method does not update that count.
        val isBluetoothPermissionRequested =
            PermissionsHandler.getInstance().getRequestCount(
                PermissionsHandler.EvrizoPermissions.Bluetooth,
                this.permissionName
            ) >= 1
        // Below Android 12 no runtime request is made at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || isBluetoothPermissionRequested) {
            return
        }
        permissionLauncher.launch(PermissionsHandler.getInstance().bluetoothPermissions)
    }

}
