/*
 * Adapts ChatViewViewModel.Factory to ViewModelProvider.Factory, building the model from the held
 * room data and callback whatever class is requested.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import unnamed.ArgumentChecker
import unnamed.FragmentCallback

class ChatViewViewModelFactory (
    private val builder: ChatViewViewModel.Factory,
    private val roomDataWrapper: RoomDataWrapper,
    private val dependencies: FragmentCallback
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val model = builder.create(roomDataWrapper, dependencies)
        // The built model is returned only if it fits the requested class; otherwise the mismatch
        // goes to ArgumentChecker.fail before null is cast to T.
        if (modelClass.isInstance(model)) {
            @Suppress("UNCHECKED_CAST")
            return model as T
        }
        ArgumentChecker.fail("Unknown ViewModel class")
        @Suppress("UNCHECKED_CAST")
        return null as T
    }
}
