package unnamed

/** String building for generated toString() methods: the text in a builder of the given capacity. */
object StringLookup {
    @JvmStatic
    fun buildString(capacity: Int, text: String): String = StringBuilder(capacity).append(text).toString()
}
