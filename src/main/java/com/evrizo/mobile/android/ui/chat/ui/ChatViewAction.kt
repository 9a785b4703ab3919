package com.evrizo.mobile.android.ui.chat.ui

import com.evrizo.mobile.android.chat.data.MessageWrapper

/** What the user does on the chat screen that the view model handles. */
sealed class ChatViewAction {
    /** Opens the options of [message]; null closes them. */
    data class SelectMessage(val message: MessageWrapper?) : ChatViewAction()
}
