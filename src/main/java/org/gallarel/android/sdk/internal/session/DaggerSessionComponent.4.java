/*
 * Builds the object graph of one signed-in session through Dagger-style wiring. The constructor
 * stores the parent MatrixComponent and the SessionParams, then runs five initialize steps in
 * order to set up the DaggerProvider fields. The private factory methods that follow build a new
 * task, service or helper on each call. They assemble it from three sources: those providers,
 * values read from the MatrixComponent (each passed through NullChecks.checkNotNull first), and
 * values derived from the SessionParams. Factory methods call each other, so one call can build a
 * deep tree of fresh objects, while anything taken from a provider comes from that provider's
 * get().
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import com.squareup.moshi.Moshi;

import io.realm.RealmConfiguration;

import java.io.File;

import okhttp3.OkHttpClient;
import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.api.auth.data.Credentials;
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig;
import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.internal.auth.SessionParamsStore;
import org.gallarel.android.sdk.internal.crypto.CryptoSessionInfoProvider;
import org.gallarel.android.sdk.internal.crypto.DecryptRoomEventUseCase;
import org.gallarel.android.sdk.internal.crypto.EventDecryptor;
import org.gallarel.android.sdk.internal.crypto.RustCryptoService;
import org.gallarel.android.sdk.internal.crypto.repository.WarnOnUnknownDeviceRepository;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultEncryptEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultRedactEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendEventTask;
import org.gallarel.android.sdk.internal.database.mapper.AccountDataMapper;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.di.WorkManagerProvider;
import org.gallarel.android.sdk.internal.network.GlobalErrorHandler;
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;
import org.gallarel.android.sdk.internal.network.RequestModule_ProvidesRequestExecutorFactory;
import org.gallarel.android.sdk.internal.network.token.HomeserverAccessTokenProvider;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver;
import org.gallarel.android.sdk.internal.session.content.FileUploader;
import org.gallarel.android.sdk.internal.session.content.ImageCompressor;
import org.gallarel.android.sdk.internal.session.content.ImageExifTagRemover;
import org.gallarel.android.sdk.internal.session.contentscanner.DisabledContentScannerService;
import org.gallarel.android.sdk.internal.session.displayname.DisplayNameResolver;
import org.gallarel.android.sdk.internal.session.filter.DefaultFilterRepository;
import org.gallarel.android.sdk.internal.session.filter.DefaultGetCurrentFilterTask;
import org.gallarel.android.sdk.internal.session.filter.DefaultSaveFilterTask;
import org.gallarel.android.sdk.internal.session.filter.FilterApi;
import org.gallarel.android.sdk.internal.session.homeserver.AuthMetadataAPI;
import org.gallarel.android.sdk.internal.session.homeserver.CapabilitiesAPI;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultGetHomeServerCapabilitiesTask;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerCapabilitiesDataSource;
import org.gallarel.android.sdk.internal.session.identity.DefaultEnsureIdentityTokenTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityRegisterTask;
import org.gallarel.android.sdk.internal.session.identity.IdentityAccessTokenProvider;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStore;
import org.gallarel.android.sdk.internal.session.integrationmanager.IntegrationManagerConfigExtractor;
import org.gallarel.android.sdk.internal.session.media.AuthenticatedMediaAPI;
import org.gallarel.android.sdk.internal.session.media.DefaultIsAuthenticatedMediaSupported;
import org.gallarel.android.sdk.internal.session.media.UnauthenticatedMediaAPI;
import org.gallarel.android.sdk.internal.session.openid.DefaultGetOpenIdTokenTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultGetProfileInfoTask;
import org.gallarel.android.sdk.internal.session.profile.ProfileAPI;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPusherTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultConditionResolver;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultProcessEventForPushTask;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultPushRuleService;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomGetter;
import org.gallarel.android.sdk.internal.session.room.RoomAPI;
import org.gallarel.android.sdk.internal.session.room.create.CreateRoomBodyBuilder;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomFromLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultLoadRoomMembersTask;
import org.gallarel.android.sdk.internal.session.room.read.DefaultSetReadMarkersTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetEventTask;
import org.gallarel.android.sdk.internal.session.sync.DefaultSyncTask;
import org.gallarel.android.sdk.internal.session.sync.RoomSyncEphemeralTemporaryStoreFile;
import org.gallarel.android.sdk.internal.session.sync.SyncAPI;
import org.gallarel.android.sdk.internal.session.sync.SyncRequestStateTracker;
import org.gallarel.android.sdk.internal.session.sync.SyncTaskSequencer;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ReadReceiptHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomFullyReadHandler;
import org.gallarel.android.sdk.internal.session.sync.parsing.InitialSyncResponseParser;
import org.gallarel.android.sdk.internal.session.user.accountdata.AccountDataAPI;
import org.gallarel.android.sdk.internal.session.user.accountdata.AccountDataModule_ProvidesAccountDataAPIFactory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateUserAccountDataTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DirectChatsHelper;
import org.gallarel.android.sdk.internal.session.widgets.WidgetManager;
import org.gallarel.android.sdk.internal.session.widgets.WidgetPostMessageAPIProvider;
import org.gallarel.android.sdk.internal.session.widgets.WidgetsAPIProvider;
import org.gallarel.android.sdk.internal.session.widgets.helper.WidgetFactory;
import org.gallarel.android.sdk.internal.session.workmanager.DefaultWorkManagerConfig;
import org.gallarel.android.sdk.internal.util.TemporaryFileCreator;
import org.gallarel.android.sdk.internal.util.time.DefaultClock;
import org.gallarel.android.sdk.internal.wellknown.DefaultGetWellknownTask;

import unnamed.DaggerProvider;
import unnamed.MemoizingProviders;
import unnamed.MonarchyInstance;
import unnamed.NullChecks;
import unnamed.RetrofitClient;

/**
 * Dagger wiring of the session component: the component implementation's fields, its constructor,
 * and the factory methods that build the session's tasks, services and helpers from the providers.
 */
