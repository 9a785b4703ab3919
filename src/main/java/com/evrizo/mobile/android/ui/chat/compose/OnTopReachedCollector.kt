/*
 * Calls onReached for every emitted true, repeats included. A non-Boolean value throws on the
 * cast.
 */
package com.evrizo.mobile.android.ui.chat.compose

import kotlinx.coroutines.flow.FlowCollector

class OnTopReachedCollector<T>(val onReached: () -> Unit) : FlowCollector<T> {
    override suspend fun emit(value: T) { if (value as Boolean) onReached() }
}
