/*
 * Wires together the objects that serve one session. SessionComponentImpl keeps DaggerProvider
 * fields for per-session values such as the user id, session id, Monarchy, Realm configuration and
 * crypto service, and reads them with get(). It builds every other collaborator through small
 * private factory methods that call one another, so asking for a high-level object like
 * SyncResponseHandler walks down a whole tree of these factories. Every value taken from the
 * parent matrixComponent passes through NullChecks.checkNotNull before it reaches a constructor.
 * The inject* methods take a worker created elsewhere, fill its members through the matching
 * *_MembersInjector helpers and return that same worker.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import com.squareup.moshi.Moshi;

import io.realm.RealmConfiguration;

import java.io.File;
import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.session.crypto.CryptoService;
import org.gallarel.android.sdk.api.session.pushrules.PushRuleService;
import org.gallarel.android.sdk.api.settings.LightweightSettingsStorage;
import org.gallarel.android.sdk.internal.SessionManager;
import org.gallarel.android.sdk.internal.crypto.RustCryptoService;
import org.gallarel.android.sdk.internal.crypto.algorithms.megolm.UnRequestedForwardManager;
import org.gallarel.android.sdk.internal.crypto.crosssigning.UpdateTrustWorker;
import org.gallarel.android.sdk.internal.crypto.crosssigning.UpdateTrustWorker_MembersInjector;
import org.gallarel.android.sdk.internal.database.RealmSessionProvider;
import org.gallarel.android.sdk.internal.database.mapper.LocalRoomSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.ReadReceiptsSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.RoomSummaryMapper;
import org.gallarel.android.sdk.internal.database.mapper.TimelineEventMapper;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.di.WorkManagerProvider;
import org.gallarel.android.sdk.internal.network.GlobalErrorHandler;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;
import org.gallarel.android.sdk.internal.query.QueryStringValueProcessor;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUploadStateTracker;
import org.gallarel.android.sdk.internal.session.content.ThumbnailExtractor;
import org.gallarel.android.sdk.internal.session.content.UploadContentWorker;
import org.gallarel.android.sdk.internal.session.content.UploadContentWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.directory.DirectoryAPI;
import org.gallarel.android.sdk.internal.session.displayname.DisplayNameResolver;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.openid.OpenIdAPI;
import org.gallarel.android.sdk.internal.session.openid.OpenIdModule_ProvidesOpenIdAPIFactory;
import org.gallarel.android.sdk.internal.session.permalinks.PermalinkFactory;
import org.gallarel.android.sdk.internal.session.permalinks.ViaParameterFinder;
import org.gallarel.android.sdk.internal.session.pushers.PushersAPI;
import org.gallarel.android.sdk.internal.session.pushers.PushersModule_ProvidesPushersAPIFactory;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultProcessEventForPushTask;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultPushRuleService;
import org.gallarel.android.sdk.internal.session.pushrules.PushRuleFinder;
import org.gallarel.android.sdk.internal.session.room.RoomAPI;
import org.gallarel.android.sdk.internal.session.room.RoomAvatarResolver;
import org.gallarel.android.sdk.internal.session.room.RoomDataSource;
import org.gallarel.android.sdk.internal.session.room.accountdata.RoomAccountDataDataSource;
import org.gallarel.android.sdk.internal.session.room.alias.RoomAliasAvailabilityChecker;
import org.gallarel.android.sdk.internal.session.room.membership.RoomChangeMembershipStateDataSource;
import org.gallarel.android.sdk.internal.session.room.membership.RoomDisplayNameResolver;
import org.gallarel.android.sdk.internal.session.room.membership.RoomMemberEventHandler;
import org.gallarel.android.sdk.internal.session.room.send.CancelSendTracker;
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoRepository;
import org.gallarel.android.sdk.internal.session.room.send.MultipleEventSendingDispatcherWorker;
import org.gallarel.android.sdk.internal.session.room.send.MultipleEventSendingDispatcherWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.room.send.RedactEventWorker;
import org.gallarel.android.sdk.internal.session.room.send.RedactEventWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.room.send.SendEventWorker;
import org.gallarel.android.sdk.internal.session.room.send.SendEventWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.room.state.StateEventDataSource;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryDataSource;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryEventsHelper;
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryUpdater;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetEventTask;
import org.gallarel.android.sdk.internal.session.room.timeline.RoomSummaryEventDecryptor;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineInput;
import org.gallarel.android.sdk.internal.session.room.timeline.TimelineSendEventWorkCommon;
import org.gallarel.android.sdk.internal.session.sync.RoomSyncEphemeralTemporaryStoreFile;
import org.gallarel.android.sdk.internal.session.sync.SyncResponseHandler;
import org.gallarel.android.sdk.internal.session.sync.SyncTokenStore;
import org.gallarel.android.sdk.internal.session.sync.handler.PresenceSyncHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.ShieldSummaryUpdater;
import org.gallarel.android.sdk.internal.session.sync.handler.SyncResponsePostTreatmentAggregatorHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.UpdateUserWorker;
import org.gallarel.android.sdk.internal.session.sync.handler.UpdateUserWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.sync.handler.UserAccountDataSyncHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ReadReceiptHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomFullyReadHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomSyncHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomTagHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomTypingUsersHandler;
import org.gallarel.android.sdk.internal.session.sync.handler.room.ThreadsAwarenessHandler;
import org.gallarel.android.sdk.internal.session.sync.job.SyncWorker;
import org.gallarel.android.sdk.internal.session.sync.job.SyncWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.sync.parsing.RoomSyncAccountDataHandler;
import org.gallarel.android.sdk.internal.session.typing.DefaultTypingUsersTracker;
import org.gallarel.android.sdk.internal.session.user.RealmUserStore;
import org.gallarel.android.sdk.internal.task.TaskExecutor;
import org.gallarel.android.sdk.internal.util.Normalizer;
import org.gallarel.android.sdk.internal.util.TemporaryFileCreator;
import org.gallarel.android.sdk.internal.util.time.DefaultClock;

import unnamed.DaggerProvider;
import unnamed.HttpApiClient;
import unnamed.MemoizedValue;
import unnamed.MemoizingProviders;
import unnamed.MonarchyInstance;
import unnamed.NullChecks;

/**
 * Outer holder; in the code here its only member is the nested SessionComponentImpl.
 */
