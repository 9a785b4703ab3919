/*
 * Compose pieces of the chat group screens. A theme wrapper publishes whether the screen is dark
 * through LocalThemeState. The confirmation and cover dialogs are hidden by writing false into a
 * MutableState the caller owns, so the caller must compose them only while that flag is true.
 * Avatars fall back to the initials of the name. The file also holds the rename and create/edit
 * group dialog bodies, and a swipeable row that reveals a background such as the red delete area.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import com.evrizo.mobile.android.ui.chat.compose.groupCreateContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.theme.EvrizoTheme

/** Whether the chat screens draw in their dark colours. */
data class ThemeState(val isDark: Boolean)

/**
 * Where no Content wrapper provides a value, the light default applies; being a static local, a
 * changed value recomposes everything below the provider.
 */
val LocalThemeState = staticCompositionLocalOf { ThemeState(false) }

/**
 * Fixed opaque colours rather than resources, so they do not follow the resource-based theme.
 */
val DividerColorDark = Color(0xFF3A3A3C)
val DividerColorLight = Color(0xFFE0E0E0)

/** The app theme around a chat screen, dark when [dark] or when the system is. */
@Composable
fun Content(dark: Boolean, content: @Composable () -> Unit) {
    // true forces dark; false leaves the system setting in charge, so false never forces light.
    val isDark = dark || isSystemInDarkTheme()
    // isDark reaches only LocalThemeState; EvrizoTheme is called without it.
    EvrizoTheme { CompositionLocalProvider(LocalThemeState provides ThemeState(isDark), content = content) }
}

/** A confirmation: [onConfirm] runs on confirm; either button hides it through [show]. */
@Composable
fun ActionSheet(titleText: String, messageText: String, confirmText: String, cancelText: String, show: MutableState<Boolean>, onConfirm: () -> Unit) {
    // Confirm clears show before it calls onConfirm, so onConfirm can open the dialog again.
    // Tapping outside or pressing back clears show without confirming.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(titleText) },
        text = { Text(messageText) },
        confirmButton = { TextButton(onClick = { show.value = false; onConfirm() }) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = { show.value = false }) { Text(cancelText) } }
    )
}

/** The cover choices: a new photo or none. */
@Composable
fun ChangeCoverSheet(show: MutableState<Boolean>, onUpdatePhoto: () -> Unit, onRemovePhoto: () -> Unit) {
    // The dismiss button is the remove choice, so only tapping outside or pressing back closes the
    // sheet without a change.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(stringResource(R.string.change_cover)) },
        confirmButton = { TextButton(onClick = { show.value = false; onUpdatePhoto() }) { Text(stringResource(R.string.change_cover)) } },
        dismissButton = { TextButton(onClick = { show.value = false; onRemovePhoto() }) { Text(stringResource(R.string.remove_cover_image)) } }
    )
}

/**
 * Splits on spaces and commas, drops blanks, and takes the first letter of the first two words in
 * upper case: "smith, anna lee" gives "SA", while a blank name gives nothing.
 */
private fun initials(name: String) = name.split(' ', ',').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }

/** A group's round picture without a cover: the initials of its name. */
@Composable
fun ChatAvatar(name: GroupDataWrapper, size: Dp) {
    // displayName is used only when name is empty; a name of spaces is kept and yields no
    // initials. No url is passed, so the initials path is always taken.
    ContactAvatar(name.name.ifEmpty { name.displayName }, null, null, size)
}

/** A member's round picture from [url], or the initials of [name]. */
@Composable
fun ContactAvatar(name: String, address: String?, url: String?, size: Dp) {
    // One modifier serves both branches, so the image and the initials share the size, the circle
    // clip and the gray backdrop.
    val modifier = Modifier.size(size).clip(CircleShape).background(colorResource(R.color.light_gray))
    // Any url that is not null and not empty goes to AsyncImage; only a null or empty url falls
    // back to initials.
    if (url.isNullOrEmpty()) {
        UserAvatar(null, name, initials(name), modifier, R.drawable.ic_menu_groups)
    } else {
        // Crop fills the circle and cuts off the edges of pictures that are not square.
        AsyncImage(model = url, contentDescription = name, modifier = modifier, contentScale = ContentScale.Crop)
    }
}

/** The rename dialog's body: the name field, cancel and OK (OK hands the trimmed name on). */
@Composable
fun RenameContent(tokenHelper: TextSelectionColors, nameState: MutableState<TextFieldValue>, showDialog: MutableState<Boolean>, onRename: (String) -> Unit) {
    Surface(shape = RoundedCornerShape(12.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.change_the_name))
            CompositionLocalProvider(LocalTextSelectionColors provides tokenHelper) {
                TextField(value = nameState.value, onValueChange = { nameState.value = it }, singleLine = true, modifier = Modifier.fillMaxWidth())
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = { showDialog.value = false }) { Text(stringResource(R.string.button_cancel)) }
                // OK does not close the dialog, so onRename must hide it; a name of only spaces
                // arrives as an empty string.
                TextButton(onClick = { onRename(nameState.value.text.trim()) }) { Text(stringResource(R.string.button_ok)) }
            }
        }
    }
}

