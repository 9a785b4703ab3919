package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToStartFallback(scrollState: LazyListState) {
    // The caller suspends until the list has scrolled to index 0.
    scrollState.scrollToItem(0)
}
