/*
 * Places a content box in a ConstraintLayout scope with up to four optional tinted images, one per
 * side, each constrained against the content's reference. Side references are created on every
 * call, but an image appears only when its resource id is non-null. All images share one optional
 * size and one tint.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.constraintlayout.compose.ConstraintLayoutScope
import unnamed.BottomConstraint
import unnamed.DrawableConstraints
import unnamed.EndConstraint
import unnamed.StartConstraint
import unnamed.TopConstraint

@Composable
inline fun DrawableWrapperContent(
    contentTracker: MutableState<Unit>,
    scope: ConstraintLayoutScope,
    onHelpersChanged: () -> Unit,
    drawableTop: Int?,
    drawableBottom: Int?,
    drawableStart: Int?,
    drawableEnd: Int?,
    content: @Composable () -> Unit,
    drawableSize: DpSize?,
    tintColor: ULong,
) {
    contentTracker.value = Unit
    scope.c()
    // The five references are created in a fixed order on every call, even for sides whose
    // drawable is null, so each side always keeps the same place in the creation order.
    val startRef = with(scope) {
        createRef()
    }
    val topRef = with(scope) {
        createRef()
    }
    val bottomRef = with(scope) {
        createRef()
    }
    val endRef = with(scope) {
        createRef()
    }
    val contentRef = with(scope) {
        createRef()
    }
    // Keyed on the four drawable ids and the four side refs but not on contentRef, so the
    // constraint object is rebuilt when an id or a side ref changes and reused otherwise.
    val contentModifier = remember(
        drawableTop,
        topRef,
        drawableBottom,
        bottomRef,
        drawableStart,
        startRef,
        drawableEnd,
        endRef
    ) {
        DrawableConstraints(
            drawableTop,
            drawableBottom,
            drawableStart,
            drawableEnd,
            topRef,
            bottomRef,
            startRef,
            endRef
        )
    }
    with(scope) {
        // Content sits in a box aligned to its top-start corner and constrained by
        // contentModifier, which is built from the drawable ids and side refs.
        Box(modifier = Modifier.constrainAs(contentRef, contentModifier), contentAlignment = Alignment.TopStart) {
            content()
        }
        // Each image is emitted only for a non-null id; passing just drawableStart, for example,
        // yields the content box plus a single image.
        if (drawableTop != null) {
            // A null contentDescription leaves the image without an accessibility label. Without
            // drawableSize the image keeps the painter's own size, and tintColor is read as a
            // packed Color value.
            Image(
                painter = painterResource(id = drawableTop),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(topRef, TopConstraint(contentRef))
                    .then(
                        if (drawableSize != null) Modifier.size(
                            drawableSize
                        ) else Modifier
                    ),
                colorFilter = ColorFilter.tint(Color(tintColor))
            )
        }
        // Follows the same pattern as the top image, anchored to the content reference through
        // StartConstraint.
        if (drawableStart != null) {
            Image(
                painter = painterResource(id = drawableStart),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(startRef, StartConstraint(contentRef))
                    .then(
                        if (drawableSize != null) Modifier.size(
                            drawableSize
                        ) else Modifier
                    ),
                colorFilter = ColorFilter.tint(Color(tintColor))
            )
        }
        if (drawableBottom != null) {
            Image(
                painter = painterResource(id = drawableBottom),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(bottomRef, BottomConstraint(contentRef))
                    .then(
                        if (drawableSize != null) Modifier.size(
                            drawableSize
                        ) else Modifier
                    ),
                colorFilter = ColorFilter.tint(Color(tintColor))
            )
        }
        if (drawableEnd != null) {
            Image(
                painter = painterResource(id = drawableEnd),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(endRef, EndConstraint(contentRef))
                    .then(
                        if (drawableSize != null) Modifier.size(
                            drawableSize
                        ) else Modifier
                    ),
                colorFilter = ColorFilter.tint(Color(tintColor))
            )
        }
    }
}
