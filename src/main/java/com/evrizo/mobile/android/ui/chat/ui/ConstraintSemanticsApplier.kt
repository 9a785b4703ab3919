/*
 * Semantics lambda that attaches the given Measurer to a node's semantics properties through
 * MeasurerSemantics.setMeasurer.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import unnamed.MeasurerSemantics

class ConstraintSemanticsApplier(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        MeasurerSemantics.setMeasurer(semanticsPropertyReceiver, measurer)
    }
}
