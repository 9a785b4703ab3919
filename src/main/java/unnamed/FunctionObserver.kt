package unnamed

class FunctionObserver(val owner: IndexedViewModelAction) : ValueObserver<Any?>, FunctionDelegateAdapter {

    override val functionDelegate: CallableFunction<*> get() = owner

    override fun onChanged(data: Any?) {
        owner.invoke(data)
    }

    /**
     * Equal when both wrap the same delegate instance, so a new wrapper around the same action
     * counts as the same observer; hashCode follows owner to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ValueObserver<*> && other is FunctionDelegateAdapter) {
            return owner === other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return owner.hashCode()
    }
}
