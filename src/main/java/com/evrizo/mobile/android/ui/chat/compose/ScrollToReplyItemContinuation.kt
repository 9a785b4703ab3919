/*
 * Coroutine continuation that keeps the resumed result and re-enters scrollToReplyItem with
 * itself.
 */
package com.evrizo.mobile.android.ui.chat.compose

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation

// Resumes scrollToReplyItem after it suspended.
private class ScrollToReplyItemContinuation(c: Continuation<Any?>?) : ContinuationImpl(c) {
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(p: Result<Any?>): Any? {
        result = p
        // Setting the top bit marks a resumption, and the four nulls are passed unchanged.
        label = label or Int.MIN_VALUE
        return scrollToReplyItem(null, null, null, null, this)
    }
}