public final class DaggerSessionComponent {

  /**
   * Implements SessionComponent for one session's parameters. Its factory methods read the
   * provider fields, so they rely on the constructor having finished all five initialize steps.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * Refers back to this same instance and is fixed at construction.
     */
    private final SessionComponentImpl sessionComponentImpl = this;

    private DaggerProvider<DefaultRoomGetter> defaultRoomGetterProvider;

    private DaggerProvider<RealmIdentityStore> realmIdentityStoreProvider;

    private DaggerProvider<IdentityAccessTokenProvider> identityAccessTokenProvider;

    /**
     * Of the four OkHttpClient providers, this is the one the well-known lookup receives, wrapped
     * in MemoizingProviders.lazy.
     */
    private DaggerProvider<OkHttpClient> okHttpClientProvider;

    private DaggerProvider<RoomAPI> providesRoomAPIProvider;

    private DaggerProvider<MonarchyInstance> providesMonarchyProvider;

    private DaggerProvider<FilterApi> providesFilterApiProvider;

    private DaggerProvider<AuthenticatedMediaAPI> providesAuthenticatedMediaAPIProvider;

    private DaggerProvider<UnauthenticatedMediaAPI> providesUnauthenticatedMediaAPIProvider;

    private DaggerProvider<SyncTaskSequencer> syncTaskSequencerProvider;

    /**
     * Session id, used only by homeserverAccessTokenProvider() here; the separate user-id provider
     * below feeds most tasks.
     */
    private DaggerProvider<String> providesSessionIdProvider;

    private DaggerProvider<AuthMetadataAPI> providesAuthMetadataAPIProvider;

    private DaggerProvider<CapabilitiesAPI> providesCapabilitiesAPIProvider;

    private DaggerProvider<GlobalErrorHandler> globalErrorHandlerProvider;

    /**
     * OkHttpClient provider passed lazily to the identity-token task; distinct from the other
     * three client providers.
     */
    private DaggerProvider<OkHttpClient> providesOkHttpClientWithCertificateProvider;

    private DaggerProvider<WidgetManager> widgetManagerProvider;

    private DaggerProvider<WidgetsAPIProvider> widgetsAPIProvider;

    private DaggerProvider<WidgetPostMessageAPIProvider> widgetPostMessageAPIProvider;

    /**
     * OkHttpClient provider used by defaultFileService() for downloads; fileUploader() uses
     * providesOkHttpClientProvider instead.
     */
    private DaggerProvider<OkHttpClient> providesProgressOkHttpClientProvider;

    private DaggerProvider<SyncAPI> providesSyncAPIProvider;

