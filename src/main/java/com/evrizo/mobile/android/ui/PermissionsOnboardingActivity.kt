package com.evrizo.mobile.android.ui

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.permissions.PermissionsHandler

/**
 * First start of a configured install: explains and asks for the permissions the app works with.
 * Either way the onboarding counts as done ("shown" in "onboarding_prefs"), and the main screen
 * continues with its startup checks.
 */
class PermissionsOnboardingActivity : BaseActivity() {
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { finishOnboarding() }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.MyMaterialTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions_onboarding)
        setInsets(requireViewById(R.id.rootView))
        requireViewById<TextView>(R.id.permissions_onboarding_message).text =
            getString(R.string.permissions_onboarding_message, getString(R.string.app_name))
        requireViewById<View>(R.id.onboarding_allow).setOnClickListener {
            permissionsLauncher.launch(requestedPermissions())
        }
        requireViewById<View>(R.id.onboarding_skip).setOnClickListener { finishOnboarding() }
    }

    private fun requestedPermissions(): Array<String> {
        val handler = PermissionsHandler.getInstance()
        val permissions = LinkedHashSet<String>()
        permissions.addAll(handler.phonePermissions)
        permissions.addAll(handler.voipPermissions)
        permissions.add(Manifest.permission.READ_CONTACTS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        return permissions.toTypedArray()
    }

    private fun finishOnboarding() {
        getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).edit().putBoolean("shown", true).apply()
        setResult(RESULT_OK)
        finish()
    }
}
