package com.evrizo.mobile.android.ui.chat

import unnamed.ChangeCallback
import unnamed.FunctionBase
import unnamed.FunctionDelegating
import unnamed.ValueObserver

class CallbackObserver(val callback: ChangeCallback) : ValueObserver,
    FunctionDelegating {
    override fun onChanged(value: Any) {
        callback.invoke(value)
    }

    override fun getFunctionDelegate(): FunctionBase<*> {
        return callback
    }

    /**
     * Equal when both delegate to the same callback instance, so a fresh wrapper around that
     * callback matches an existing one. hashCode follows the callback to stay consistent.
     */
    override fun equals(o: Any?): Boolean {
        return if (o is ValueObserver && o is FunctionDelegating) (callback === (o as FunctionDelegating).getFunctionDelegate()) else false
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