    /**
     * Provider field for CryptoSessionInfoProvider. The same-named method below builds a new
     * instance itself and does not read this field.
     */
    private DaggerProvider<CryptoSessionInfoProvider> cryptoSessionInfoProvider;

    private DaggerProvider<RustCryptoService> rustCryptoServiceProvider;

    private DaggerProvider<String> providesUserIdProvider;

    private DaggerProvider<OkHttpClient> providesOkHttpClientProvider;

    /**
     * Provider field; the same-named method below builds a new HomeserverAccessTokenProvider
     * itself, and that method is the one defaultFileService() uses.
     */
    private DaggerProvider<HomeserverAccessTokenProvider> homeserverAccessTokenProvider;

    /**
     * Retrofit client that accountDataAPI() builds on.
     */
    private DaggerProvider<RetrofitClient> providesRetrofitProvider;

    private DaggerProvider<RealmConfiguration> providesRealmConfigurationProvider;

    private DaggerProvider<SessionListeners> sessionListenersProvider;

    private DaggerProvider<ProfileAPI> providesProfileAPIProvider;

    private DaggerProvider<WidgetFactory> widgetFactoryProvider;

    private DaggerProvider<DisabledContentScannerService> disabledContentScannerServiceProvider;

    private DaggerProvider<DefaultIsAuthenticatedMediaSupported> defaultIsAuthenticatedMediaSupportedProvider;

    private DaggerProvider<SyncRequestStateTracker> syncRequestStateTrackerProvider;

    private DaggerProvider<File> providesFilesDirProvider;

    private DaggerProvider<DefaultSession> defaultSessionProvider;

    private DaggerProvider<DefaultPushRuleService> defaultPushRuleServiceProvider;

    private DaggerProvider<WorkManagerProvider> workManagerProvider;

    private DaggerProvider<WarnOnUnknownDeviceRepository> warnOnUnknownDeviceRepositoryProvider;

    /**
     * Parent component that supplies context, Moshi, coroutine dispatchers, configuration and the
     * session params store; each of those is null-checked where it is read.
     */
    private final MatrixComponent matrixComponent;

    /**
     * Source of the credentials and homeserver connection config, which are derived again on each
     * call rather than cached.
     */
    private final SessionParams sessionParams;

    /**
     * Assigns both final fields before the initialize steps run.
     */
    private SessionComponentImpl(MatrixComponent matrixComponent, SessionParams sessionParamsParam) {
      this.matrixComponent = matrixComponent;
      this.sessionParams = sessionParamsParam;

      // The five initialize calls run in a fixed sequence. Any step that reads a provider set up
      // by an earlier step depends on that order, so the calls should not be reordered.
      initialize(matrixComponent, sessionParamsParam);
      initialize2(matrixComponent, sessionParamsParam);
      initialize3(matrixComponent, sessionParamsParam);
      initialize4(matrixComponent, sessionParamsParam);
      initialize5(matrixComponent, sessionParamsParam);
    }

    /**
     * Builds the account-data API on top of the current Retrofit client each time it is called.
     */
    private AccountDataAPI accountDataAPI() {
      return AccountDataModule_ProvidesAccountDataAPIFactory.providesAccountDataAPI(providesRetrofitProvider.get());
    }

    /**
     * The mapper needs the shared Moshi instance; it is null-checked before construction.
     */
    private AccountDataMapper accountDataMapper() {
      Moshi moshi = matrixComponent.moshi();
      NullChecks.checkNotNull(moshi);
      return new AccountDataMapper(moshi);
    }

    /**
     * Each call builds its own identity-token task, file uploader and identity token provider. A
     * room body builder therefore shares no such helpers with other builders, though they share
     * the provider-backed crypto service, identity store and user id.
     */
    private CreateRoomBodyBuilder createRoomBodyBuilder() {
      return new CreateRoomBodyBuilder(defaultEnsureIdentityTokenTask(), rustCryptoServiceProvider.get(), realmIdentityStoreProvider.get(), fileUploader(), providesUserIdProvider.get(), identityAccessTokenProvider());
    }

    /**
     * Derives credentials from the stored session parameters through the session module's factory.
     */
    private Credentials credentials() {
      return SessionModule_ProvidesCredentialsFactory.providesCredentials(sessionParams);
    }

