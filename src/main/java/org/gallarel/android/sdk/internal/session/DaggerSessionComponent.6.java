/*
 * Builds the session's dependency graph for crypto, rooms, timelines, sending, uploads and
 * reporting by creating provider objects and storing them in fields of SessionComponentImpl, where
 * later factory calls read them. Each create call receives the current field values, so providers
 * are built in dependency order and a field read before it is assigned would be passed as null.
 * Where two services need each other, an empty DelegatingProvider is made first, handed to
 * consumers, and only later pointed at its target with setDelegate. Some providers are wrapped by
 * MemoizingProviders.memoize, and several concrete service factories are turned into numbered
 * factoryProvider fields through the matching _Factory_Impl.createFactoryProvider call.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import com.squareup.moshi.Moshi;
import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver;
import org.gallarel.android.sdk.internal.crypto.ComputeShieldForGroupUseCase;
import org.gallarel.android.sdk.internal.crypto.CryptoSessionInfoProvider;
import org.gallarel.android.sdk.internal.crypto.DecryptRoomEventUseCase;
import org.gallarel.android.sdk.internal.crypto.DecryptRoomEventUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.EncryptEventContentUseCase;
import org.gallarel.android.sdk.internal.crypto.EncryptEventContentUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.EnsureUsersKeysUseCase;
import org.gallarel.android.sdk.internal.crypto.EventDecryptor;
import org.gallarel.android.sdk.internal.crypto.EventDecryptor_Factory;
import org.gallarel.android.sdk.internal.crypto.GetRoomUserIdsUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.OlmMachine_Factory;
import org.gallarel.android.sdk.internal.crypto.PerSessionBackupQueryRateLimiter;
import org.gallarel.android.sdk.internal.crypto.PerSessionBackupQueryRateLimiter_Factory;
import org.gallarel.android.sdk.internal.crypto.PrepareToEncryptUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.RustCrossSigningService_Factory;
import org.gallarel.android.sdk.internal.crypto.RustCryptoService_Factory;
import org.gallarel.android.sdk.internal.crypto.ShouldEncryptForInvitedMembersUseCase_Factory;
import org.gallarel.android.sdk.internal.crypto.keysbackup.RustKeyBackupService_Factory;
import org.gallarel.android.sdk.internal.crypto.repository.WarnOnUnknownDeviceRepository_Factory;
import org.gallarel.android.sdk.internal.crypto.store.RustCryptoStore_Factory;
import org.gallarel.android.sdk.internal.crypto.store.db.mapper.MyDeviceLastSeenInfoEntityMapper;
import org.gallarel.android.sdk.internal.crypto.store.db.mapper.MyDeviceLastSeenInfoEntityMapper_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultDeleteDeviceTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultDeleteDeviceTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultEncryptEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultGetDeviceInfoTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultGetDeviceInfoTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultGetDevicesTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultGetDevicesTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultRedactEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultRedactEventTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendEventTask_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSetDeviceNameTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSetDeviceNameTask_Factory;
import org.gallarel.android.sdk.internal.crypto.verification.RustVerificationService_Factory;
import org.gallarel.android.sdk.internal.database.mapper.LocalRoomSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.LocalRoomSummaryMapper_Factory;
import org.gallarel.android.sdk.internal.database.mapper.RoomSummaryMapper_Factory;
import org.gallarel.android.sdk.internal.database.mapper.ThreadSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.ThreadSummaryMapper_Factory;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.network.token.AccessTokenProvider;
import org.gallarel.android.sdk.internal.session.call.ActiveCallHandler;
import org.gallarel.android.sdk.internal.session.call.ActiveCallHandler_Factory;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver_Factory;
import org.gallarel.android.sdk.internal.session.content.FileUploader_Factory;
import org.gallarel.android.sdk.internal.session.contentscanner.DisabledContentScannerService;
import org.gallarel.android.sdk.internal.session.contentscanner.DisabledContentScannerService_Factory;
import org.gallarel.android.sdk.internal.session.filter.DefaultFilterRepository;
import org.gallarel.android.sdk.internal.session.filter.DefaultFilterRepository_Factory;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.identity.DefaultEnsureIdentityTokenTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultEnsureIdentityTokenTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityRegisterTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.IdentityAccessTokenProvider_Factory;
import org.gallarel.android.sdk.internal.session.identity.IdentityRegisterTask;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStore_Factory;
import org.gallarel.android.sdk.internal.session.media.DefaultIsAuthenticatedMediaSupported;
import org.gallarel.android.sdk.internal.session.media.DefaultIsAuthenticatedMediaSupported_Factory;
import org.gallarel.android.sdk.internal.session.openid.DefaultGetOpenIdTokenTask;
import org.gallarel.android.sdk.internal.session.openid.DefaultGetOpenIdTokenTask_Factory;
import org.gallarel.android.sdk.internal.session.openid.GetOpenIdTokenTask;
import org.gallarel.android.sdk.internal.session.openid.OpenIdAPI;
import org.gallarel.android.sdk.internal.session.openid.OpenIdModule_ProvidesOpenIdAPIFactory;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomGetter;
import org.gallarel.android.sdk.internal.session.room.EventEditValidator_Factory;
import org.gallarel.android.sdk.internal.session.room.EventRelationsAggregationProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.RoomDataSource_Factory;
import org.gallarel.android.sdk.internal.session.room.RoomModule_ProvidesDirectoryAPIFactory;
import org.gallarel.android.sdk.internal.session.room.aggregation.poll.DefaultPollAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.aggregation.poll.DefaultPollAggregationProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.aggregation.utd.EncryptedReferenceAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.aggregation.utd.EncryptedReferenceAggregationProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.alias.RoomAliasAvailabilityChecker_Factory;
import org.gallarel.android.sdk.internal.session.room.call.DefaultRoomCallService_Factory;
import org.gallarel.android.sdk.internal.session.room.create.CreateRoomBodyBuilder;
import org.gallarel.android.sdk.internal.session.room.create.CreateRoomBodyBuilder_Factory;
import org.gallarel.android.sdk.internal.session.room.create.CreateRoomFromLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.CreateRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomFromLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomFromLocalRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.draft.DefaultDraftService_Factory;
import org.gallarel.android.sdk.internal.session.room.draft.DefaultDraftService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.draft.DraftRepository;
import org.gallarel.android.sdk.internal.session.room.draft.DraftRepository_Factory;
import org.gallarel.android.sdk.internal.session.room.event.DefaultFilterAndStoreEventsTask;
import org.gallarel.android.sdk.internal.session.room.event.DefaultFilterAndStoreEventsTask_Factory;
import org.gallarel.android.sdk.internal.session.room.event.FilterAndStoreEventsTask;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultLoadRoomMembersTask;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultLoadRoomMembersTask_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.LoadRoomMembersTask;
import org.gallarel.android.sdk.internal.session.room.membership.RoomMemberEventHandler;
import org.gallarel.android.sdk.internal.session.room.membership.RoomMemberEventHandler_Factory;
import org.gallarel.android.sdk.internal.session.room.read.DefaultSetReadMarkersTask;
import org.gallarel.android.sdk.internal.session.room.read.DefaultSetReadMarkersTask_Factory;
import org.gallarel.android.sdk.internal.session.room.relation.poll.DefaultFetchPollResponseEventsTask;
import org.gallarel.android.sdk.internal.session.room.relation.poll.DefaultFetchPollResponseEventsTask_Factory;
import org.gallarel.android.sdk.internal.session.room.relation.poll.FetchPollResponseEventsTask;
import org.gallarel.android.sdk.internal.session.room.relation.threads.DefaultFetchThreadSummariesTask;
import org.gallarel.android.sdk.internal.session.room.relation.threads.DefaultFetchThreadSummariesTask_Factory;
import org.gallarel.android.sdk.internal.session.room.relation.threads.DefaultFetchThreadTimelineTask;
import org.gallarel.android.sdk.internal.session.room.relation.threads.DefaultFetchThreadTimelineTask_Factory;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportContentTask;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportContentTask_Factory;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportRoomTask;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportingService_Factory;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportingService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.reporting.ReportRoomTask;
import org.gallarel.android.sdk.internal.session.room.send.CancelSendTracker;
import org.gallarel.android.sdk.internal.session.room.send.CancelSendTracker_Factory;
import org.gallarel.android.sdk.internal.session.room.send.DefaultSendService_Factory;
import org.gallarel.android.sdk.internal.session.room.send.DefaultSendService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.send.queue.EventSenderProcessorCoroutine_Factory;
import org.gallarel.android.sdk.internal.session.room.send.queue.QueueMemento;
import org.gallarel.android.sdk.internal.session.room.send.queue.QueueMemento_Factory;
import org.gallarel.android.sdk.internal.session.room.send.queue.QueuedTaskFactory;
import org.gallarel.android.sdk.internal.session.room.send.queue.QueuedTaskFactory_Factory;
import org.gallarel.android.sdk.internal.session.room.state.DefaultSendStateTask;
import org.gallarel.android.sdk.internal.session.room.state.DefaultSendStateTask_Factory;
import org.gallarel.android.sdk.internal.session.room.state.DefaultStateService_Factory;
import org.gallarel.android.sdk.internal.session.room.state.DefaultStateService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.state.SendStateTask;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource_Factory;
import org.gallarel.android.sdk.internal.session.room.threads.DefaultThreadsService_Factory;
import org.gallarel.android.sdk.internal.session.room.threads.DefaultThreadsService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.threads.local.DefaultThreadsLocalService_Factory;
import org.gallarel.android.sdk.internal.session.room.threads.local.DefaultThreadsLocalService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultFetchTokenAndPaginateTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultFetchTokenAndPaginateTask_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetContextOfEventTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetContextOfEventTask_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetEventTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetEventTask_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultPaginationTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultPaginationTask_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultTimelineService_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultTimelineService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.timeline.GetEventTask;
import org.gallarel.android.sdk.internal.session.room.timeline.PaginationTask;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineEventDataSource_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineEventDecryptor_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.TokenChunkEventPersistor;
import org.gallarel.android.sdk.internal.session.room.timeline.TokenChunkEventPersistor_Factory;
import org.gallarel.android.sdk.internal.session.room.uploads.DefaultGetUploadsTask;
import org.gallarel.android.sdk.internal.session.room.uploads.DefaultGetUploadsTask_Factory;
import org.gallarel.android.sdk.internal.session.room.uploads.DefaultUploadsService_Factory;
import org.gallarel.android.sdk.internal.session.room.uploads.DefaultUploadsService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.sync.RoomSyncEphemeralTemporaryStoreFile_Factory;
import org.gallarel.android.sdk.internal.session.sync.SyncTokenStore_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ReadReceiptHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomFullyReadHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomFullyReadHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ThreadsAwarenessHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ThreadsAwarenessHandler_Factory;
import org.gallarel.android.sdk.internal.session.typing.DefaultTypingUsersTracker;
import org.gallarel.android.sdk.internal.session.typing.DefaultTypingUsersTracker_Factory;
import org.gallarel.android.sdk.internal.session.user.accountdata.AccountDataModule_ProvidesAccountDataAPIFactory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateUserAccountDataTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateUserAccountDataTask_Factory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DirectChatsHelper;
import org.gallarel.android.sdk.internal.session.user.accountdata.DirectChatsHelper_Factory;
import org.gallarel.android.sdk.internal.session.workmanager.DefaultWorkManagerConfig;
import org.gallarel.android.sdk.internal.session.workmanager.DefaultWorkManagerConfig_Factory;
import org.gallarel.android.sdk.internal.session.workmanager.WorkManagerConfig;
import org.gallarel.android.sdk.internal.util.TemporaryFileCreator_Factory;
import org.gallarel.android.sdk.internal.util.time.Clock;
import org.gallarel.android.sdk.internal.util.time.DefaultClock_Factory;

import unnamed.DaggerProvider;
import unnamed.DelegatingProvider;
import unnamed.InjectProvider;
import unnamed.MemoizingProviders;

/**
 * Holds SessionComponentImpl as a static nested class, so the implementation can be created
 * without an instance of this outer class.
 */
