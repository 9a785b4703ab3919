/*
 * Dependency container that wires the SDK's object graph from one Context and one
 * MatrixConfiguration. Factory.create rejects null inputs and builds MatrixComponentImpl. Its
 * constructor stores both inputs, then initialize assigns the provider fields. The public
 * accessors either read one of those provider fields or call private helper methods that construct
 * new objects on every call. inject(Matrix) pushes services from both routes into a Matrix
 * instance.
 */
package org.gallarel.android.sdk.internal.di;

import android.content.Context;
import android.content.res.Resources;

import com.squareup.moshi.Moshi;

import io.realm.RealmConfiguration;

import java.io.File;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.Matrix;
import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.api.Matrix_MembersInjector;
import org.gallarel.android.sdk.api.auth.AuthenticationService;
import org.gallarel.android.sdk.api.auth.HomeServerHistoryService;
import org.gallarel.android.sdk.api.raw.RawService;
import org.gallarel.android.sdk.api.securestorage.SecretStoringUtils;
import org.gallarel.android.sdk.api.securestorage.SecureStorageModule_Companion_ProvideKeyStoreFactory;
import org.gallarel.android.sdk.api.securestorage.SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory;
import org.gallarel.android.sdk.api.securestorage.SecureStorageService;
import org.gallarel.android.sdk.api.settings.LightweightSettingsStorage;
import org.gallarel.android.sdk.api.util.DefaultBuildVersionSdkIntProvider;
import org.gallarel.android.sdk.api.util.DefaultBuildVersionSdkIntProvider_Factory;
import org.gallarel.android.sdk.internal.SessionManager;
import org.gallarel.android.sdk.internal.SessionManager_Factory;
import org.gallarel.android.sdk.internal.auth.AuthModule_ProvidesRealmConfigurationFactory;
import org.gallarel.android.sdk.internal.auth.DefaultAuthenticationService;
import org.gallarel.android.sdk.internal.auth.DefaultHomeServerHistoryService;
import org.gallarel.android.sdk.internal.auth.DefaultIsValidClientServerApiTask;
import org.gallarel.android.sdk.internal.auth.DefaultSessionCreator;
import org.gallarel.android.sdk.internal.auth.DefaultSessionParamsCreator;
import org.gallarel.android.sdk.internal.auth.SessionParamsStore;
import org.gallarel.android.sdk.internal.auth.db.AuthRealmMigration;
import org.gallarel.android.sdk.internal.auth.db.AuthRealmMigration_Factory;
import org.gallarel.android.sdk.internal.auth.db.PendingSessionMapper;
import org.gallarel.android.sdk.internal.auth.db.RealmPendingSessionStore;
import org.gallarel.android.sdk.internal.auth.db.RealmSessionParamsStore;
import org.gallarel.android.sdk.internal.auth.db.RealmSessionParamsStore_Factory;
import org.gallarel.android.sdk.internal.auth.db.SessionParamsMapper;
import org.gallarel.android.sdk.internal.auth.db.SessionParamsMapper_Factory;
import org.gallarel.android.sdk.internal.auth.login.DefaultDirectLoginTask;
import org.gallarel.android.sdk.internal.auth.login.DefaultQrLoginTokenTask;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils_Factory;
import org.gallarel.android.sdk.internal.debug.DefaultDebugService;
import org.gallarel.android.sdk.internal.network.ApiInterceptor;
import org.gallarel.android.sdk.internal.network.ApiInterceptor_Factory;
import org.gallarel.android.sdk.internal.network.ComputeUserAgentUseCase;
import org.gallarel.android.sdk.internal.network.ComputeUserAgentUseCase_Factory;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;
import org.gallarel.android.sdk.internal.network.TimeOutInterceptor_Factory;
import org.gallarel.android.sdk.internal.network.UserAgentHolder;
import org.gallarel.android.sdk.internal.network.UserAgentHolder_Factory;
import org.gallarel.android.sdk.internal.network.UserAgentInterceptor;
import org.gallarel.android.sdk.internal.network.UserAgentInterceptor_Factory;
import org.gallarel.android.sdk.internal.raw.DefaultCleanRawCacheTask;
import org.gallarel.android.sdk.internal.raw.DefaultGetUrlTask;
import org.gallarel.android.sdk.internal.raw.DefaultRawService;
import org.gallarel.android.sdk.internal.raw.GlobalRealmMigration_Factory;
import org.gallarel.android.sdk.internal.raw.RawAPI;
import org.gallarel.android.sdk.internal.raw.RawModule_ProvidesMonarchyFactory;
import org.gallarel.android.sdk.internal.raw.RawModule_ProvidesRawAPIFactory;
import org.gallarel.android.sdk.internal.raw.RawModule_ProvidesRealmConfigurationFactory;
import org.gallarel.android.sdk.internal.securestorage.DefaultSecureStorageService;
import org.gallarel.android.sdk.internal.session.TestInterceptor;
import org.gallarel.android.sdk.internal.settings.DefaultLightweightSettingsStorage;
import org.gallarel.android.sdk.internal.task.TaskExecutor;
import org.gallarel.android.sdk.internal.task.TaskExecutor_Factory;
import org.gallarel.android.sdk.internal.util.BackgroundDetectionObserver;
import org.gallarel.android.sdk.internal.wellknown.DefaultGetWellknownTask;
import org.gallarel.android.sdk.internal.worker.MatrixWorkerFactory;
import org.gallarel.android.sdk.internal.worker.MatrixWorkerFactory_Factory;