public final class DaggerSessionComponent {
  /**
   * Its state is the parent matrixComponent plus the provider fields below; factory methods that
   * use new return a distinct object on every call, while provider-backed values are whatever
   * get() hands back.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * Parent-scope component supplying context, Moshi, task executor, configuration, session
     * manager, cache directory and settings storage; each of these is checked with
     * NullChecks.checkNotNull before use.
     */
    private final MatrixComponent matrixComponent;

    private DaggerProvider<TimelineInput> timelineInputProvider;

    private DaggerProvider<WorkManagerProvider> workManagerProvider;

    /**
     * Session id, which is not the user id even though both are String providers;
     * sessionDownloadsDirectoryFile, syncResponseHandler and the post-treatment aggregator read
     * this one.
     */
    private DaggerProvider<String> providesSessionIdProvider;

    /**
     * Read only by injectSendEventWorker; other database consumers receive the Monarchy or
     * RealmSessionProvider instead.
     */
    private DaggerProvider<RealmConfiguration> providesRealmConfigurationProvider;

    private DaggerProvider<RealmSessionProvider> realmSessionProvider;

    private DaggerProvider<DefaultTypingUsersTracker> defaultTypingUsersTrackerProvider;

    private DaggerProvider<SessionListeners> sessionListenersProvider;

    /**
     * User id of the session owner, passed to permalinks, avatar and display name resolution,
     * alias checks, member and typing handlers, the summary updater and RoomSyncHandler.
     */
    private DaggerProvider<String> providesUserIdProvider;

