/*
 * Lets an UpdateCallListFunction be passed to LiveData as an Observer, forwarding each emitted
 * value to the function. It also exposes the function through FunctionAdapter so that equality
 * depends on which function instance is wrapped.
 */
package com.evrizo.mobile.android.ui.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import unnamed.UpdateCallListFunction

/**
 * Adapts an UpdateCallListFunction to an Observer.
 */
class FunctionObserver(val function: UpdateCallListFunction) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equal only to another Observer that is also a FunctionAdapter and wraps this exact
        // function instance. Two observers around separately created functions are unequal even
        // when built from the same arguments.
        if (other is Observer<*> && other is FunctionAdapter) {
            return function === (other as FunctionAdapter).getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        // Equal observers share one function instance, so hashing that function keeps hashCode
        // consistent with equals.
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
