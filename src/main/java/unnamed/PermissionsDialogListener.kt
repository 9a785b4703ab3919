package unnamed

import android.content.Context
import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.ui.MainFragmentActivity

/**
 * The VoIP permissions dialog: it is offered once (its key is stored in "onboarding_prefs"); the
 * positive button asks for the VoIP permissions.
 */
class PermissionsDialogListener(private val activity: MainFragmentActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.applicationContext.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(PermissionsHandler.getPermissionsDialogKey(), true)
            .apply()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(activity, PermissionsHandler.getInstance().voipPermissions, 1)
        }
        dialog.dismiss()
    }
}
