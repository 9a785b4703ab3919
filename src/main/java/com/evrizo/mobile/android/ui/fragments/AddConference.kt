package com.evrizo.mobile.android.ui.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evrizo.engine.sdk.conference.impl.ConferenceImpl
import com.evrizo.mobile.android.R
import java.util.Date

/**
 * Asks for the name of a new conference in the room of the "binderId" argument, starting now for an hour, and
 * hands it to the target fragment as result code 2 with the conference under "Conference".
 */
class AddConference : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val name = EditText(requireContext())
        return AlertDialog.Builder(requireContext())
            .setView(name)
            .setPositiveButton(R.string.button_ok) { _, _ ->
                val start = Date()
                val conference = ConferenceImpl().apply {
                    setName(name.text.toString())
                    setBinderId(arguments?.getString("binderId"))
                    setStartTime(start)
                    setEndTime(Date(start.time + 60 * 60 * 1000))
                }
                targetFragment?.onActivityResult(targetRequestCode, 2, Intent().putExtra("Conference", conference))
            }
            .setNegativeButton(R.string.button_cancel, null)
            .create()
    }
}
