/*
 * Measures one child with constraints that a subclass computes from the incoming ones. It then
 * passes the measured placeable to the measure scope together with a PlacementBlock that wraps it.
 * Subclasses supply the target through measureTargetSize and choose through shouldMatchParentSize
 * whether the incoming constraints still take part.
 */
package unnamed

import androidx.compose.ui.node.LookaheadCapablePlaceable

/** Layout node that measures its child with constraints derived from [measureTargetSize]. */
abstract class LookaheadMeasureModifier : androidx.compose.ui.b.c(), androidx.compose.ui.node.b {
    abstract fun measureTargetSize(
        measurable: ChildMeasurable,
        constraints: Long
    ): Long

    abstract fun shouldMatchParentSize(): Boolean

    final override fun d(
        measureScope: androidx.compose.ui.layout.l,
        measurable: ChildMeasurable,
        constraints: Long
    ): fb4 {
        val contentSize = measureTargetSize(measurable, constraints)
        // When shouldMatchParentSize is false, only the subclass target reaches the child, so the
        // parent's constraints have no direct effect on its measurement.
        val placeable = measurable.measure(
            if (shouldMatchParentSize()) ConstraintsUtils.combine(constraints, contentSize)
            else contentSize
        )
        return androidx.compose.ui.layout.l.J1(measureScope, placeable.a_4, placeable.b, PlacementBlock(placeable, 2))
    }

    /**
     * This override and the three below pass their width or height straight to the measurable and
     * ignore placeable, so this node leaves those queries unchanged.
     */
    override fun z(
        placeable: LookaheadCapablePlaceable,
        measurable: rf3,
        height: Int
    ): Int {
        return measurable.U(height)
    }

    override fun w(
        placeable: LookaheadCapablePlaceable,
        measurable: rf3,
        width: Int
    ): Int {
        return measurable.a0(width)
    }

    override fun q(
        placeable: LookaheadCapablePlaceable,
        measurable: rf3,
        height: Int
    ): Int {
        return measurable.N(height)
    }

    override fun i(
        placeable: LookaheadCapablePlaceable,
        measurable: rf3,
        width: Int
    ): Int {
        return measurable.w(width)
    }
}
