/*
 * Builds the provider graph for one signed-in session. SessionComponentImpl.initialize takes the
 * application-wide MatrixComponent and that session's SessionParams, then assigns one provider
 * field after another, each built from providers assigned earlier. Session identity values
 * (credentials, session id, user id, the user Md5 value, files directory) feed the Realm
 * configurations and the Monarchy database handle. In a parallel chain, the component's shared
 * OkHttpClient becomes a per-session client, then a Retrofit instance, then the REST APIs. Network
 * tasks, the request sender, verification factories and crypto helpers come last, because every
 * factory receives a field's current value and the statement order is the dependency order.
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
import org.gallarel.android.sdk.api.securestorage.SecretStoringUtils;
import org.gallarel.android.sdk.api.securestorage.SecureStorageModule_Companion_ProvideKeyStoreFactory;
import org.gallarel.android.sdk.api.securestorage.SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory;
import org.gallarel.android.sdk.api.util.DefaultBuildVersionSdkIntProvider_Factory;
import org.gallarel.android.sdk.internal.crypto.ComputeShieldForGroupUseCase;
import org.gallarel.android.sdk.internal.crypto.ComputeShieldForGroupUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.CryptoModule_ProvidesCryptoAPIFactory;
import org.gallarel.android.sdk.internal.crypto.CryptoModule_ProvidesCryptoCoroutineScopeFactory;
import org.gallarel.android.sdk.internal.crypto.CryptoModule_ProvidesRealmConfigurationFactory;
import org.gallarel.android.sdk.internal.crypto.CryptoModule_ProvidesRoomKeysAPIFactory;
import org.gallarel.android.sdk.internal.crypto.CryptoSessionInfoProvider;
import org.gallarel.android.sdk.internal.crypto.CryptoSessionInfoProvider_Factory;
import org.gallarel.android.sdk.internal.crypto.Device;
import org.gallarel.android.sdk.internal.crypto.Device_Factory;
import org.gallarel.android.sdk.internal.crypto.Device_Factory_Impl;
import org.gallarel.android.sdk.internal.crypto.EnsureUsersKeysUseCase;
import org.gallarel.android.sdk.internal.crypto.EnsureUsersKeysUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.GetUserIdentityUseCase;
import org.gallarel.android.sdk.internal.crypto.GetUserIdentityUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.MegolmSessionImportManager;
import org.gallarel.android.sdk.internal.crypto.MegolmSessionImportManager_Factory;
import org.gallarel.android.sdk.internal.crypto.OlmMachine;
import org.gallarel.android.sdk.internal.crypto.RustEncryptionConfiguration_Factory;
import org.gallarel.android.sdk.internal.crypto.api.CryptoApi;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultCreateKeysBackupVersionTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultCreateKeysBackupVersionTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultDeleteBackupTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultDeleteBackupTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetKeysBackupLastVersionTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetKeysBackupLastVersionTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetKeysBackupVersionTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetKeysBackupVersionTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetRoomSessionDataTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetRoomSessionDataTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetRoomSessionsDataTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetRoomSessionsDataTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetSessionsDataTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetSessionsDataTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultStoreSessionsDataTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultStoreSessionsDataTask_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultUpdateKeysBackupVersionTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultUpdateKeysBackupVersionTask_Factory;
import org.gallarel.android.sdk.internal.crypto.network.OutgoingRequestsProcessor;
import org.gallarel.android.sdk.internal.crypto.network.OutgoingRequestsProcessor_Factory;
import org.gallarel.android.sdk.internal.crypto.network.RequestSender_Factory;
import org.gallarel.android.sdk.internal.crypto.store.db.RealmCryptoStoreMigration_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultClaimOneTimeKeysForUsersDevice;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultClaimOneTimeKeysForUsersDevice_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultDownloadKeysForUsers;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultDownloadKeysForUsers_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultEncryptEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultEncryptEventTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendToDeviceTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendToDeviceTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendVerificationMessageTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendVerificationMessageTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadKeysTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadKeysTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadSignaturesTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadSignaturesTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadSigningKeysTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadSigningKeysTask_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.SasVerification;
import org.gallarel.android.sdk.internal.crypto.verification.SasVerification_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.SasVerification_Factory_Impl;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationListenersHolder_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationRequest;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationRequest_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationRequest_Factory_Impl;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationsProvider_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.qrcode.QrCodeVerification;
import org.gallarel.android.sdk.internal.crypto.verification.qrcode.QrCodeVerification_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.qrcode.QrCodeVerification_Factory_Impl;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils_Factory;
import org.gallarel.android.sdk.internal.database.RealmSessionProvider_Factory;
import org.gallarel.android.sdk.internal.database.RealmSessionStoreMigration_Factory;
import org.gallarel.android.sdk.internal.database.SessionRealmConfigurationFactory_Factory;
import org.gallarel.android.sdk.internal.database.mapper.AccountDataMapper;
import org.gallarel.android.sdk.internal.database.mapper.AccountDataMapper_Factory;
import org.gallarel.android.sdk.internal.database.mapper.ReadReceiptsSummaryMapper_Factory;
import org.gallarel.android.sdk.internal.database.mapper.TimelineEventMapper_Factory;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.di.WorkManagerProvider_Factory;
import org.gallarel.android.sdk.internal.network.GlobalErrorHandler;
import org.gallarel.android.sdk.internal.network.GlobalErrorHandler_Factory;
import org.gallarel.android.sdk.internal.network.RetrofitFactory_Factory;
import org.gallarel.android.sdk.internal.network.token.HomeserverAccessTokenProvider;
import org.gallarel.android.sdk.internal.network.token.HomeserverAccessTokenProvider_Factory;
import org.gallarel.android.sdk.internal.query.QueryStringValueProcessor_Factory;
import org.gallarel.android.sdk.internal.session.contentscanner.ContentScannerModule_ProvidesContentScannerRealmConfigurationFactory;
import org.gallarel.android.sdk.internal.session.displayname.DisplayNameResolver;
import org.gallarel.android.sdk.internal.session.displayname.DisplayNameResolver_Factory;
import org.gallarel.android.sdk.internal.session.homeserver.AuthMetadataAPI;
import org.gallarel.android.sdk.internal.session.homeserver.CapabilitiesAPI;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultGetHomeServerCapabilitiesTask;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultGetHomeServerCapabilitiesTask_Factory;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService_Factory;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerCapabilitiesDataSource;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerCapabilitiesDataSource_Factory;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerCapabilitiesModule_ProvidesAuthMetadataAPIFactory;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerCapabilitiesModule_ProvidesCapabilitiesAPIFactory;
import org.gallarel.android.sdk.internal.session.identity.IdentityModule_ProvidesIdentityRealmConfigurationFactory;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStoreMigration_Factory;
import org.gallarel.android.sdk.internal.session.integrationmanager.IntegrationManagerConfigExtractor_Factory;
import org.gallarel.android.sdk.internal.session.media.AuthenticatedMediaAPI;
import org.gallarel.android.sdk.internal.session.media.MediaModule_ProvidesAuthenticatedMediaAPIFactory;
import org.gallarel.android.sdk.internal.session.media.MediaModule_ProvidesUnauthenticatedMediaAPIFactory;
import org.gallarel.android.sdk.internal.session.room.RoomAvatarResolver_Factory;
import org.gallarel.android.sdk.internal.session.room.RoomModule_ProvidesRoomAPIFactory;
import org.gallarel.android.sdk.internal.session.room.accountdata.RoomAccountDataDataSource_Factory;
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.LiveLocationAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.LiveLocationAggregationProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.RoomDisplayNameResolver_Factory;
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoRepository;
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoRepository_Factory;
import org.gallarel.android.sdk.internal.session.room.state.StateEventDataSource_Factory;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryEventsHelper_Factory;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryUpdater_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.RoomSummaryEventDecryptor_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineInput_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.ShieldSummaryUpdater_Factory;
import org.gallarel.android.sdk.internal.util.Normalizer_Factory;
import org.gallarel.android.sdk.internal.util.time.DefaultClock_Factory;
import org.gallarel.android.sdk.internal.wellknown.DefaultGetWellknownTask;
import org.gallarel.android.sdk.internal.wellknown.DefaultGetWellknownTask_Factory;

import unnamed.AsyncScope;
import unnamed.DaggerProvider;
import unnamed.DelegatingProvider;
import unnamed.InjectProvider;
import unnamed.InstanceProviderFactory;
import unnamed.MemoizingProviders;
import unnamed.MonarchyInstance;

/**
 * Outer holder whose only shown member is the nested session component implementation below.
 */
