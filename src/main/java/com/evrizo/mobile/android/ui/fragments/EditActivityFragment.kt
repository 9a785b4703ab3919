package com.evrizo.mobile.android.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.evrizo.R

/**
 * Lets the user pick a presence activity again, e.g. after the server refused the one that was
 * set as no longer valid; the pick goes to the parent MenuTabFragment as a presence update.
 */
class EditActivityFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = UserConfigManager()
        }
        val activities = ArrayList(UserConfigManager.instance!!.activities)
        val builder = AlertDialog.Builder(requireContext())
            // A list dialog shows no message, so a refused activity is said in the title.
            .setTitle(if (requireArguments().getBoolean(ARG_INVALID)) R.string.failed_to_update_presence else R.string.detail_activity_title)
            .setItems(activities.map { it.name ?: "" }.toTypedArray()) { _, which ->
                val activity = activities[which]
                (parentFragment as? MenuTabFragment)?.sendPresenceUpdate(
                    activity.id ?: "", false, false, "", activity.isAvailable, false
                )
            }
            .setNegativeButton(R.string.button_cancel, null)
        return builder.create()
    }

    companion object {
        private const val ARG_INVALID = "invalid_activity"

        /** invalidActivity: the activity just set was refused, which the dialog says. */
        @JvmStatic
        fun newInstance(invalidActivity: Boolean): EditActivityFragment =
            EditActivityFragment().apply {
                arguments = Bundle().apply { putBoolean(ARG_INVALID, invalidActivity) }
            }
    }
}
