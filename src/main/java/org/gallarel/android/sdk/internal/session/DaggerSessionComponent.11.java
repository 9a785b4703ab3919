/*
 * Builds the session-level dependency graph. SessionComponentImpl fulfils SessionComponent in two
 * ways: it calls get() on DaggerProvider fields for session objects such as the ids, Monarchy and
 * DefaultSession, and it fetches matrix-wide objects from the enclosing MatrixComponent. Private
 * factory methods such as userAccountDataSyncHandler and viaParameterFinder build a new instance
 * on every call from those providers and from sibling factory methods. The nested provider classes
 * each wrap one MatrixComponent accessor so that matrix-wide objects can be passed wherever a
 * DaggerProvider is expected. Each worker inject method hands its worker to a matching per-worker
 * inject helper.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import com.squareup.moshi.Moshi;

import java.io.File;

import okhttp3.OkHttpClient;
import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.api.session.Session;
import org.gallarel.android.sdk.api.settings.LightweightSettingsStorage;
import org.gallarel.android.sdk.internal.SessionManager;
import org.gallarel.android.sdk.internal.auth.SessionParamsStore;
import org.gallarel.android.sdk.internal.crypto.OlmMachine;
import org.gallarel.android.sdk.internal.crypto.crosssigning.UpdateTrustWorker;
import org.gallarel.android.sdk.internal.crypto.crosssigning.UpdateTrustWorkerDataRepository;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.network.DefaultNetworkConnectivityChecker;
import org.gallarel.android.sdk.internal.network.NetworkConnectivityChecker;
import org.gallarel.android.sdk.internal.session.content.UploadContentWorker;
import org.gallarel.android.sdk.internal.session.content.VideoCompressor;
import org.gallarel.android.sdk.internal.session.permalinks.ViaParameterFinder;
import org.gallarel.android.sdk.internal.session.pushers.AddPusherWorker;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomGetter;
import org.gallarel.android.sdk.internal.session.room.RoomAvatarResolver;
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.DeactivateLiveLocationShareWorker;
import org.gallarel.android.sdk.internal.session.room.membership.RoomDisplayNameResolver;
import org.gallarel.android.sdk.internal.session.room.send.MultipleEventSendingDispatcherWorker;
import org.gallarel.android.sdk.internal.session.room.send.RedactEventWorker;
import org.gallarel.android.sdk.internal.session.room.send.SendEventWorker;
import org.gallarel.android.sdk.internal.session.sync.SyncTask;
import org.gallarel.android.sdk.internal.session.sync.SyncTokenStore;
import org.gallarel.android.sdk.internal.session.sync.handler.UpdateUserWorker;
import org.gallarel.android.sdk.internal.session.sync.handler.UserAccountDataSyncHandler;
import org.gallarel.android.sdk.internal.session.sync.job.SyncWorker;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateUserAccountDataTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DirectChatsHelper;
import org.gallarel.android.sdk.internal.task.TaskExecutor;
import org.gallarel.android.sdk.internal.util.BackgroundDetectionObserver;
import unnamed.BaseProvider;
import unnamed.DaggerChecks;
import unnamed.DaggerProvider;
import unnamed.MonarchyInstance;

/**
 * Only a namespace for the nested implementation; the outer class declares no fields or methods of
 * its own.
 */
public final class DaggerSessionComponent {

  /**
   * Any accessor here either returns a provider's get() result, re-reads matrixComponent, or
   * constructs a fresh object, so callers should not assume two calls return the same instance
   * unless the backing provider does.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * Source of the directory that updateTrustWorkerDataRepository hands to each new
     * UpdateTrustWorkerDataRepository.
     */
    private DaggerProvider<File> providesFilesDirProvider;

    private DaggerProvider<OlmMachine> olmMachineProvider;

    /**
     * Listeners passed as the last constructor argument of UserAccountDataSyncHandler.
     */
    private DaggerProvider<SessionListeners> sessionListenersProvider;

