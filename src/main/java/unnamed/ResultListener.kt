package unnamed

/** Outcome of an asynchronous request: the value, or a failure without detail. */
interface ResultListener<T> {
    fun onSuccess(result: T)
    fun onFailure()
}
