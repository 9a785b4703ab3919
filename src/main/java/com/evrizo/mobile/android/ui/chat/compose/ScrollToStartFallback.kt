package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToStartFallback(scrollState: LazyListState) {
    // This has the same body as scrollToStart: f is called with index 0.
    scrollState.f(0)
}
