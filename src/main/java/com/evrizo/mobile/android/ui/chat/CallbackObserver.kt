/*
 * Wraps a lambda as a LiveData observer. Wrappers of the same lambda instance are equal, so they
 * count as one observer.
 */
package com.evrizo.mobile.android.ui.chat

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackObserver(val callback: (Any) -> Unit) : Observer<Any>,
    FunctionAdapter {
    override fun onChanged(value: Any) {
        callback.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return callback
    }

    override fun equals(o: Any?): Boolean {
        // Compares by reference against the other observer's delegate.
        return if (o is Observer<*> && o is FunctionAdapter) (callback === (o as FunctionAdapter).getFunctionDelegate()) else false
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
