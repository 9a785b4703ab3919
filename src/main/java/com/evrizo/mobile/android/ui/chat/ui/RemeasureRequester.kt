package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

// Toggles the remeasure request state and sets the constraint set's flag
class RemeasureRequester(private val remeasureRequesterState: MutableState<Boolean>, private val constraintSet: ConstraintSetForInlineDsl) :
    () -> Unit {

    override fun invoke() {
        // Flipping the value changes it on every call, so whatever reads this state is notified
        // each time.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.e = true
    }
}
