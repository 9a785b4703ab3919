/*
 * Defines the session component implementation as a static nested class that holds one private
 * provider field for each dependency a session can hand out. These cover identifiers and storage
 * directories, Realm configurations, several HTTP clients and API interfaces, sync and room
 * handlers, Rust crypto services, verification factories, and network strategies. Many types
 * appear in more than one field: five OkHttpClient, four RealmConfiguration, four String, three
 * File and two ClearCacheTask fields. A dependency is therefore picked by the field that holds it,
 * never by its type. No field is final or initialized where it is declared, so each one reads as
 * null until code in the class assigns it.
 */
package org.gallarel.android.sdk.internal.session;

import com.squareup.moshi.Moshi;

import io.realm.RealmConfiguration;

import java.io.File;
import java.util.Set;

import okhttp3.OkHttpClient;
import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.api.auth.data.Credentials;
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig;
import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.api.crypto.MXCryptoConfig;
import org.gallarel.android.sdk.api.securestorage.SecretStoringUtils;
import org.gallarel.android.sdk.api.session.SessionLifecycleObserver;
import org.gallarel.android.sdk.api.settings.LightweightSettingsStorage;
import org.gallarel.android.sdk.internal.SessionManager;
import org.gallarel.android.sdk.internal.auth.SessionParamsStore;
import org.gallarel.android.sdk.internal.crypto.GetRoomUserIdsUseCase;
import org.gallarel.android.sdk.internal.crypto.GetUserIdentityUseCase;
import org.gallarel.android.sdk.internal.crypto.MegolmSessionImportManager;
import org.gallarel.android.sdk.internal.crypto.OlmMachine;
import org.gallarel.android.sdk.internal.crypto.PerSessionBackupQueryRateLimiter;
import org.gallarel.android.sdk.internal.crypto.PrepareToEncryptUseCase;
import org.gallarel.android.sdk.internal.crypto.RustCrossSigningService;
import org.gallarel.android.sdk.internal.crypto.RustCryptoService;
import org.gallarel.android.sdk.internal.crypto.RustEncryptionConfiguration;
import org.gallarel.android.sdk.internal.crypto.SecretShareManager;
import org.gallarel.android.sdk.internal.crypto.ShouldEncryptForInvitedMembersUseCase;
import org.gallarel.android.sdk.internal.crypto.api.CryptoApi;
import org.gallarel.android.sdk.internal.crypto.crosssigning.UpdateTrustWorkerDataRepository;
import org.gallarel.android.sdk.internal.crypto.keysbackup.RustKeyBackupService;
import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;
import org.gallarel.android.sdk.internal.crypto.network.OutgoingRequestsProcessor;
import org.gallarel.android.sdk.internal.crypto.network.RequestSender;
import org.gallarel.android.sdk.internal.crypto.store.RustCryptoStore;
import org.gallarel.android.sdk.internal.crypto.verification.RustVerificationService;
import org.gallarel.android.sdk.internal.crypto.verification.SasVerification_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationListenersHolder;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationRequest_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationsProvider;
import org.gallarel.android.sdk.internal.crypto.verification.qrcode.QrCodeVerification_Factory;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;
import org.gallarel.android.sdk.internal.database.RealmSessionProvider;
import org.gallarel.android.sdk.internal.database.RealmSessionStoreMigration;
import org.gallarel.android.sdk.internal.database.SessionRealmConfigurationFactory;
import org.gallarel.android.sdk.internal.database.mapper.LocalRoomSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.ReadReceiptsSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.RoomSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.TimelineEventMapper;
import org.gallarel.android.sdk.internal.federation.FederationAPI;
import org.gallarel.android.sdk.internal.network.FallbackNetworkCallbackStrategy;
import org.gallarel.android.sdk.internal.network.GlobalErrorHandler;
import org.gallarel.android.sdk.internal.network.NetworkCallbackStrategy;
import org.gallarel.android.sdk.internal.network.PreferredNetworkCallbackStrategy;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;
import org.gallarel.android.sdk.internal.network.token.HomeserverAccessTokenProvider;
import org.gallarel.android.sdk.internal.query.QueryStringValueProcessor;
import org.gallarel.android.sdk.internal.session.account.AccountAPI;
import org.gallarel.android.sdk.internal.session.cache.ClearCacheTask;
import org.gallarel.android.sdk.internal.session.call.MxCallFactory;
import org.gallarel.android.sdk.internal.session.call.TurnServerDataSource;
import org.gallarel.android.sdk.internal.session.call.VoipApi;
import org.gallarel.android.sdk.internal.session.content.FileUploader;
import org.gallarel.android.sdk.internal.session.content.ThumbnailExtractor;
import org.gallarel.android.sdk.internal.session.directory.DirectoryAPI;
import org.gallarel.android.sdk.internal.session.filter.FilterApi;
import org.gallarel.android.sdk.internal.session.homeserver.AuthMetadataAPI;
import org.gallarel.android.sdk.internal.session.homeserver.CapabilitiesAPI;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerCapabilitiesDataSource;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerPinger;
import org.gallarel.android.sdk.internal.session.identity.IdentityAccessTokenProvider;
import org.gallarel.android.sdk.internal.session.identity.IdentityApiProvider;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStore;
import org.gallarel.android.sdk.internal.session.integrationmanager.IntegrationManager;
import org.gallarel.android.sdk.internal.session.media.AuthenticatedMediaAPI;
import org.gallarel.android.sdk.internal.session.media.MediaAPIProvider;
import org.gallarel.android.sdk.internal.session.media.UnauthenticatedMediaAPI;
import org.gallarel.android.sdk.internal.session.openid.OpenIdAPI;
import org.gallarel.android.sdk.internal.session.permalinks.PermalinkFactory;
import org.gallarel.android.sdk.internal.session.permalinks.ViaParameterFinder;
import org.gallarel.android.sdk.internal.session.presence.PresenceAPI;
import org.gallarel.android.sdk.internal.session.profile.ProfileAPI;
import org.gallarel.android.sdk.internal.session.pushers.PushRulesApi;
import org.gallarel.android.sdk.internal.session.pushers.PushersAPI;
import org.gallarel.android.sdk.internal.session.pushrules.PushRuleFinder;
import org.gallarel.android.sdk.internal.session.room.RoomAPI;
import org.gallarel.android.sdk.internal.session.room.RoomAvatarResolver;
import org.gallarel.android.sdk.internal.session.room.RoomDataSource;
import org.gallarel.android.sdk.internal.session.room.accountdata.RoomAccountDataDataSource;
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.LiveLocationAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.alias.RoomAliasAvailabilityChecker;
import org.gallarel.android.sdk.internal.session.room.draft.DefaultDraftService;
import org.gallarel.android.sdk.internal.session.room.membership.RoomChangeMembershipStateDataSource;
import org.gallarel.android.sdk.internal.session.room.membership.RoomDisplayNameResolver;
import org.gallarel.android.sdk.internal.session.room.membership.RoomMemberEventHandler;
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoEventFactory;
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoRepository;
import org.gallarel.android.sdk.internal.session.room.send.MarkdownParser;
import org.gallarel.android.sdk.internal.session.room.send.pills.TextPillsUtils;
import org.gallarel.android.sdk.internal.session.room.send.queue.QueueMemento;
import org.gallarel.android.sdk.internal.session.room.send.queue.QueuedTaskFactory;
import org.gallarel.android.sdk.internal.session.room.state.StateEventDataSource;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryEventsHelper;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryUpdater;
import org.gallarel.android.sdk.internal.session.room.timeline.RoomSummaryEventDecryptor;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineEventDataSource;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineEventDecryptor;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineInput;
import org.gallarel.android.sdk.internal.session.room.timeline.TokenChunkEventPersistor;
import org.gallarel.android.sdk.internal.session.search.SearchAPI;
import org.gallarel.android.sdk.internal.session.signout.SignOutAPI;
import org.gallarel.android.sdk.internal.session.space.SpaceApi;
import org.gallarel.android.sdk.internal.session.sync.RoomSyncEphemeralTemporaryStoreFile;
import org.gallarel.android.sdk.internal.session.sync.SyncAPI;
import org.gallarel.android.sdk.internal.session.sync.SyncRequestStateTracker;
import org.gallarel.android.sdk.internal.session.sync.SyncResponseHandler;
import org.gallarel.android.sdk.internal.session.sync.SyncTaskSequencer;
import org.gallarel.android.sdk.internal.session.sync.SyncTokenStore;
import org.gallarel.android.sdk.internal.session.sync.handler.PresenceSyncHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.ShieldSummaryUpdater;
import org.gallarel.android.sdk.internal.session.sync.handler.SyncResponsePostTreatmentAggregatorHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.UserAccountDataSyncHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ReadReceiptHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomSyncHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomTypingUsersHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ThreadsAwarenessHandler;
import org.gallarel.android.sdk.internal.session.sync.job.SyncThread;
import org.gallarel.android.sdk.internal.session.sync.parsing.InitialSyncResponseParser;
import org.gallarel.android.sdk.internal.session.sync.parsing.RoomSyncAccountDataHandler;
import org.gallarel.android.sdk.internal.session.terms.TermsAPI;
import org.gallarel.android.sdk.internal.session.thirdparty.ThirdPartyAPI;
import org.gallarel.android.sdk.internal.session.user.RealmUserStore;
import org.gallarel.android.sdk.internal.session.user.SearchUserAPI;
import org.gallarel.android.sdk.internal.session.user.UserDataSource;
import org.gallarel.android.sdk.internal.session.user.accountdata.AccountDataAPI;
import org.gallarel.android.sdk.internal.session.user.accountdata.UserAccountDataDataSource;
import org.gallarel.android.sdk.internal.session.widgets.token.ScalarTokenStore;
import org.gallarel.android.sdk.internal.task.TaskExecutor;
import org.gallarel.android.sdk.internal.util.TemporaryFileCreator;
import unnamed.CoroutineScope;
import unnamed.DaggerProvider;
import unnamed.MonarchyInstance;
import unnamed.Retrofit;

