package unnamed

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage

/** One action of a message's options sheet: its icon and what a press does. */
class MessageActionItem(val icon: ImageVector, val onClick: () -> Unit)

/**
 * The options of a selected message over the top of the chat (the emoji sheet takes the bottom): [header] (more
 * reactions), the [actions] in a row, [content] and [footer]; a press on an action runs it and closes the options.
 */
@Composable
fun MessageOptionsSheet(
    isVisible: Boolean,
    actions: List<MessageActionItem>,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    onDismiss: () -> Unit
) {
    if (!isVisible) return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Surface(Modifier.fillMaxWidth(), elevation = 8.dp) {
            Column(Modifier.padding(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    header()
                    actions.forEach { action ->
                        IconButton(onClick = { action.onClick(); onDismiss() }) {
                            // The icon's own name ("Reply", "Edit", ...) describes the action.
                            Icon(action.icon, contentDescription = action.icon.name.substringAfterLast('.'))
                        }
                    }
                    IconButton(onClick = onDismiss) { Text("\u2715") }
                }
                content()
                footer()
            }
        }
    }
}

private var reply: ImageVector? = null

/** The reply arrow of the message options. */
fun replyIcon(): ImageVector = reply ?: materialIcon("Filled.Reply") {
    materialPath {
        moveTo(10f, 9f); verticalLineTo(5f); lineToRelative(-7f, 7f); lineToRelative(7f, 7f); verticalLineToRelative(-4.1f)
        curveToRelative(5f, 0f, 8.5f, 1.6f, 11f, 5.1f); curveToRelative(-1f, -5f, -4f, -10f, -11f, -11f); close()
    }
}.also { reply = it }

private var copy: ImageVector? = null

/** Two overlapping sheets: copy. */
val Icons.Filled.ContentCopy: ImageVector
    get() = copy ?: materialIcon("Filled.ContentCopy") {
        materialPath {
            moveTo(16f, 1f); horizontalLineTo(4f); verticalLineToRelative(14f); horizontalLineToRelative(2f); verticalLineTo(3f); horizontalLineToRelative(10f); close()
            moveTo(8f, 5f); horizontalLineToRelative(13f); verticalLineToRelative(18f); horizontalLineTo(8f); close()
        }
    }.also { copy = it }

/** A round picture of a person: [bitmap] or the image at [imageUri], else the initials of [name] when [showInitials]. */
@Composable
fun CircularAvatar(name: String?, bitmap: Bitmap?, imageUri: String?, showInitials: Boolean, size: Dp) {
    val modifier = Modifier.size(size).clip(CircleShape)
    if (bitmap == null && !imageUri.isNullOrEmpty()) {
        AsyncImage(model = imageUri, contentDescription = name, modifier = modifier)
        return
    }
    val initials = if (showInitials) name.orEmpty().split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() } else null
    Box(modifier) { UserAvatar(bitmap, name, initials, modifier, null) }
}

/** Asks [title] with a yes and a no button while [visible] is true; either closes it. */
@Composable
fun ConfirmationDialog(title: String, yes: String, no: String, visible: MutableState<Boolean>, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = { visible.value = false; onDismiss() },
        text = { Text(title, style = MaterialTheme.typography.body1) },
        confirmButton = { TextButton(onClick = { visible.value = false; onConfirm() }) { Text(yes) } },
        dismissButton = { TextButton(onClick = { visible.value = false; onDismiss() }) { Text(no) } }
    )
}
