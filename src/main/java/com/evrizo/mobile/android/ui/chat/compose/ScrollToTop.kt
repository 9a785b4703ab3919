package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(scrollState: LazyListState) {
    // The caller suspends until LazyListState.k returns for index 0.
    LazyListState.k(scrollState, 0)
}