    /**
     * Monarchy shared by syncTokenStore and userAccountDataSyncHandler; every SyncTokenStore built
     * here wraps whatever this provider returns.
     */
    private DaggerProvider<MonarchyInstance> providesMonarchyProvider;

    /**
     * Session id read by userAccountDataSyncHandler at construction time, so the handler receives
     * the value and not the provider.
     */
    private DaggerProvider<String> providesSessionIdProvider;

    /**
     * User id is resolved to a plain String before being given to UserAccountDataSyncHandler and
     * ViaParameterFinder.
     */
    private DaggerProvider<String> providesUserIdProvider;

    /**
     * Unlike the other fields, this provider object itself is passed on (cast to BaseProvider) to
     * ViaParameterFinder, so the room getter is not resolved when the finder is built.
     */
    private DaggerProvider<DefaultRoomGetter> defaultRoomGetterProvider;

    /**
     * Backs networkConnectivityChecker, which exposes the concrete checker only through its
     * NetworkConnectivityChecker interface.
     */
    private DaggerProvider<DefaultNetworkConnectivityChecker> defaultNetworkConnectivityCheckerProvider;

    private DaggerProvider<DefaultSession> defaultSessionProvider;

    /**
     * Parent graph for matrix-wide objects; methods here check each accessor result with
     * DaggerChecks.checkNotNull before handing it out, except the test interceptor.
     */
    private final MatrixComponent matrixComponent;

    /**
     * Not cached: each call wraps the current files directory in a new repository.
     */
    private UpdateTrustWorkerDataRepository updateTrustWorkerDataRepository() {
      return new UpdateTrustWorkerDataRepository(providesFilesDirProvider.get());
    }

    /**
     * Resolves the nine constructor arguments into locals in the order UserAccountDataSyncHandler
     * expects them. Ids and Monarchy come from providers, the helper, task and resolvers from
     * sibling factory methods, and the session manager from matrixComponent.
     */
    private UserAccountDataSyncHandler userAccountDataSyncHandler() {
      MonarchyInstance monarchy = providesMonarchyProvider.get();
      String userId = providesUserIdProvider.get();
      DirectChatsHelper chatsHelper = directChatsHelper();
      DefaultUpdateUserAccountDataTask updateTask = defaultUpdateUserAccountDataTask();
      RoomAvatarResolver avatarResolver = roomAvatarResolver();
      RoomDisplayNameResolver displayNameResolver = roomDisplayNameResolver();
      String sessionId = providesSessionIdProvider.get();
      // The session manager is matrix-wide, so it is fetched from the parent component rather than
      // a session provider, and checked before construction so the handler is never built from an
      // unchecked value.
      SessionManager sessionManager = matrixComponent.sessionManager();
      DaggerChecks.checkNotNull(sessionManager);
      SessionListeners listeners = sessionListenersProvider.get();
      return new UserAccountDataSyncHandler(monarchy, userId, chatsHelper, updateTask, avatarResolver, displayNameResolver, sessionId, sessionManager, listeners);
    }

    private ViaParameterFinder viaParameterFinder() {
      // The user id is resolved now, the room getter is passed as its provider, and the state
      // event data source is built fresh by stateEventDataSource().
      return new ViaParameterFinder(providesUserIdProvider.get(), (BaseProvider) defaultRoomGetterProvider, stateEventDataSource());
    }

    private VideoCompressor videoCompressor() {
      // Each compressor gets the file creator returned by temporaryFileCreator() at the moment of
      // this call.
      return new VideoCompressor(temporaryFileCreator());
    }

    @Override
    public MatrixCoroutineDispatchers coroutineDispatchers() {
      // Dispatchers are re-read from matrixComponent on every call rather than stored in a field.
      MatrixCoroutineDispatchers dispatchers = matrixComponent.matrixCoroutineDispatchers();
      DaggerChecks.checkNotNull(dispatchers);
      return dispatchers;
    }

