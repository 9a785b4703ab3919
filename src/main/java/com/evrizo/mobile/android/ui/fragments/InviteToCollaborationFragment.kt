/*
 * A dialog that splits the text in participants_edit_text into a list of addresses and passes it
 * to CollaborationManager2's createRoom, showing the progress bar while that runs. Both callbacks
 * given to createRoom end by dismissing the dialog, and the second one shows a could_not_create
 * toast first.
 */
package com.evrizo.mobile.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.belrazo.CollaborationManager2

/** Creates a collaboration room with the participants the user enters (addresses, comma separated). */
class InviteToCollaborationFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_invite_to_collaboration, container, false)
        val participants = view.findViewById<TextView>(R.id.participants_edit_text)
        val progress = view.findViewById<View>(R.id.progress_bar)
        view.findViewById<Button>(R.id.cancel_button).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.ok_button).setOnClickListener {
            progress.visibility = View.VISIBLE
            // Pieces are trimmed and blank ones dropped, so "a@x, ,b@y," gives ["a@x", "b@y"].
            // Empty input gives an empty list, which is still passed on.
            val addresses = participants.text.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            CollaborationManager2.getInstance(requireContext()).createRoom(addresses, { dismiss() }, {
                // context is null once the dialog is detached; the toast is then skipped, but
                // dismiss still runs.
                context?.let { Toast.makeText(it, R.string.could_not_create, Toast.LENGTH_SHORT).show() }
                dismiss()
            })
        }
        return view
    }
}