/**
 * Session component holding the providers that supply the session's dependencies,
 * such as APIs, stores, network clients and sync handlers.
 */
public final class DaggerSessionComponent {

  /**
   * Implements SessionComponent as a static nested class, so it can be created without an
   * enclosing DaggerSessionComponent instance. Every field is private, so only code inside this
   * class can assign or read it. A field read before it is assigned is null, and dereferencing it
   * throws NullPointerException.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * One of three File-typed providers, along with the Rust crypto files directory and the
     * downloads cache directory. The compiler cannot tell them apart, so wiring the wrong one
     * still compiles and makes code read or write the wrong directory.
     */
    private DaggerProvider<File> providesFilesDirProvider;

    /**
     * Four String providers follow one another here: device id, session id, user id and user MD5.
     * They share one type, so swapping any two of them at assignment compiles cleanly and silently
     * mixes the identifiers.
     */
    private DaggerProvider<String> providesDeviceIdProvider;

    private DaggerProvider<String> providesSessionIdProvider;

    private DaggerProvider<String> providesUserIdProvider;

    /**
     * Kept separate from providesUserIdProvider even though both yield String. A consumer that
     * expects the raw user id must not be handed this field.
     */
    private DaggerProvider<String> providesUserMd5Provider;

    /**
     * The first of three crypto use-case providers. Each is typed by its own class, so a mix-up
     * between them is caught at compile time, unlike the String identifiers above.
     */
    private DaggerProvider<PrepareToEncryptUseCase> prepareToEncryptUseCaseProvider;

