/*
 * Turns each horizontal drag delta on a chat message into a proposed swipe offset and hands it,
 * with the reply threshold, to a coroutine launched in the given scope.
 */
package com.evrizo.mobile.android.ui.chat.compose;

import androidx.compose.animation.core.Animatable;
import androidx.compose.animation.core.AnimationVector1D;

import kotlin.Unit;

import unnamed.ComposeFunction2;
import unnamed.CoroutineLaunchers;
import unnamed.ib1;

public final class SwipeToReplyHandler implements ComposeFunction2 {
    public final Animatable<Float, AnimationVector1D> swipeOffset;
    public final ib1 scope;
    public final float replyThreshold;

    public SwipeToReplyHandler(Animatable<Float, AnimationVector1D> animatable, ib1 coroutineScope, float replyThreshold) {
        this.swipeOffset = animatable;
        this.scope = coroutineScope;
        this.replyThreshold = replyThreshold;
    }

    @Override // unnamed.ComposeFunction2
    public final Object invoke(Object obj, Object obj2) {
        float floatValue = ((Number) obj2).floatValue();
        Animatable<Float, AnimationVector1D> animatable = this.swipeOffset;
        // Proposed offset is the value read from the Animatable through d() plus this drag delta.
        float floatValue2 = animatable.d().floatValue() + floatValue;
        // Launches only when already swiped right, or when a rightward drag keeps the offset at
        // zero or above: from 0 a delta of -5 is ignored, a delta of 8 launches with 8, and from
        // 10 a delta of -15 launches with -5.
        if (animatable.d().floatValue() > 0.0f || (floatValue > 0.0f && floatValue2 >= 0.0f)) {
            CoroutineLaunchers.launch(this.scope, null, null, new ChatViewUiKt$swipeToReply$1$1$1$2$1(animatable, floatValue2, this.replyThreshold, null), 3);
        }
        return Unit.INSTANCE;
    }
}
