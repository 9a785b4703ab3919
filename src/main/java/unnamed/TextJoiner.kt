package unnamed

/** Two texts as one; a missing one adds nothing. */
object TextJoiner {
    @JvmStatic fun join(first: String?, second: String?): String = first.orEmpty() + second.orEmpty()
}
