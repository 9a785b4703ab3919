/*
 * Animates swipeOffsetX to 0 over 300 ms and suspends until the animation ends or is cancelled.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun settleSwipeOffset(swipeOffsetX: Animatable<Float, AnimationVector1D>) {
    swipeOffsetX.animateTo(0f, tween(durationMillis = 300))
}
