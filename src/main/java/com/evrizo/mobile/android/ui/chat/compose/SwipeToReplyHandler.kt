/*
 * Pointer input handler that passes its PointerInputScope to e.f with two swipe objects sharing
 * one swipeOffsetX and coroutineScope. Only SwipeDragStart gets maxSwipeDistance and onReply, and
 * only SwipeDragEnd gets swipeThreshold.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.e
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class SwipeToReplyHandler(
    val swipeOffsetX: Animatable<Float, AnimationVector1D>,
    val maxSwipeDistance: Float,
    val onReply: () -> Unit,
    val coroutineScope: CoroutineScope,
    val swipeThreshold: Float,
) : PointerInputEventHandler {
    /**
     * Fresh SwipeDragStart and SwipeDragEnd objects are built each time this block runs.
     */
    override suspend fun PointerInputScope.invoke() {
        e.f(
            this,
            SwipeDragStart(swipeOffsetX, maxSwipeDistance, onReply, coroutineScope),
            SwipeDragEnd(swipeOffsetX, coroutineScope, swipeThreshold),
        )
    }
}
