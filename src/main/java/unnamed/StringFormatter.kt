package unnamed

/** Builds the indexed Bundle keys of a call-log sync request: "itemType" and 2 give "itemType2". */
object StringFormatter {
    @JvmStatic
    fun withIndex(index: Int, key: String): String = key + index
}
