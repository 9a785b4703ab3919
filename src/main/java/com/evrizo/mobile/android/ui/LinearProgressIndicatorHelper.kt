/*
 * Shows or hides a Material linear progress indicator from a Boolean loading flow. bindVisibility
 * collects the flow only while the fragment's view is STARTED. Each value goes to applyVisibility,
 * which moves to the main thread before calling show or hide.
 */
package com.evrizo.mobile.android.ui

import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import unnamed.BaseFragment

object LinearProgressIndicatorHelper {

    fun bindVisibility(
        fragment: BaseFragment,
        progressBar: LinearProgressIndicator,
        loadingFlow: Flow<Boolean>
    ) {
        val owner = fragment.viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and starts again from a new collect when
            // it restarts.
            fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadingFlow.collect { applyVisibility(progressBar, it) }
            }
        }
    }

    @JvmStatic
    fun applyVisibility(progressBar: LinearProgressIndicator?, isLoading: Boolean) {
        if (progressBar == null) return

        // Calls from other threads are posted to the view's queue and run there again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            progressBar.post { applyVisibility(progressBar, isLoading) }
            return
        }

        if (isLoading) {
            // After hiding, the bar becomes GONE rather than INVISIBLE, so it takes no layout
            // space.
            progressBar.setVisibilityAfterHide(View.GONE)
            // Moves the bar to the top of its parent's drawing order so content does not cover it.
            progressBar.bringToFront()

            // show() removes any pending show before reposting it after the show delay. Repeated
            // loading signals then restart the delay rather than queueing several shows.
            progressBar.show()

            progressBar.requestLayout()
            progressBar.invalidate()
        } else {
            progressBar.setVisibilityAfterHide(View.GONE)
            progressBar.hide()
        }
    }

}