    /**
     * Database handle shared by the data sources, the local echo repository, the user store,
     * UpdateUserWorker and the sync and threads handlers.
     */
    private DaggerProvider<MonarchyInstance> providesMonarchyProvider;

    private DaggerProvider<RoomSummaryEventDecryptor> roomSummaryEventDecryptorProvider;

    private DaggerProvider<ShieldSummaryUpdater> shieldSummaryUpdaterProvider;

    private DaggerProvider<GlobalErrorHandler> globalErrorHandlerProvider;

    private DaggerProvider<HttpApiClient> providesRetrofitProvider;

    private DaggerProvider<RoomAPI> providesRoomAPIProvider;

    private DaggerProvider<RoomChangeMembershipStateDataSource> roomChangeMembershipStateDataSourceProvider;

    /**
     * roomSyncHandler does not call get() on this; it wraps the provider with
     * MemoizingProviders.memoize and passes the MemoizedValue on.
     */
    private DaggerProvider<StreamEventsManager> streamEventsManagerProvider;

    private DaggerProvider<DefaultPushRuleService> defaultPushRuleServiceProvider;

    private DaggerProvider<DirectoryAPI> providesDirectoryAPIProvider;

    private DaggerProvider<CancelSendTracker> cancelSendTrackerProvider;

    /**
     * The same resolved service is typed as CryptoService for SyncResponseHandler and injected
     * directly into SendEventWorker.
     */
    private DaggerProvider<RustCryptoService> rustCryptoServiceProvider;

    /**
     * Base directory for RoomSyncEphemeralTemporaryStoreFile, paired with the parent Moshi on each
     * call of that factory.
     */
    private DaggerProvider<File> providesFilesDirProvider;

    private DaggerProvider<DefaultContentUploadStateTracker> defaultContentUploadStateTrackerProvider;

    /**
     * Fills the upload worker's members: the upload state tracker and cancel tracker come from
     * providers, while the local echo repository, thumbnail extractor, temporary file creator and
     * clock are built anew for this worker, as are whatever the other factory calls here return.
     * Returns the same worker it was given.
     */
    private UploadContentWorker injectUploadContentWorker(UploadContentWorker uploadContentWorker) {
      UploadContentWorker_MembersInjector.injectFileUploader(uploadContentWorker, fileUploader());
      UploadContentWorker_MembersInjector.injectContentUploadStateTracker(uploadContentWorker, defaultContentUploadStateTrackerProvider.get());
      UploadContentWorker_MembersInjector.injectFileService(uploadContentWorker, defaultFileService());
      UploadContentWorker_MembersInjector.injectCancelSendTracker(uploadContentWorker, cancelSendTrackerProvider.get());
      UploadContentWorker_MembersInjector.injectImageCompressor(uploadContentWorker, imageCompressor());
      UploadContentWorker_MembersInjector.injectImageExitTagRemover(uploadContentWorker, imageExifTagRemover());
      UploadContentWorker_MembersInjector.injectVideoCompressor(uploadContentWorker, videoCompressor());
      UploadContentWorker_MembersInjector.injectThumbnailExtractor(uploadContentWorker, thumbnailExtractor());
      UploadContentWorker_MembersInjector.injectLocalEchoRepository(uploadContentWorker, localEchoRepository());
      UploadContentWorker_MembersInjector.injectTemporaryFileCreator(uploadContentWorker, temporaryFileCreator());
      // A fresh DefaultClock per injected worker rather than one shared instance.
      UploadContentWorker_MembersInjector.injectClock(uploadContentWorker, new DefaultClock());
      return uploadContentWorker;
    }