    /**
     * Pairs the database handle with the user id; a new instance on every call.
     */
    private CryptoSessionInfoProvider cryptoSessionInfoProvider() {
      return new CryptoSessionInfoProvider(providesMonarchyProvider.get(), providesUserIdProvider.get());
    }

    /**
     * Wraps the crypto service so that room events can be decrypted; eventDecryptor() and
     * defaultGetEventTask() each get their own copy.
     */
    private DecryptRoomEventUseCase decryptRoomEventUseCase() {
      return new DecryptRoomEventUseCase(rustCryptoServiceProvider.get());
    }

    /**
     * The request executor comes from the static request module factory, not from a provider
     * field.
     */
    private DefaultAddPusherTask defaultAddPusherTask() {
      return new DefaultAddPusherTask(pushersAPI(), providesMonarchyProvider.get(), RequestModule_ProvidesRequestExecutorFactory.providesRequestExecutor(), globalErrorHandlerProvider.get());
    }

    private DefaultConditionResolver defaultConditionResolver() {
      return new DefaultConditionResolver(defaultRoomGetterProvider.get(), providesUserIdProvider.get());
    }

    private DefaultContentUrlResolver defaultContentUrlResolver() {
      return new DefaultContentUrlResolver(homeServerConnectionConfig(), disabledContentScannerServiceProvider.get(), defaultIsAuthenticatedMediaSupportedProvider.get());
    }

    /**
     * Creating a room from a local room delegates to a full defaultCreateRoomTask(), so this call
     * also builds that task's whole dependency tree.
     */
    private DefaultCreateRoomFromLocalRoomTask defaultCreateRoomFromLocalRoomTask() {
      return new DefaultCreateRoomFromLocalRoomTask(providesMonarchyProvider.get(), defaultCreateRoomTask(), roomSummaryDataSource());
    }

    /**
     * A deep constructor tree that builds two capabilities services: one through
     * defaultSetReadMarkersTask() and one through createRoomBodyBuilder() → fileUploader(). A
     * fresh DefaultClock is created here as well.
     */
    private DefaultCreateRoomTask defaultCreateRoomTask() {
      return new DefaultCreateRoomTask(providesRoomAPIProvider.get(), providesMonarchyProvider.get(), roomAliasAvailabilityChecker(), directChatsHelper(), defaultUpdateUserAccountDataTask(), defaultSetReadMarkersTask(), providesRealmConfigurationProvider.get(), createRoomBodyBuilder(), globalErrorHandlerProvider.get(), new DefaultClock());
    }

    /**
     * The crypto service is handed over as a lazy wrapper, so the provider is not queried when
     * this task is built.
     */
    private DefaultEncryptEventTask defaultEncryptEventTask() {
      return new DefaultEncryptEventTask(localEchoRepository(), MemoizingProviders.lazy(rustCryptoServiceProvider));
    }

    /**
     * Identity registration is wired with its own OpenID token task and a lazily wrapped
     * certificate-aware HTTP client.
     */
    private DefaultEnsureIdentityTokenTask defaultEnsureIdentityTokenTask() {
      return new DefaultEnsureIdentityTokenTask(realmIdentityStoreProvider.get(), retrofitFactory(), MemoizingProviders.lazy(providesOkHttpClientWithCertificateProvider), defaultGetOpenIdTokenTask(), new DefaultIdentityRegisterTask());
    }

    /**
     * Downloads use the progress-reporting HTTP client and the session downloads directory. The
     * access token provider is built fresh here rather than taken from the provider field.
     */
    private DefaultFileService defaultFileService() {
      Context context = matrixComponent.context();
      NullChecks.checkNotNull(context);
      File file = sessionDownloadsDirectoryFile();
      DefaultContentUrlResolver defaultContentUrlResolver = defaultContentUrlResolver();
      OkHttpClient okHttpClient = providesProgressOkHttpClientProvider.get();
      MatrixCoroutineDispatchers matrixCoroutineDispatchers = matrixComponent.matrixCoroutineDispatchers();
      NullChecks.checkNotNull(matrixCoroutineDispatchers);
      DefaultClock clock = new DefaultClock();
      HomeserverAccessTokenProvider homeserverAccessTokenProvider = homeserverAccessTokenProvider();
      return new DefaultFileService(context, file, defaultContentUrlResolver, okHttpClient, matrixCoroutineDispatchers, clock, homeserverAccessTokenProvider);
    }

