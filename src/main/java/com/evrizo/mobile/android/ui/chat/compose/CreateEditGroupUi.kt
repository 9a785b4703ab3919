/*
 * Builds the Compose screen for creating or editing a chat group: its cover image, its name, its
 * participant list and a leave action. groupCreateContent collects the view model's group flow and
 * passes each snapshot to memberList. memberList builds a lazy column with ChangeCoverUi on top,
 * then an add-participants row, then one memberRow per participant, and a leave button when the
 * room exists. User actions go back into CreateEditGroupViewModel, and each dialog or sheet is
 * shown while a remembered MutableState<Boolean> flag is true; that flag is also handed to the
 * dialog. model.isRoomReady switches between two modes: while the group is being created the name
 * is typed inline and removals happen at once, and in an existing room the name goes through a
 * rename dialog and removals are confirmed first.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import coil3.network.NetworkHeaders
import coil3.network.httpHeaders
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import unnamed.ActionSheet
import unnamed.ChangeCoverSheet
import unnamed.ChatAvatar
import unnamed.ContactAvatar
import unnamed.Content
import unnamed.DividerColorDark
import unnamed.DividerColorLight
import com.evrizo.mobile.android.chat.data.GroupDataWrapper as GroupState
import unnamed.LocalThemeState
import unnamed.ParticipantInfo
import unnamed.RenameContent

/**
 * Draws the cover area: an avatar or the cover image with a remove badge, a "change cover" link,
 * and then either the rename row or an inline name field. The remove sheet calls
 * model.setAvatar(null), while the change sheet forwards to onPickCover and onDismissCover.
 */
@Composable
fun ChangeCoverUi(
    onDismissCover: () -> Unit,
    onPickCover: () -> Unit,
    model: CreateEditGroupViewModel,
    group: GroupState,
    modifier: Modifier = Modifier
) {
    // Remembered without a key, so the field takes group.name only on first composition; later
    // changes to the group's name do not reset what the user has typed.
    val titleState = remember { mutableStateOf(TextFieldValue(group.name)) }
    val showChangeCoverDialog = remember { mutableStateOf(false) }
    val showRemoveCoverDialog = remember { mutableStateOf(false) }

    if (showRemoveCoverDialog.value) {
        ActionSheet(
            titleText = stringResource(R.string.remove_cover_image),
            messageText = stringResource(R.string.remove_cover_image_desc),
            confirmText = stringResource(R.string.remove),
            cancelText = stringResource(R.string.button_cancel),
            show = showRemoveCoverDialog,
            onConfirm = {
                model.setAvatar(null)
            }
        )
    }

    if (showChangeCoverDialog.value) {
        ChangeCoverSheet(
            showChangeCoverDialog,
            onUpdatePhoto = onPickCover,
            onRemovePhoto = onDismissCover
        )
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 24.dp, bottom = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .widthIn(min = 0.dp)
                .heightIn(min = 100.dp)
                .align(Alignment.CenterHorizontally)
        ) {
            // While there are no participants the box draws nothing and only keeps its 100dp
            // minimum height. The effect is keyed on the participant list, so fetchCurrentUser
            // runs once for each distinct list and not on every recomposition.
            if (group.participants.isEmpty()) {
                LaunchedEffect(group.participants) {
                    model.fetchCurrentUser()
                }
            } else {
                // Without a cover URI a generated 96dp ChatAvatar is drawn from the group;
                // otherwise the image is loaded through Coil.
                if (group.avatarUri == null) {
                    ChatAvatar(
                        name = group,
                        size = 96.dp,
                    )
                } else {
                    val imageRequest = ImageRequest.Builder(LocalContext.current).apply {
                        data(group.avatarUri)
                        crossfade(true)
                        if (group.avatarUri != null) {
                            val uri = group.avatarUri!!
                            // The cover URI is expected to carry a scheme, which decides below
                            // whether it is a local file or content URI or a remote one.
                            val scheme = uri.scheme!!
                            // Remote covers are served by the homeserver and need the session's access token
                            if (scheme != "file" && scheme != "content") {
                                // The token is read from MatrixConfigManager.currentSession at
                                // composition time, and a null anywhere in that chain is
                                // interpolated into the header as the text "null".
                                httpHeaders(
                                    NetworkHeaders.Builder()
                                        .set("Authorization", "Bearer ${MatrixConfigManager.currentSession?.sessionParams?.credentials?.accessToken}")
                                        .build()
                                )
                            }
                        }
                    }.build()

                    // Uses the app-wide singleton image loader rather than one built from this
                    // composition's context. The groups icon shows while loading, the placeholder
                    // drawable shows on failure, and the 100dp result is cropped to a bordered
                    // circle.
                    AsyncImage(
                        model = imageRequest,
                        contentDescription = null,
                        imageLoader = SingletonImageLoader.get(EvrizoApplication.appContext),
                        modifier = Modifier
                            .size(100.dp)
                            .clip(CircleShape)
                            .border(1.5.dp, colorResource(R.color.profile_item_background), CircleShape),
                        placeholder = painterResource(R.drawable.ic_menu_groups),
                        error = painterResource(R.drawable.placeholder),
                        onError = {},
                        contentScale = ContentScale.Crop
                    )

                    // Cancel badge pinned to the top end of the box and pushed 8dp down so it
                    // overlaps the image's edge; tapping it only opens the removal confirmation.
                    Image(
                        painter = painterResource(R.drawable.ic_baseline_cancel_24),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(25.dp)
                            .offset(y = 8.dp)
                            .background(colorResource(R.color.profile_item_background), CircleShape)
                            .border(1.5.dp, colorResource(R.color.profile_item_background), CircleShape)
                            .clickable { showRemoveCoverDialog.value = true },
                        contentScale = ContentScale.Crop,
                        colorFilter = ColorFilter.tint(colorResource(R.color.accent_color))
                    )
                }
            }
        }

        // Tapping this label raises the flag that composes ChangeCoverSheet above.
        val changeCoverText = LocalContext.current.getString(R.string.change_cover)
        Text(
            text = changeCoverText,
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 32.dp)
                .align(Alignment.CenterHorizontally)
                .clickable { showChangeCoverDialog.value = true },
            color = colorResource(R.color.accent_color),
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )

        // For an existing room the name is changed through participantsRow in editing mode; with
        // onClick null that row opens renameDialog. During creation an inline field is shown
        // instead.
        if (model.isRoomReady) {
            participantsRow(
                isEditing = true,
                model = model,
                group = group,
                onClick = null,
            )
        } else {
            // Each keystroke updates the local field state and also pushes the plain text to
            // model.setGroupName, so the model always holds the current draft name.
            TextField(
                value = titleState.value,
                onValueChange = {
                    titleState.value = it
                    model.setGroupName(it.text)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 16.dp, end = 16.dp),
                placeholder = { Text(stringResource(R.string.change_the_name)) },
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                colors = TextFieldDefaults.colors(
                    unfocusedContainerColor = colorResource(R.color.light_gray),
                    cursorColor = colorResource(R.color.accent_color),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
        }
    }
}