    private DaggerProvider<ShouldEncryptForInvitedMembersUseCase> shouldEncryptForInvitedMembersUseCaseProvider;

    private DaggerProvider<GetRoomUserIdsUseCase> getRoomUserIdsUseCaseProvider;

    private DaggerProvider<TemporaryFileCreator> temporaryFileCreatorProvider;

    /**
     * FileUploader sits next to TemporaryFileCreator. The two are held as independent fields, so
     * setting one does not set the other.
     */
    private DaggerProvider<FileUploader> fileUploaderProvider;

    private DaggerProvider<SessionListeners> sessionListenersProvider;

    /**
     * The only Moshi-typed field in the component, so no second field can stand in for it.
     */
    private DaggerProvider<Moshi> moshiProvider;

    /**
     * The only field typed directly as CoroutineScope. sessionCoroutineScopeHolderProvider yields
     * a holder type rather than a scope, so the two are not interchangeable.
     */
    private DaggerProvider<CoroutineScope> providesCryptoCoroutineScopeProvider;

    /**
     * The first of four RealmConfiguration providers: content scanner, identity, session, and a
     * second one suffixed 2. A consumer must be given the one for its own database, because the
     * type gives no protection.
     */
    private DaggerProvider<RealmConfiguration> providesContentScannerRealmConfigurationProvider;

