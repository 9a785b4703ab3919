/*
 * Ties a view model flag to a Material bottom sheet laid over the chat content. A true value in
 * reactionsBottomSheetVisibility shows the sheet, and whenever the sheet settles hidden, by any
 * route, the flag is reset to false so the next true counts as a fresh request. The sheet holds
 * either the default reaction emojis or the reaction bar of the selected message.
 */
package com.evrizo.mobile.android.ui.reactions.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.compose.MessageReactionBar
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import unnamed.ReactionsRepository

/**
 * The chat with a sheet from the bottom: with [showEmojiHeader] the emojis to react to [selected] with
 * ([onEmojiSelected]), else who gave which reaction to [selected], where this user takes back their own
 * ([onToggleReaction]). The chat stays usable while the sheet is open (no scrim).
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ModalEmojiSheetLayout(
    showEmojiHeader: Boolean,
    onEmojiSelected: (String) -> Unit,
    onToggleReaction: (String, MessageWrapper?) -> Unit,
    selected: MessageWrapper?,
    sheetState: ModalBottomSheetState,
    model: ChatViewViewModel,
    content: @Composable () -> Unit
) {
    val wanted by model.reactionsBottomSheetVisibility.collectAsState()
    // Only opening is driven by the flag; setting it to false does not hide the sheet, which is
    // left to the sheet state.
    LaunchedEffect(wanted) { if (wanted) sheetState.show() }
    LaunchedEffect(sheetState.currentValue) {
        // Runs whenever the sheet's settled value changes. Resetting the flag on Hidden lets
        // LaunchedEffect(wanted) fire again on the next true, since a value that stayed true would
        // not restart it.
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) model.reactionsBottomSheetVisibility.value = false
    }
    ModalBottomSheetLayout(
        sheetContent = {
            if (showEmojiHeader) {
                Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                    ReactionsRepository.defaultReactions.forEach { reaction ->
                        Text(reaction.key, Modifier.clickable { onEmojiSelected(reaction.key) }.padding(8.dp), fontSize = 28.sp)
                    }
                }
            } else if (selected != null) {
                // With no emoji header and no selected message, the sheet has no content. The
                // reaction list gets a fixed height of 320 dp.
                Box(Modifier.fillMaxWidth().height(320.dp)) {
                    // The bar reports a reaction and its message; only the reaction's key is
                    // passed on.
                    MessageReactionBar(selected, model) { reaction, message -> onToggleReaction(reaction.key, message) }
                }
            }
        },
        sheetState = sheetState,
        scrimColor = Color.Unspecified,
        content = content
    )
}
