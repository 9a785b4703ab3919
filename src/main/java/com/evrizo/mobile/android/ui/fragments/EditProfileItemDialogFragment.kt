/*
 * Hosts a Compose screen for editing one profile item. The value, label and item id come from the
 * arguments, with empty strings when they are missing, and are passed with the fragment itself to
 * ProfileItemContent. The view model is shared with the hosting activity.
 */
package com.evrizo.mobile.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels

import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel

import unnamed.BaseFragment2
import unnamed.ProfileItemContent

class EditProfileItemDialogFragment : BaseFragment2() {
    /**
     * Scoped to the activity, so the edit screen and the profile screen share one
     * ProfileViewViewModel.
     */
    private val viewModel: ProfileViewViewModel by activityViewModels()
    var isNote: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        val currentValue = arguments?.getString("value", "") ?: ""
        val label = arguments?.getString("label", "") ?: ""
        val itemId = arguments?.getString("itemId", "") ?: ""
        // isNote stays false when the fragment has no arguments.
        arguments?.let { isNote = it.getBoolean("isNote") }

        composeView.setContent {
            ProfileItemContent(
                itemId = itemId,
                label = label,
                currentValue = currentValue,
                dialogFragment = this@EditProfileItemDialogFragment
            )
        }

        return composeView
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, after the fragment's view has been created.
        updateWindowLayout()
    }
}
