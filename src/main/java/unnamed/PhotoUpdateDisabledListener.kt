package unnamed

import android.content.DialogInterface
import com.evrizo.mobile.android.ui.MainFragmentActivity

/** OK on the "updating the photo is not allowed" notice. */
class PhotoUpdateDisabledListener(private val activity: MainFragmentActivity, private val variant: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
