/*
 * Renders a row for one action item (an optional icon, a one-line title and an optional subtitle)
 * and icon buttons that drop repeat taps. dualDebouncedButtons decides which of the check and
 * close buttons appear. Each button composable, the back-arrow one included, keeps its own
 * remembered timestamp of the last tap, so a tap on one never delays another.
 */
package unnamed

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.evrizo.mobile.android.evrizo.R

@Composable
fun itemRow(item: ActionItem, modifier: Modifier) {
    val iconId = item.icon
    val params = IntrinsicSize.Max
    Row(
        modifier = modifier.height(params).padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no icon the slot takes no space; otherwise the icon is converted to a bitmap and
        // drawn with Color.Unspecified tint, so its own colours are kept.
        if (iconId != null) {
            val bitmap = iconId.toBitmap().asImageBitmap()
            // The painter is kept across recompositions and rebuilt only when the bitmap key
            // differs.
            val painter = remember(bitmap) { BitmapPainter(bitmap) }
            Icon(
                painter = painter,
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 8.dp),
                tint = Color.Unspecified
            )
        }

        Column(
            modifier = modifier.height(params),
            verticalArrangement = Arrangement.Center
        ) {
            val style = MaterialTheme.typography.h6
            Text(
                text = item.title,
                color = colorResource(R.color.actionbar_text_color),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = style
            )
            // The subtitle appears only when it is non-empty; unlike the title it sets no
            // maxLines, so it can wrap.
            if (item.subtitle.isNotEmpty()) {
                Text(
                    text = item.subtitle,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = colorResource(R.color.actionbar_text_color),
                        fontSize = 14.sp
                    )
                )
            }
        }
    }
}

@Composable
fun dualDebouncedButtons(
    showSecondary: Boolean,
    showPrimary: Boolean,
    onPrimaryClick: (() -> Unit)?,
    onSecondaryClick: (() -> Unit)?
) {
    // A button is composed only when its flag is true and its callback is non-null; the primary
    // check button is placed before the secondary close button.
    if (showPrimary) onPrimaryClick?.let { debouncedPrimary(it) }
    if (showSecondary) onSecondaryClick?.let { debouncedSecondary(it) }
}

/**
 * Draws a back-arrow button only when onClick is non-null; with null nothing is composed.
 */
@Composable
fun debouncedClick(onClick: (() -> Unit)?) {
    if (onClick != null) {
        // Starting at 0 lets the first tap through once uptime exceeds one second, and the value
        // survives recomposition at this call site.
        val lastClick = remember { mutableLongStateOf(0L) }
        IconButton(
            onClick = {
                val current = SystemClock.uptimeMillis()
                // Clicks within a second of the previous one are ignored.
                if (current - lastClick.longValue > 1000L) {
                    // The timestamp is overwritten even for ignored taps, so taps at 5000, 5600
                    // and 6700 ms fire at 5000, skip 5600 (a 600 ms gap) and fire at 6700 (1100 ms
                    // after 5600).
                    onClick()
                }
                lastClick.longValue = current
            }
        ) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}

@Composable
fun debouncedPrimary(onClick: () -> Unit) {
    // Uses the same debounce as debouncedClick but with a check icon, so a steady run of taps less
    // than a second apart fires only the first.
    val lastClick = remember { mutableLongStateOf(0L) }
    IconButton(
        onClick = {
            val current = SystemClock.uptimeMillis()
            // Clicks within a second of the previous one are ignored.
            if (current - lastClick.longValue > 1000L) {
                onClick()
            }
            lastClick.longValue = current
        }
    ) {
        Icon(Icons.Filled.Check, contentDescription = null)
    }
}

@Composable
fun debouncedSecondary(onClick: () -> Unit) {
    // Uses the same debounce with a close icon and its own timestamp, independent of the primary
    // button's.
    val lastClick = remember { mutableLongStateOf(0L) }
    IconButton(
        onClick = {
            val current = SystemClock.uptimeMillis()
            // Clicks within a second of the previous one are ignored.
            if (current - lastClick.longValue > 1000L) {
                onClick()
            }
            lastClick.longValue = current
        }
    ) {
        Icon(Icons.Filled.Close, contentDescription = null)
    }
}