public final class DaggerSessionComponent {

  /**
   * SessionComponent implementation whose provider fields are all filled in by initialize; as
   * plain Java fields they hold null until then, so no provider may be read before initialize has
   * returned.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * Mapper built from moshiProvider alone; its only consumer here is RoomAccountDataDataSource.
     */
    private DaggerProvider<AccountDataMapper> accountDataMapperProvider;

    /**
     * Made from the user id provider only; its sole consumer here is ShieldSummaryUpdater, which
     * receives it through an InjectProvider cast.
     */
    private DaggerProvider<ComputeShieldForGroupUseCase> computeShieldForGroupUseCaseProvider;

    /**
     * Taken from MatrixComponent through ContextProvider rather than from SessionParams; it feeds
     * WorkManager, secret storage, Realm key utilities, the files directory and the session Realm
     * configuration factory.
     */
    private DaggerProvider<Context> contextProvider;

    /**
     * Built from the Monarchy provider and the user id; shared by the verification message task,
     * ShieldSummaryUpdater and OutgoingRequestsProcessor, so all three see the same session
     * database and user.
     */
    private DaggerProvider<CryptoSessionInfoProvider> cryptoSessionInfoProvider;

    /**
     * One of six tasks built from providesCryptoAPIProvider and globalErrorHandlerProvider
     * (send-to-device, claim one-time keys, upload keys, download keys, upload signatures, upload
     * signing keys); all six become RequestSender arguments.
     */
    private DaggerProvider<DefaultClaimOneTimeKeysForUsersDevice> defaultClaimOneTimeKeysForUsersDeviceProvider;

    /**
     * One of nine key-backup tasks built from providesRoomKeysAPIProvider and
     * globalErrorHandlerProvider; all nine are passed on to RequestSender_Factory and to nothing
     * else here.
     */
    private DaggerProvider<DefaultCreateKeysBackupVersionTask> defaultCreateKeysBackupVersionTaskProvider;

    private DaggerProvider<DefaultDeleteBackupTask> defaultDeleteBackupTaskProvider;

    private DaggerProvider<DefaultDownloadKeysForUsers> defaultDownloadKeysForUsersProvider;

