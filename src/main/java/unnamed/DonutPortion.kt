package unnamed

/** One slice of a donut chart: [value] out of [total], drawn in [color]. */
class DonutPortion(@JvmField val color: Int, @JvmField val total: Int, @JvmField val value: Int)