    private DaggerProvider<RealmConfiguration> providesIdentityRealmConfigurationProvider;

    /**
     * Typed as the concrete RealmIdentityStore, and stored apart from the identity
     * RealmConfiguration field above.
     */
    private DaggerProvider<RealmIdentityStore> realmIdentityStoreProvider;

    /**
     * Differs from providesRealmConfigurationProvider2 only by the suffix. Before changing either
     * field, confirm which one each consumer takes, because both compile anywhere a
     * RealmConfiguration provider is accepted.
     */
    private DaggerProvider<RealmConfiguration> providesRealmConfigurationProvider;

    private DaggerProvider<LiveLocationAggregationProcessor> liveLocationAggregationProcessorProvider;

    /**
     * Yields an entire Set as one value, so a consumer gets all the processors together rather
     * than one at a time. An empty set is still a valid Set, and consumers must handle it.
     */
    private DaggerProvider<Set<EventInsertLiveProcessor>> setOfEventInsertLiveProcessorProvider;

    /**
     * SyncThread is held as a provider field like every other entry, with no special
     * initialization at its declaration.
     */
    private DaggerProvider<SyncThread> syncThreadProvider;

    /**
     * The first of several sync-handler providers, for user account data, room account data,
     * typing users and read receipts. Each has a distinct type, so one cannot be substituted for
     * another.
     */
    private DaggerProvider<UserAccountDataSyncHandler> userAccountDataSyncHandlerProvider;

    private DaggerProvider<RoomSyncAccountDataHandler> roomSyncAccountDataHandlerProvider;

    private DaggerProvider<UserAccountDataDataSource> userAccountDataDataSourceProvider;

    private DaggerProvider<RoomTypingUsersHandler> roomTypingUsersHandlerProvider;

    private DaggerProvider<ReadReceiptHandler> readReceiptHandlerProvider;

    /**
     * Three mapper providers follow: read receipts summary, room summary and local room summary.
     * RoomSummaryMapper and LocalRoomSummaryMapper are different types, so local rooms cannot
     * accidentally receive the regular room mapper.
     */
    private DaggerProvider<ReadReceiptsSummaryMapper> readReceiptsSummaryMapperProvider;

    private DaggerProvider<RoomSummaryMapper> roomSummaryMapperProvider;

    private DaggerProvider<LocalRoomSummaryMapper> localRoomSummaryMapperProvider;

    /**
     * Typed by RoomSyncEphemeralTemporaryStoreFile rather than by File. This keeps it apart from
     * the three plain File providers.
     */
    private DaggerProvider<RoomSyncEphemeralTemporaryStoreFile> roomSyncEphemeralTemporaryStoreFileProvider;

    private DaggerProvider<MegolmSessionImportManager> megolmSessionImportManagerProvider;

    /**
     * The field name ends in Provider, and so does the wrapped type's name. This field is a
     * DaggerProvider whose value is itself an IdentityAccessTokenProvider, one level of
     * indirection more than the name suggests.
     */
    private DaggerProvider<IdentityAccessTokenProvider> identityAccessTokenProvider;

    /**
     * Same pattern as the field above: a DaggerProvider of IdentityApiProvider, not a provider of
     * an API interface directly.
     */
    private DaggerProvider<IdentityApiProvider> identityApiProvider;

    private DaggerProvider<VoipApi> providesVoipApiProvider;

    private DaggerProvider<TurnServerDataSource> turnServerDataSourceProvider;

    /**
     * OlmMachine is held beside the outgoing request processor and the Rust crypto store,
     * cross-signing, key backup and encryption configuration fields.
     */
    private DaggerProvider<OlmMachine> olmMachineProvider;

