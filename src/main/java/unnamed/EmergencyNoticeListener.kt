package unnamed

import android.content.Context
import android.content.DialogInterface
import com.evrizo.mobile.android.ui.MainFragmentActivity

/** OK on the "no emergency calls" notice: it is shown once, so remember that it was seen. */
class EmergencyNoticeListener(private val activity: MainFragmentActivity, private val variant: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.applicationContext.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("emergencyMessageShown", true)
            .apply()
        dialog.dismiss()
    }
}