/**
 * Entry composable for the group screen. It reads the view model's group state and hands it to
 * memberList; showSetName and showParticipants are not passed on.
 */
@Composable
fun groupCreateContent(
    onNavigateBack: () -> Unit,
    model: CreateEditGroupViewModel,
    showSetName: () -> Unit,
    showParticipants: (GroupState) -> Unit,
    navigateToAddParticipants: () -> Unit,
    showRemoveParticipant: () -> Unit,
    showChangeCoverDialog: () -> Unit,
) {
    Content(false) {
        // collectAsState recomposes this block on every emission of groupStateFlow, so the whole
        // list is rebuilt from the newest group snapshot.
        val group = model.groupStateFlow.collectAsState().value

        // Arguments are positional: onNavigateBack becomes onLeaveGroup, showRemoveParticipant
        // becomes onDismissCover and showChangeCoverDialog becomes onPickCover.
        memberList(
            model,
            navigateToAddParticipants,
            onNavigateBack,
            group,
            showRemoveParticipant,
            showChangeCoverDialog
        )
    }
}

/**
 * Dialog for renaming the group; the input starts with the current name.
 */
@Composable
fun renameDialog(name: String, showDialog: MutableState<Boolean>, onRename: (newName: String) -> Unit) {
    // Callers compose this dialog only while showDialog is true, so it leaves composition when
    // closed and each opening starts again from the name passed in.
    val nameState = remember { mutableStateOf(TextFieldValue(name)) }
    val accentColor = colorResource(id = R.color.accent_color)
    // The selection handle uses the accent colour, and the selected text background uses the same
    // colour at 60% opacity.
    val selectionColors = TextSelectionColors(handleColor = accentColor, backgroundColor = accentColor.copy(alpha = 0.6f))

    // Dismissing clears the caller's flag, and that removes the dialog from composition.
    Dialog(onDismissRequest = { showDialog.value = false }) {
        RenameContent(
            tokenHelper = selectionColors,
            nameState = nameState,
            showDialog = showDialog,
            onRename = onRename
        )
    }
}

