/*
 * Suspends until fetchCurrentUser on the given view model returns.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

suspend fun refreshCurrentUser(viewModel: CreateEditGroupViewModel) {
    viewModel.fetchCurrentUser()
}
