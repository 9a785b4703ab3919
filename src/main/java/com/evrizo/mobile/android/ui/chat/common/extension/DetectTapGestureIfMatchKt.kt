/*
 * Detects a single-pointer tap inside a Compose pointer-input block. For each gesture it records
 * when and where the first pointer went down. It drops the gesture on a second pointer, on a
 * timeout, or on movement beyond touch slop. Using the Initial pass lets it see events before
 * handlers in later passes.
 */
package com.evrizo.mobile.android.ui.chat.common.extension

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

// Reports a tap when the first pointer is released within the timeout and touch slop,
// observing events in the initial pass.
suspend fun PointerInputScope.detectTapGestureIfMatch(
    onTap: ((Offset) -> Unit)?,
) {
    val pass = PointerEventPass.Initial
    coroutineScope {
        // A null callback returns before awaitEachGesture, so no pointer events are ever awaited.
        if (onTap == null) return@coroutineScope
        awaitEachGesture {
            val down = awaitFirstDown(pass = pass)
            val downTimestamp = System.currentTimeMillis()
            // The double-tap timeout doubles as the tap window; with a 300 ms timeout, a release
            // at 320 ms hits the break below and no tap fires.
            val timeout = viewConfiguration.doubleTapTimeoutMillis
            val downPosition = down.position

            var event = awaitPointerEvent(pass = pass)

            while (true) {
                val eventTimestamp = System.currentTimeMillis()
                // Any event without exactly one change, such as when a second finger lands,
                // abandons the gesture.
                if (event.changes.size != 1) break
                if (eventTimestamp - downTimestamp >= timeout) break

                val moved = event.changes[0].position - downPosition
                val touchSlop = viewConfiguration.touchSlop

                if (moved.getDistance() > touchSlop) {
                    break
                }

                if (event.changes[0].id == down.id && !event.changes[0].pressed) {
                    // Consuming the release marks it as handled for handlers that see it in later
                    // passes.
                    event.changes[0].consume()
                    onTap.invoke(event.changes[0].position)
                }

                // Keep waiting only while the initial pointer is still down.
                if (!event.changes.any { it.id == down.id && it.pressed }) {
                    break
                }

                event = awaitPointerEvent(pass = pass)
            }
        }
    }
}
