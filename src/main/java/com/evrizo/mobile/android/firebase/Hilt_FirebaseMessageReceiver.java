package com.evrizo.mobile.android.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.internal.GeneratedComponentManager;

import com.evrizo.mobile.android.Hilt_EvrizoApplication;

import unnamed.AppComponent;

/**
 * Push service base that takes its dependencies from the application's component.
 */
public abstract class Hilt_FirebaseMessageReceiver extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return ((Hilt_EvrizoApplication) getApplication()).getComponentManager();
    }

    @Override
    public void onCreate() {
        // Injected before the subclass's onCreate body runs.
        if (!injected) {
            injected = true;
            ((AppComponent) generatedComponent()).inject(this);
        }
        super.onCreate();
    }
}
