package com.evrizo.mobile.android.ui.chat

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/** "New chat": asks for the contact to chat with and gives its id to the chat list ("request_contact_id"). */
class CreateContactDialog : DialogFragment() {
    companion object {
        const val BUNDLE_CONTACT_ID = "contact_id"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext())
        return AlertDialog.Builder(requireContext())
            .setTitle("New chat")
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                parentFragmentManager.setFragmentResult("request_contact_id", bundleOf(BUNDLE_CONTACT_ID to input.text.toString().trim()))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