public final class DaggerSessionComponent {

  /**
   * Keeps one provider field per binding; initialize2 writes these fields once and reads earlier
   * ones as arguments, so the fields double as the shared wiring state of the graph.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    private DaggerProvider<ActiveCallHandler> activeCallHandlerProvider;

    private DaggerProvider<CancelSendTracker> cancelSendTrackerProvider;

    private DaggerProvider<ComputeShieldForGroupUseCase> computeShieldForGroupUseCaseProvider;

    /**
     * Read by TemporaryFileCreator, FileUploader and QueueMemento inside initialize2 but never
     * written there, so it has to be assigned before initialize2 runs or those factories capture
     * null.
     */
    private DaggerProvider<Context> contextProvider;

    private DaggerProvider<CreateRoomBodyBuilder> createRoomBodyBuilderProvider;

    /**
     * Read by GetRoomUserIdsUseCase, the load-members task and RustCryptoService in initialize2
     * and not assigned there; the same must-be-set-earlier rule applies.
     */
    private DaggerProvider<CryptoSessionInfoProvider> cryptoSessionInfoProvider;

    /**
     * Bare, unmemoized factory over rustCryptoServiceProvider; both EventDecryptor and
     * DefaultGetEventTask take this same provider object.
     */
    private DaggerProvider<DecryptRoomEventUseCase> decryptRoomEventUseCaseProvider;

