package com.evrizo.mobile.android.chat.data

/** Delivery state of a chat message as the chat screens show it. */
enum class MessageStatus {
    NONE,
    PENDING,
    ERROR,
    READ
}
