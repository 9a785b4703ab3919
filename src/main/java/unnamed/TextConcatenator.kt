package unnamed

/** Starts a text from two parts, to append more. */
object TextConcatenator {
    @JvmStatic fun concat(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)
}