    private DaggerProvider<DefaultContentUrlResolver> defaultContentUrlResolverProvider;

    private DaggerProvider<DefaultCreateRoomFromLocalRoomTask> defaultCreateRoomFromLocalRoomTaskProvider;

    private DaggerProvider<DefaultCreateRoomTask> defaultCreateRoomTaskProvider;

    private DaggerProvider<DefaultDeleteDeviceTask> defaultDeleteDeviceTaskProvider;

    /**
     * Kept as the concrete DefaultDraftService_Factory rather than a DaggerProvider, because
     * initialize2 passes it to DefaultDraftService_Factory_Impl.createFactoryProvider and stores
     * that result in factoryProvider9.
     */
    private DefaultDraftService_Factory defaultDraftServiceProvider;

    private DaggerProvider<DefaultEncryptEventTask> defaultEncryptEventTaskProvider;

    private DaggerProvider<DefaultEnsureIdentityTokenTask> defaultEnsureIdentityTokenTaskProvider;

    private DaggerProvider<DefaultFetchPollResponseEventsTask> defaultFetchPollResponseEventsTaskProvider;

    private DaggerProvider<DefaultFetchThreadSummariesTask> defaultFetchThreadSummariesTaskProvider;

    private DaggerProvider<DefaultFetchThreadTimelineTask> defaultFetchThreadTimelineTaskProvider;

    private DaggerProvider<DefaultFetchTokenAndPaginateTask> defaultFetchTokenAndPaginateTaskProvider;

    private DaggerProvider<DefaultFilterAndStoreEventsTask> defaultFilterAndStoreEventsTaskProvider;

    private DaggerProvider<DefaultFilterRepository> defaultFilterRepositoryProvider;

    private DaggerProvider<DefaultGetContextOfEventTask> defaultGetContextOfEventTaskProvider;

    private DaggerProvider<DefaultGetDeviceInfoTask> defaultGetDeviceInfoTaskProvider;

    private DaggerProvider<DefaultGetDevicesTask> defaultGetDevicesTaskProvider;

    private DaggerProvider<DefaultGetEventTask> defaultGetEventTaskProvider;

    private DaggerProvider<DefaultGetOpenIdTokenTask> defaultGetOpenIdTokenTaskProvider;

    private DaggerProvider<DefaultGetUploadsTask> defaultGetUploadsTaskProvider;

    private DaggerProvider<DefaultHomeServerCapabilitiesService> defaultHomeServerCapabilitiesServiceProvider;

    private DaggerProvider<DefaultIsAuthenticatedMediaSupported> defaultIsAuthenticatedMediaSupportedProvider;

    private DaggerProvider<DefaultLoadRoomMembersTask> defaultLoadRoomMembersTaskProvider;

    private DaggerProvider<DefaultPaginationTask> defaultPaginationTaskProvider;

    private DaggerProvider<DefaultPollAggregationProcessor> defaultPollAggregationProcessorProvider;

    private DaggerProvider<DefaultRedactEventTask> defaultRedactEventTaskProvider;

    private DaggerProvider<DefaultReportContentTask> defaultReportContentTaskProvider;

    private DaggerProvider<DefaultReportRoomTask> defaultReportRoomTaskProvider;

    /**
     * Concrete factory type for the same reason as the draft service; its wrapped form goes to
     * factoryProvider12.
     */
    private DefaultReportingService_Factory defaultReportingServiceProvider;

    /**
     * Built from defaultRoomGetterProvider while that placeholder still has no delegate in
     * initialize2.
     */
    private DefaultRoomCallService_Factory defaultRoomCallServiceProvider;

    /**
     * Holds an empty DelegatingProvider after initialize2; anything that resolves the room getter
     * through it needs the delegate attached first.
     */
    private DaggerProvider<DefaultRoomGetter> defaultRoomGetterProvider;

    private DaggerProvider<DefaultSendEventTask> defaultSendEventTaskProvider;

    /**
     * Concrete factory whose wrapped form becomes factoryProvider8.
     */
    private DefaultSendService_Factory defaultSendServiceProvider;

    private DaggerProvider<DefaultSendStateTask> defaultSendStateTaskProvider;

    private DaggerProvider<DefaultSetDeviceNameTask> defaultSetDeviceNameTaskProvider;

    private DaggerProvider<DefaultSetReadMarkersTask> defaultSetReadMarkersTaskProvider;

    /**
     * Concrete factory whose wrapped form becomes factoryProvider10.
     */
    private DefaultStateService_Factory defaultStateServiceProvider;

    /**
     * Concrete factory whose wrapped form becomes factoryProvider7.
     */
    private DefaultThreadsLocalService_Factory defaultThreadsLocalServiceProvider;

    /**
     * Concrete factory whose wrapped form becomes factoryProvider6.
     */
    private DefaultThreadsService_Factory defaultThreadsServiceProvider;

    /**
     * Concrete factory whose wrapped form becomes factoryProvider5.
     */
    private DefaultTimelineService_Factory defaultTimelineServiceProvider;

    private DaggerProvider<DefaultTypingUsersTracker> defaultTypingUsersTrackerProvider;

    private DaggerProvider<DefaultUpdateUserAccountDataTask> defaultUpdateUserAccountDataTaskProvider;

    /**
     * Concrete factory whose wrapped form becomes factoryProvider11.
     */
    private DefaultUploadsService_Factory defaultUploadsServiceProvider;

    private DaggerProvider<DefaultWorkManagerConfig> defaultWorkManagerConfigProvider;

    private DaggerProvider<DirectChatsHelper> directChatsHelperProvider;

    private DaggerProvider<DisabledContentScannerService> disabledContentScannerServiceProvider;

    private DaggerProvider<DraftRepository> draftRepositoryProvider;

    /**
     * Bare factory; RustCryptoService receives it through a raw cast to
     * InjectProvider<EncryptEventContentUseCase>.
     */
    private DaggerProvider<EncryptEventContentUseCase> encryptEventContentUseCaseProvider;

    /**
     * Passed to the OlmMachine factory at the very start of initialize2, so it must already hold
     * its provider when initialize2 begins.
     */
    private DaggerProvider<EnsureUsersKeysUseCase> ensureUsersKeysUseCaseProvider;

    private DaggerProvider<EventDecryptor> eventDecryptorProvider;

    /**
     * Used by the OlmMachine factory, the ephemeral store file and FileUploader; initialize2 reads
     * it but never assigns it.
     */
    private DaggerProvider<Moshi> moshiProvider;