import unnamed.MemoizingProviders;
import unnamed.DaggerProvider;
import unnamed.MonarchyInstance;
import unnamed.InstanceProviderFactory;

public final class DaggerMatrixComponent {
    private DaggerMatrixComponent() {
    }

    /**
     * Each call returns a new Factory. Factory holds no state, so one Factory can serve any number
     * of create calls.
     */
    public static MatrixComponent.Factory factory() {
        return new Factory();
    }

    public static final class Factory implements MatrixComponent.Factory {
        private Factory() {
        }

        @Override
        public MatrixComponent create(Context context, MatrixConfiguration matrixConfiguration) {
            // Calling getClass() on a null reference throws NullPointerException, so a null
            // context or configuration fails here, before any wiring runs.
            context.getClass();
            matrixConfiguration.getClass();
            return new MatrixComponentImpl(context, matrixConfiguration);
        }
    }

    /**
     * Objects reach callers by two routes. Provider fields are set once in initialize, and some of
     * them are wrapped by MemoizingProviders.memoize. Private helper methods call new on every
     * use, so objects built by helpers are not shared between calls.
     */
    public static final class MatrixComponentImpl implements MatrixComponent {
        /**
         * This self reference lets initialize hand the component to SessionManager's factory
         * through matrixComponentProvider, so the session manager can reach back into this graph.
         */
        private final MatrixComponentImpl matrixComponentImpl = this;

        /**
         * Auth-database configuration provider, built from realmKeysUtilsProvider and
         * AuthRealmMigration. It feeds only realmSessionParamsStoreProvider.
         */
        private DaggerProvider<RealmConfiguration> providesRealmConfigurationProvider;

        private DaggerProvider<RealmKeysUtils> realmKeysUtilsProvider;

        private DaggerProvider<Context> contextProvider;

        private DaggerProvider<SecretStoringUtils> provideSecretStoringUtilsProvider;

        private DaggerProvider<MatrixCoroutineDispatchers> providesMatrixCoroutineDispatchersProvider;

        private DaggerProvider<MatrixConfiguration> matrixConfigurationProvider;

        private DaggerProvider<RealmSessionParamsStore> realmSessionParamsStoreProvider;

        private DaggerProvider<MatrixComponent> matrixComponentProvider;

        private DaggerProvider<SessionManager> sessionManagerProvider;

        /**
         * Global-database configuration provider, wrapped by memoize. globalDatabaseMonarchy and
         * defaultDebugService call its get() instead of building their own configuration, unlike
         * the auth-configuration helper.
         */
        private DaggerProvider<RealmConfiguration> providesRealmConfigurationProvider2;

