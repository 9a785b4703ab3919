package unnamed

/** Two texts as one. */
object TextJoiner {
    @JvmStatic fun join(first: String?, second: String?): String = first + second
}
