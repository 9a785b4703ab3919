/*
 * Builds DefaultDebugService objects from three dependency sources: an auth-database
 * RealmConfiguration, a global-database RealmConfiguration and a SessionManager. create wraps the
 * three holders in a factory. Its get() reads each holder at call time and passes the values to
 * newInstance, which is the single place the constructor is called. Callers that already hold the
 * three values can call newInstance directly.
 */
package org.gallarel.android.sdk.internal.debug;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.SessionManager;

import unnamed.DaggerProvider;
import unnamed.ContextHolder;

public final class DefaultDebugService_Factory implements DaggerProvider {
    /**
     * Both Realm holders have the same type, so the compiler cannot catch a swap. The auth one
     * must stay first in every argument list to match the order of DefaultDebugService's
     * constructor.
     */
    private final ContextHolder<RealmConfiguration> realmConfigurationAuthProvider;

    private final ContextHolder<RealmConfiguration> realmConfigurationGlobalProvider;

    private final ContextHolder<SessionManager> sessionManagerProvider;

    public DefaultDebugService_Factory(
            ContextHolder<RealmConfiguration> realmConfigurationAuthProvider,
            ContextHolder<RealmConfiguration> realmConfigurationGlobalProvider,
            ContextHolder<SessionManager> sessionManagerProvider) {
        this.realmConfigurationAuthProvider = realmConfigurationAuthProvider;
        this.realmConfigurationGlobalProvider = realmConfigurationGlobalProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static DefaultDebugService_Factory create(
            ContextHolder<RealmConfiguration> realmConfigurationAuthProvider,
            ContextHolder<RealmConfiguration> realmConfigurationGlobalProvider,
            ContextHolder<SessionManager> sessionManagerProvider) {
        return new DefaultDebugService_Factory(realmConfigurationAuthProvider, realmConfigurationGlobalProvider, sessionManagerProvider);
    }

    public static DefaultDebugService newInstance(RealmConfiguration realmConfigurationAuth,
            RealmConfiguration realmConfigurationGlobal, SessionManager sessionManager) {
        return new DefaultDebugService(realmConfigurationAuth, realmConfigurationGlobal, sessionManager);
    }

    @Override
    public DefaultDebugService get() {
        // The holders are read again on every get(), so each call builds a new DefaultDebugService
        // from whatever the holders return at that moment.
        return newInstance(realmConfigurationAuthProvider.get(), realmConfigurationGlobalProvider.get(), sessionManagerProvider.get());
    }
}