/** The create/edit group dialog: cancel and (while creating) done above the group's cover, name and members. */
@Composable
fun GroupScreenContent(fragment: CreateEditGroupDialogFragment) {
    val model = fragment.viewModel
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Cancel reports isRoomReady, while Done and back always report false.
            TextButton(onClick = { fragment.finishWithResult(model.isRoomReady) }) { Text(stringResource(R.string.button_cancel)) }
            Spacer(Modifier.weight(1f))
            // Done hands the group to the chat list, which creates it once the dialog is gone.
            if (!model.isRoomReady) {
                // pendingGroupData is set before finishWithResult so that it is already in place
                // when the dialog closes.
                TextButton(onClick = {
                    fragment.pendingGroupData = model.groupStateFlow.value
                    fragment.finishWithResult(false)
                }) { Text(stringResource(R.string.settings_wizard_button_done)) }
            }
        }
        // The name and participant hooks are empty, so those taps do nothing here; the
        // remove-participant hook clears the avatar, and change cover opens the photo picker for
        // images only.
        groupCreateContent(
            onNavigateBack = { fragment.finishWithResult(false) },
            model = model,
            showSetName = {},
            showParticipants = {},
            navigateToAddParticipants = { fragment.showAddParticipants() },
            showRemoveParticipant = { model.setAvatar(null) },
            showChangeCoverDialog = { fragment.pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
        )
    }
}

val HeaderBackgroundDark = Color(0xFF1C1C1E)
val HeaderBackgroundLight = Color(0xFFF2F2F7)

/**
 * Only EndToStart negates the offset in SwipeToDismissRow, so it opens towards negative x and
 * StartToEnd opens towards positive x.
 */
enum class SwipeDirection { StartToEnd, EndToStart }

/** A text button; [destructive] draws it in red. */
@Composable
fun ActionButton(text: String, modifier: Modifier, destructive: Boolean, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text, color = if (destructive) Color.Red else colorResource(R.color.accent_color))
    }
}

/** The red delete area a swiped row reveals at its end. */
@Composable
fun DeleteItemBackground(onClick: () -> Unit) {
    // The label sits at the end, where an EndToStart swipe uncovers it; the whole red area takes
    // the click, not only the text.
    Box(Modifier.fillMaxSize().background(Color.Red).clickable(onClick = onClick).padding(horizontal = 16.dp), contentAlignment = Alignment.CenterEnd) {
        Text(stringResource(R.string.remove), color = Color.White)
    }
}

/**
 * A row that slides [maxOffsetDp] towards [direction] to reveal [background] (0 keeps it still); [onSwiped] runs
 * once it stays open.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeToDismissRow(
    modifier: Modifier,
    state: SwipeableState<Int>?,
    direction: SwipeDirection,
    maxOffsetDp: Float,
    background: @Composable (SwipeableState<Int>) -> Unit,
    onSwiped: (() -> Unit)?,
    content: @Composable () -> Unit
) {
    // Without a state from the caller, one is remembered here and starts closed at anchor value 0;
    // passing a state lets the caller read or move the row.
    val swipeState = state ?: rememberSwipeableState(0)
    // maxOffsetDp 80 at density 2 gives 160 px, and EndToStart turns that into -160, so the row
    // slides left.
    val open = with(LocalDensity.current) { maxOffsetDp.dp.toPx() } * if (direction == SwipeDirection.EndToStart) -1 else 1
    // Keyed on currentValue, so onSwiped runs each time the row settles open at value 1, not on
    // every drag frame; settling back to 0 calls nothing.
    LaunchedEffect(swipeState.currentValue) { if (swipeState.currentValue == 1) onSwiped?.invoke() }
    // With a 0 offset both anchors would sit at 0, so only the closed anchor is kept and swiping
    // is disabled.
    val anchors = if (open == 0f) mapOf(0f to 0) else mapOf(0f to 0, open to 1)
    // IntrinsicSize.Min gives the box the content's height, so a fillMaxSize background matches
    // the row instead of filling all the space.
    Box(modifier.height(IntrinsicSize.Min).swipeable(swipeState, anchors, Orientation.Horizontal, enabled = open != 0f)) {
        // The background is composed only while the row is off its rest position, so a closed row
        // draws just its content.
        if (swipeState.offset.value != 0f) background(swipeState)
        // The offset lambda is read at layout time, so dragging moves the content without
        // recomposing it.
        Box(Modifier.offset { IntOffset(swipeState.offset.value.roundToInt(), 0) }) { content() }
    }
}