/**
 * One tappable row with two looks. In editing mode it is a standalone rounded "change the name"
 * row with a chevron. Otherwise it is the square "add participants" header of the member block,
 * with a plus icon and a divider.
 */
@Composable
fun participantsRow(
    isEditing: Boolean,
    model: CreateEditGroupViewModel,
    group: GroupState,
    onClick: (() -> Unit)?,
) {
    val showRenameDialog = remember { mutableStateOf(false) }

    // RoundedCornerShape defaults the unlisted corners to 0dp, so the non-editing shape is fully
    // square and sits flush above the member rows; only the last member row rounds the bottom
    // corners.
    val shape = if (isEditing) {
        RoundedCornerShape(10.dp)
    } else {
        RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp)
    }

    // Padding is applied before background and clickable, so both the fill and the touch area are
    // inset 16dp on each side.
    val modifier = Modifier
        .padding(start = 16.dp, end = 16.dp)
        .fillMaxWidth()
        .wrapContentHeight()
        .background(colorResource(R.color.profile_item_background), shape)
        .clickable {
            // Without a click handler the row opens the rename dialog
            if (onClick != null) {
                onClick()
            } else {
                showRenameDialog.value = true
            }
        }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = if (isEditing) {
                stringResource(R.string.change_the_name)
            } else {
                stringResource(R.string.add_participants)
            },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.CenterStart),
            color = colorResource(R.color.text_color_primary),
            fontSize = 16.sp,
            style = TextStyle(fontWeight = FontWeight.W500)
        )
        Icon(
            painter = if (isEditing) {
                painterResource(R.drawable.ic_baseline_chevron_right_24)
            } else {
                painterResource(R.drawable.circle_add_button)
            },
            contentDescription = "",
            modifier = Modifier
                .padding(end = 16.dp)
                .align(Alignment.CenterEnd),
            tint = colorResource(R.color.accent_color)
        )
        // Separates the add-participants header from the first member row below it.
        if (!isEditing) {
            Divider(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.BottomStart),
                color = if (LocalThemeState.current.isDark) DividerColorDark else DividerColorLight,
                thickness = 1.dp
            )
        }
    }

    // The new name goes to updateGroupName together with the dialog flag, so the model receives
    // the state that keeps the dialog open.
    if (showRenameDialog.value) {
        renameDialog(
            name = group.name,
            showDialog = showRenameDialog,
            onRename = { newName ->
                model.updateGroupName(newName, showRenameDialog)
            }
        )
    }
}

/**
 * Lays out the whole screen as one lazy column of cover, add row, member rows and an optional
 * leave button, and owns the leave-group confirmation.
 */
@Composable
fun memberList(
    model: CreateEditGroupViewModel,
    onAddParticipants: () -> Unit,
    onLeaveGroup: () -> Unit,
    group: GroupState,
    onDismissCover: () -> Unit,
    onPickCover: () -> Unit,
) {
    // The current user comes first, everyone else is sorted by display name
    val participantsArray = remember(group) {
        // MobileConfig is created on first use inside the predicate. If no participant matches
        // userAddress, myArray is empty and the list is just the others, sorted.
        val (myArray, others) = group.participants.partition { participant ->
            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            participant.userId == MobileConfig.instance!!.userAddress
        }
        // The list is recomputed only when group changes. sortedBy puts null names first and
        // compares the rest in lower case: names "bob", "Alice" and null come out as null,
        // "Alice", "bob".
        myArray + others.sortedBy { it.displayName?.lowercase() }
    }
    val showLeaveGroupDialog = remember { mutableStateOf(false) }
    if (showLeaveGroupDialog.value) {
        // Confirming hands onLeaveGroup to the model; from groupCreateContent that callback is
        // onNavigateBack.
        ActionSheet(
            titleText = stringResource(R.string.leave_the_group),
            messageText = stringResource(R.string.leave_group_desc),
            confirmText = stringResource(R.string.collaboration_leave),
            cancelText = stringResource(R.string.button_cancel),
            show = showLeaveGroupDialog,
            onConfirm = {
                model.leaveGroup(onLeaveGroup)
            }
        )
    }

    LazyColumn(
        modifier = Modifier
            .background(colorResource(R.color.view_background_color))
            .fillMaxWidth()
            .fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            ChangeCoverUi(onDismissCover, onPickCover, model, group)
        }
        item {
            participantsRow(
                isEditing = false,
                model = model,
                group = group,
                onClick = onAddParticipants,
            )
        }
        // Keys must be unique within a LazyColumn, so each userId may appear only once. partition
        // plus concatenation keeps every participant, so the sorted list has the same size as
        // group.participants, and the last sorted row gets the rounded bottom.
        itemsIndexed(participantsArray, key = { _, participant -> participant.userId.toString() }) { index, participant ->
            memberRow(participant, model, index == group.participants.size - 1)
        }
        // The leave button exists only for a room that is already set up.
        if (model.isRoomReady) {
            item {
                addCoverButton(showLeaveGroupDialog)
            }
        }
    }
}

