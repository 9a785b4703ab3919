package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.permissions.PermissionsHandler

/**
 * Builds MainFragmentActivity's onboarding and What's New state on first use: the
 * "onboarding_prefs" preferences that AppUpgradeReceiver fills, the shared MobileConfig and the
 * installed version name.
 */
class OnboardingStateInitializer(private val activity: Activity, private val variant: Int) : () -> WhatsNewNotifier {
    override fun invoke(): WhatsNewNotifier {
        val context = activity.applicationContext
        return WhatsNewNotifier(
            context,
            context.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE),
            MobileConfig.getInstance(),
            { context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "" },
            { Build.VERSION.SDK_INT },
            { PermissionsHandler.hasNotificationPermission() },
        )
    }
}