    // Wires the crypto, room, timeline, sending and reporting providers of the session graph.
    private void initialize2(MatrixComponent component, SessionParams params) {
      // The OlmMachine is attached through setDelegate instead of assignment, so every factory
      // that already captured olmMachineProvider reaches this memoized machine. All thirteen
      // argument fields are read at this moment, which is why ensureUsersKeysUseCaseProvider,
      // moshiProvider and the rest must be populated before initialize2.
      DelegatingProvider.setDelegate(olmMachineProvider,
          MemoizingProviders.memoize(OlmMachine_Factory.create(providesUserIdProvider, providesDeviceIdProvider,
          providesRustCryptoFilesDirProvider, requestSenderProvider, matrixCoroutineDispatchersProvider,
          moshiProvider, verificationsProvider, factoryProvider4, getUserIdentityUseCaseProvider,
          ensureUsersKeysUseCaseProvider, matrixConfigurationProvider, megolmSessionImportManagerProvider,
          rustEncryptionConfigurationProvider)));
      // Memoized crypto store over the second Realm configuration and the OlmMachine provider. The
      // mapper factory passes through a raw InjectProvider cast: Java accepts it with only an
      // unchecked warning and does no generic check at run time.
      this.rustCryptoStoreProvider = MemoizingProviders.memoize(RustCryptoStore_Factory.create(providesRealmConfigurationProvider2,
          providesUserIdProvider, providesDeviceIdProvider,
          (InjectProvider<MyDeviceLastSeenInfoEntityMapper>) (InjectProvider) MyDeviceLastSeenInfoEntityMapper_Factory.create(),
          olmMachineProvider, matrixCoroutineDispatchersProvider));
      // Crypto config derived from the Matrix configuration; memoized, then shared by
      // ShouldEncryptForInvitedMembersUseCase and RustCryptoService.
      this.providesMxCryptoConfigProvider = MemoizingProviders.memoize(SessionModule_ProvidesMxCryptoConfigFactory.create(matrixConfigurationProvider));
      // Takes no dependencies; memoizing it means each consumer that resolves it gets the instance
      // created on first use.
      this.warnOnUnknownDeviceRepositoryProvider = MemoizingProviders.memoize(WarnOnUnknownDeviceRepository_Factory.create());
      // The four device tasks below share the crypto API and the global error handler and stay
      // unmemoized; all four are later handed to RustCryptoService.
      this.defaultDeleteDeviceTaskProvider = DefaultDeleteDeviceTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      this.defaultGetDevicesTaskProvider = DefaultGetDevicesTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      this.defaultGetDeviceInfoTaskProvider = DefaultGetDeviceInfoTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      this.defaultSetDeviceNameTaskProvider = DefaultSetDeviceNameTask_Factory.create(providesCryptoAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      // Left unmemoized, unlike the verification service next; it reads olmMachineProvider, whose
      // delegate was set at the top of initialize2.
      this.rustCrossSigningServiceProvider = RustCrossSigningService_Factory.create(olmMachineProvider,
          outgoingRequestsProcessorProvider, computeShieldForGroupUseCaseProvider);
      // Memoized verification service over the OlmMachine and the verification listeners holder.
      this.rustVerificationServiceProvider = MemoizingProviders.memoize(RustVerificationService_Factory.create(olmMachineProvider,
          verificationListenersHolderProvider));
      // Empty placeholder first, because the key backup service and its rate limiter each take the
      // other's provider; creating the placeholder lets the limiter be built before the backup
      // service exists.
      this.rustKeyBackupServiceProvider = new DelegatingProvider<>();
      // The limiter captures the still-empty backup placeholder and its own clock factory;
      // setDelegate right after gives that placeholder its target and closes the cycle.
      this.perSessionBackupQueryRateLimiterProvider = PerSessionBackupQueryRateLimiter_Factory.create(matrixCoroutineDispatchersProvider,
          (DelegatingProvider) rustKeyBackupServiceProvider, (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // Completes the backup cycle: the memoized RustKeyBackupService receives
      // perSessionBackupQueryRateLimiterProvider, which already refers back to this same
      // placeholder.
      DelegatingProvider.setDelegate(rustKeyBackupServiceProvider,
          MemoizingProviders.memoize(RustKeyBackupService_Factory.create(olmMachineProvider, requestSenderProvider,
          matrixCoroutineDispatchersProvider, megolmSessionImportManagerProvider,
          providesCryptoCoroutineScopeProvider, matrixConfigurationProvider,
          (InjectProvider<PerSessionBackupQueryRateLimiter>) (InjectProvider) perSessionBackupQueryRateLimiterProvider)));
      // Memoized event stream manager, later shared by RustCryptoService and
      // TokenChunkEventPersistor.
      this.streamEventsManagerProvider = MemoizingProviders.memoize(StreamEventsManager_Factory.create());
      // Depends on the crypto config and crypto store, so both must be assigned above; reused by
      // GetRoomUserIdsUseCase, PrepareToEncryptUseCase and RustCryptoService.
      this.shouldEncryptForInvitedMembersUseCaseProvider = ShouldEncryptForInvitedMembersUseCase_Factory.create(providesMxCryptoConfigProvider,
          (InjectProvider) rustCryptoStoreProvider);
      // Combines the invited-members rule with crypto session info; passed on to
      // PrepareToEncryptUseCase and RustCryptoService.
      this.getRoomUserIdsUseCaseProvider = GetRoomUserIdsUseCase_Factory.create(shouldEncryptForInvitedMembersUseCaseProvider,
          cryptoSessionInfoProvider);
      // RoomDataSource, SyncTokenStore and RoomMemberEventHandler are created here because the
      // load-members task on the following lines takes all three as arguments.
      this.roomDataSourceProvider = RoomDataSource_Factory.create(providesMonarchyProvider);
      this.syncTokenStoreProvider = SyncTokenStore_Factory.create(providesMonarchyProvider);
      this.roomMemberEventHandlerProvider = RoomMemberEventHandler_Factory.create(providesUserIdProvider);
      // Captures rustCryptoServiceProvider before its delegate is set further down. That order is
      // required: RustCryptoService depends on PrepareToEncryptUseCase, which depends on this
      // task, so the crypto service placeholder breaks the loop. The clock and error handler
      // arrive through raw casts.
      this.defaultLoadRoomMembersTaskProvider = DefaultLoadRoomMembersTask_Factory.create(providesRoomAPIProvider,
          providesMonarchyProvider, roomDataSourceProvider, syncTokenStoreProvider,
          roomSummaryUpdaterProvider, (InjectProvider<RoomMemberEventHandler>) (InjectProvider) roomMemberEventHandlerProvider,
          cryptoSessionInfoProvider, (InjectProvider) rustCryptoServiceProvider, (InjectProvider) globalErrorHandlerProvider,
          (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // Memoized preparation step that pulls in the load-members task, the backup placeholder and
      // the invited-members rule; its field is typed DaggerProvider and cast when passed on.
      this.prepareToEncryptUseCaseProvider = MemoizingProviders.memoize(PrepareToEncryptUseCase_Factory.create(olmMachineProvider,
          matrixCoroutineDispatchersProvider, (InjectProvider) rustCryptoStoreProvider, getRoomUserIdsUseCaseProvider,
          requestSenderProvider, (InjectProvider<LoadRoomMembersTask>) (InjectProvider) defaultLoadRoomMembersTaskProvider,
          rustKeyBackupServiceProvider, shouldEncryptForInvitedMembersUseCaseProvider));
      // Encrypt-content use case over the OlmMachine, the memoized preparation provider and a
      // clock factory.
      this.encryptEventContentUseCaseProvider = EncryptEventContentUseCase_Factory.create(olmMachineProvider,
          (DaggerProvider) prepareToEncryptUseCaseProvider, (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // Closes the crypto-service cycle: the memoized RustCryptoService receives every crypto
      // piece built above, and earlier holders of rustCryptoServiceProvider, such as the
      // load-members task, resolve to it from now on. Because most arguments go through raw casts,
      // an argument in the wrong position would not be caught by the compiler.
      DelegatingProvider.setDelegate(rustCryptoServiceProvider,
          MemoizingProviders.memoize(RustCryptoService_Factory.create(providesUserIdProvider, providesDeviceIdProvider,
          (InjectProvider) rustCryptoStoreProvider, providesMxCryptoConfigProvider,
          warnOnUnknownDeviceRepositoryProvider, (InjectProvider) defaultDeleteDeviceTaskProvider,
          (InjectProvider) defaultGetDevicesTaskProvider, (InjectProvider) defaultGetDeviceInfoTaskProvider,
          (InjectProvider) defaultSetDeviceNameTaskProvider, cryptoSessionInfoProvider,
          matrixCoroutineDispatchersProvider, providesCryptoCoroutineScopeProvider, olmMachineProvider,
          (InjectProvider) rustCrossSigningServiceProvider, rustVerificationServiceProvider,
          rustKeyBackupServiceProvider, megolmSessionImportManagerProvider, streamEventsManagerProvider,
          prepareToEncryptUseCaseProvider,
          (InjectProvider<EncryptEventContentUseCase>) (InjectProvider) encryptEventContentUseCaseProvider,
          getRoomUserIdsUseCaseProvider, outgoingRequestsProcessorProvider, matrixConfigurationProvider,
          perSessionBackupQueryRateLimiterProvider)));
      // Decryption goes through rustCryptoServiceProvider, which now has its delegate.
      this.decryptRoomEventUseCaseProvider = DecryptRoomEventUseCase_Factory.create(rustCryptoServiceProvider);
      // EventDecryptor wraps the decrypt use case, and the filter-and-store task below receives
      // it.
      this.eventDecryptorProvider = EventDecryptor_Factory.create(decryptRoomEventUseCaseProvider);
      // Filter-and-store task gets the Monarchy provider, a clock factory and the event decryptor.
      this.defaultFilterAndStoreEventsTaskProvider = DefaultFilterAndStoreEventsTask_Factory.create(providesMonarchyProvider,
          (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create(), eventDecryptorProvider);
      // Poll response fetching combines the room API and error handler with the filter-and-store
      // task, so that task must be built first.
      this.defaultFetchPollResponseEventsTaskProvider = DefaultFetchPollResponseEventsTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider,
          (InjectProvider<FilterAndStoreEventsTask>) (InjectProvider) defaultFilterAndStoreEventsTaskProvider);
      // Poll aggregation takes the task executor and the poll-response fetch task.
      this.defaultPollAggregationProcessorProvider = DefaultPollAggregationProcessor_Factory.create(taskExecutorProvider,
          (InjectProvider<FetchPollResponseEventsTask>) (InjectProvider) defaultFetchPollResponseEventsTaskProvider);
      // The edit validator reads from the crypto store provider, cast to a raw InjectProvider.
      this.eventEditValidatorProvider = EventEditValidator_Factory.create((InjectProvider) rustCryptoStoreProvider);
      // The relations processor gathers user and session ids, state events, the session manager,
      // location and poll aggregation, the edit validator, a clock and a new
      // EncryptedReferenceAggregationProcessor factory; it stays unmemoized.
      this.eventRelationsAggregationProcessorProvider = EventRelationsAggregationProcessor_Factory.create(providesUserIdProvider,
          stateEventDataSourceProvider, providesSessionIdProvider, sessionManagerProvider,
          liveLocationAggregationProcessorProvider, (InjectProvider) defaultPollAggregationProcessorProvider,
          (InjectProvider<EncryptedReferenceAggregationProcessor>) (InjectProvider) EncryptedReferenceAggregationProcessor_Factory.create(),
          eventEditValidatorProvider, (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // The call handler and typing tracker take no dependencies and are memoized.
      this.activeCallHandlerProvider = MemoizingProviders.memoize(ActiveCallHandler_Factory.create());
      this.defaultTypingUsersTrackerProvider = MemoizingProviders.memoize(DefaultTypingUsersTracker_Factory.create());
      // The summary mapper takes the memoized typing tracker, so the tracker is created first; the
      // DaggerProvider cast adapts the field's declared type.
      this.roomSummaryMapperProvider = RoomSummaryMapper_Factory.create(timelineEventMapperProvider,
          (DaggerProvider) defaultTypingUsersTrackerProvider);
      // The local summary mapper wraps the room summary mapper, and both go to
      // RoomSummaryDataSource.
      this.localRoomSummaryMapperProvider = LocalRoomSummaryMapper_Factory.create(roomSummaryMapperProvider);
      // Summary data source reads Monarchy, both mappers and the query string processor.
      this.roomSummaryDataSourceProvider = RoomSummaryDataSource_Factory.create(providesMonarchyProvider,
          roomSummaryMapperProvider, (InjectProvider<LocalRoomSummaryMapper>) (InjectProvider) localRoomSummaryMapperProvider,
          queryStringValueProcessorProvider);
      // Filter repository over Monarchy, reused by the context, pagination and fetch-token tasks.
      this.defaultFilterRepositoryProvider = DefaultFilterRepository_Factory.create(providesMonarchyProvider);
      // The settings storage provider is built from the MatrixComponent itself; this is the one
      // use of component in initialize2.
      this.lightweightSettingsStorageProvider = new LightweightSettingsStorageProvider(component);
      // Token chunk persistor, shared by the context-of-event task and the pagination task.
      this.tokenChunkEventPersistorProvider = TokenChunkEventPersistor_Factory.create(providesMonarchyProvider,
          providesUserIdProvider, lightweightSettingsStorageProvider, streamEventsManagerProvider,
          (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // Context-of-event task combines the room API, filter repository, chunk persistor and error
      // handler.
      this.defaultGetContextOfEventTaskProvider = DefaultGetContextOfEventTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) defaultFilterRepositoryProvider,
          (InjectProvider<TokenChunkEventPersistor>) (InjectProvider) tokenChunkEventPersistorProvider,
          (InjectProvider) globalErrorHandlerProvider);
      // Permalink factory placeholder that gets no delegate in initialize2;
      // ThreadsAwarenessHandler captures it, so the delegate must be attached before the handler
      // resolves it.
      this.permalinkFactoryProvider = new DelegatingProvider<>();
      // The get-event task decrypts through decryptRoomEventUseCaseProvider and is reused by the
      // threads handler and the thread timeline task.
      this.defaultGetEventTaskProvider = DefaultGetEventTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider, decryptRoomEventUseCaseProvider,
          (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // The threads handler takes the permalink placeholder, settings storage, the get-event task
      // and a clock.
      this.threadsAwarenessHandlerProvider = ThreadsAwarenessHandler_Factory.create(permalinkFactoryProvider,
          providesMonarchyProvider, lightweightSettingsStorageProvider,
          (InjectProvider<GetEventTask>) (InjectProvider) defaultGetEventTaskProvider,
          (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // The timeline decryptor uses the first Realm configuration, while the crypto store above
      // uses the second one.
      this.timelineEventDecryptorProvider = TimelineEventDecryptor_Factory.create(providesRealmConfigurationProvider,
          (InjectProvider) rustCryptoServiceProvider,
          (InjectProvider<ThreadsAwarenessHandler>) (InjectProvider) threadsAwarenessHandlerProvider);
      // Pagination is built before the fetch-token task, which takes it as an argument.
      this.defaultPaginationTaskProvider = DefaultPaginationTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) defaultFilterRepositoryProvider, tokenChunkEventPersistorProvider,
          (InjectProvider) globalErrorHandlerProvider);
      // The fetch-token task wraps pagination with Monarchy, the filter repository and error
      // handling.
      this.defaultFetchTokenAndPaginateTaskProvider = DefaultFetchTokenAndPaginateTask_Factory.create(providesRoomAPIProvider,
          providesMonarchyProvider, (InjectProvider) defaultFilterRepositoryProvider,
          (InjectProvider<PaginationTask>) (InjectProvider) defaultPaginationTaskProvider,
          (InjectProvider) globalErrorHandlerProvider);
      // The thread timeline task reuses the get-event task and the crypto service and needs the
      // realm session provider.
      this.defaultFetchThreadTimelineTaskProvider = DefaultFetchThreadTimelineTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider, providesMonarchyProvider, (InjectProvider) rustCryptoServiceProvider,
          (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create(), realmSessionProvider,
          (InjectProvider) defaultGetEventTaskProvider);
      // The ephemeral store file sits in the files directory and serializes with Moshi; read
      // receipts depend on it.
      this.roomSyncEphemeralTemporaryStoreFileProvider = RoomSyncEphemeralTemporaryStoreFile_Factory.create(providesFilesDirProvider,
          moshiProvider);
      // The read receipt handler is shared by the timeline service and the read-markers task.
      this.readReceiptHandlerProvider = ReadReceiptHandler_Factory.create(roomSyncEphemeralTemporaryStoreFileProvider);
      // Timeline event data source over the realm session, mapper, task executor and Monarchy.
      this.timelineEventDataSourceProvider = TimelineEventDataSource_Factory.create(realmSessionProvider,
          timelineEventMapperProvider, taskExecutorProvider, providesMonarchyProvider);
      // Local echo placeholder with no delegate in initialize2; both the timeline service and the
      // send service capture it.
      this.localEchoEventFactoryProvider = new DelegatingProvider<>();
      // The timeline service takes seventeen providers, covering context, decryption, pagination,
      // thread timelines, members, read receipts, data sources, state and local echo, so all of
      // them must be assigned above this call.
      this.defaultTimelineServiceProvider = DefaultTimelineService_Factory.create(providesMonarchyProvider,
          timelineInputProvider, (InjectProvider) defaultGetContextOfEventTaskProvider, timelineEventDecryptorProvider,
          (InjectProvider) defaultPaginationTaskProvider, (InjectProvider) defaultFetchTokenAndPaginateTaskProvider,
          (InjectProvider) defaultFetchThreadTimelineTaskProvider, timelineEventMapperProvider,
          (InjectProvider) defaultLoadRoomMembersTaskProvider, threadsAwarenessHandlerProvider,
          lightweightSettingsStorageProvider, readReceiptHandlerProvider, matrixCoroutineDispatchersProvider,
          timelineEventDataSourceProvider, (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create(),
          stateEventDataSourceProvider, localEchoEventFactoryProvider);
      // createFactoryProvider turns the concrete timeline factory into factoryProvider5;
      // factoryProvider5 through factoryProvider12 are each filled by one such call in this
      // method.
      this.factoryProvider5 = DefaultTimelineService_Factory_Impl.createFactoryProvider(defaultTimelineServiceProvider);
      // Thread summaries task, built before the threads service that takes it.
      this.defaultFetchThreadSummariesTaskProvider = DefaultFetchThreadSummariesTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider, providesMonarchyProvider, (InjectProvider) rustCryptoServiceProvider,
          providesUserIdProvider, (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // The threads service gets the thread timeline and summaries tasks plus a new
      // ThreadSummaryMapper factory.
      this.defaultThreadsServiceProvider = DefaultThreadsService_Factory.create((InjectProvider) defaultFetchThreadTimelineTaskProvider,
          providesMonarchyProvider, (InjectProvider<ThreadSummaryMapper>) (InjectProvider) ThreadSummaryMapper_Factory.create(),
          (InjectProvider) defaultFetchThreadSummariesTaskProvider);
      // The wrapped threads service goes to factoryProvider6.
      this.factoryProvider6 = DefaultThreadsService_Factory_Impl.createFactoryProvider(defaultThreadsServiceProvider);
      // Local thread service over the user id, Monarchy and timeline mapper.
      this.defaultThreadsLocalServiceProvider = DefaultThreadsLocalService_Factory.create(providesUserIdProvider,
          providesMonarchyProvider, timelineEventMapperProvider);
      // The wrapped local thread service goes to factoryProvider7.
      this.factoryProvider7 = DefaultThreadsLocalService_Factory_Impl.createFactoryProvider(defaultThreadsLocalServiceProvider);
      // The directory API is memoized from Retrofit, while the account data and OpenID APIs below
      // stay unmemoized.
      this.providesDirectoryAPIProvider = MemoizingProviders.memoize(RoomModule_ProvidesDirectoryAPIFactory.create(providesRetrofitProvider));
      // The alias checker needs the directory API through a DaggerProvider cast; the create-room
      // task uses it.
      this.roomAliasAvailabilityCheckerProvider = RoomAliasAvailabilityChecker_Factory.create(providesUserIdProvider,
          (DaggerProvider) providesDirectoryAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // The direct chats helper reads the first Realm configuration and feeds the create-room
      // task.
      this.directChatsHelperProvider = DirectChatsHelper_Factory.create(providesRealmConfigurationProvider);
      // Unmemoized account data API, consumed only by the update account data task below.
      this.providesAccountDataAPIProvider = AccountDataModule_ProvidesAccountDataAPIFactory.create(providesRetrofitProvider);
      // The update account data task is handed to the create-room task.
      this.defaultUpdateUserAccountDataTaskProvider = DefaultUpdateUserAccountDataTask_Factory.create(providesAccountDataAPIProvider,
          providesUserIdProvider, (InjectProvider) globalErrorHandlerProvider);
      // The read-markers task takes a new RoomFullyReadHandler factory, the read receipt handler,
      // capability service and dispatchers; the create-room task uses it.
      this.defaultSetReadMarkersTaskProvider = DefaultSetReadMarkersTask_Factory.create(providesRoomAPIProvider,
          providesMonarchyProvider, (InjectProvider<RoomFullyReadHandler>) (InjectProvider) RoomFullyReadHandler_Factory.create(),
          readReceiptHandlerProvider, providesUserIdProvider, (InjectProvider) globalErrorHandlerProvider,
          (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create(),
          (InjectProvider) defaultHomeServerCapabilitiesServiceProvider, matrixCoroutineDispatchersProvider);
      // Memoized identity store over the identity Realm configuration, shared by the identity
      // token task, the body builder and the identity access token provider.
      this.realmIdentityStoreProvider = MemoizingProviders.memoize(RealmIdentityStore_Factory.create(providesIdentityRealmConfigurationProvider));
      // OpenID API built from Retrofit and passed straight to the token task.
      this.providesOpenIdAPIProvider = OpenIdModule_ProvidesOpenIdAPIFactory.create(providesRetrofitProvider);
      // The OpenID token task feeds the identity token task below.
      this.defaultGetOpenIdTokenTaskProvider = DefaultGetOpenIdTokenTask_Factory.create(providesUserIdProvider,
          (InjectProvider<OpenIdAPI>) (InjectProvider) providesOpenIdAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // The identity token task combines the identity store, the Retrofit factory, the
      // certificate-aware HTTP client, the OpenID task and a new identity register task factory.
      this.defaultEnsureIdentityTokenTaskProvider = DefaultEnsureIdentityTokenTask_Factory.create((InjectProvider) realmIdentityStoreProvider,
          retrofitFactoryProvider, providesOkHttpClientWithCertificateProvider,
          (InjectProvider<GetOpenIdTokenTask>) (InjectProvider) defaultGetOpenIdTokenTaskProvider,
          (InjectProvider<IdentityRegisterTask>) (InjectProvider) DefaultIdentityRegisterTask_Factory.create());
      // The temporary file creator depends on contextProvider, which must be set before
      // initialize2.
      this.temporaryFileCreatorProvider = TemporaryFileCreator_Factory.create(contextProvider);
      // Memoized content scanner service with no dependencies, used by the URL resolver.
      this.disabledContentScannerServiceProvider = MemoizingProviders.memoize(DisabledContentScannerService_Factory.create());
      // Memoized authenticated-media check over Monarchy, cast to DaggerProvider for the URL
      // resolver.
      this.defaultIsAuthenticatedMediaSupportedProvider = MemoizingProviders.memoize(DefaultIsAuthenticatedMediaSupported_Factory.create(providesMonarchyProvider));
      // The URL resolver combines the connection config, scanner and media check; FileUploader
      // takes it through a raw cast.
      this.defaultContentUrlResolverProvider = DefaultContentUrlResolver_Factory.create(providesHomeServerConnectionConfigProvider,
          (InjectProvider) disabledContentScannerServiceProvider, (DaggerProvider) defaultIsAuthenticatedMediaSupportedProvider);
      // FileUploader is shared by CreateRoomBodyBuilder and DefaultStateService, so it is created
      // before both.
      this.fileUploaderProvider = FileUploader_Factory.create(providesOkHttpClientProvider,
          (InjectProvider) globalErrorHandlerProvider, (InjectProvider) defaultHomeServerCapabilitiesServiceProvider,
          contextProvider, temporaryFileCreatorProvider, matrixCoroutineDispatchersProvider,
          (InjectProvider<ContentUrlResolver>) (InjectProvider) defaultContentUrlResolverProvider, moshiProvider);
      // The identity access token provider reads from the memoized identity store.
      this.identityAccessTokenProvider = IdentityAccessTokenProvider_Factory.create((InjectProvider) realmIdentityStoreProvider);
      // The create-room body builder needs the identity token task, crypto service, identity
      // store, uploader and identity access tokens.
      this.createRoomBodyBuilderProvider = CreateRoomBodyBuilder_Factory.create((InjectProvider) defaultEnsureIdentityTokenTaskProvider,
          (InjectProvider) rustCryptoServiceProvider, (InjectProvider) realmIdentityStoreProvider, fileUploaderProvider,
          providesUserIdProvider, (InjectProvider<AccessTokenProvider>) (InjectProvider) identityAccessTokenProvider);
      // The create-room task gathers the alias checker, direct chats helper, account data and
      // read-marker tasks, the body builder, a clock and error handling.
      this.defaultCreateRoomTaskProvider = DefaultCreateRoomTask_Factory.create(providesRoomAPIProvider,
          providesMonarchyProvider, roomAliasAvailabilityCheckerProvider, directChatsHelperProvider,
          (InjectProvider) defaultUpdateUserAccountDataTaskProvider, (InjectProvider) defaultSetReadMarkersTaskProvider,
          providesRealmConfigurationProvider, (InjectProvider<CreateRoomBodyBuilder>) (InjectProvider) createRoomBodyBuilderProvider,
          (InjectProvider) globalErrorHandlerProvider, (InjectProvider<Clock>) (InjectProvider) DefaultClock_Factory.create());
      // Local-room promotion wraps the create-room task; both the send-event and send-state tasks
      // take it.
      this.defaultCreateRoomFromLocalRoomTaskProvider = DefaultCreateRoomFromLocalRoomTask_Factory.create(providesMonarchyProvider,
          (InjectProvider<CreateRoomTask>) (InjectProvider) defaultCreateRoomTaskProvider, roomSummaryDataSourceProvider);
      // The send-event task reads defaultEncryptEventTaskProvider, which initialize2 never
      // assigns, so that field must be set beforehand.
      this.defaultSendEventTaskProvider = DefaultSendEventTask_Factory.create(localEchoRepositoryProvider,
          (InjectProvider) defaultEncryptEventTaskProvider, (InjectProvider) defaultLoadRoomMembersTaskProvider,
          (InjectProvider<CreateRoomFromLocalRoomTask>) (InjectProvider) defaultCreateRoomFromLocalRoomTaskProvider,
          providesRoomAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // The redact task checks server capabilities through the capabilities data source.
      this.defaultRedactEventTaskProvider = DefaultRedactEventTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider, homeServerCapabilitiesDataSourceProvider);
      // The cancel tracker is memoized so the queued task factory and the send service both
      // resolve the same instance.
      this.cancelSendTrackerProvider = MemoizingProviders.memoize(CancelSendTracker_Factory.create());
      // The queued task factory combines sending, redaction, crypto, local echo and the shared
      // cancel tracker.
      this.queuedTaskFactoryProvider = QueuedTaskFactory_Factory.create((InjectProvider) defaultSendEventTaskProvider,
          (InjectProvider) rustCryptoServiceProvider, localEchoRepositoryProvider, (InjectProvider) defaultRedactEventTaskProvider,
          (DaggerProvider) cancelSendTrackerProvider);
      // The queue memento needs context, session id, the queued task factory, local echo and
      // crypto.
      this.queueMementoProvider = QueueMemento_Factory.create(contextProvider,
          providesSessionIdProvider, (InjectProvider<QueuedTaskFactory>) (InjectProvider) queuedTaskFactoryProvider,
          localEchoRepositoryProvider, (InjectProvider) rustCryptoServiceProvider);
      // Memoized sender coroutine that pulls in the crypto store, session params, queued tasks,
      // the task executor and the memento.
      this.eventSenderProcessorCoroutineProvider = MemoizingProviders.memoize(EventSenderProcessorCoroutine_Factory.create((InjectProvider) rustCryptoStoreProvider,
          sessionParamsProvider, queuedTaskFactoryProvider, taskExecutorProvider,
          (InjectProvider<QueueMemento>) (InjectProvider) queueMementoProvider));
      // Work manager config over credentials and home server capabilities.
      this.defaultWorkManagerConfigProvider = DefaultWorkManagerConfig_Factory.create(providesCredentialsProvider,
          homeServerCapabilitiesDataSourceProvider);
      // The send service takes the work manager, the local echo placeholder, the crypto store, the
      // memoized sender, the cancel tracker and the work config.
      this.defaultSendServiceProvider = DefaultSendService_Factory.create(workManagerProvider,
          providesSessionIdProvider, localEchoEventFactoryProvider, (InjectProvider) rustCryptoStoreProvider,
          taskExecutorProvider, localEchoRepositoryProvider, (InjectProvider) eventSenderProcessorCoroutineProvider,
          cancelSendTrackerProvider, (InjectProvider<WorkManagerConfig>) (InjectProvider) defaultWorkManagerConfigProvider);
      // The wrapped send service goes to factoryProvider8.
      this.factoryProvider8 = DefaultSendService_Factory_Impl.createFactoryProvider(defaultSendServiceProvider);
      // The draft repository uses Monarchy and the realm session; the draft service on the next
      // line takes it.
      this.draftRepositoryProvider = DraftRepository_Factory.create(providesMonarchyProvider, realmSessionProvider);
      // The draft service pairs the repository with the coroutine dispatchers.
      this.defaultDraftServiceProvider = DefaultDraftService_Factory.create(draftRepositoryProvider,
          matrixCoroutineDispatchersProvider);
      // The wrapped draft service goes to factoryProvider9.
      this.factoryProvider9 = DefaultDraftService_Factory_Impl.createFactoryProvider(defaultDraftServiceProvider);
      // The send-state task reuses local-room promotion, so that provider must already exist.
      this.defaultSendStateTaskProvider = DefaultSendStateTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider, (InjectProvider) defaultCreateRoomFromLocalRoomTaskProvider);
      // The state service combines the state data source, the send-state task and the shared
      // FileUploader.
      this.defaultStateServiceProvider = DefaultStateService_Factory.create(stateEventDataSourceProvider,
          (InjectProvider<SendStateTask>) (InjectProvider) defaultSendStateTaskProvider, fileUploaderProvider);
      // The wrapped state service goes to factoryProvider10.
      this.factoryProvider10 = DefaultStateService_Factory_Impl.createFactoryProvider(defaultStateServiceProvider);
      // The uploads task reads the room API, sync token store, Monarchy and error handler.
      this.defaultGetUploadsTaskProvider = DefaultGetUploadsTask_Factory.create(providesRoomAPIProvider,
          syncTokenStoreProvider, providesMonarchyProvider, (InjectProvider) globalErrorHandlerProvider);
      // The uploads service takes the uploads task and the crypto service.
      this.defaultUploadsServiceProvider = DefaultUploadsService_Factory.create(defaultGetUploadsTaskProvider,
          (InjectProvider) rustCryptoServiceProvider);
      // The wrapped uploads service goes to factoryProvider11.
      this.factoryProvider11 = DefaultUploadsService_Factory_Impl.createFactoryProvider(defaultUploadsServiceProvider);
      // Content and room report tasks share the room API and error handler and are built before
      // the reporting service that takes both.
      this.defaultReportContentTaskProvider = DefaultReportContentTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      this.defaultReportRoomTaskProvider = DefaultReportRoomTask_Factory.create(providesRoomAPIProvider,
          (InjectProvider) globalErrorHandlerProvider);
      // The reporting service gets the room report task through a raw cast.
      this.defaultReportingServiceProvider = DefaultReportingService_Factory.create((InjectProvider) defaultReportContentTaskProvider,
          (InjectProvider<ReportRoomTask>) (InjectProvider) defaultReportRoomTaskProvider);
      // The wrapped reporting service goes to factoryProvider12.
      this.factoryProvider12 = DefaultReportingService_Factory_Impl.createFactoryProvider(defaultReportingServiceProvider);
      // Room getter placeholder left without a delegate here; the room call service captures it
      // immediately.
      this.defaultRoomGetterProvider = new DelegatingProvider<>();
      // The room call service holds the room getter placeholder, so a room lookup through it works
      // only once that placeholder has its delegate.
      this.defaultRoomCallServiceProvider = DefaultRoomCallService_Factory.create(defaultRoomGetterProvider);
    }
  }
}
