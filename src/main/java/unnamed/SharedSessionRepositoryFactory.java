/*
 * Factory that creates a new SharedSessionRepositoryImpl on each get, pulling each of its seven
 * dependencies from its own provider at that moment. The providers are stored once at construction
 * and are handed to the constructor in a fixed order: settings, background, app info, session
 * details, callback holder, installations and the kotlin.coroutines.d provider. This class caches
 * nothing, so whether one repository ends up shared depends on whoever calls get.
 */
package unnamed;

import com.google.firebase.sessions.SharedSessionRepositoryImpl;

public final class SharedSessionRepositoryFactory implements ObjectFactory {
    public final ValueProvider<com.google.firebase.sessions.settings.a> settingsProvider;
    public final ValueProvider<SessionBackground> backgroundProvider;
    public final ValueProvider<AppInfo> appInfoProvider;
    public final ValueProvider<SessionDetailsStore> sessionDetailsProvider;
    public final ValueProvider<CallbackHolder<SessionEventData>> callbackProvider;
    public final ValueProvider<Installations> installationsProvider;
    public final ValueProvider<kotlin.coroutines.d> dispatcherProvider;

    public SharedSessionRepositoryFactory(ValueProvider<com.google.firebase.sessions.settings.a> provider, ValueProvider<SessionBackground> provider2, ValueProvider<AppInfo> provider3, ValueProvider<SessionDetailsStore> provider4, ValueProvider<CallbackHolder<SessionEventData>> provider5, ValueProvider<Installations> provider6, ValueProvider<kotlin.coroutines.d> provider7) {
        this.settingsProvider = provider;
        this.backgroundProvider = provider2;
        this.appInfoProvider = provider3;
        this.sessionDetailsProvider = provider4;
        this.callbackProvider = provider5;
        this.installationsProvider = provider6;
        this.dispatcherProvider = provider7;
    }

    @Override
    public final Object get() {
        // Each provider is queried on every call, so a provider that returns new objects gives
        // each repository its own dependencies.
        return new SharedSessionRepositoryImpl((com.google.firebase.sessions.settings.a) settingsProvider.get(), (SessionBackground) backgroundProvider.get(), (AppInfo) appInfoProvider.get(), (SessionDetailsStore) sessionDetailsProvider.get(), (CallbackHolder<SessionEventData>) callbackProvider.get(), (Installations) installationsProvider.get(), (kotlin.coroutines.d) dispatcherProvider.get());
    }
}
