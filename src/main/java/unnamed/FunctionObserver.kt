/*
 * Adapts an IndexedViewModelAction to a LiveData Observer, passing each value through. Equality
 * compares wrapped actions by identity and the hash follows the action, so observers wrapping one
 * action are equal.
 */
package unnamed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val owner: IndexedViewModelAction) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = owner

    override fun onChanged(value: Any?) {
        owner.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return owner === other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return owner.hashCode()
    }
}
