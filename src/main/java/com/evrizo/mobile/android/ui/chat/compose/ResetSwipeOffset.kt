/*
 * Animates swipeOffsetX back to 0 with a 300 ms tween, suspending until it finishes or is
 * cancelled.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun resetSwipeOffset(swipeOffsetX: Animatable<Float, AnimationVector1D>) {
    swipeOffsetX.animateTo(targetValue = 0f, animationSpec = tween(durationMillis = 300))
}