        private DaggerProvider<TaskExecutor> taskExecutorProvider;

        private DaggerProvider<OkHttpClient> providesOkHttpClientProvider;

        private DaggerProvider<SessionParamsMapper> sessionParamsMapperProvider;

        private DaggerProvider<ComputeUserAgentUseCase> computeUserAgentUseCaseProvider;

        private DaggerProvider<UserAgentInterceptor> userAgentInterceptorProvider;

        private DaggerProvider<BackgroundDetectionObserver> providesBackgroundDetectionObserverProvider;

        private DaggerProvider<ApiInterceptor> apiInterceptorProvider;

        private DaggerProvider<MatrixWorkerFactory> matrixWorkerFactoryProvider;

        private DaggerProvider<UserAgentHolder> userAgentHolderProvider;

        private final Context context;

        private final MatrixConfiguration matrixConfiguration;

        /**
         * The fields are assigned before initialize runs. initialize itself works from its
         * parameters, but the helper methods called later read the context and matrixConfiguration
         * fields.
         */
        private MatrixComponentImpl(Context context, MatrixConfiguration matrixConfiguration) {

            this.context = context;
            this.matrixConfiguration = matrixConfiguration;
            initialize(context, matrixConfiguration);
        }

        private DefaultCleanRawCacheTask defaultCleanRawCacheTask() {
            return new DefaultCleanRawCacheTask(globalDatabaseMonarchy());
        }

        private DefaultGetUrlTask defaultGetUrlTask() {
            return new DefaultGetUrlTask(rawAPI(), globalDatabaseMonarchy());
        }

        /**
         * Each call builds a new RawAPI on a new RetrofitFactory. The OkHttpClient comes from
         * providesOkHttpClientProvider.
         */
        private RawAPI rawAPI() {
            return RawModule_ProvidesRawAPIFactory.providesRawAPI(MemoizingProviders.resolve(providesOkHttpClientProvider), retrofitFactory());
        }

        private RetrofitFactory retrofitFactory() {
            return new RetrofitFactory(NetworkModule_ProvidesMoshiFactory.providesMoshi());
        }

        /**
         * Each call builds a new auth RealmConfiguration along with its own RealmKeysUtils and
         * SecretStoringUtils chain. It does not go through providesRealmConfigurationProvider.
         */
        private RealmConfiguration authDatabaseRealmConfiguration() {
            return AuthModule_ProvidesRealmConfigurationFactory.providesRealmConfiguration(context, realmKeysUtils(), new AuthRealmMigration());
        }

        private RealmKeysUtils realmKeysUtils() {
            return new RealmKeysUtils(context, secretStoringUtils());
        }

        private SecretStoringUtils secretStoringUtils() {
            // The key store and DefaultBuildVersionSdkIntProvider are also obtained anew on each
            // call. Every caller of realmKeysUtils or defaultSecureStorageService repeats this
            // step.
            return SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory.provideSecretStoringUtils(context, SecureStorageModule_Companion_ProvideKeyStoreFactory.provideKeyStore(), new DefaultBuildVersionSdkIntProvider());
        }

        private SessionParamsMapper sessionParamsMapper() {
            return new SessionParamsMapper(NetworkModule_ProvidesMoshiFactory.providesMoshi());
        }

        private RealmSessionParamsStore realmSessionParamsStore() {
            return new RealmSessionParamsStore(sessionParamsMapper(), authDatabaseRealmConfiguration());
        }

        private PendingSessionMapper pendingSessionMapper() {
            return new PendingSessionMapper(NetworkModule_ProvidesMoshiFactory.providesMoshi());
        }

        private RealmPendingSessionStore realmPendingSessionStore() {
            return new RealmPendingSessionStore(pendingSessionMapper(), authDatabaseRealmConfiguration());
        }

        private DefaultHomeServerHistoryService defaultHomeServerHistoryService() {
            return new DefaultHomeServerHistoryService(globalDatabaseMonarchy());
        }