    /**
     * Filter storage backed by the session's Monarchy database handle.
     */
    private DefaultFilterRepository defaultFilterRepository() {
      return new DefaultFilterRepository(providesMonarchyProvider.get());
    }

    /**
     * The filter task calls defaultFilterRepository() directly, and defaultSaveFilterTask() calls
     * it again, so each call ends up with two repository objects over the same database handle.
     */
    private DefaultGetCurrentFilterTask defaultGetCurrentFilterTask() {
      DefaultFilterRepository defaultFilterRepository = defaultFilterRepository();
      HomeServerCapabilitiesDataSource homeServerCapabilitiesDataSource = homeServerCapabilitiesDataSource();
      DefaultSaveFilterTask defaultSaveFilterTask = defaultSaveFilterTask();
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      return new DefaultGetCurrentFilterTask(defaultFilterRepository, homeServerCapabilitiesDataSource, defaultSaveFilterTask, matrixConfiguration);
    }

    /**
     * Fetching a single event combines the room API with decryption, so fetched encrypted events
     * can be decrypted by the decryption use case built here.
     */
    private DefaultGetEventTask defaultGetEventTask() {
      return new DefaultGetEventTask(providesRoomAPIProvider.get(), globalErrorHandlerProvider.get(), decryptRoomEventUseCase(), new DefaultClock());
    }

    /**
     * Takes the most inputs of any capabilities-related factory: the capabilities API, both media
     * APIs, the auth metadata API, a freshly built well-known task and a connection config derived
     * again from the session params.
     */
    private DefaultGetHomeServerCapabilitiesTask defaultGetHomeServerCapabilitiesTask() {
      return new DefaultGetHomeServerCapabilitiesTask(providesCapabilitiesAPIProvider.get(), providesUnauthenticatedMediaAPIProvider.get(), providesAuthenticatedMediaAPIProvider.get(), providesMonarchyProvider.get(), globalErrorHandlerProvider.get(), defaultGetWellknownTask(), new IntegrationManagerConfigExtractor(), homeServerConnectionConfig(), providesUserIdProvider.get(), providesAuthMetadataAPIProvider.get());
    }

    /**
     * OpenID tokens are requested for the session's user id via the OpenID API.
     */
    private DefaultGetOpenIdTokenTask defaultGetOpenIdTokenTask() {
      return new DefaultGetOpenIdTokenTask(providesUserIdProvider.get(), openIdAPI(), globalErrorHandlerProvider.get());
    }

    /**
     * Profile lookups go through the profile API and can persist results through the Monarchy
     * handle.
     */
    private DefaultGetProfileInfoTask defaultGetProfileInfoTask() {
      return new DefaultGetProfileInfoTask(providesProfileAPIProvider.get(), globalErrorHandlerProvider.get(), providesMonarchyProvider.get());
    }

    /**
     * The plain client provider is passed lazily, and a Retrofit factory is built alongside it.
     */
    private DefaultGetWellknownTask defaultGetWellknownTask() {
      return new DefaultGetWellknownTask(MemoizingProviders.lazy(okHttpClientProvider), retrofitFactory());
    }

    /**
     * Pairs a database-backed capabilities source with the task that refreshes it from the server.
     */
    private DefaultHomeServerCapabilitiesService defaultHomeServerCapabilitiesService() {
      return new DefaultHomeServerCapabilitiesService(homeServerCapabilitiesDataSource(), defaultGetHomeServerCapabilitiesTask());
    }

    /**
     * Besides the network API, membership loading needs sync token storage, summary updating, the
     * member event handler and crypto session info. The crypto service is passed lazily.
     */
    private DefaultLoadRoomMembersTask defaultLoadRoomMembersTask() {
      return new DefaultLoadRoomMembersTask(providesRoomAPIProvider.get(), providesMonarchyProvider.get(), roomDataSource(), syncTokenStore(), roomSummaryUpdater(), roomMemberEventHandler(), cryptoSessionInfoProvider(), MemoizingProviders.lazy(rustCryptoServiceProvider), globalErrorHandlerProvider.get(), new DefaultClock());
    }

    /**
     * Push evaluation decrypts events with its own EventDecryptor before rule matching by the push
     * rule service.
     */
    private DefaultProcessEventForPushTask defaultProcessEventForPushTask() {
      return new DefaultProcessEventForPushTask(defaultPushRuleServiceProvider.get(), pushRuleFinder(), providesUserIdProvider.get(), eventDecryptor());
    }