    /**
     * Gives the sync worker its sync task together with the work manager provider and the config
     * from defaultWorkManagerConfig(); returns the argument.
     */
    private SyncWorker injectSyncWorker(SyncWorker syncWorker) {
      SyncWorker_MembersInjector.injectSyncTask(syncWorker, defaultSyncTask());
      SyncWorker_MembersInjector.injectWorkManagerProvider(syncWorker, workManagerProvider.get());
      SyncWorker_MembersInjector.injectWorkManagerConfig(syncWorker, defaultWorkManagerConfig());
      return syncWorker;
    }

    /**
     * Only one member is set here: the result of updateTrustWorkerDataRepository().
     */
    private UpdateTrustWorker injectUpdateTrustWorker(UpdateTrustWorker updateTrustWorker) {
      UpdateTrustWorker_MembersInjector.injectUpdateTrustWorkerDataRepository(updateTrustWorker, updateTrustWorkerDataRepository());
      return updateTrustWorker;
    }

    /**
     * UpdateUserWorker gets the session's shared Monarchy plus the trust data repository and a
     * profile-info task from their factory methods.
     */
    private UpdateUserWorker injectUpdateUserWorker(UpdateUserWorker updateUserWorker) {
      UpdateUserWorker_MembersInjector.injectMonarchy(updateUserWorker, providesMonarchyProvider.get());
      UpdateUserWorker_MembersInjector.injectUpdateTrustWorkerDataRepository(updateUserWorker, updateTrustWorkerDataRepository());
      UpdateUserWorker_MembersInjector.injectGetProfileInfoTask(updateUserWorker, defaultGetProfileInfoTask());
      return updateUserWorker;
    }

    /**
     * The dispatcher receives the work manager, a new TimelineSendEventWorkCommon (which itself
     * calls workManagerProvider.get() again) and its own new LocalEchoRepository.
     */
    private MultipleEventSendingDispatcherWorker injectMultipleEventSendingDispatcherWorker(MultipleEventSendingDispatcherWorker multipleEventSendingDispatcherWorker) {
      MultipleEventSendingDispatcherWorker_MembersInjector.injectWorkManagerProvider(multipleEventSendingDispatcherWorker, workManagerProvider.get());
      MultipleEventSendingDispatcherWorker_MembersInjector.injectTimelineSendEventWorkCommon(multipleEventSendingDispatcherWorker, timelineSendEventWorkCommon());
      MultipleEventSendingDispatcherWorker_MembersInjector.injectLocalEchoRepository(multipleEventSendingDispatcherWorker, localEchoRepository());
      return multipleEventSendingDispatcherWorker;
    }

    /**
     * The local echo repository and send task are built for this worker, whereas the crypto
     * service, cancel tracker and Realm configuration come from providers.
     */
    private SendEventWorker injectSendEventWorker(SendEventWorker sendEventWorker) {
      SendEventWorker_MembersInjector.injectLocalEchoRepository(sendEventWorker, localEchoRepository());
      SendEventWorker_MembersInjector.injectSendEventTask(sendEventWorker, defaultSendEventTask());
      SendEventWorker_MembersInjector.injectCryptoService(sendEventWorker, rustCryptoServiceProvider.get());
      SendEventWorker_MembersInjector.injectCancelSendTracker(sendEventWorker, cancelSendTrackerProvider.get());
      SendEventWorker_MembersInjector.injectRealmConfiguration(sendEventWorker, providesRealmConfigurationProvider.get());
      return sendEventWorker;
    }

    /**
     * Pairs the provider-backed room API and global error handler with a redact task from
     * defaultRedactEventTask().
     */
    private RedactEventWorker injectRedactEventWorker(RedactEventWorker redactEventWorker) {
      RedactEventWorker_MembersInjector.injectRoomAPI(redactEventWorker, providesRoomAPIProvider.get());
      RedactEventWorker_MembersInjector.injectGlobalErrorReceiver(redactEventWorker, globalErrorHandlerProvider.get());
      RedactEventWorker_MembersInjector.injectRedactEventTask(redactEventWorker, defaultRedactEventTask());
      return redactEventWorker;
    }