    private DaggerProvider<OutgoingRequestsProcessor> outgoingRequestsProcessorProvider;

    /**
     * Like the event processor set, this yields the whole Set of SessionLifecycleObserver at once,
     * and an empty set is a legal value.
     */
    private DaggerProvider<Set<SessionLifecycleObserver>> setOfSessionLifecycleObserverProvider;

    private DaggerProvider<SyncTokenStore> syncTokenStoreProvider;

    private DaggerProvider<RustCryptoStore> rustCryptoStoreProvider;

    private DaggerProvider<RustCrossSigningService> rustCrossSigningServiceProvider;

    private DaggerProvider<RustKeyBackupService> rustKeyBackupServiceProvider;

    /**
     * The Rust encryption configuration is typed separately from MXCryptoConfig, which has its own
     * field near the end. Each consumer must receive the type it declares.
     */
    private DaggerProvider<RustEncryptionConfiguration> rustEncryptionConfigurationProvider;

    /**
     * The migration and configuration factory for the session Realm are separate fields, distinct
     * from the RealmConfiguration fields above.
     */
    private DaggerProvider<RealmSessionStoreMigration> realmSessionStoreMigrationProvider;

    private DaggerProvider<SessionRealmConfigurationFactory> sessionRealmConfigurationFactoryProvider;

    /**
     * The second File-typed provider, for the Rust crypto files directory. Handing it where
     * providesFilesDirProvider is expected would still compile.
     */
    private DaggerProvider<File> providesRustCryptoFilesDirProvider;

    private DaggerProvider<GetUserIdentityUseCase> getUserIdentityUseCaseProvider;

    private DaggerProvider<SecretShareManager> secretShareManagerProvider;

    /**
     * GlobalErrorHandler and the home server capabilities data source follow. Neither has any
     * other field of the same type in this class.
     */
    private DaggerProvider<GlobalErrorHandler> globalErrorHandlerProvider;

    private DaggerProvider<HomeServerCapabilitiesDataSource> homeServerCapabilitiesDataSourceProvider;

    private DaggerProvider<RoomMemberEventHandler> roomMemberEventHandlerProvider;

    private DaggerProvider<PerSessionBackupQueryRateLimiter> perSessionBackupQueryRateLimiterProvider;

    private DaggerProvider<RealmKeysUtils> realmKeysUtilsProvider;

    /**
     * A run of timeline and room-summary collaborators follows: event mapper, summary updater,
     * permalink helpers, decryptor, timeline input, and avatar and display-name resolvers. Each is
     * held as its own provider.
     */
    private DaggerProvider<TimelineEventMapper> timelineEventMapperProvider;

    private DaggerProvider<RoomSummaryUpdater> roomSummaryUpdaterProvider;

    private DaggerProvider<ViaParameterFinder> viaParameterFinderProvider;

    private DaggerProvider<PermalinkFactory> permalinkFactoryProvider;

    private DaggerProvider<TimelineEventDecryptor> timelineEventDecryptorProvider;

    private DaggerProvider<TimelineInput> timelineInputProvider;

    private DaggerProvider<RoomAvatarResolver> roomAvatarResolverProvider;

    private DaggerProvider<RoomDisplayNameResolver> roomDisplayNameResolverProvider;

    private DaggerProvider<ShieldSummaryUpdater> shieldSummaryUpdaterProvider;

    /**
     * MatrixConfiguration is the only field of this type, held here alongside the stream events
     * manager.
     */
    private DaggerProvider<MatrixConfiguration> matrixConfigurationProvider;

    private DaggerProvider<StreamEventsManager> streamEventsManagerProvider;

    private DaggerProvider<RoomSummaryEventsHelper> roomSummaryEventsHelperProvider;

    /**
     * Sync request state tracking, the task sequencer, the token chunk persistor and the
     * post-treatment aggregator are each held separately ahead of SyncResponseHandler.
     */
    private DaggerProvider<SyncRequestStateTracker> syncRequestStateTrackerProvider;

    private DaggerProvider<SyncTaskSequencer> syncTaskSequencerProvider;