        private MonarchyInstance globalDatabaseMonarchy() {
            // Every call asks RawModule_ProvidesMonarchyFactory again for the global configuration
            // held by providesRealmConfigurationProvider2. DefaultHomeServerHistoryService,
            // DefaultGetUrlTask and DefaultCleanRawCacheTask each trigger their own call.
            return RawModule_ProvidesMonarchyFactory.providesMonarchy(providesRealmConfigurationProvider2.get());
        }

        private DefaultIsValidClientServerApiTask defaultIsValidClientServerApiTask() {
            return new DefaultIsValidClientServerApiTask(MemoizingProviders.resolve(providesOkHttpClientProvider), retrofitFactory());
        }

        private DefaultGetWellknownTask defaultGetWellknownTask() {
            return new DefaultGetWellknownTask(MemoizingProviders.resolve(providesOkHttpClientProvider), retrofitFactory());
        }

        private DefaultDirectLoginTask defaultDirectLoginTask() {
            return new DefaultDirectLoginTask(MemoizingProviders.resolve(providesOkHttpClientProvider), retrofitFactory(), defaultSessionCreator());
        }

        private DefaultQrLoginTokenTask defaultQrLoginTokenTask() {
            return new DefaultQrLoginTokenTask(MemoizingProviders.resolve(providesOkHttpClientProvider), retrofitFactory(), defaultSessionCreator());
        }

        private DefaultAuthenticationService defaultAuthenticationService() {
            // The helpers nest, so one call builds a great deal. DefaultSessionCreator is built
            // three times: here, inside defaultDirectLoginTask and inside defaultQrLoginTokenTask.
            // That gives 4 RealmSessionParamsStore, 4 RealmPendingSessionStore (so 8 auth
            // RealmConfiguration) and 7 RetrofitFactory (4 direct, plus 1 per creator via
            // defaultIsValidClientServerApiTask). Only the OkHttpClient and the SessionManager
            // come from providers.
            return new DefaultAuthenticationService(MemoizingProviders.resolve(providesOkHttpClientProvider), retrofitFactory(), realmSessionParamsStore(), sessionManagerProvider.get(), defaultSessionCreator(), realmPendingSessionStore(), defaultGetWellknownTask(), defaultDirectLoginTask(), defaultQrLoginTokenTask());
        }

        private DefaultLightweightSettingsStorage defaultLightweightSettingsStorage() {
            return new DefaultLightweightSettingsStorage(context, matrixConfiguration);
        }

        private DefaultDebugService defaultDebugService() {
            // The auth configuration is built fresh here, while the global one comes from the
            // shared provider. Both are RealmConfiguration, so the argument order is the only
            // thing that tells them apart.
            return new DefaultDebugService(authDatabaseRealmConfiguration(), providesRealmConfigurationProvider2.get(), sessionManagerProvider.get());
        }

        private DefaultSecureStorageService defaultSecureStorageService() {
            return new DefaultSecureStorageService(secretStoringUtils());
        }

        private DefaultRawService defaultRawService() {
            return new DefaultRawService(defaultGetUrlTask(), defaultCleanRawCacheTask());
        }

        private DefaultSessionParamsCreator defaultSessionParamsCreator() {
            return new DefaultSessionParamsCreator(defaultIsValidClientServerApiTask());
        }

        private DefaultSessionCreator defaultSessionCreator() {
            // defaultAuthenticationService, defaultDirectLoginTask and defaultQrLoginTokenTask
            // each get a separate creator with its own stores and DefaultSessionParamsCreator. The
            // SessionManager inside each creator comes from sessionManagerProvider.
            return new DefaultSessionCreator(realmSessionParamsStore(), sessionManagerProvider.get(), realmPendingSessionStore(), defaultSessionParamsCreator());
        }