    /**
     * Built from LocalEchoRepository and rustCryptoServiceProvider; that provider is still an
     * empty DelegatingProvider when this task's factory is created.
     */
    private DaggerProvider<DefaultEncryptEventTask> defaultEncryptEventTaskProvider;

    /**
     * Fetch task with ten inputs: the capabilities, unauthenticated media, authenticated media and
     * auth metadata APIs, Monarchy, the error handler, the well-known task, an integration manager
     * config extractor, the connection config and the user id.
     */
    private DaggerProvider<DefaultGetHomeServerCapabilitiesTask> defaultGetHomeServerCapabilitiesTaskProvider;

    private DaggerProvider<DefaultGetKeysBackupLastVersionTask> defaultGetKeysBackupLastVersionTaskProvider;

    private DaggerProvider<DefaultGetKeysBackupVersionTask> defaultGetKeysBackupVersionTaskProvider;

    private DaggerProvider<DefaultGetRoomSessionDataTask> defaultGetRoomSessionDataTaskProvider;

    private DaggerProvider<DefaultGetRoomSessionsDataTask> defaultGetRoomSessionsDataTaskProvider;

    private DaggerProvider<DefaultGetSessionsDataTask> defaultGetSessionsDataTaskProvider;

    /**
     * Built from the component's base okHttpClientProvider and retrofitFactoryProvider. It skips
     * providesOkHttpClientProvider, which is the only client here given
     * homeserverAccessTokenProvider.
     */
    private DaggerProvider<DefaultGetWellknownTask> defaultGetWellknownTaskProvider;

    /**
     * Combines HomeServerCapabilitiesDataSource, which reads through Monarchy, with the fetch
     * task; RoomSummaryUpdater receives it.
     */
    private DaggerProvider<DefaultHomeServerCapabilitiesService> defaultHomeServerCapabilitiesServiceProvider;

    private DaggerProvider<DefaultSendToDeviceTask> defaultSendToDeviceTaskProvider;

    /**
     * Built from five inputs: LocalEchoRepository, the encrypt task, the room API, crypto session
     * info and the error handler. It is the only task handed to RequestSender without an
     * InjectProvider cast.
     */
    private DaggerProvider<DefaultSendVerificationMessageTask> defaultSendVerificationMessageTaskProvider;

    private DaggerProvider<DefaultStoreSessionsDataTask> defaultStoreSessionsDataTaskProvider;

    private DaggerProvider<DefaultUpdateKeysBackupVersionTask> defaultUpdateKeysBackupVersionTaskProvider;

    private DaggerProvider<DefaultUploadKeysTask> defaultUploadKeysTaskProvider;

    private DaggerProvider<DefaultUploadSignaturesTask> defaultUploadSignaturesTaskProvider;

    private DaggerProvider<DefaultUploadSigningKeysTask> defaultUploadSigningKeysTaskProvider;

    /**
     * Declared as Device_Factory rather than DaggerProvider. initialize builds it from the olm
     * machine, request sender, dispatchers and the VerificationRequest and SAS factories, then
     * wraps it into factoryProvider4.
     */
    private Device_Factory deviceProvider;

    private DaggerProvider<DisplayNameResolver> displayNameResolverProvider;

    private DaggerProvider<EnsureUsersKeysUseCase> ensureUsersKeysUseCaseProvider;

    /**
     * The numbered factory fields follow build order: this one holds the SAS verification factory,
     * then QR code, VerificationRequest and Device. The SAS factory must exist before the
     * VerificationRequest and Device factories, which take it as input.
     */
    private DaggerProvider<SasVerification.Factory> factoryProvider;

    /**
     * QR code verification factory; passed to VerificationRequest_Factory and
     * VerificationsProvider_Factory, so it is built before both.
     */
    private DaggerProvider<QrCodeVerification.Factory> factoryProvider2;

    /**
     * VerificationRequest factory; consumed by VerificationsProvider, Device and
     * GetUserIdentityUseCase.
     */
    private DaggerProvider<VerificationRequest.Factory> factoryProvider3;

    /**
     * Device factory wrapped around deviceProvider; nothing later in initialize reads it.
     */
    private DaggerProvider<Device.Factory> factoryProvider4;

    /**
     * Built from the olm machine, request sender, dispatchers, Moshi and the VerificationRequest
     * factory.
     */
    private DaggerProvider<GetUserIdentityUseCase> getUserIdentityUseCaseProvider;

    /**
     * Built from the component's task executor, the session params store and the session id.
     * Seventeen tasks take it through an InjectProvider cast: six crypto-API tasks, nine backup
     * tasks, the capabilities task and the verification message task.
     */
    private DaggerProvider<GlobalErrorHandler> globalErrorHandlerProvider;

    /**
     * Reads stored capabilities through the Monarchy provider and feeds
     * DefaultHomeServerCapabilitiesService.
     */
    private DaggerProvider<HomeServerCapabilitiesDataSource> homeServerCapabilitiesDataSourceProvider;

    /**
     * Built from the session id and the session params store. providesOkHttpClientProvider is its
     * only consumer, so the access token reaches requests only through that client.
     */
    private DaggerProvider<HomeserverAccessTokenProvider> homeserverAccessTokenProvider;

    /**
     * Built from the session id, WorkManager and a fresh DefaultClock factory; no later statement
     * in initialize reads it.
     */
    private DaggerProvider<LiveLocationAggregationProcessor> liveLocationAggregationProcessorProvider;