/**
 * Draws a full-width "leave the group" button. Both the surrounding box and the inner TextButton
 * raise the same flag, so a tap anywhere on it opens the leave confirmation in memberList.
 */
@Composable
fun addCoverButton(showDialog: MutableState<Boolean>) {
    Box(
        modifier = Modifier
            .padding(start = 16.dp, top = 36.dp, end = 16.dp, bottom = 16.dp)
            .background(colorResource(R.color.profile_item_background), RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { showDialog.value = true },
        contentAlignment = Alignment.Center
    ) {
        TextButton(onClick = { showDialog.value = true }) {
            Text(text = stringResource(R.string.leave_the_group))
        }
    }
}

/**
 * One participant row with an avatar and a name. A long press opens a menu that offers removal for
 * anyone but the current user. isLast rounds the bottom corners and drops the trailing divider.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun memberRow(
    it: ParticipantInfo,
    model: CreateEditGroupViewModel,
    isLast: Boolean
) {
    val showMenu = remember { mutableStateOf(false) }
    if (MobileConfig.instance == null) {
        MobileConfig.instance = MobileConfig()
    }
    // The current user is recognised by comparing userId with MobileConfig's userAddress, which is
    // created lazily just above if it does not exist yet.
    val isMe = it.userId == MobileConfig.instance!!.userAddress
    val shape = if (isLast) {
        RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp)
    } else {
        RoundedCornerShape(0.dp)
    }
    val showRemoveParticipantPrompt = remember { mutableStateOf(false) }

    // Inside an existing room removal is confirmed first; while creating it happens right away
    if (showRemoveParticipantPrompt.value) {
        if (model.isRoomReady) {
            ActionSheet(
                titleText = stringResource(R.string.remove_participant),
                messageText = stringResource(R.string.remove_participant_desc),
                confirmText = stringResource(R.string.remove),
                cancelText = stringResource(R.string.button_cancel),
                show = showRemoveParticipantPrompt,
                onConfirm = {
                    showRemoveParticipantPrompt.value = false
                    model.removeParticipant(it)
                }
            )
        } else {
            // The flag is cleared before removing, so the next recomposition does not take this
            // branch and remove the participant again.
            showRemoveParticipantPrompt.value = false
            model.removeParticipant(it)
        }
    }

    // Only a long press does anything. The empty onClick makes a short tap a no-op while still
    // enabling combinedClickable's long-press handling.
    val modifier = Modifier
        .padding(start = 16.dp, end = 16.dp)
        .background(colorResource(R.color.profile_item_background), shape)
        .combinedClickable(
            onLongClick = { showMenu.value = true },
            onClick = {}
        )

    Column(modifier = modifier) {
        // For the current user the menu has no items, so a long press on one's own row opens an
        // empty menu.
        DropdownMenu(
            expanded = showMenu.value,
            onDismissRequest = { showMenu.value = false }
        ) {
            if (!isMe) {
                DropdownMenuItem(onClick = {
                    showMenu.value = false
                    showRemoveParticipantPrompt.value = true
                }) {
                    Text(text = stringResource(R.string.remove))
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // displayName is converted with toString, so a null name is passed to the avatar as
            // the text "null".
            ContactAvatar(
                name = it.displayName.toString(),
                address = null,
                url = it.libphoneAvatarUri,
                size = 36.dp,
            )
            Spacer(Modifier.width(8.dp))
            // Show the member's name, or "you" for the current user
            val name = if (isMe) {
                stringResource(R.string.you)
            } else {
                it.displayName.toString()
            }
            // A fixed 265dp width caps the name, so long names are cut to one line with an
            // ellipsis.
            Box(modifier = Modifier.width(265.dp)) {
                Text(
                    text = name,
                    modifier = Modifier.padding(start = 8.dp),
                    color = colorResource(R.color.text_color_primary),
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(fontWeight = FontWeight.W500)
                )
            }
        }

        // Every row except the last is followed by a divider inset 16dp, using the dark or light
        // colour from the current theme state.
        if (!isLast) {
            Divider(
                modifier = Modifier.padding(start = 16.dp),
                color = if (LocalThemeState.current.isDark) DividerColorDark else DividerColorLight,
                thickness = 1.dp
            )
        }
    }
}