        /**
         * Order matters here. Each create call copies the current value of the provider fields it
         * is given, so a provider must be assigned before any later line passes it. For example,
         * sessionManagerProvider needs matrixComponentProvider and realmSessionParamsStoreProvider
         * set first, or its factory would receive null.
         */
        private void initialize(final Context contextParam, final MatrixConfiguration matrixConfigurationParam) {
            this.providesMatrixCoroutineDispatchersProvider = MemoizingProviders.memoize(MatrixModule_ProvidesMatrixCoroutineDispatchersFactory.create());
            // The context and configuration are wrapped as fixed-instance providers, because the
            // generated factories take providers rather than values.
            this.matrixConfigurationProvider = InstanceProviderFactory.of(matrixConfigurationParam);
            this.contextProvider = InstanceProviderFactory.of(contextParam);
            this.computeUserAgentUseCaseProvider = ComputeUserAgentUseCase_Factory.create(contextProvider);
            this.userAgentHolderProvider = MemoizingProviders.memoize(UserAgentHolder_Factory.create(matrixConfigurationProvider, computeUserAgentUseCaseProvider));
            this.userAgentInterceptorProvider = UserAgentInterceptor_Factory.create(userAgentHolderProvider);
            this.apiInterceptorProvider = MemoizingProviders.memoize(ApiInterceptor_Factory.create());
            // The HTTP client is built from the configuration and a set of interceptors. The
            // user-agent and API interceptors come from the providers above; the others come from
            // factories created inline.
            this.providesOkHttpClientProvider = MemoizingProviders.memoize(NetworkModule_ProvidesOkHttpClientFactory.create(matrixConfigurationProvider, NetworkModule_ProvidesStethoInterceptorFactory.create(), TimeOutInterceptor_Factory.create(), userAgentInterceptorProvider, NetworkModule_ProvidesHttpLoggingInterceptorFactory.create(), NetworkModule_ProvidesCurlLoggingInterceptorFactory.create(), apiInterceptorProvider));
            this.matrixComponentProvider = InstanceProviderFactory.of(matrixComponentImpl);
            this.sessionParamsMapperProvider = SessionParamsMapper_Factory.create(NetworkModule_ProvidesMoshiFactory.create());
            this.provideSecretStoringUtilsProvider = SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory.create(contextProvider, SecureStorageModule_Companion_ProvideKeyStoreFactory.create(), DefaultBuildVersionSdkIntProvider_Factory.create());
            this.realmKeysUtilsProvider = RealmKeysUtils_Factory.create(contextProvider, provideSecretStoringUtilsProvider);
            this.providesRealmConfigurationProvider = AuthModule_ProvidesRealmConfigurationFactory.create(contextProvider, realmKeysUtilsProvider, AuthRealmMigration_Factory.create());
            this.realmSessionParamsStoreProvider = RealmSessionParamsStore_Factory.create(sessionParamsMapperProvider, providesRealmConfigurationProvider);
            // SessionManager receives the component itself and the auth session-params store
            // provider. This one memoized provider backs sessionManager(), every helper,
            // injectMatrix and MatrixWorkerFactory.
            this.sessionManagerProvider = MemoizingProviders.memoize(SessionManager_Factory.create(matrixComponentProvider, realmSessionParamsStoreProvider));
            // The global configuration uses the same realmKeysUtilsProvider as the auth
            // configuration, but with GlobalRealmMigration in place of AuthRealmMigration.
            this.providesRealmConfigurationProvider2 = MemoizingProviders.memoize(RawModule_ProvidesRealmConfigurationFactory.create(realmKeysUtilsProvider, GlobalRealmMigration_Factory.create()));
            this.taskExecutorProvider = MemoizingProviders.memoize(TaskExecutor_Factory.create(providesMatrixCoroutineDispatchersProvider));
            this.providesBackgroundDetectionObserverProvider = MemoizingProviders.memoize(NoOpTestModule_ProvidesBackgroundDetectionObserverFactory.create());
            this.matrixWorkerFactoryProvider = MemoizingProviders.memoize(MatrixWorkerFactory_Factory.create(sessionManagerProvider));
        }

