/*
 * Lets a ViewModelProvider build a ProfileViewViewModel through an injected
 * ProfileViewModelProvider, checking the result against the requested class.
 */
package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProfileViewModelFactory(
        val creator: ProfileViewViewModel.ProfileViewModelProvider
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new instance is built on every call, before the class check. Asking for any class the
        // result is not an instance of throws IllegalArgumentException.
        val built = creator.create()
        if (modelClass.isInstance(built)) {
            return built as T // Return the newly built instance
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