    private DaggerProvider<TokenChunkEventPersistor> tokenChunkEventPersistorProvider;

    private DaggerProvider<SyncResponsePostTreatmentAggregatorHandler> syncResponsePostTreatmentAggregatorHandlerProvider;

    private DaggerProvider<SyncResponseHandler> syncResponseHandlerProvider;

    /**
     * Typed as the concrete QrCodeVerification_Factory, not wrapped in DaggerProvider. Code that
     * reads it uses that factory class's own API.
     */
    private QrCodeVerification_Factory qrCodeVerificationProvider;

    /**
     * Like the QR code field above, this holds the concrete SasVerification_Factory rather than a
     * DaggerProvider wrapper.
     */
    private SasVerification_Factory sasVerificationProvider;

    private DaggerProvider<ThreadsAwarenessHandler> threadsAwarenessHandlerProvider;

    private DaggerProvider<PresenceSyncHandler> presenceSyncHandlerProvider;

    /**
     * RoomSyncHandler is held next to the threads-awareness and presence sync handlers as separate
     * provider fields.
     */
    private DaggerProvider<RoomSyncHandler> roomSyncHandlerProvider;

    private DaggerProvider<TimelineEventDataSource> timelineEventDataSourceProvider;

    private DaggerProvider<StateEventDataSource> stateEventDataSourceProvider;

    private DaggerProvider<UserDataSource> userDataSourceProvider;

    private DaggerProvider<PushRuleFinder> pushRuleFinderProvider;

    private DaggerProvider<RoomSummaryEventDecryptor> roomSummaryEventDecryptorProvider;

    /**
     * RustCryptoService and RustVerificationService are distinct provider fields, each wrapping
     * its own concrete class.
     */
    private DaggerProvider<RustCryptoService> rustCryptoServiceProvider;

    private DaggerProvider<RustVerificationService> rustVerificationServiceProvider;

    /**
     * A DaggerProvider whose value is a VerificationsProvider, so there is one extra level of
     * indirection compared with the field name.
     */
    private DaggerProvider<VerificationsProvider> verificationsProvider;

    private DaggerProvider<VerificationListenersHolder> verificationListenersHolderProvider;

    /**
     * The third field typed as a concrete generated factory rather than as DaggerProvider. It sits
     * between the listeners holder and the task executor.
     */
    private VerificationRequest_Factory verificationRequestProvider;

    private DaggerProvider<TaskExecutor> taskExecutorProvider;

    /**
     * RequestSender and the trust worker data repository follow, each with its own provider.
     */
    private DaggerProvider<RequestSender> requestSenderProvider;

    private DaggerProvider<UpdateTrustWorkerDataRepository> updateTrustWorkerDataRepositoryProvider;

    private DaggerProvider<MxCallFactory> mxCallFactoryProvider;

    /**
     * The local echo factory, markdown parser, queue memento, text pills utility and queued task
     * factory are separate fields for composing and queuing outgoing events.
     */
    private DaggerProvider<LocalEchoEventFactory> localEchoEventFactoryProvider;

    private DaggerProvider<MarkdownParser> markdownParserProvider;

    private DaggerProvider<QueueMemento> queueMementoProvider;

    private DaggerProvider<TextPillsUtils> textPillsUtilsProvider;

    private DaggerProvider<QueuedTaskFactory> queuedTaskFactoryProvider;

    /**
     * Wraps DefaultDraftService.Factory. The numeric suffix is only part of the identifier, so
     * rely on the declared type, not the name, to know what it yields.
     */
    private DaggerProvider<DefaultDraftService.Factory> factoryProvider9;

    private DaggerProvider<RoomChangeMembershipStateDataSource> roomChangeMembershipStateDataSourceProvider;

    private DaggerProvider<LocalEchoRepository> localEchoRepositoryProvider;

    /**
     * SessionState is the only field of its type in the component.
     */
    private DaggerProvider<SessionState> sessionStateProvider;

    private DaggerProvider<RoomAliasAvailabilityChecker> roomAliasAvailabilityCheckerProvider;

    private DaggerProvider<RoomDataSource> roomDataSourceProvider;

    private DaggerProvider<RoomAccountDataDataSource> roomAccountDataDataSourceProvider;