        private Matrix injectMatrix(Matrix instance) {
            // Fills each injectable member of the Matrix and returns the same instance. Services
            // from helpers are new objects made for this Matrix. The user agent holder, background
            // observer, session manager, API interceptor and worker factory come from provider
            // fields.
            Matrix_MembersInjector.injectAuthenticationService(instance, defaultAuthenticationService());
            Matrix_MembersInjector.injectRawService(instance, defaultRawService());
            Matrix_MembersInjector.injectDebugService(instance, defaultDebugService());
            Matrix_MembersInjector.injectUserAgentHolder(instance, userAgentHolderProvider.get());
            Matrix_MembersInjector.injectBackgroundDetectionObserver(instance, providesBackgroundDetectionObserverProvider.get());
            Matrix_MembersInjector.injectSessionManager(instance, sessionManagerProvider.get());
            Matrix_MembersInjector.injectHomeServerHistoryService(instance, defaultHomeServerHistoryService());
            Matrix_MembersInjector.injectApiInterceptor(instance, apiInterceptorProvider.get());
            Matrix_MembersInjector.injectMatrixWorkerFactory(instance, matrixWorkerFactoryProvider.get());
            Matrix_MembersInjector.injectLightweightSettingsStorage(instance, defaultLightweightSettingsStorage());
            Matrix_MembersInjector.injectSecureStorageService(instance, defaultSecureStorageService());
            return instance;
        }

        @Override
        public AuthenticationService authenticationService() {
            return defaultAuthenticationService();
        }

        @Override
        public BackgroundDetectionObserver backgroundDetectionObserver() {
            return providesBackgroundDetectionObserverProvider.get();
        }

        @Override
        public File cacheDir() {
            // Nothing is stored: each call derives the directory from the saved context through
            // the checked static method.
            return MatrixModule_ProvidesCacheDirFactory.providesCacheDir(context);
        }

        @Override
        public Context context() {
            return context;
        }

        @Override
        public HomeServerHistoryService homeServerHistoryService() {
            return defaultHomeServerHistoryService();
        }

        @Override
        public void inject(Matrix matrix) {
            // The returned instance is dropped, since injectMatrix changes the Matrix passed in.
            injectMatrix(matrix);
        }

        @Override
        public LightweightSettingsStorage lightweightSettingsStorage() {
            return defaultLightweightSettingsStorage();
        }

        @Override
        public MatrixConfiguration matrixConfiguration() {
            return matrixConfiguration;
        }

        @Override
        public MatrixCoroutineDispatchers matrixCoroutineDispatchers() {
            return providesMatrixCoroutineDispatchersProvider.get();
        }

        @Override
        public MatrixWorkerFactory matrixWorkerFactory() {
            return matrixWorkerFactoryProvider.get();
        }

        @Override
        public Moshi moshi() {
            // Not cached here. Each call asks providesMoshi again, as RetrofitFactory and the
            // mappers do when they are built.
            return NetworkModule_ProvidesMoshiFactory.providesMoshi();
        }

        @Override
        public OkHttpClient okHttpClient() {
            return providesOkHttpClientProvider.get();
        }

        @Override
        public RawService rawService() {
            return defaultRawService();
        }

        @Override
        public Resources resources() {
            return MatrixModule_ProvidesResourcesFactory.providesResources(context);
        }

        @Override
        public SecureStorageService secureStorageService() {
            return defaultSecureStorageService();
        }

        @Override
        public SessionManager sessionManager() {
            return sessionManagerProvider.get();
        }

        @Override
        public SessionParamsStore sessionParamsStore() {
            // Returns a newly built RealmSessionParamsStore rather than one obtained from
            // realmSessionParamsStoreProvider, the provider SessionManager was given.
            return realmSessionParamsStore();
        }

        @Override
        public TaskExecutor taskExecutor() {
            return taskExecutorProvider.get();
        }

        @Override
        public TestInterceptor testInterceptor() {
            // Comes from NoOpTestModule's static method on every call; no provider field is
            // involved.
            return NoOpTestModule.providesTestInterceptor();
        }
    }
}