    /**
     * Collects the seven constructor arguments in the order LocalEchoRepository takes them.
     * roomSummaryUpdater() and timelineEventMapper() build new objects on every call, so each
     * worker injection gets its own repository tree while sharing the provider-backed Monarchy,
     * RealmSessionProvider and TimelineInput.
     */
    private LocalEchoRepository localEchoRepository() {
      MonarchyInstance monarchy = providesMonarchyProvider.get();
      TaskExecutor taskExecutor = matrixComponent.taskExecutor();
      NullChecks.checkNotNull(taskExecutor);
      RealmSessionProvider realmSessionProvider = this.realmSessionProvider.get();
      RoomSummaryUpdater roomSummaryUpdater = roomSummaryUpdater();
      TimelineInput timelineInput = timelineInputProvider.get();
      TimelineEventMapper timelineEventMapper = timelineEventMapper();
      // A new clock per repository, as in the other factories that use new DefaultClock().
      DefaultClock clock = new DefaultClock();
      return new LocalEchoRepository(monarchy, taskExecutor, realmSessionProvider, roomSummaryUpdater, timelineInput, timelineEventMapper, clock);
    }

    /**
     * Wraps a separately built RoomSummaryMapper, so a caller that also calls roomSummaryMapper()
     * ends up holding two.
     */
    private LocalRoomSummaryMapper localRoomSummaryMapper() {
      return new LocalRoomSummaryMapper(roomSummaryMapper());
    }

    /**
     * Builds the OpenID API from the session's HTTP client through the OpenIdModule factory;
     * pushersAPI() follows the same pattern with its own module.
     */
    private OpenIdAPI openIdAPI() {
      return OpenIdModule_ProvidesOpenIdAPIFactory.providesOpenIdAPI(providesRetrofitProvider.get());
    }

    /**
     * Needs the user id, a new via-parameter finder and the checked configuration;
     * threadsAwarenessHandler() builds one per call.
     */
    private PermalinkFactory permalinkFactory() {
      String userId = providesUserIdProvider.get();
      ViaParameterFinder viaParameterFinder = viaParameterFinder();
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      return new PermalinkFactory(userId, viaParameterFinder, matrixConfiguration);
    }

    private PresenceSyncHandler presenceSyncHandler() {
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      return new PresenceSyncHandler(matrixConfiguration);
    }

    /**
     * Each PushRuleFinder gets the condition resolver returned by its own call to
     * defaultConditionResolver().
     */
    private PushRuleFinder pushRuleFinder() {
      return new PushRuleFinder(defaultConditionResolver());
    }

    private PushersAPI pushersAPI() {
      return PushersModule_ProvidesPushersAPIFactory.providesPushersAPI(providesRetrofitProvider.get());
    }

    /**
     * A new Normalizer per processor; roomSummaryDataSource and stateEventDataSource each call
     * this, so they do not share one.
     */
    private QueryStringValueProcessor queryStringValueProcessor() {
      return new QueryStringValueProcessor(new Normalizer());
    }

    /**
     * The handler gets its own RoomSyncEphemeralTemporaryStoreFile, built over the same files
     * directory and Moshi as the separate one handed to the post-treatment aggregator.
     */
    private ReadReceiptHandler readReceiptHandler() {
      return new ReadReceiptHandler(roomSyncEphemeralTemporaryStoreFile());
    }

    /**
     * Reads receipts through the shared RealmSessionProvider.
     */
    private ReadReceiptsSummaryMapper readReceiptsSummaryMapper() {
      return new ReadReceiptsSummaryMapper(realmSessionProvider.get());
    }

    private RealmUserStore realmUserStore() {
      return new RealmUserStore(providesMonarchyProvider.get());
    }

    /**
     * RetrofitFactory depends only on the parent Moshi.
     */
    private RetrofitFactory retrofitFactory() {
      Moshi moshi = matrixComponent.moshi();
      NullChecks.checkNotNull(moshi);
      return new RetrofitFactory(moshi);
    }