    /**
     * Built from seven inputs (Monarchy, task executor, Realm session, room summary updater,
     * timeline input, timeline event mapper, clock). The encrypt task, the verification message
     * task and RequestSender all share it.
     */
    private DaggerProvider<LocalEchoRepository> localEchoRepositoryProvider;

    /**
     * Comes from MatrixComponent. It configures the per-session client, name resolution, room
     * summaries and OutgoingRequestsProcessor.
     */
    private DaggerProvider<MatrixConfiguration> matrixConfigurationProvider;

    private DaggerProvider<MatrixCoroutineDispatchers> matrixCoroutineDispatchersProvider;

    /**
     * Built only from dispatchers and the crypto coroutine scope, and wrapped by memoize.
     */
    private DaggerProvider<MegolmSessionImportManager> megolmSessionImportManagerProvider;

    /**
     * Comes from MatrixComponent and feeds RetrofitFactory, AccountDataMapper, RequestSender and
     * GetUserIdentityUseCase.
     */
    private DaggerProvider<Moshi> moshiProvider;

    /**
     * The component's base client. The certificate client and the well-known task both build on
     * it, and neither uses the per-session client.
     */
    private DaggerProvider<OkHttpClient> okHttpClientProvider;

    /**
     * Assigned an empty DelegatingProvider. The QR, VerificationRequest, Device,
     * VerificationsProvider, identity, shield and key-ensuring factories are wired to this
     * provider object, not to a built OlmMachine.
     */
    private DaggerProvider<OlmMachine> olmMachineProvider;

    /**
     * Built from the request sender, crypto scope, crypto session info, shield summary updater,
     * configuration and dispatchers, then wrapped by memoize.
     */
    private DaggerProvider<OutgoingRequestsProcessor> outgoingRequestsProcessorProvider;

    /**
     * Built from context, a key store factory and the SDK version provider; its only consumer is
     * RealmKeysUtils, which every Realm configuration here depends on.
     */
    private DaggerProvider<SecretStoringUtils> provideSecretStoringUtilsProvider;

    /**
     * Auth metadata API created from the session Retrofit instance; the capabilities task is its
     * only consumer.
     */
    private DaggerProvider<AuthMetadataAPI> providesAuthMetadataAPIProvider;

    /**
     * Authenticated media API from the session Retrofit instance; read only by the capabilities
     * task.
     */
    private DaggerProvider<AuthenticatedMediaAPI> providesAuthenticatedMediaAPIProvider;

    /**
     * Capabilities API from the session Retrofit instance, used by the capabilities fetch task.
     */
    private DaggerProvider<CapabilitiesAPI> providesCapabilitiesAPIProvider;

    /**
     * Built from Realm keys, the files directory and the user Md5 value. Unlike the crypto and
     * identity configurations, it takes no migration argument.
     */
    private DaggerProvider<RealmConfiguration> providesContentScannerRealmConfigurationProvider;

    /**
     * Derived from the SessionParams instance provider. The session id, user id and device id are
     * each derived from it.
     */
    private DaggerProvider<Credentials> providesCredentialsProvider;

    /**
     * Created from the session Retrofit instance and shared by the six crypto-API tasks.
     */
    private DaggerProvider<CryptoApi> providesCryptoAPIProvider;

    /**
     * Built from the component's dispatchers. WorkManager, the room summary decryptor,
     * RequestSender, ShieldSummaryUpdater, OutgoingRequestsProcessor and
     * MegolmSessionImportManager all receive this same provider.
     */
    private DaggerProvider<AsyncScope> providesCryptoCoroutineScopeProvider;

    /**
     * Derived from credentials without a memoize wrapper, unlike the user id and session id that
     * come from the same credentials; no later statement reads it.
     */
    private DaggerProvider<String> providesDeviceIdProvider;

    /**
     * Built from the user Md5 value, the session id and context. It is the base for the session,
     * crypto, identity and content scanner Realm configurations and for the rust crypto files
     * directory.
     */
    private DaggerProvider<File> providesFilesDirProvider;

    /**
     * Derived from SessionParams without memoize; used by the certificate client and the
     * capabilities task.
     */
    private DaggerProvider<HomeServerConnectionConfig> providesHomeServerConnectionConfigProvider;

    /**
     * Built from Realm keys, RealmIdentityStoreMigration, the files directory and the user Md5
     * value.
     */
    private DaggerProvider<RealmConfiguration> providesIdentityRealmConfigurationProvider;

    /**
     * Built only from the session Realm configuration. This database handle is shared by state
     * events, room account data, capabilities, local echo, crypto session info and the room
     * summary decryptor.
     */
    private DaggerProvider<MonarchyInstance> providesMonarchyProvider;

    /**
     * Final per-session client combining the certificate client, token provider, session id, test
     * interceptor and configuration; it is the only client the session Retrofit instance is built
     * on.
     */
    private DaggerProvider<OkHttpClient> providesOkHttpClientProvider;

    /**
     * Built from the base client and the connection config, then used as the starting point for
     * providesOkHttpClientProvider.
     */
    private DaggerProvider<OkHttpClient> providesOkHttpClientWithCertificateProvider;

    /**
     * Derived from credentials and wrapped by memoize; the user Md5 value and many resolvers,
     * tasks and helpers depend on it.
     */
    private DaggerProvider<String> providesUserIdProvider;