    /**
     * Credentials, SessionParams and HomeServerConnectionConfig each have their own provider. Code
     * must read the one whose type it needs, because none is derived from another here.
     */
    private DaggerProvider<Credentials> providesCredentialsProvider;

    private DaggerProvider<RoomSummaryDataSource> roomSummaryDataSourceProvider;

    private DaggerProvider<ScalarTokenStore> scalarTokenStoreProvider;

    private DaggerProvider<IntegrationManager> integrationManagerProvider;

    private DaggerProvider<SessionParams> sessionParamsProvider;

    private DaggerProvider<HomeServerConnectionConfig> providesHomeServerConnectionConfigProvider;

    /**
     * The only field typed by Retrofit. The API interface fields further down hold their own
     * providers rather than this one.
     */
    private DaggerProvider<Retrofit> providesRetrofitProvider;

    /**
     * The first of five OkHttpClient-typed providers. The others are the provides, progress,
     * with-certificate and suffix-2 variants, and any of them compiles wherever an OkHttpClient
     * provider fits.
     */
    private DaggerProvider<OkHttpClient> okHttpClientProvider;

    /**
     * Differs from okHttpClientProvider only by the provides prefix, and from
     * providesOkHttpClientProvider2 only by the suffix. Check each consumer's wiring before
     * changing these three.
     */
    private DaggerProvider<OkHttpClient> providesOkHttpClientProvider;

    /**
     * TestInterceptor gets its own provider among the HTTP client fields. It is not an
     * OkHttpClient itself.
     */
    private DaggerProvider<TestInterceptor> testInterceptorProvider;

    /**
     * The progress client is a separate OkHttpClient provider. It is interchangeable by type with
     * the other four, so the field itself is what selects it.
     */
    private DaggerProvider<OkHttpClient> providesProgressOkHttpClientProvider;

    /**
     * A long run of API interface providers starts here. Each is typed by its own interface, so
     * the compiler rejects one being passed where another is expected.
     */
    private DaggerProvider<PresenceAPI> providesPresenceAPIProvider;

    private DaggerProvider<SignOutAPI> providesSignOutAPIProvider;

    private DaggerProvider<ProfileAPI> providesProfileAPIProvider;

    private DaggerProvider<PushRulesApi> providesPushRulesApiProvider;

    private DaggerProvider<PushersAPI> providesPushersAPIProvider;

    private DaggerProvider<OpenIdAPI> providesOpenIdAPIProvider;

    private DaggerProvider<AccountDataAPI> providesAccountDataAPIProvider;

    private DaggerProvider<SearchUserAPI> providesSearchUserAPIProvider;

    private DaggerProvider<FilterApi> providesFilterApiProvider;

    /**
     * Typed RoomKeysApi even though its name says RoomKeysAPI, so go by the declared type.
     */
    private DaggerProvider<RoomKeysApi> providesRoomKeysAPIProvider;

    /**
     * RetrofitFactory sits among the API fields as its own provider, separate from
     * providesRetrofitProvider.
     */
    private DaggerProvider<RetrofitFactory> retrofitFactoryProvider;

    private DaggerProvider<RoomAPI> providesRoomAPIProvider;

    private DaggerProvider<SyncAPI> providesSyncAPIProvider;

    /**
     * Authenticated and unauthenticated media APIs are distinct types with distinct fields,
     * followed by a provider of MediaAPIProvider.
     */
    private DaggerProvider<AuthenticatedMediaAPI> providesAuthenticatedMediaAPIProvider;

    private DaggerProvider<UnauthenticatedMediaAPI> providesUnauthenticatedMediaAPIProvider;

    /**
     * A DaggerProvider whose value is a MediaAPIProvider, so there is one more level of wrapping
     * than the name implies.
     */
    private DaggerProvider<MediaAPIProvider> mediaAPIProvider;

    private DaggerProvider<CapabilitiesAPI> providesCapabilitiesAPIProvider;

    private DaggerProvider<AuthMetadataAPI> providesAuthMetadataAPIProvider;

    /**
     * CryptoApi is kept apart from the Rust crypto service fields and from RoomKeysApi.
     */
    private DaggerProvider<CryptoApi> providesCryptoAPIProvider;

