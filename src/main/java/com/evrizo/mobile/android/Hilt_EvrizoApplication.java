package com.evrizo.mobile.android;

import android.app.Application;

import dagger.hilt.internal.GeneratedComponentManager;

import unnamed.AppComponent;

/**
 * Application base that creates and holds the app's singleton component.
 */
public abstract class Hilt_EvrizoApplication extends Application implements GeneratedComponentManager<Object> {
    public volatile AppComponent componentManager;

    public final Object lock = new Object();
    public boolean injected = false;

    public final AppComponent getComponentManager() {
        // Double-checked locking, so only one component is ever created.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new AppComponent(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager();
    }

    @Override
    public void onCreate() {
        // Injected before the subclass's onCreate body runs.
        if (!injected) {
            injected = true;
            getComponentManager().inject(this);
        }
        super.onCreate();
    }
}
