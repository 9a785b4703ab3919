/*
 * Measures through a Measurer, using one placeables map for both measurement and placement. The
 * map and the incoming constraints go to f, and the size it returns becomes the layout size. The
 * same map is then passed to e inside the placement block, so placement reads whatever the
 * measurement step left in it.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

class ConstraintLayoutMeasurePolicy(
    private val preMeasureState: MutableState<Boolean>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val postMeasureState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>, constraints: Constraints
    ) = with(measurer) {
        // A new map is made on every measure pass, so no entries from an earlier pass carry into
        // placement.
        val placeables = mutableMapOf<Measurable, Placeable>()
        // The states are read so that this measurement observes them.
        preMeasureState.value
        val layoutSize = f(
            constraints, layoutDirection, constraintSet, measurables, placeables
        )
        postMeasureState.value

        val size = layout(layoutSize.width, layoutSize.height) {
            e(this, measurables, placeables)
        }
        size
    }
}
