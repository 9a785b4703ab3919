package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(scrollState: LazyListState) {
    // The caller suspends until scrollToItem returns for index 0.
    scrollState.scrollToItem(0)
}
