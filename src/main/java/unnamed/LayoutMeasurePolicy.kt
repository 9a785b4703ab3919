/*
 * Sizes the layout to the width and height read from the packed constraints and hands placement to
 * PlacementBlock(11); the measurables list is never read.
 */
package unnamed

object LayoutMeasurePolicy : MeasurePolicySpec {
    override fun measure(
        scope: androidx.compose.ui.layout.l,
        measurables: List<MeasurableItem>,
        constraints: Long
    ): MeasureOutcome {
        val maxIntrinsicSize = ConstraintsOps.width(constraints)
        return androidx.compose.ui.layout.l.J1(scope, maxIntrinsicSize, ConstraintsOps.height(constraints), PlacementBlock(11))
    }
}
