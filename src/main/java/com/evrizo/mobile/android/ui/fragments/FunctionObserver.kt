package com.evrizo.mobile.android.ui.fragments

import unnamed.ComposeCallback
import unnamed.FunctionDelegate
import unnamed.UpdateCallListFunction
import unnamed.ValueObserver

/**
 * Adapts an UpdateCallListFunction to a ValueObserver.
 */
class FunctionObserver(val function: UpdateCallListFunction) :
    ValueObserver, FunctionDelegate {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Two observers are equal only when they wrap the very same function instance.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ValueObserver && other is FunctionDelegate) {
            return function === (other as FunctionDelegate).functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override val functionDelegate: ComposeCallback<*>
        get() = function
}