    @Override
    public void inject(SendEventWorker worker) {
      injectSendEventWorker(worker);
    }

    @Override
    public NetworkConnectivityChecker networkConnectivityChecker() {
      // The checker is obtained through its provider at each call.
      return defaultNetworkConnectivityCheckerProvider.get();
    }

    @Override
    public OlmMachine olmMachine() {
      return olmMachineProvider.get();
    }

    @Override
    public Session session() {
      // The public Session is whatever defaultSessionProvider yields, typed as the Session
      // interface.
      return defaultSessionProvider.get();
    }

    @Override
    public SyncTask syncTask() {
      // Built by the private defaultSyncTask() factory rather than held in a provider field.
      return defaultSyncTask();
    }

    @Override
    public SyncTokenStore syncTokenStore() {
      // A new SyncTokenStore per call; instances differ but all read and write through the
      // Monarchy from providesMonarchyProvider.
      return new SyncTokenStore(providesMonarchyProvider.get());
    }

    @Override
    public TaskExecutor taskExecutor() {
      // Same pattern as coroutineDispatchers: fetched from the parent and checked on every call.
      TaskExecutor executor = matrixComponent.taskExecutor();
      DaggerChecks.checkNotNull(executor);
      return executor;
    }

    @Override
    public void inject(MultipleEventSendingDispatcherWorker worker) {
      injectMultipleEventSendingDispatcherWorker(worker);
    }

    @Override
    public void inject(RedactEventWorker worker) {
      injectRedactEventWorker(worker);
    }

    @Override
    public void inject(UploadContentWorker worker) {
      injectUploadContentWorker(worker);
    }

    @Override
    public void inject(SyncWorker worker) {
      injectSyncWorker(worker);
    }

    @Override
    public void inject(AddPusherWorker worker) {
      injectAddPusherWorker(worker);
    }

    @Override
    public void inject(UpdateTrustWorker worker) {
      injectUpdateTrustWorker(worker);
    }

    @Override
    public void inject(UpdateUserWorker worker) {
      injectUpdateUserWorker(worker);
    }

    @Override
    public void inject(DeactivateLiveLocationShareWorker worker) {
      injectDeactivateLiveLocationShareWorker(worker);
    }

    // The int only distinguishes this signature; construction is delegated to the two-argument constructor.
    public SessionComponentImpl(MatrixComponent component, SessionParams params, int marker) {
      this(component, params);
    }

    /**
     * Adapts matrixComponent.context() to DaggerProvider; nothing is cached, so each get() queries
     * the parent again.
     */
    public static final class ContextProvider implements DaggerProvider<Context> {
      private final MatrixComponent matrixComponent;

      public ContextProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public Context get() {
        Context context = matrixComponent.context();
        DaggerChecks.checkNotNull(context);
        return context;
      }
    }

    /**
     * Exposes the parent's cache directory as a provider, checked on each get().
     */
    public static final class CacheDirProvider implements DaggerProvider<File> {
      private final MatrixComponent matrixComponent;

      public CacheDirProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public File get() {
        File file = matrixComponent.cacheDir();
        DaggerChecks.checkNotNull(file);
        return file;
      }
    }

    /**
     * Wraps the parent's lightweight settings storage and checks it at each get().
     */
    public static final class LightweightSettingsStorageProvider implements DaggerProvider<LightweightSettingsStorage> {
      private final MatrixComponent matrixComponent;

      public LightweightSettingsStorageProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public LightweightSettingsStorage get() {
        LightweightSettingsStorage storage = matrixComponent.lightweightSettingsStorage();
        DaggerChecks.checkNotNull(storage);
        return storage;
      }
    }

    /**
     * Provider form of the same dispatchers that coroutineDispatchers returns directly.
     */
    public static final class MatrixCoroutineDispatchersProvider implements DaggerProvider<MatrixCoroutineDispatchers> {
      private final MatrixComponent matrixComponent;

      public MatrixCoroutineDispatchersProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public MatrixCoroutineDispatchers get() {
        MatrixCoroutineDispatchers dispatchers = matrixComponent.matrixCoroutineDispatchers();
        DaggerChecks.checkNotNull(dispatchers);
        return dispatchers;
      }
    }

    /**
     * Supplies the matrix-wide configuration through the provider interface.
     */
    public static final class MatrixConfigurationProvider implements DaggerProvider<MatrixConfiguration> {
      private final MatrixComponent matrixComponent;

      public MatrixConfigurationProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public MatrixConfiguration get() {
        MatrixConfiguration configuration = matrixComponent.matrixConfiguration();
        DaggerChecks.checkNotNull(configuration);
        return configuration;
      }
    }

    /**
     * Lets session-scoped code share the parent's Moshi instance through a provider.
     */
    public static final class MoshiProvider implements DaggerProvider<Moshi> {
      private final MatrixComponent matrixComponent;

      public MoshiProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public Moshi get() {
        Moshi moshi = matrixComponent.moshi();
        DaggerChecks.checkNotNull(moshi);
        return moshi;
      }
    }

    /**
     * Gives session-scoped code the parent's OkHttpClient through a provider.
     */
    public static final class OkHttpClientProvider implements DaggerProvider<OkHttpClient> {
      private final MatrixComponent matrixComponent;

      public OkHttpClientProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public OkHttpClient get() {
        OkHttpClient client = matrixComponent.okHttpClient();
        DaggerChecks.checkNotNull(client);
        return client;
      }
    }

    /**
     * Provider counterpart of the sessionManager lookup done inline in userAccountDataSyncHandler.
     */
    public static final class SessionManagerProvider implements DaggerProvider<SessionManager> {
      private final MatrixComponent matrixComponent;

      public SessionManagerProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public SessionManager get() {
        SessionManager manager = matrixComponent.sessionManager();
        DaggerChecks.checkNotNull(manager);
        return manager;
      }
    }

    /**
     * Exposes the parent's session params store through the provider interface.
     */
    public static final class SessionParamsStoreProvider implements DaggerProvider<SessionParamsStore> {
      private final MatrixComponent matrixComponent;

      public SessionParamsStoreProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public SessionParamsStore get() {
        SessionParamsStore store = matrixComponent.sessionParamsStore();
        DaggerChecks.checkNotNull(store);
        return store;
      }
    }

    /**
     * Provider form of the executor that taskExecutor() returns directly.
     */
    public static final class TaskExecutorProvider implements DaggerProvider<TaskExecutor> {
      private final MatrixComponent matrixComponent;

      public TaskExecutorProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public TaskExecutor get() {
        TaskExecutor executor = matrixComponent.taskExecutor();
        DaggerChecks.checkNotNull(executor);
        return executor;
      }
    }

    public static final class TestInterceptorProvider implements DaggerProvider<TestInterceptor> {
      private final MatrixComponent matrixComponent;

      public TestInterceptorProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public TestInterceptor get() {
        // Unlike every other provider here, the result is returned without a null check, so a null
        // interceptor from the parent passes straight through to consumers.
        return matrixComponent.testInterceptor();
      }
    }

    /**
     * Wraps the parent's background detection observer, checked on each get().
     */
    public static final class BackgroundDetectionObserverProvider implements DaggerProvider<BackgroundDetectionObserver> {
      private final MatrixComponent matrixComponent;

      public BackgroundDetectionObserverProvider(MatrixComponent matrixComponent) {
        this.matrixComponent = matrixComponent;
      }

      @Override
      public BackgroundDetectionObserver get() {
        BackgroundDetectionObserver observer = matrixComponent.backgroundDetectionObserver();
        DaggerChecks.checkNotNull(observer);
        return observer;
      }
    }
  }
}
