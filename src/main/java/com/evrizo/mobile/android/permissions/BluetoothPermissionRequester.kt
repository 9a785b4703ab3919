package com.evrizo.mobile.android.permissions

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.d

import com.evrizo.mobile.android.EvrizoApplication

import unnamed.CallbackDispatcher
import unnamed.q81

class BluetoothPermissionRequester(
    resultRegistry: ActivityResultRegistry, val activity: AppCompatActivity,
    val permissionName: String?
) {

    var permissionDialog: d? = null

    /**
     * The key "Bluetooth Permission" must be unique within resultRegistry, and registration
     * happens as soon as the object is constructed.
     */
    val permissionLauncher = resultRegistry.register(
        "Bluetooth Permission",
        ActivityResultContracts.RequestMultiplePermissions(),
        CallbackDispatcher(this, 2)
    )

    /**
     * Asks for BLUETOOTH_CONNECT only when the adapter is fully on, the permission is not granted,
     * and no earlier request is counted for permissionName.
     */
    fun requestBluetoothConnectPermission() {
        // Check if Bluetooth is enabled
        val bluetoothManager =
            EvrizoApplication.AppHelper.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        val isEnabledByUser = bluetoothAdapter != null && bluetoothAdapter.isEnabled
        // Returns without asking when there is no adapter, it is disabled, or its state is
        // anything other than STATE_ON.
        if (!isEnabledByUser || bluetoothAdapter?.state != BluetoothAdapter.STATE_ON) {
            return
        }
        val bluetoothPermission = q81.a(
            EvrizoApplication.AppHelper.getInstance(),
            Manifest.permission.BLUETOOTH_CONNECT
        )
        if (bluetoothPermission == PackageManager.PERMISSION_GRANTED) {
            return
        }
        // This method only reads the count and never increments it.
        val isBluetoothPermissionRequested =
            PermissionsHandler.getInstance().getRequestCount(
                PermissionsHandler.EvrizoPermissions.Bluetooth,
                this.permissionName
            ) >= 1
        // Below Android 12 (S), BLUETOOTH_CONNECT is not a runtime permission, so no request is
        // launched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || isBluetoothPermissionRequested) {
            return
        }
        permissionLauncher.launch(PermissionsHandler.getInstance().bluetoothPermissions)
    }

}