    /**
     * Must complete before any provider field is read. Each statement passes the current field
     * values to a create call, so moving an assignment below its first use would pass null into
     * that factory. The only objects wired before they have content are the two DelegatingProvider
     * instances.
     */
    private void initialize(MatrixComponent component, SessionParams params) {
      // Root of the graph: credentials, the connection config and the Retrofit instance all read
      // this SessionParams provider.
      sessionParamsProvider = InstanceProviderFactory.create(params);
      contextProvider = new ContextProvider(component);
      providesCredentialsProvider = SessionModule_ProvidesCredentialsFactory.create(sessionParamsProvider);
      // The session id is shared by WorkManager, the error handler, the files directory, the Realm
      // configuration factory, live location, the token provider and the per-session client, so it
      // is set up this early.
      providesSessionIdProvider = MemoizingProviders.memoize(SessionModule_ProvidesSessionIdFactory.create(providesCredentialsProvider));
      matrixCoroutineDispatchersProvider = new MatrixCoroutineDispatchersProvider(component);
      providesCryptoCoroutineScopeProvider = MemoizingProviders.memoize(CryptoModule_ProvidesCryptoCoroutineScopeFactory.create(matrixCoroutineDispatchersProvider));
      // WorkManagerProvider needs context, session id, dispatchers and the crypto scope, which is
      // why all four are assigned before it.
      workManagerProvider = MemoizingProviders.memoize(WorkManagerProvider_Factory.create(contextProvider, providesSessionIdProvider,
          matrixCoroutineDispatchersProvider, providesCryptoCoroutineScopeProvider));
      taskExecutorProvider = new TaskExecutorProvider(component);
      sessionParamsStoreProvider = new SessionParamsStoreProvider(component);
      // The task executor and session params store come from the component and must be assigned
      // first, because the error handler takes both.
      globalErrorHandlerProvider = MemoizingProviders.memoize(GlobalErrorHandler_Factory.create(taskExecutorProvider, sessionParamsStoreProvider,
          providesSessionIdProvider));
      // The key store and SDK version factories are cast to the raw InjectProvider type that these
      // create parameters accept; the same cast pattern recurs throughout initialize.
      provideSecretStoringUtilsProvider = SecureStorageModule_Companion_ProvideSecretStoringUtilsFactory.create(contextProvider,
          (InjectProvider) SecureStorageModule_Companion_ProvideKeyStoreFactory.create(),
          (InjectProvider) DefaultBuildVersionSdkIntProvider_Factory.create());
      realmKeysUtilsProvider = RealmKeysUtils_Factory.create(contextProvider,
          (InjectProvider) provideSecretStoringUtilsProvider);
      // The session store migration gets its own Normalizer factory; QueryStringValueProcessor and
      // RoomDisplayNameResolver each receive a separate Normalizer_Factory.create() call.
      realmSessionStoreMigrationProvider = RealmSessionStoreMigration_Factory.create((InjectProvider) Normalizer_Factory.create());
      providesUserIdProvider = MemoizingProviders.memoize(SessionModule_ProvidesUserIdFactory.create(providesCredentialsProvider));
      // The user Md5 value is derived from the user id, so the user id must be assigned first; the
      // files directory and every Realm configuration then depend on it.
      providesUserMd5Provider = MemoizingProviders.memoize(SessionModule_ProvidesUserMd5Factory.create(providesUserIdProvider));
      providesFilesDirProvider = MemoizingProviders.memoize(SessionModule_ProvidesFilesDirFactory.create(providesUserMd5Provider,
          providesSessionIdProvider, contextProvider));
      // Six inputs: Realm keys, the session migration, files directory, session id, user Md5 value
      // and context.
      sessionRealmConfigurationFactoryProvider = SessionRealmConfigurationFactory_Factory.create(realmKeysUtilsProvider,
          realmSessionStoreMigrationProvider, providesFilesDirProvider, providesSessionIdProvider, providesUserMd5Provider,
          contextProvider);
      // Two Realm configurations come next: the first from the session factory, which Monarchy
      // uses, and the second from the crypto module with RealmCryptoStoreMigration, the files
      // directory, the user Md5 value and Realm keys.
      providesRealmConfigurationProvider = MemoizingProviders.memoize(SessionModule_ProvidesRealmConfigurationFactory.create(sessionRealmConfigurationFactoryProvider));
      providesRealmConfigurationProvider2 = MemoizingProviders.memoize(CryptoModule_ProvidesRealmConfigurationFactory.create(providesFilesDirProvider,
          providesUserMd5Provider, realmKeysUtilsProvider,
          (InjectProvider) RealmCryptoStoreMigration_Factory.create()));
      providesIdentityRealmConfigurationProvider = MemoizingProviders.memoize(IdentityModule_ProvidesIdentityRealmConfigurationFactory.create(realmKeysUtilsProvider,
          (InjectProvider) RealmIdentityStoreMigration_Factory.create(),
          providesFilesDirProvider, providesUserMd5Provider));
      providesContentScannerRealmConfigurationProvider = MemoizingProviders.memoize(ContentScannerModule_ProvidesContentScannerRealmConfigurationFactory.create(realmKeysUtilsProvider,
          providesFilesDirProvider, providesUserMd5Provider));
      // Monarchy depends only on the session Realm configuration, so every database-backed
      // component below is tied to this session's files directory.
      providesMonarchyProvider = MemoizingProviders.memoize(SessionModule_ProvidesMonarchyFactory.create(providesRealmConfigurationProvider));
      realmSessionProvider = MemoizingProviders.memoize(RealmSessionProvider_Factory.create(providesMonarchyProvider));
      queryStringValueProcessorProvider = QueryStringValueProcessor_Factory.create((InjectProvider) Normalizer_Factory.create());
      // State events read through Monarchy and the Realm session provider, with query strings
      // passed through the Normalizer-based processor.
      stateEventDataSourceProvider = StateEventDataSource_Factory.create(providesMonarchyProvider,
          realmSessionProvider, (InjectProvider) queryStringValueProcessorProvider);
      sessionManagerProvider = new SessionManagerProvider(component);
      liveLocationAggregationProcessorProvider = LiveLocationAggregationProcessor_Factory.create(providesSessionIdProvider,
          workManagerProvider, (InjectProvider) DefaultClock_Factory.create());
      okHttpClientProvider = new OkHttpClientProvider(component);
      providesHomeServerConnectionConfigProvider = SessionModule_ProvidesHomeServerConnectionConfigFactory.create(sessionParamsProvider);
      // The certificate client is created from the component client and the connection config, so
      // certificate settings from SessionParams apply only to clients derived from this one.
      providesOkHttpClientWithCertificateProvider = MemoizingProviders.memoize(SessionModule_ProvidesOkHttpClientWithCertificateFactory.create(okHttpClientProvider,
          (InjectProvider) providesHomeServerConnectionConfigProvider));
      homeserverAccessTokenProvider = HomeserverAccessTokenProvider_Factory.create(providesSessionIdProvider,
          sessionParamsStoreProvider);
      testInterceptorProvider = new TestInterceptorProvider(component);
      matrixConfigurationProvider = new MatrixConfigurationProvider(component);
      // The token provider, test interceptor and configuration are added here; anything built from
      // providesRetrofitProvider goes through this client.
      providesOkHttpClientProvider = MemoizingProviders.memoize(SessionModule_ProvidesOkHttpClientFactory.create(providesOkHttpClientWithCertificateProvider,
          (InjectProvider) homeserverAccessTokenProvider, providesSessionIdProvider, testInterceptorProvider, matrixConfigurationProvider));
      moshiProvider = new MoshiProvider(component);
      retrofitFactoryProvider = RetrofitFactory_Factory.create(moshiProvider);
      // Retrofit combines the per-session client, SessionParams and RetrofitFactory (Moshi based).
      // The room, crypto, room keys, capabilities, media and auth metadata APIs are all created
      // from this one provider.
      providesRetrofitProvider = MemoizingProviders.memoize(SessionModule_ProvidesRetrofitFactory.create(providesOkHttpClientProvider,
          sessionParamsProvider, (InjectProvider) retrofitFactoryProvider));
      providesRoomAPIProvider = MemoizingProviders.memoize(RoomModule_ProvidesRoomAPIFactory.create(providesRetrofitProvider));
      providesDeviceIdProvider = SessionModule_ProvidesDeviceIdFactory.create(providesCredentialsProvider);
      // The rust crypto files directory is derived from the session files directory.
      providesRustCryptoFilesDirProvider = MemoizingProviders.memoize(SessionModule_ProvidesRustCryptoFilesDirFactory.create(providesFilesDirProvider));
      providesCryptoAPIProvider = MemoizingProviders.memoize(CryptoModule_ProvidesCryptoAPIFactory.create(providesRetrofitProvider));
      defaultSendToDeviceTaskProvider = DefaultSendToDeviceTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultClaimOneTimeKeysForUsersDeviceProvider = DefaultClaimOneTimeKeysForUsersDevice_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultUploadKeysTaskProvider = DefaultUploadKeysTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultDownloadKeysForUsersProvider = DefaultDownloadKeysForUsers_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultUploadSignaturesTaskProvider = DefaultUploadSignaturesTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      displayNameResolverProvider = DisplayNameResolver_Factory.create(matrixConfigurationProvider);
      // The room display name resolver combines configuration, the member display name resolver, a
      // Normalizer and the user id.
      roomDisplayNameResolverProvider = RoomDisplayNameResolver_Factory.create(matrixConfigurationProvider,
          (InjectProvider) displayNameResolverProvider, (InjectProvider) Normalizer_Factory.create(),
          providesUserIdProvider);
      roomAvatarResolverProvider = RoomAvatarResolver_Factory.create(matrixConfigurationProvider,
          providesUserIdProvider);
      accountDataMapperProvider = AccountDataMapper_Factory.create(moshiProvider);
      roomAccountDataDataSourceProvider = RoomAccountDataDataSource_Factory.create(providesMonarchyProvider,
          realmSessionProvider, (InjectProvider) accountDataMapperProvider);
      homeServerCapabilitiesDataSourceProvider = HomeServerCapabilitiesDataSource_Factory.create(providesMonarchyProvider);
      providesCapabilitiesAPIProvider = MemoizingProviders.memoize(HomeServerCapabilitiesModule_ProvidesCapabilitiesAPIFactory.create(providesRetrofitProvider));
      providesUnauthenticatedMediaAPIProvider = MemoizingProviders.memoize(MediaModule_ProvidesUnauthenticatedMediaAPIFactory.create(providesRetrofitProvider));
      providesAuthenticatedMediaAPIProvider = MemoizingProviders.memoize(MediaModule_ProvidesAuthenticatedMediaAPIFactory.create(providesRetrofitProvider));
      // The well-known task is assigned before the capabilities task, which receives it as an
      // input.
      defaultGetWellknownTaskProvider = DefaultGetWellknownTask_Factory.create(okHttpClientProvider,
          retrofitFactoryProvider);
      providesAuthMetadataAPIProvider = MemoizingProviders.memoize(HomeServerCapabilitiesModule_ProvidesAuthMetadataAPIFactory.create(providesRetrofitProvider));
      defaultGetHomeServerCapabilitiesTaskProvider = DefaultGetHomeServerCapabilitiesTask_Factory.create(providesCapabilitiesAPIProvider,
          providesUnauthenticatedMediaAPIProvider, providesAuthenticatedMediaAPIProvider,
          providesMonarchyProvider, (InjectProvider) globalErrorHandlerProvider, (InjectProvider) defaultGetWellknownTaskProvider,
          (InjectProvider) IntegrationManagerConfigExtractor_Factory.create(),
          providesHomeServerConnectionConfigProvider, providesUserIdProvider, providesAuthMetadataAPIProvider);
      defaultHomeServerCapabilitiesServiceProvider = DefaultHomeServerCapabilitiesService_Factory.create(homeServerCapabilitiesDataSourceProvider,
          (InjectProvider) defaultGetHomeServerCapabilitiesTaskProvider);
      // The first DelegatingProvider, created empty. The room summary decryptor and the encrypt
      // task are wired to it before any service object exists.
      rustCryptoServiceProvider = new DelegatingProvider<>();
      roomSummaryEventDecryptorProvider = MemoizingProviders.memoize(RoomSummaryEventDecryptor_Factory.create(providesMonarchyProvider,
          matrixCoroutineDispatchersProvider, providesCryptoCoroutineScopeProvider, rustCryptoServiceProvider));
      roomSummaryEventsHelperProvider = RoomSummaryEventsHelper_Factory.create(matrixConfigurationProvider);
      // The room summary updater gathers the name, avatar, account data, capabilities, decryptor
      // and events helper providers; LocalEchoRepository takes it next.
      roomSummaryUpdaterProvider = RoomSummaryUpdater_Factory.create(providesUserIdProvider,
          roomDisplayNameResolverProvider, roomAvatarResolverProvider, roomAccountDataDataSourceProvider,
          (InjectProvider) defaultHomeServerCapabilitiesServiceProvider, roomSummaryEventDecryptorProvider,
          (InjectProvider) roomSummaryEventsHelperProvider);
      // The timeline input factory takes no inputs and is wrapped by memoize.
      timelineInputProvider = MemoizingProviders.memoize(TimelineInput_Factory.create());
      readReceiptsSummaryMapperProvider = ReadReceiptsSummaryMapper_Factory.create(realmSessionProvider);
      // The timeline event mapper reads receipts through a mapper that uses the Realm session
      // provider.
      timelineEventMapperProvider = TimelineEventMapper_Factory.create(readReceiptsSummaryMapperProvider);
      localEchoRepositoryProvider = LocalEchoRepository_Factory.create(providesMonarchyProvider,
          taskExecutorProvider, realmSessionProvider, roomSummaryUpdaterProvider, timelineInputProvider,
          (InjectProvider) timelineEventMapperProvider, (InjectProvider) DefaultClock_Factory.create());
      // The encrypt task needs LocalEchoRepository, so that repository is assigned just before it.
      defaultEncryptEventTaskProvider = DefaultEncryptEventTask_Factory.create(localEchoRepositoryProvider,
          (InjectProvider) rustCryptoServiceProvider);
      cryptoSessionInfoProvider = CryptoSessionInfoProvider_Factory.create(providesMonarchyProvider,
          providesUserIdProvider);
      defaultSendVerificationMessageTaskProvider = DefaultSendVerificationMessageTask_Factory.create(localEchoRepositoryProvider,
          (InjectProvider) defaultEncryptEventTaskProvider, providesRoomAPIProvider,
          (InjectProvider) cryptoSessionInfoProvider, (InjectProvider) globalErrorHandlerProvider);
      defaultUploadSigningKeysTaskProvider = DefaultUploadSigningKeysTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      // The room keys API is created from Retrofit right before the nine backup tasks that take
      // it.
      providesRoomKeysAPIProvider = MemoizingProviders.memoize(CryptoModule_ProvidesRoomKeysAPIFactory.create(providesRetrofitProvider));
      defaultGetKeysBackupLastVersionTaskProvider = DefaultGetKeysBackupLastVersionTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultGetKeysBackupVersionTaskProvider = DefaultGetKeysBackupVersionTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultDeleteBackupTaskProvider = DefaultDeleteBackupTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultCreateKeysBackupVersionTaskProvider = DefaultCreateKeysBackupVersionTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultStoreSessionsDataTaskProvider = DefaultStoreSessionsDataTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultUpdateKeysBackupVersionTaskProvider = DefaultUpdateKeysBackupVersionTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultGetSessionsDataTaskProvider = DefaultGetSessionsDataTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultGetRoomSessionsDataTaskProvider = DefaultGetRoomSessionsDataTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      defaultGetRoomSessionDataTaskProvider = DefaultGetRoomSessionDataTask_Factory.create(providesRoomKeysAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      // Twenty inputs: the user id, the sixteen tasks, Moshi, the crypto scope and
      // LocalEchoRepository. Every task must be assigned before this call, since each is passed by
      // its current value.
      requestSenderProvider = RequestSender_Factory.create(providesUserIdProvider,
          (InjectProvider) defaultSendToDeviceTaskProvider, (InjectProvider) defaultClaimOneTimeKeysForUsersDeviceProvider,
          (InjectProvider) defaultUploadKeysTaskProvider, (InjectProvider) defaultDownloadKeysForUsersProvider,
          (InjectProvider) defaultUploadSignaturesTaskProvider, defaultSendVerificationMessageTaskProvider,
          (InjectProvider) defaultUploadSigningKeysTaskProvider, (InjectProvider) defaultGetKeysBackupLastVersionTaskProvider,
          (InjectProvider) defaultGetKeysBackupVersionTaskProvider, (InjectProvider) defaultDeleteBackupTaskProvider,
          (InjectProvider) defaultCreateKeysBackupVersionTaskProvider, (InjectProvider) defaultStoreSessionsDataTaskProvider,
          (InjectProvider) defaultUpdateKeysBackupVersionTaskProvider, (InjectProvider) defaultGetSessionsDataTaskProvider,
          (InjectProvider) defaultGetRoomSessionsDataTaskProvider, (InjectProvider) defaultGetRoomSessionDataTaskProvider,
          moshiProvider, providesCryptoCoroutineScopeProvider, localEchoRepositoryProvider);
      // The second empty DelegatingProvider. Every verification, device, identity and shield
      // factory below is wired to this object.
      olmMachineProvider = new DelegatingProvider<>();
      // One listeners holder, built from dispatchers and the user id and wrapped by memoize, is
      // passed to the SAS, QR and VerificationRequest factories.
      verificationListenersHolderProvider = MemoizingProviders.memoize(VerificationListenersHolder_Factory.create(matrixCoroutineDispatchersProvider,
          providesUserIdProvider));
      sasVerificationProvider = SasVerification_Factory.create(requestSenderProvider,
          matrixCoroutineDispatchersProvider, verificationListenersHolderProvider);
      // The SAS factory wraps sasVerificationProvider. It has to exist before VerificationRequest,
      // VerificationsProvider and Device, which take it as input.
      factoryProvider = SasVerification_Factory_Impl.createFactoryProvider(sasVerificationProvider);
      qrCodeVerificationProvider = QrCodeVerification_Factory.create(olmMachineProvider,
          requestSenderProvider, matrixCoroutineDispatchersProvider, verificationListenersHolderProvider);
      factoryProvider2 = QrCodeVerification_Factory_Impl.createFactoryProvider(qrCodeVerificationProvider);
      // VerificationRequest needs both the SAS and QR factories plus a clock, so both factories
      // are built first.
      verificationRequestProvider = VerificationRequest_Factory.create(olmMachineProvider,
          requestSenderProvider, matrixCoroutineDispatchersProvider, verificationListenersHolderProvider,
          factoryProvider, factoryProvider2, (InjectProvider) DefaultClock_Factory.create());
      factoryProvider3 = VerificationRequest_Factory_Impl.createFactoryProvider(verificationRequestProvider);
      // VerificationsProvider takes the VerificationRequest, SAS and QR factories; nothing later
      // in initialize reads it.
      verificationsProvider = VerificationsProvider_Factory.create(olmMachineProvider, factoryProvider3, factoryProvider,
          factoryProvider2);
      deviceProvider = Device_Factory.create(olmMachineProvider,
          requestSenderProvider, matrixCoroutineDispatchersProvider, factoryProvider3, factoryProvider);
      factoryProvider4 = Device_Factory_Impl.createFactoryProvider(deviceProvider);
      getUserIdentityUseCaseProvider = GetUserIdentityUseCase_Factory.create(olmMachineProvider,
          requestSenderProvider, matrixCoroutineDispatchersProvider, moshiProvider, factoryProvider3);
      computeShieldForGroupUseCaseProvider = ComputeShieldForGroupUseCase_Factory.create(providesUserIdProvider);
      // The shield summary updater combines the olm machine, crypto scope, dispatchers, crypto
      // session info and the group shield use case. OutgoingRequestsProcessor receives it.
      shieldSummaryUpdaterProvider = MemoizingProviders.memoize(ShieldSummaryUpdater_Factory.create(olmMachineProvider,
          providesCryptoCoroutineScopeProvider, matrixCoroutineDispatchersProvider, cryptoSessionInfoProvider,
          (InjectProvider) computeShieldForGroupUseCaseProvider));
      outgoingRequestsProcessorProvider = MemoizingProviders.memoize(OutgoingRequestsProcessor_Factory.create(requestSenderProvider,
          providesCryptoCoroutineScopeProvider, cryptoSessionInfoProvider, shieldSummaryUpdaterProvider, matrixConfigurationProvider,
          matrixCoroutineDispatchersProvider));
      // Key ensuring needs OutgoingRequestsProcessor, which is why that processor is assigned
      // first.
      ensureUsersKeysUseCaseProvider = EnsureUsersKeysUseCase_Factory.create(olmMachineProvider, outgoingRequestsProcessorProvider,
          requestSenderProvider, matrixCoroutineDispatchersProvider);
      megolmSessionImportManagerProvider = MemoizingProviders.memoize(MegolmSessionImportManager_Factory.create(matrixCoroutineDispatchersProvider,
          providesCryptoCoroutineScopeProvider));
      // The rust encryption configuration depends only on the user Md5 value and Realm key
      // utilities, and is wrapped by memoize.
      rustEncryptionConfigurationProvider = MemoizingProviders.memoize(RustEncryptionConfiguration_Factory.create(providesUserMd5Provider,
          realmKeysUtilsProvider));
    }
  }
}
