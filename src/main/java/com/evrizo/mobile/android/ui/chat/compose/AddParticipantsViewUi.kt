/*
 * Compose UI for choosing chat participants, fed by AddParticipantsViewModel.participants.
 * AddParticipantsView places a done button above ParticipantsHeader, which shows either a search
 * prompt or a participant count over a swipeable list. Swiping an item and tapping its delete
 * background calls viewModel.delete for that participant. AddParticipantsList is a flat variant
 * that marks rows using viewModel.checked. ParticipantRow draws the avatar, the name, an optional
 * check mark and a divider for both lists, and dividers and backgrounds switch colour on
 * LocalThemeState.current.isDark.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentColor
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.chat.viewmodel.AddParticipantsViewModel
import kotlinx.coroutines.launch
import unnamed.ActionButton
import unnamed.ContactAvatar
import unnamed.Content
import unnamed.DeleteItemBackground
import unnamed.DividerColorDark
import unnamed.DividerColorLight
import unnamed.HeaderBackgroundDark
import unnamed.HeaderBackgroundLight
import unnamed.LocalThemeState
import unnamed.ParticipantInfo
import unnamed.SwipeDirection
import unnamed.SwipeToDismissRow

@Composable
fun AddParticipantsView(viewModel: AddParticipantsViewModel, modifier: Modifier, onClick: (AddParticipantsViewModel) -> Unit) = Content(false) {
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weighted spacer takes all free width, so the done button sits at the end of the
            // row.
            Spacer(Modifier.weight(1f))
            ActionButton(stringResource(R.string.settings_wizard_button_done), Modifier.padding(4.dp), false) { onClick(viewModel) }
        }
        // Weight 1f gives the header all height left below the button row, which its inner
        // LazyColumn then shares out with its own weight.
        ParticipantsHeader(viewModel, Modifier.weight(1f))
    }
}

@Composable
fun AddParticipantsList(viewModel: AddParticipantsViewModel, onUserDeleteClick: () -> Unit, onUserRowClick: () -> Unit, onUserSelect: () -> Unit, onUserLongClick: () -> Unit) = Content(false) {
    Column(Modifier.fillMaxWidth()) {
        // Every row gets the same onUserRowClick, which receives no participant, so the caller
        // cannot tell from the callback which row was tapped.
        viewModel.participants.forEach { participant ->
            ParticipantRow(participant, viewModel.checked(participant), onUserRowClick)
        }
        // The done button calls onUserSelect and the skip button below it calls onUserLongClick.
        ActionButton(stringResource(R.string.settings_wizard_button_done), Modifier.padding(4.dp), false, onUserSelect)
        ActionButton(stringResource(R.string.settings_wizard_button_skip), Modifier.padding(4.dp), false, onUserLongClick)
    }
}

/**
 * The icon is 18dp square and shifted 16dp toward the start, pulling it in from the row's trailing
 * edge.
 */
@Composable
private fun CheckIcon() =
    Image(
        painterResource(R.drawable.ic_content_check),
        stringResource(R.string.settings_wizard_button_skip),
        Modifier.width(18.dp).height(18.dp).offset(x = (-16).dp),
        colorFilter = ColorFilter.tint(colorResource(R.color.accent_color))
    )

@Composable
fun ParticipantRow(participant: ParticipantInfo, selected: Boolean, onClick: () -> Unit) {
    val textColor = colorResource(R.color.text_color_primary)
    Row(
        Modifier.fillMaxWidth().wrapContentHeight().clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.width(8.dp))

        ContactAvatar(participant.displayName, null, participant.libphoneAvatarUri, 36.dp)

        // The fixed 235dp width minus 16dp padding on each side bounds the name area, so long
        // names are cut to one ellipsized line instead of pushing the check mark off screen.
        Box(Modifier.width(235.dp).padding(16.dp)) {
            Text(participant.displayName, color = textColor, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }

        // This weighted spacer pushes the optional check mark to the far end of the row.
        Spacer(Modifier.weight(1f))

        if (selected) CheckIcon()
    }
    // The divider is drawn below the Row, outside its clickable area.
    Divider(color = if (LocalThemeState.current.isDark) DividerColorDark else DividerColorLight, thickness = 1.dp)
}

@Composable
fun SectionHeader(modifier: Modifier, text: String) {
    // fillMaxHeight makes the header fill whatever height the caller's modifier allows, with the
    // text centred in it.
    Box(
        modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(if (LocalThemeState.current.isDark) HeaderBackgroundDark else HeaderBackgroundLight)
            .padding(horizontal = 32.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text,
            color = colorResource(R.color.text_color_secondary),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeUserListItem(participant: ParticipantInfo, onUserDeleteClick: () -> Unit) {
    val selected = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val textColor = colorResource(R.color.text_color_primary)

    // The own user cannot be swiped away.
    SwipeToDismissRow(
        Modifier.fillMaxWidth(),
        null,
        SwipeDirection.EndToStart,
        if (MobileConfig.getInstance().getUserAddress() != participant.id) 60f else 0f,
        { swipeableState: SwipeableState<Int> ->
            DeleteItemBackground {
                // animateTo suspends, so it needs a coroutine. The delete callback runs first,
                // then the row animates back to anchor 0 so it is shown closed again.
                scope.launch {
                    onUserDeleteClick()
                    swipeableState.animateTo(0)
                }
            }
        },
        null
    ) {
        // Content inside the swipe row picks up the primary text colour as its default content
        // colour.
        CompositionLocalProvider(LocalContentColor provides textColor) {
            // The row's click does nothing here, and selected starts out false.
            ParticipantRow(participant, selected.value) {}
        }
    }
    Divider(color = if (LocalThemeState.current.isDark) DividerColorDark else DividerColorLight, thickness = 1.dp)
}

@Composable
fun ParticipantsHeader(viewModel: AddParticipantsViewModel, modifier: Modifier) {
    val participants = viewModel.participants
    // With no participants, only the search prompt header is shown, filling the given area. The
    // early return skips the count and the list.
    if (participants.isEmpty()) {
        SectionHeader(modifier, stringResource(R.string.search_contacts))
        return
    }
    // The label is singular only for exactly one participant. For example, size 1 gives "1" plus
    // the participant string, and size 3 gives "3" plus the participants string.
    val text = stringResource(if (participants.size > 1) R.string.participants else R.string.participant)
    Column(modifier.fillMaxWidth()) {
        Text(
            "${participants.size} $text",
            Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
            color = colorResource(R.color.text_color_secondary),
            textAlign = TextAlign.Start
        )
        // Weight 1f lets the list take the column's remaining height below the count. The 80dp
        // bottom padding leaves empty space after the last item.
        LazyColumn(
            Modifier
                .background(if (LocalThemeState.current.isDark) HeaderBackgroundDark else HeaderBackgroundLight)
                .fillMaxWidth()
                .weight(1f),
            contentPadding = PaddingValues(bottom = 80.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Items are looked up by index in viewModel.participants, and each delete callback
            // captures its own participant.
            items(viewModel.participants.size) { index ->
                val participant = viewModel.participants[index]
                SwipeUserListItem(participant) { viewModel.delete(participant) }
            }
        }
    }
}