    private DaggerProvider<QueryStringValueProcessor> queryStringValueProcessorProvider;

    private DaggerProvider<AccountAPI> providesAccountAPIProvider;

    private DaggerProvider<ThirdPartyAPI> providesThirdPartyAPIProvider;

    private DaggerProvider<SpaceApi> providesSpacesAPIProvider;

    private DaggerProvider<SearchAPI> providesSearchAPIProvider;

    /**
     * A DaggerProvider of HomeserverAccessTokenProvider, separate from the identity access token
     * provider field.
     */
    private DaggerProvider<HomeserverAccessTokenProvider> homeserverAccessTokenProvider;

    /**
     * The certificate-specific OkHttpClient provider. Only the field distinguishes it from the
     * other four clients.
     */
    private DaggerProvider<OkHttpClient> providesOkHttpClientWithCertificateProvider;

    private DaggerProvider<DirectoryAPI> providesDirectoryAPIProvider;

    private DaggerProvider<FederationAPI> providesFederationAPIProvider;

    private DaggerProvider<TermsAPI> providesTermsAPIProvider;

    /**
     * HomeServerPinger and MatrixCoroutineDispatchers each have one field in this component.
     */
    private DaggerProvider<HomeServerPinger> homeServerPingerProvider;

    private DaggerProvider<MatrixCoroutineDispatchers> matrixCoroutineDispatchersProvider;

    /**
     * The fifth OkHttpClient provider. Its suffix distinguishes it from
     * providesOkHttpClientProvider in name only.
     */
    private DaggerProvider<OkHttpClient> providesOkHttpClientProvider2;

    private DaggerProvider<InitialSyncResponseParser> initialSyncResponseParserProvider;

    /**
     * A DaggerProvider of RealmSessionProvider, again one level deeper than the name suggests.
     */
    private DaggerProvider<RealmSessionProvider> realmSessionProvider;

    private DaggerProvider<SessionParamsStore> sessionParamsStoreProvider;

    private DaggerProvider<RealmUserStore> realmUserStoreProvider;

    /**
     * The third File-typed provider, for the downloads cache directory.
     */
    private DaggerProvider<File> providesDownloadsCacheDirProvider;

    /**
     * The first of two ClearCacheTask providers, differing only by suffix. Each consumer must be
     * given the field it was wired for, because they cannot be told apart by type.
     */
    private DaggerProvider<ClearCacheTask> providesClearCacheTaskProvider;

    private DaggerProvider<ClearCacheTask> providesClearCacheTaskProvider2;

    /**
     * MonarchyInstance sits just before the second session RealmConfiguration provider.
     */
    private DaggerProvider<MonarchyInstance> providesMonarchyProvider;

    /**
     * Shares its type and base name with providesRealmConfigurationProvider. Only the suffix
     * distinguishes the two.
     */
    private DaggerProvider<RealmConfiguration> providesRealmConfigurationProvider2;

    private DaggerProvider<SessionManager> sessionManagerProvider;

    /**
     * Yields a SessionCoroutineScopeHolder, not a CoroutineScope, so it cannot replace the crypto
     * coroutine scope field.
     */
    private DaggerProvider<SessionCoroutineScopeHolder> sessionCoroutineScopeHolderProvider;

    private DaggerProvider<MXCryptoConfig> providesMxCryptoConfigProvider;

    private DaggerProvider<SecretStoringUtils> provideSecretStoringUtilsProvider;

    private DaggerProvider<ThumbnailExtractor> thumbnailExtractorProvider;

    /**
     * Typed by the NetworkCallbackStrategy interface. The preferred and fallback strategy fields
     * that follow are typed by their concrete classes, so a consumer that declares a concrete
     * class cannot be given this field.
     */
    private DaggerProvider<NetworkCallbackStrategy> providesNetworkCallbackStrategyProvider;

    private DaggerProvider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider;

    private DaggerProvider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider;

    /**
     * LightweightSettingsStorage is the last field. Like every other field it starts as null and
     * stays so until assigned.
     */
    private DaggerProvider<LightweightSettingsStorage> lightweightSettingsStorageProvider;
  }
}
