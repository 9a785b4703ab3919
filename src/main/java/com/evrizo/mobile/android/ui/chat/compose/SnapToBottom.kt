/*
 * Delegates to the bottom scroll state's snapToBottom and suspends until it returns.
 */
package com.evrizo.mobile.android.ui.chat.compose

import unnamed.BottomScrollState

suspend fun snapToBottom(bottomState: BottomScrollState) {
    bottomState.snapToBottom()
}
