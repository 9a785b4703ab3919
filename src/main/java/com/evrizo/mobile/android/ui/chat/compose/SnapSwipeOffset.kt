/*
 * Clamps newOffset into 0..maxSwipeDistance and jumps there without animating. For example, -12
 * becomes 0, and 250 with a maximum of 200 becomes 200.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun snapSwipeOffset(swipeOffsetX: Animatable<Float, AnimationVector1D>, newOffset: Float, maxSwipeDistance: Float) {
    val clamped = newOffset.coerceIn(0f, maxSwipeDistance)
    swipeOffsetX.snapTo(clamped)
}
