/*
 * Copies a message's reaction emojis into state and sets the animation flag by comparing the
 * previous list with the new one.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.MutableState
import com.evrizo.mobile.android.chat.data.MessageWrapper
import unnamed.EmojiModel

suspend inline fun UpdateBottomEmojisState(
    message: MessageWrapper,
    bottomEmojisModelOptions: MutableState<List<EmojiModel>?>,
    isBottomEmojisAnimationVisible: MutableState<Boolean>
) {
    val newReactionSize = message.reactions?.emojis?.size
    val currentReactionSize = bottomEmojisModelOptions.value?.size
    // For example, null to one emoji gives true, two to three gives false, and any existing list
    // to null gives true.
    isBottomEmojisAnimationVisible.value =
        (currentReactionSize == null && newReactionSize == 1) || (currentReactionSize != null && newReactionSize == null)
    bottomEmojisModelOptions.value = message.reactions?.emojis
}
