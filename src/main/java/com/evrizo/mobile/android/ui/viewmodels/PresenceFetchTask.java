package com.evrizo.mobile.android.ui.viewmodels;


/**
 * Runs the synchronous presence fetch, then starts the combined contact info fetch in the view
 * model's scope.
 */
public final class PresenceFetchTask implements Runnable {
    public final PresenceFragmentViewModel viewModel;

    public PresenceFetchTask(final PresenceFragmentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        // This runs before the coroutine is launched, so it always starts first on the calling
        // thread.
        this.viewModel.fetchPresenceData();
        // Launched in the view model's scope, so the fetch is tied to that view model's lifetime.
        this.viewModel.fetchCombinedContactInfo();
    }
}
