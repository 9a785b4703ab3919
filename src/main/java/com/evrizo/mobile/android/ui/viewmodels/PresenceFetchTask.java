package com.evrizo.mobile.android.ui.viewmodels;

import unnamed.CoroutineDispatcher;
import unnamed.DispatcherHolder;
import unnamed.DispatcherProvider;
import unnamed.CoroutineLaunchers;
import unnamed.FragmentResults;
import unnamed.LifecycleScope;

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
        LifecycleScope scope = FragmentResults.getViewModelScope(this.viewModel);
        CoroutineDispatcher dispatcher = DispatcherProvider.dispatcher;
        PresenceFragmentViewModel$fetchCombinedContactInfo$1 fetchTask = new PresenceFragmentViewModel$fetchCombinedContactInfo$1(this.viewModel, null);
        // Launching in the view model's scope ties the fetch to that view model's lifetime.
        CoroutineLaunchers.launch(scope, DispatcherHolder.dispatcher, null, fetchTask, 2);
    }
}