    /**
     * Room account data reads use both the Monarchy and the RealmSessionProvider, with an account
     * data mapper from accountDataMapper().
     */
    private RoomAccountDataDataSource roomAccountDataDataSource() {
      return new RoomAccountDataDataSource(providesMonarchyProvider.get(), realmSessionProvider.get(), accountDataMapper());
    }

    /**
     * All three arguments come from providers: user id, directory API and global error handler.
     */
    private RoomAliasAvailabilityChecker roomAliasAvailabilityChecker() {
      return new RoomAliasAvailabilityChecker(providesUserIdProvider.get(), providesDirectoryAPIProvider.get(), globalErrorHandlerProvider.get());
    }

    /**
     * Avatar resolution depends on the configuration and the user id, in that constructor order.
     */
    private RoomAvatarResolver roomAvatarResolver() {
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      String userId = providesUserIdProvider.get();
      return new RoomAvatarResolver(matrixConfiguration, userId);
    }

    private RoomDataSource roomDataSource() {
      return new RoomDataSource(providesMonarchyProvider.get());
    }

    /**
     * Display names use the configuration, a display name resolver, a new Normalizer and the user
     * id, passed in that order.
     */
    private RoomDisplayNameResolver roomDisplayNameResolver() {
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      DisplayNameResolver displayNameResolver = displayNameResolver();
      Normalizer normalizer = new Normalizer();
      String userId = providesUserIdProvider.get();
      return new RoomDisplayNameResolver(matrixConfiguration, displayNameResolver, normalizer, userId);
    }

    private RoomMemberEventHandler roomMemberEventHandler() {
      return new RoomMemberEventHandler(providesUserIdProvider.get());
    }

    /**
     * Builds two independent mapper trees: one from roomSummaryMapper() and one inside
     * localRoomSummaryMapper(). Traced: roomSummaryMapper() calls timelineEventMapper(), which
     * calls readReceiptsSummaryMapper(); doing that twice yields two TimelineEventMapper and two
     * ReadReceiptsSummaryMapper objects, all sharing the typing tracker and RealmSessionProvider.
     */
    private RoomSummaryDataSource roomSummaryDataSource() {
      return new RoomSummaryDataSource(providesMonarchyProvider.get(), roomSummaryMapper(), localRoomSummaryMapper(), queryStringValueProcessor());
    }

    private RoomSummaryEventsHelper roomSummaryEventsHelper() {
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      return new RoomSummaryEventsHelper(matrixConfiguration);
    }

    /**
     * Combines a new timeline event mapper with the provider-backed typing tracker.
     */
    private RoomSummaryMapper roomSummaryMapper() {
      return new RoomSummaryMapper(timelineEventMapper(), defaultTypingUsersTrackerProvider.get());
    }

    /**
     * Besides the user id and the provider-backed summary event decryptor, every argument comes
     * from a factory call made again on each invocation: name and avatar resolvers, room account
     * data, homeserver capabilities and the events helper.
     */
    private RoomSummaryUpdater roomSummaryUpdater() {
      return new RoomSummaryUpdater(providesUserIdProvider.get(), roomDisplayNameResolver(), roomAvatarResolver(), roomAccountDataDataSource(), defaultHomeServerCapabilitiesService(), roomSummaryEventDecryptorProvider.get(), roomSummaryEventsHelper());
    }

    /**
     * Tag and fully-read handlers take no dependencies and are created inline.
     */
    private RoomSyncAccountDataHandler roomSyncAccountDataHandler() {
      return new RoomSyncAccountDataHandler(new RoomTagHandler(), new RoomFullyReadHandler());
    }

    /**
     * Both inputs are shared: the files directory from its provider and the parent Moshi, checked
     * first.
     */
    private RoomSyncEphemeralTemporaryStoreFile roomSyncEphemeralTemporaryStoreFile() {
      File filesDir = providesFilesDirProvider.get();
      Moshi moshi = matrixComponent.moshi();
      NullChecks.checkNotNull(moshi);
      return new RoomSyncEphemeralTemporaryStoreFile(filesDir, moshi);
    }