    /**
     * Redaction reads stored homeserver capabilities through a new data source.
     */
    private DefaultRedactEventTask defaultRedactEventTask() {
      return new DefaultRedactEventTask(providesRoomAPIProvider.get(), globalErrorHandlerProvider.get(), homeServerCapabilitiesDataSource());
    }

    /**
     * Saves filters for the current user and keeps them in a separate repository instance.
     */
    private DefaultSaveFilterTask defaultSaveFilterTask() {
      return new DefaultSaveFilterTask(providesUserIdProvider.get(), providesFilterApiProvider.get(), defaultFilterRepository(), globalErrorHandlerProvider.get());
    }

    /**
     * Building a send task calls localEchoRepository() twice, once directly and once inside
     * defaultEncryptEventTask(). It also builds a full member-loading task and a
     * create-from-local-room task.
     */
    private DefaultSendEventTask defaultSendEventTask() {
      return new DefaultSendEventTask(localEchoRepository(), defaultEncryptEventTask(), defaultLoadRoomMembersTask(), defaultCreateRoomFromLocalRoomTask(), providesRoomAPIProvider.get(), globalErrorHandlerProvider.get());
    }

    /**
     * Uses a new RoomFullyReadHandler and clock, and a new capabilities service, which in turn
     * builds its own data source and refresh task.
     */
    private DefaultSetReadMarkersTask defaultSetReadMarkersTask() {
      RoomAPI roomAPI = providesRoomAPIProvider.get();
      MonarchyInstance monarchyInstance = providesMonarchyProvider.get();
      RoomFullyReadHandler roomFullyReadHandler = new RoomFullyReadHandler();
      ReadReceiptHandler readReceiptHandler = readReceiptHandler();
      String userId = providesUserIdProvider.get();
      GlobalErrorReceiver globalErrorReceiver = globalErrorHandlerProvider.get();
      DefaultClock clock = new DefaultClock();
      DefaultHomeServerCapabilitiesService homeServerCapabilitiesService = defaultHomeServerCapabilitiesService();
      MatrixCoroutineDispatchers matrixCoroutineDispatchers = matrixComponent.matrixCoroutineDispatchers();
      NullChecks.checkNotNull(matrixCoroutineDispatchers);
      return new DefaultSetReadMarkersTask(roomAPI, monarchyInstance, roomFullyReadHandler, readReceiptHandler, userId, globalErrorReceiver, clock, homeServerCapabilitiesService, matrixCoroutineDispatchers);
    }

    /**
     * The sync task takes sixteen arguments. roomSyncEphemeralTemporaryStoreFile() is called here
     * and again inside initialSyncResponseParser(). Capabilities refresh and current-filter lookup
     * are built as fresh tasks for this sync task.
     */
    private DefaultSyncTask defaultSyncTask() {
      return new DefaultSyncTask(providesSyncAPIProvider.get(), providesUserIdProvider.get(), syncResponseHandler(), syncRequestStateTrackerProvider.get(), syncTokenStore(), realmUserStore(), defaultSessionProvider.get(), sessionListenersProvider.get(), syncTaskSequencerProvider.get(), globalErrorHandlerProvider.get(), providesFilesDirProvider.get(), initialSyncResponseParser(), roomSyncEphemeralTemporaryStoreFile(), new DefaultClock(), defaultGetHomeServerCapabilitiesTask(), defaultGetCurrentFilterTask());
    }

    /**
     * Account-data updates go through an API built from the current Retrofit client.
     */
    private DefaultUpdateUserAccountDataTask defaultUpdateUserAccountDataTask() {
      return new DefaultUpdateUserAccountDataTask(accountDataAPI(), providesUserIdProvider.get(), globalErrorHandlerProvider.get());
    }

    /**
     * Work manager config is derived from the session credentials and stored homeserver
     * capabilities.
     */
    private DefaultWorkManagerConfig defaultWorkManagerConfig() {
      return new DefaultWorkManagerConfig(credentials(), homeServerCapabilitiesDataSource());
    }

    /**
     * Direct-chat bookkeeping works from the Realm configuration, not the Monarchy handle.
     */
    private DirectChatsHelper directChatsHelper() {
      return new DirectChatsHelper(providesRealmConfigurationProvider.get());
    }

