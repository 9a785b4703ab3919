/*
 * Models what happens to a chat message under the user's touch: nothing, selected with or without
 * the emoji picker, dismissed, or a finished action such as reply or delete.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import com.evrizo.mobile.android.chat.data.MessageWrapper

sealed class MessageState(open val animated: Boolean) {
    data object Idle : MessageState(false)

    enum class MessageActionType {
        None,
        Forward,
        Reply,
        Copy,
        Delete,
        Edit,
        Reaction
    }

    data class PerformedAction(
        val message: MessageWrapper?,
        val action: MessageActionType,
    ) : MessageState(false)

    /**
     * Selected is the only state whose animated value comes from the caller; every other state
     * passes false.
     */
    data class Selected(
        val message: MessageWrapper?,
        override val animated: Boolean,
        val isEmojiPickerVisible: Boolean,
    ) :
        MessageState(animated)

    data class Dismissed(
        val message: MessageWrapper?,
    ) : MessageState(false)
}