    /**
     * Assembles the room sync pipeline; arguments are evaluated top to bottom, so new read
     * receipt, summary, account data, member, typing and threads handlers exist before the
     * constructor runs, alongside provider-backed membership state, user id and timeline input.
     */
    private RoomSyncHandler roomSyncHandler() {
      ReadReceiptHandler readReceiptHandler = readReceiptHandler();
      RoomSummaryUpdater roomSummaryUpdater = roomSummaryUpdater();
      RoomSyncAccountDataHandler roomSyncAccountDataHandler = roomSyncAccountDataHandler();
      RoomMemberEventHandler roomMemberEventHandler = roomMemberEventHandler();
      RoomTypingUsersHandler roomTypingUsersHandler = roomTypingUsersHandler();
      ThreadsAwarenessHandler threadsAwarenessHandler = threadsAwarenessHandler();
      RoomChangeMembershipStateDataSource roomChangeMembershipStateDataSource = roomChangeMembershipStateDataSourceProvider.get();
      String userId = providesUserIdProvider.get();
      DefaultHomeServerCapabilitiesService homeServerCapabilitiesService = defaultHomeServerCapabilitiesService();
      LightweightSettingsStorage lightweightSettingsStorage = matrixComponent.lightweightSettingsStorage();
      NullChecks.checkNotNull(lightweightSettingsStorage);
      TimelineInput timelineInput = timelineInputProvider.get();
      // Passed as a MemoizedValue wrapping the provider instead of a resolved StreamEventsManager.
      MemoizedValue streamEventsManager = MemoizingProviders.memoize(streamEventsManagerProvider);
      DefaultClock clock = new DefaultClock();
      // A new UnRequestedForwardManager per RoomSyncHandler, so each handler instance keeps its
      // own.
      UnRequestedForwardManager unRequestedForwardManager = new UnRequestedForwardManager();
      return new RoomSyncHandler(readReceiptHandler, roomSummaryUpdater, roomSyncAccountDataHandler, roomMemberEventHandler, roomTypingUsersHandler, threadsAwarenessHandler, roomChangeMembershipStateDataSource, userId, homeServerCapabilitiesService, lightweightSettingsStorage, timelineInput, streamEventsManager, clock, unRequestedForwardManager);
    }

    private RoomTypingUsersHandler roomTypingUsersHandler() {
      return new RoomTypingUsersHandler(providesUserIdProvider.get(), defaultTypingUsersTrackerProvider.get());
    }

    /**
     * The downloads cache location is derived by the SessionModule factory from the session id and
     * the parent cache directory.
     */
    private File sessionDownloadsDirectoryFile() {
      String sessionId = providesSessionIdProvider.get();
      File cacheDir = matrixComponent.cacheDir();
      NullChecks.checkNotNull(cacheDir);
      return SessionModule_ProvidesDownloadsCacheDirFactory.providesDownloadsCacheDir(sessionId, cacheDir);
    }

    /**
     * State event queries combine Monarchy, RealmSessionProvider and a new query string processor.
     */
    private StateEventDataSource stateEventDataSource() {
      return new StateEventDataSource(providesMonarchyProvider.get(), realmSessionProvider.get(), queryStringValueProcessor());
    }

