package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToStart(scrollState: LazyListState) {
    // The caller suspends until f returns for index 0.
    scrollState.f(0)
}