    /**
     * Display name rules come from the global Matrix configuration, which is null-checked first.
     */
    private DisplayNameResolver displayNameResolver() {
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      return new DisplayNameResolver(matrixConfiguration);
    }

    private EventDecryptor eventDecryptor() {
      return new EventDecryptor(decryptRoomEventUseCase());
    }

    /**
     * Uploads use providesOkHttpClientProvider, not the progress client used for downloads. The
     * uploader also builds its own capabilities service, temporary file creator and content URL
     * resolver.
     */
    private FileUploader fileUploader() {
      OkHttpClient okHttpClient = providesOkHttpClientProvider.get();
      GlobalErrorReceiver globalErrorReceiver = globalErrorHandlerProvider.get();
      DefaultHomeServerCapabilitiesService homeServerCapabilitiesService = defaultHomeServerCapabilitiesService();
      Context context = matrixComponent.context();
      NullChecks.checkNotNull(context);
      TemporaryFileCreator temporaryFileCreator = temporaryFileCreator();
      MatrixCoroutineDispatchers matrixCoroutineDispatchers = matrixComponent.matrixCoroutineDispatchers();
      NullChecks.checkNotNull(matrixCoroutineDispatchers);
      DefaultContentUrlResolver contentUrlResolver = defaultContentUrlResolver();
      Moshi moshi = matrixComponent.moshi();
      NullChecks.checkNotNull(moshi);
      return new FileUploader(okHttpClient, globalErrorReceiver, homeServerCapabilitiesService, context, temporaryFileCreator, matrixCoroutineDispatchers, contentUrlResolver, moshi);
    }

    /**
     * A thin data source over the Monarchy handle; many factories create their own.
     */
    private HomeServerCapabilitiesDataSource homeServerCapabilitiesDataSource() {
      return new HomeServerCapabilitiesDataSource(providesMonarchyProvider.get());
    }

    /**
     * Re-derived from the session parameters on every call.
     */
    private HomeServerConnectionConfig homeServerConnectionConfig() {
      return SessionModule_ProvidesHomeServerConnectionConfigFactory.providesHomeServerConnectionConfig(sessionParams);
    }

    /**
     * Token lookup is keyed by the session id and backed by the session params store from the
     * parent component.
     */
    private HomeserverAccessTokenProvider homeserverAccessTokenProvider() {
      String str = providesSessionIdProvider.get();
      SessionParamsStore sessionParamsStore = matrixComponent.sessionParamsStore();
      NullChecks.checkNotNull(sessionParamsStore);
      return new HomeserverAccessTokenProvider(str, sessionParamsStore);
    }

    /**
     * Reads identity server tokens from the Realm identity store.
     */
    private IdentityAccessTokenProvider identityAccessTokenProvider() {
      return new IdentityAccessTokenProvider(realmIdentityStoreProvider.get());
    }

    /**
     * Compression writes through a temporary file creator and runs on the shared coroutine
     * dispatchers.
     */
    private ImageCompressor imageCompressor() {
      TemporaryFileCreator temporaryFileCreator = temporaryFileCreator();
      MatrixCoroutineDispatchers matrixCoroutineDispatchers = matrixComponent.matrixCoroutineDispatchers();
      NullChecks.checkNotNull(matrixCoroutineDispatchers);
      return new ImageCompressor(temporaryFileCreator, matrixCoroutineDispatchers);
    }

    /**
     * Built the same way as the compressor, with its own temporary file creator.
     */
    private ImageExifTagRemover imageExifTagRemover() {
      TemporaryFileCreator temporaryFileCreator = temporaryFileCreator();
      MatrixCoroutineDispatchers matrixCoroutineDispatchers = matrixComponent.matrixCoroutineDispatchers();
      NullChecks.checkNotNull(matrixCoroutineDispatchers);
      return new ImageExifTagRemover(temporaryFileCreator, matrixCoroutineDispatchers);
    }

    /**
     * The initial sync parser gets Moshi for JSON and a temporary store file for ephemeral room
     * data.
     */
    private InitialSyncResponseParser initialSyncResponseParser() {
      Moshi moshi = matrixComponent.moshi();
      NullChecks.checkNotNull(moshi);
      RoomSyncEphemeralTemporaryStoreFile file = roomSyncEphemeralTemporaryStoreFile();
      return new InitialSyncResponseParser(moshi, file);
    }
  }
}