    /**
     * Top of the sync processing tree. One call builds the room sync handler, user account data
     * handler, post-treatment aggregator, token store, push processing task and presence handler,
     * while Monarchy, session listeners, crypto service and push rule service come from providers.
     * Worked count: roomSyncHandler() creates one DefaultClock, its threadsAwarenessHandler()
     * another and this method a third, so three clocks per call.
     */
    private SyncResponseHandler syncResponseHandler() {
      MonarchyInstance monarchy = providesMonarchyProvider.get();
      String sessionId = providesSessionIdProvider.get();
      SessionManager sessionManager = matrixComponent.sessionManager();
      NullChecks.checkNotNull(sessionManager);
      SessionListeners sessionListeners = sessionListenersProvider.get();
      RoomSyncHandler roomSyncHandler = roomSyncHandler();
      UserAccountDataSyncHandler userAccountDataSyncHandler = userAccountDataSyncHandler();
      SyncResponsePostTreatmentAggregatorHandler aggregatorHandler = syncResponsePostTreatmentAggregatorHandler();
      CryptoService cryptoService = rustCryptoServiceProvider.get();
      SyncTokenStore syncTokenStore = syncTokenStore();
      DefaultProcessEventForPushTask processEventForPushTask = defaultProcessEventForPushTask();
      PushRuleService pushRuleService = defaultPushRuleServiceProvider.get();
      PresenceSyncHandler presenceSyncHandler = presenceSyncHandler();
      DefaultClock clock = new DefaultClock();
      MatrixConfiguration matrixConfiguration = matrixComponent.matrixConfiguration();
      NullChecks.checkNotNull(matrixConfiguration);
      return new SyncResponseHandler(monarchy, sessionId, sessionManager, sessionListeners, roomSyncHandler, userAccountDataSyncHandler, aggregatorHandler, cryptoService, syncTokenStore, processEventForPushTask, pushRuleService, presenceSyncHandler, clock, matrixConfiguration);
    }

    /**
     * Post-sync work receives the direct chats helper, its own ephemeral store file, the account
     * data update task, the trust repository, the work manager, the shield summary updater and the
     * session id.
     */
    private SyncResponsePostTreatmentAggregatorHandler syncResponsePostTreatmentAggregatorHandler(
        ) {
      return new SyncResponsePostTreatmentAggregatorHandler(directChatsHelper(), roomSyncEphemeralTemporaryStoreFile(), defaultUpdateUserAccountDataTask(), updateTrustWorkerDataRepository(), workManagerProvider.get(), shieldSummaryUpdaterProvider.get(), providesSessionIdProvider.get());
    }

    /**
     * Temporary files are created against the parent Android context.
     */
    private TemporaryFileCreator temporaryFileCreator() {
      Context context = matrixComponent.context();
      NullChecks.checkNotNull(context);
      return new TemporaryFileCreator(context);
    }

    /**
     * The threads handler needs a permalink factory for building links, the shared Monarchy,
     * settings storage from the parent, an event fetch task and a new clock.
     */
    private ThreadsAwarenessHandler threadsAwarenessHandler() {
      PermalinkFactory permalinkFactory = permalinkFactory();
      MonarchyInstance monarchy = providesMonarchyProvider.get();
      LightweightSettingsStorage lightweightSettingsStorage = matrixComponent.lightweightSettingsStorage();
      NullChecks.checkNotNull(lightweightSettingsStorage);
      DefaultGetEventTask getEventTask = defaultGetEventTask();
      DefaultClock clock = new DefaultClock();
      return new ThreadsAwarenessHandler(permalinkFactory, monarchy, lightweightSettingsStorage, getEventTask, clock);
    }

    /**
     * Thumbnail extraction also works from the parent context.
     */
    private ThumbnailExtractor thumbnailExtractor() {
      Context context = matrixComponent.context();
      NullChecks.checkNotNull(context);
      return new ThumbnailExtractor(context);
    }

    /**
     * Each event mapper owns a new read receipts summary mapper backed by the shared
     * RealmSessionProvider.
     */
    private TimelineEventMapper timelineEventMapper() {
      return new TimelineEventMapper(readReceiptsSummaryMapper());
    }

    /**
     * Pairs the work manager with defaultWorkManagerConfig(), the same pair injectSyncWorker gives
     * SyncWorker.
     */
    private TimelineSendEventWorkCommon timelineSendEventWorkCommon() {
      return new TimelineSendEventWorkCommon(workManagerProvider.get(), defaultWorkManagerConfig());
    }
  }
}
