/*
 * Wires the dependency graph for one signed-in session. SessionComponentImpl keeps one provider
 * per binding in a private field, and initialize4 fills a batch of those fields by passing
 * providers it has already set into generated factory create methods. Each assignment reads its
 * argument fields at the moment it runs, so the order of statements doubles as dependency order;
 * fields read here but set elsewhere must already hold providers when initialize4 is called. Some
 * bindings are wrapped in MemoizingProviders.memoize and the rest are bare factories. Two
 * providers, for the cache directory and background detection, are built directly from the
 * MatrixComponent argument.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import com.squareup.moshi.Moshi;

import java.io.File;
import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.internal.crypto.CryptoModule_ProvidesClearCacheTaskFactory;
import org.gallarel.android.sdk.internal.crypto.SecretShareManager_Factory;
import org.gallarel.android.sdk.internal.crypto.algorithms.megolm.UnRequestedForwardManager_Factory;
import org.gallarel.android.sdk.internal.crypto.crosssigning.UpdateTrustWorkerDataRepository_Factory;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.federation.DefaultFederationService;
import org.gallarel.android.sdk.internal.federation.DefaultFederationService_Factory;
import org.gallarel.android.sdk.internal.federation.DefaultGetFederationVersionTask;
import org.gallarel.android.sdk.internal.federation.DefaultGetFederationVersionTask_Factory;
import org.gallarel.android.sdk.internal.federation.FederationModule_ProvidesFederationAPIFactory;
import org.gallarel.android.sdk.internal.network.DefaultNetworkConnectivityChecker;
import org.gallarel.android.sdk.internal.network.DefaultNetworkConnectivityChecker_Factory;
import org.gallarel.android.sdk.internal.network.FallbackNetworkCallbackStrategy_Factory;
import org.gallarel.android.sdk.internal.network.NetworkInfoReceiver_Factory;
import org.gallarel.android.sdk.internal.network.PreferredNetworkCallbackStrategy_Factory;
import org.gallarel.android.sdk.internal.network.RequestModule_ProvidesRequestExecutorFactory;
import org.gallarel.android.sdk.internal.session.cache.CacheModule_ProvidesClearCacheTaskFactory;
import org.gallarel.android.sdk.internal.session.cache.DefaultCacheService;
import org.gallarel.android.sdk.internal.session.cache.DefaultCacheService_Factory;
import org.gallarel.android.sdk.internal.session.call.ActiveCallHandler;
import org.gallarel.android.sdk.internal.session.cleanup.CleanupSession;
import org.gallarel.android.sdk.internal.session.cleanup.CleanupSession_Factory;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUploadStateTracker;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUploadStateTracker_Factory;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver;
import org.gallarel.android.sdk.internal.session.download.DefaultContentDownloadStateTracker;
import org.gallarel.android.sdk.internal.session.download.DefaultContentDownloadStateTracker_Factory;
import org.gallarel.android.sdk.internal.session.download.DownloadProgressInterceptor_Factory;
import org.gallarel.android.sdk.internal.session.filter.DefaultFilterRepository;
import org.gallarel.android.sdk.internal.session.filter.DefaultGetCurrentFilterTask;
import org.gallarel.android.sdk.internal.session.filter.DefaultGetCurrentFilterTask_Factory;
import org.gallarel.android.sdk.internal.session.filter.DefaultSaveFilterTask_Factory;
import org.gallarel.android.sdk.internal.session.filter.FilterModule_ProvidesFilterApiFactory;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultGetHomeServerCapabilitiesTask;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.homeserver.HomeServerPinger_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityDisconnectTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityRegisterTask_Factory;
import org.gallarel.android.sdk.internal.session.media.DefaultClearPreviewUrlCacheTask;
import org.gallarel.android.sdk.internal.session.media.DefaultClearPreviewUrlCacheTask_Factory;
import org.gallarel.android.sdk.internal.session.media.DefaultGetPreviewUrlTask;
import org.gallarel.android.sdk.internal.session.media.DefaultGetPreviewUrlTask_Factory;
import org.gallarel.android.sdk.internal.session.media.DefaultGetRawPreviewUrlTask;
import org.gallarel.android.sdk.internal.session.media.DefaultGetRawPreviewUrlTask_Factory;
import org.gallarel.android.sdk.internal.session.media.DefaultIsAuthenticatedMediaSupported;
import org.gallarel.android.sdk.internal.session.media.DefaultMediaService;
import org.gallarel.android.sdk.internal.session.media.DefaultMediaService_Factory;
import org.gallarel.android.sdk.internal.session.media.MediaAPIProvider_Factory;
import org.gallarel.android.sdk.internal.session.media.UrlsExtractor_Factory;
import org.gallarel.android.sdk.internal.session.openid.DefaultGetOpenIdTokenTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultAddThreePidTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultAddThreePidTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultDeleteThreePidTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultDeleteThreePidTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultFinalizeAddingThreePidTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultFinalizeAddingThreePidTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultGetProfileInfoTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultProfileService;
import org.gallarel.android.sdk.internal.session.profile.DefaultProfileService_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultRefreshUserThreePidsTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultSetAvatarUrlTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultSetDisplayNameTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultValidateSmsCodeTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.PendingThreePidMapper_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPushRuleTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPusherTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPusherTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultConditionResolver;
import org.gallarel.android.sdk.internal.session.pushers.DefaultConditionResolver_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultGetPushRulesTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultGetPushRulesTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultGetPushersTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultGetPushersTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultPushersService;
import org.gallarel.android.sdk.internal.session.pushers.DefaultPushersService_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultRemovePusherTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultSavePushRulesTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultTogglePusherTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultUpdatePushRuleActionsTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultUpdatePushRuleEnableStatusTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.PushersModule_ProvidesPushersAPIFactory;
import org.gallarel.android.sdk.internal.session.pushers.gateway.DefaultPushGatewayNotifyTask;
import org.gallarel.android.sdk.internal.session.pushers.gateway.DefaultPushGatewayNotifyTask_Factory;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultProcessEventForPushTask;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultProcessEventForPushTask_Factory;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultPushRuleService;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultPushRuleService_Factory;
import org.gallarel.android.sdk.internal.session.pushrules.PushRuleFinder_Factory;
import org.gallarel.android.sdk.internal.session.room.DefaultGetRoomSummaryTask;
import org.gallarel.android.sdk.internal.session.room.DefaultGetRoomSummaryTask_Factory;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomDirectoryService_Factory;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomService_Factory;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultDeleteRoomAliasTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultDeleteRoomAliasTask_Factory;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultGetRoomIdByAliasTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultGetRoomIdByAliasTask_Factory;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomTask;
import org.gallarel.android.sdk.internal.session.room.delete.DefaultDeleteLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultGetPublicRoomTask;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultGetPublicRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultGetRoomDirectoryVisibilityTask;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultGetRoomDirectoryVisibilityTask_Factory;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultSetRoomDirectoryVisibilityTask_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultJoinRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.leaving.DefaultLeaveRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.leaving.DefaultLeaveRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.peeking.DefaultPeekRoomTask;
import org.gallarel.android.sdk.internal.session.room.peeking.DefaultPeekRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.peeking.DefaultResolveRoomStateTask_Factory;
import org.gallarel.android.sdk.internal.session.room.read.DefaultMarkAllRoomsReadTask;
import org.gallarel.android.sdk.internal.session.search.DefaultSearchService_Factory;
import org.gallarel.android.sdk.internal.session.search.DefaultSearchTask_Factory;
import org.gallarel.android.sdk.internal.session.search.SearchModule_ProvidesSearchAPIFactory;
import org.gallarel.android.sdk.internal.session.signout.DefaultSignInAgainTask_Factory;
import org.gallarel.android.sdk.internal.session.signout.DefaultSignOutService_Factory;
import org.gallarel.android.sdk.internal.session.signout.DefaultSignOutTask_Factory;
import org.gallarel.android.sdk.internal.session.signout.SignOutModule_ProvidesSignOutAPIFactory;
import org.gallarel.android.sdk.internal.session.sync.DefaultSyncService_Factory;
import org.gallarel.android.sdk.internal.session.sync.DefaultSyncTask_Factory;
import org.gallarel.android.sdk.internal.session.sync.SyncModule_ProvidesSyncAPIFactory;
import org.gallarel.android.sdk.internal.session.sync.SyncRequestStateTracker_Factory;
import org.gallarel.android.sdk.internal.session.sync.SyncResponseHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.SyncTaskSequencer_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.PresenceSyncHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.SyncResponsePostTreatmentAggregatorHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.UserAccountDataSyncHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomFullyReadHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomSyncHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomTagHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.handler.room.RoomTypingUsersHandler_Factory;
import org.gallarel.android.sdk.internal.session.sync.job.SyncThread_Factory;
import org.gallarel.android.sdk.internal.session.sync.parsing.InitialSyncResponseParser_Factory;
import org.gallarel.android.sdk.internal.session.sync.parsing.RoomSyncAccountDataHandler_Factory;
import org.gallarel.android.sdk.internal.session.terms.DefaultTermsService_Factory;
import org.gallarel.android.sdk.internal.session.terms.TermsModule_ProvidesTermsAPIFactory;
import org.gallarel.android.sdk.internal.session.user.RealmUserStore_Factory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultDeleteUserAccountDataTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultDeleteUserAccountDataTask_Factory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultSaveBreadcrumbsTask_Factory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultSessionAccountDataService_Factory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateBreadcrumbsTask_Factory;
import org.gallarel.android.sdk.internal.session.widgets.DefaultCreateWidgetTask;
import org.gallarel.android.sdk.internal.session.widgets.DefaultCreateWidgetTask_Factory;
import org.gallarel.android.sdk.internal.session.widgets.DefaultWidgetPostAPIMediator_Factory;
import org.gallarel.android.sdk.internal.session.widgets.DefaultWidgetService_Factory;
import org.gallarel.android.sdk.internal.session.widgets.WidgetManager_Factory;
import org.gallarel.android.sdk.internal.session.widgets.WidgetPostMessageAPIProvider_Factory;
import org.gallarel.android.sdk.internal.settings.DefaultLightweightSettingsStorage;
import org.gallarel.android.sdk.internal.settings.DefaultLightweightSettingsStorage_Factory;
import org.gallarel.android.sdk.internal.util.BackgroundDetectionObserver;
import org.gallarel.android.sdk.internal.util.time.DefaultClock_Factory;

import unnamed.DaggerProvider;
import unnamed.DelegatingProvider;
import unnamed.InjectProvider;
import unnamed.MemoizingProviders;

/**
 * The outer class only holds SessionComponentImpl and declares nothing else of its own.
 */
public final class DaggerSessionComponent {
  /**
   * Implements SessionComponent with one provider field per binding. The fields cannot be final
   * because they are assigned after construction, in initialize4, and they feed into each other. A
   * field that is read before it is assigned yields null, so a statement moved above the line that
   * sets one of its arguments would pass null into that factory.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * The sync thread factory reads this as one of its inputs; it has to hold a provider by the
     * time that line runs.
     */
    private DaggerProvider<ActiveCallHandler> activeCallHandlerProvider;

    /**
     * Built from the MatrixComponent argument inside initialize4. The same provider object is then
     * passed to both the network connectivity checker and the sync thread.
     */
    private DaggerProvider<BackgroundDetectionObserver> backgroundDetectionObserverProvider;

    /**
     * Comes from the MatrixComponent argument and is joined with the session id provider to give
     * the downloads cache directory. It must be assigned before that step.
     */
    private DaggerProvider<File> cacheDirProvider;

    /**
     * Depends on both clear-cache tasks, both realm configurations, the files and downloads
     * directories and the session stores. The sign-out task takes it, so it is assigned just
     * before that task.
     */
    private DaggerProvider<CleanupSession> cleanupSessionProvider;

    /**
     * Read by the file service, both network callback strategies, the lightweight settings storage
     * and the widget post-message API provider. It must already be set when initialize4 runs.
     */
    private DaggerProvider<Context> contextProvider;

    private DaggerProvider<DefaultAddPushRuleTask> defaultAddPushRuleTaskProvider;

    private DaggerProvider<DefaultAddPusherTask> defaultAddPusherTaskProvider;

    private DaggerProvider<DefaultAddThreePidTask> defaultAddThreePidTaskProvider;

    /**
     * Pairs the cache module's clear-cache task with the task executor. It uses the first
     * clear-cache provider, not the crypto one suffixed 2.
     */
    private DaggerProvider<DefaultCacheService> defaultCacheServiceProvider;

    private DaggerProvider<DefaultClearPreviewUrlCacheTask> defaultClearPreviewUrlCacheTaskProvider;

    /**
     * Built from the room getter and the user id. This one provider object feeds both the push
     * rule finder and the push rule service.
     */
    private DaggerProvider<DefaultConditionResolver> defaultConditionResolverProvider;

    /**
     * Memoized. The download progress interceptor receives this same provider, and that
     * interceptor goes into the progress HTTP client, so the interceptor and any other holder of
     * this field share one provider.
     */
    private DaggerProvider<DefaultContentDownloadStateTracker> defaultContentDownloadStateTrackerProvider;

    /**
     * Memoized with no dependencies, since its factory's create takes no arguments.
     */
    private DaggerProvider<DefaultContentUploadStateTracker> defaultContentUploadStateTrackerProvider;

    /**
     * Read, not set, in initialize4. The file service takes it through a raw InjectProvider cast.
     */
    private DaggerProvider<DefaultContentUrlResolver> defaultContentUrlResolverProvider;

    private DaggerProvider<DefaultCreateLocalRoomTask> defaultCreateLocalRoomTaskProvider;

    private DaggerProvider<DefaultCreateRoomTask> defaultCreateRoomTaskProvider;

    private DaggerProvider<DefaultCreateWidgetTask> defaultCreateWidgetTaskProvider;

    private DaggerProvider<DefaultDeleteLocalRoomTask> defaultDeleteLocalRoomTaskProvider;

    private DaggerProvider<DefaultDeleteRoomAliasTask> defaultDeleteRoomAliasTaskProvider;

    private DaggerProvider<DefaultDeleteThreePidTask> defaultDeleteThreePidTaskProvider;

    private DaggerProvider<DefaultDeleteUserAccountDataTask> defaultDeleteUserAccountDataTaskProvider;

    /**
     * End of a three-step chain: the federation API is built from the OkHttp client, session
     * params and retrofit factory, then the version task is built from that API, and finally this
     * service is built from the task.
     */
    private DaggerProvider<DefaultFederationService> defaultFederationServiceProvider;

    /**
     * Assembled from the context, downloads cache directory, content URL resolver, progress HTTP
     * client, coroutine dispatchers, a clock and the access token provider.
     */
    private DaggerProvider<DefaultFileService> defaultFileServiceProvider;

    private DaggerProvider<DefaultFilterRepository> defaultFilterRepositoryProvider;

    private DaggerProvider<DefaultFinalizeAddingThreePidTask> defaultFinalizeAddingThreePidTaskProvider;

    /**
     * Needs the filter repository, the home server capabilities data source, the save-filter task
     * and the configuration. The sync task takes it, so it is built on the line just before the
     * sync task.
     */
    private DaggerProvider<DefaultGetCurrentFilterTask> defaultGetCurrentFilterTaskProvider;

    private DaggerProvider<DefaultGetFederationVersionTask> defaultGetFederationVersionTaskProvider;

    private DaggerProvider<DefaultGetHomeServerCapabilitiesTask> defaultGetHomeServerCapabilitiesTaskProvider;

    private DaggerProvider<DefaultGetOpenIdTokenTask> defaultGetOpenIdTokenTaskProvider;

    private DaggerProvider<DefaultGetPreviewUrlTask> defaultGetPreviewUrlTaskProvider;

    private DaggerProvider<DefaultGetProfileInfoTask> defaultGetProfileInfoTaskProvider;

    private DaggerProvider<DefaultGetPublicRoomTask> defaultGetPublicRoomTaskProvider;

    private DaggerProvider<DefaultGetPushRulesTask> defaultGetPushRulesTaskProvider;

    private DaggerProvider<DefaultGetPushersTask> defaultGetPushersTaskProvider;

    private DaggerProvider<DefaultGetRawPreviewUrlTask> defaultGetRawPreviewUrlTaskProvider;

    private DaggerProvider<DefaultGetRoomDirectoryVisibilityTask> defaultGetRoomDirectoryVisibilityTaskProvider;

    private DaggerProvider<DefaultGetRoomIdByAliasTask> defaultGetRoomIdByAliasTaskProvider;

    private DaggerProvider<DefaultGetRoomSummaryTask> defaultGetRoomSummaryTaskProvider;

    /**
     * The room sync handler reads this through a raw cast. The cast is checked at run time, so
     * whatever sits here must implement InjectProvider.
     */
    private DaggerProvider<DefaultHomeServerCapabilitiesService> defaultHomeServerCapabilitiesServiceProvider;

    private DaggerProvider<DefaultIdentityDisconnectTask> defaultIdentityDisconnectTaskProvider;

    /**
     * Given to MediaAPIProvider together with both the authenticated and unauthenticated media API
     * providers.
     */
    private DaggerProvider<DefaultIsAuthenticatedMediaSupported> defaultIsAuthenticatedMediaSupportedProvider;

    private DaggerProvider<DefaultJoinRoomTask> defaultJoinRoomTaskProvider;

    private DaggerProvider<DefaultLeaveRoomTask> defaultLeaveRoomTaskProvider;

    private DaggerProvider<DefaultLightweightSettingsStorage> defaultLightweightSettingsStorageProvider;

    private DaggerProvider<DefaultMarkAllRoomsReadTask> defaultMarkAllRoomsReadTaskProvider;

    /**
     * Combines the preview-cache clearing task, both preview URL tasks and a URL extractor that is
     * created inline.
     */
    private DaggerProvider<DefaultMediaService> defaultMediaServiceProvider;

    /**
     * Memoized. Built from the home server pinger, the background detection observer and the
     * chosen network callback strategy, and then handed to the sync thread.
     */
    private DaggerProvider<DefaultNetworkConnectivityChecker> defaultNetworkConnectivityCheckerProvider;

    private DaggerProvider<DefaultPeekRoomTask> defaultPeekRoomTaskProvider;

    /**
     * Built from the push rule service, the push rule finder, the user id and the event decryptor.
     * The sync response handler takes it.
     */
    private DaggerProvider<DefaultProcessEventForPushTask> defaultProcessEventForPushTaskProvider;

    private DaggerProvider<DefaultProfileService> defaultProfileServiceProvider;

    private DaggerProvider<DefaultPushGatewayNotifyTask> defaultPushGatewayNotifyTaskProvider;

    /**
     * Memoized, so the single provider that the sync response handler and the
     * process-event-for-push task both receive is this wrapped one.
     */
    private DaggerProvider<DefaultPushRuleService> defaultPushRuleServiceProvider;

    private DaggerProvider<DefaultPushersService> defaultPushersServiceProvider;

    /**
     * Read by the initial sync response parser and the widget post-API mediator.
     */
    private DaggerProvider<Moshi> moshiProvider;

    // Wires the room, sign-out, push, profile, sync, network, media, widget and account data providers.
    private void initialize4(final MatrixComponent matrixComponent,
        final SessionParams sessionParamsParam) {
      // Breadcrumb saving takes only the Monarchy provider. It comes first because the update task
      // on the next line takes it as an argument.
      this.defaultSaveBreadcrumbsTaskProvider = DefaultSaveBreadcrumbsTask_Factory.create(providesMonarchyProvider);
      // Each (InjectProvider) cast only changes the static type handed to the factory. It is
      // checked at run time: a field holding an incompatible object throws ClassCastException
      // here, while a null field passes through as null.
      this.defaultUpdateBreadcrumbsTaskProvider = DefaultUpdateBreadcrumbsTask_Factory.create(defaultSaveBreadcrumbsTaskProvider, (InjectProvider) defaultUpdateUserAccountDataTaskProvider, providesMonarchyProvider);
      // The alias lookup task built here is reused three times below, by the peek task, the room
      // service and nowhere else in this batch.
      this.defaultGetRoomIdByAliasTaskProvider = DefaultGetRoomIdByAliasTask_Factory.create(providesMonarchyProvider, providesDirectoryAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultDeleteRoomAliasTaskProvider = DefaultDeleteRoomAliasTask_Factory.create(providesDirectoryAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // Resolving room state needs only the room API and the error handler. It is set before the
      // peek task and the room service, because both of them take it.
      this.defaultResolveRoomStateTaskProvider = DefaultResolveRoomStateTask_Factory.create(providesRoomAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultGetRoomDirectoryVisibilityTaskProvider = DefaultGetRoomDirectoryVisibilityTask_Factory.create(providesDirectoryAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultGetPublicRoomTaskProvider = DefaultGetPublicRoomTask_Factory.create(providesRoomAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultGetRoomSummaryTaskProvider = DefaultGetRoomSummaryTask_Factory.create(providesRoomAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // Peeking combines five tasks set above: alias lookup, directory visibility, public room
      // lookup, room summary and state resolution. If any of them were moved below this line, null
      // would reach the factory.
      this.defaultPeekRoomTaskProvider = DefaultPeekRoomTask_Factory.create((InjectProvider) defaultGetRoomIdByAliasTaskProvider, (InjectProvider) defaultGetRoomDirectoryVisibilityTaskProvider, (InjectProvider) defaultGetPublicRoomTaskProvider, (InjectProvider) defaultGetRoomSummaryTaskProvider, (InjectProvider) defaultResolveRoomStateTaskProvider);
      // Leaving a room draws on three data sources (state events, room summaries and membership
      // change state) in addition to the room API and the error handler.
      this.defaultLeaveRoomTaskProvider = DefaultLeaveRoomTask_Factory.create(providesRoomAPIProvider, (InjectProvider) globalErrorHandlerProvider, stateEventDataSourceProvider, roomSummaryDataSourceProvider, roomChangeMembershipStateDataSourceProvider);
      // The room service takes sixteen arguments. Some were assigned earlier in this method: the
      // breadcrumbs update, alias lookup and delete, state resolution, peek and leave tasks. The
      // others, such as the create, local-room, join, mark-all-read and room getter providers, are
      // read as they stand when initialize4 runs.
      this.defaultRoomServiceProvider = DefaultRoomService_Factory.create(providesMonarchyProvider, (InjectProvider) defaultCreateRoomTaskProvider, (InjectProvider) defaultCreateLocalRoomTaskProvider, (InjectProvider) defaultDeleteLocalRoomTaskProvider, (InjectProvider) defaultJoinRoomTaskProvider, (InjectProvider) defaultMarkAllRoomsReadTaskProvider, (InjectProvider) defaultUpdateBreadcrumbsTaskProvider, (InjectProvider) defaultGetRoomIdByAliasTaskProvider, (InjectProvider) defaultDeleteRoomAliasTaskProvider, (InjectProvider) defaultResolveRoomStateTaskProvider, (InjectProvider) defaultPeekRoomTaskProvider, (InjectProvider) defaultRoomGetterProvider, roomSummaryDataSourceProvider, roomChangeMembershipStateDataSourceProvider, (InjectProvider) defaultLeaveRoomTaskProvider, roomSummaryUpdaterProvider);
      this.defaultSetRoomDirectoryVisibilityTaskProvider = DefaultSetRoomDirectoryVisibilityTask_Factory.create(providesDirectoryAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // Reuses the public room and directory visibility tasks from above, plus the set-visibility
      // task from the previous line and the alias availability checker.
      this.defaultRoomDirectoryServiceProvider = DefaultRoomDirectoryService_Factory.create((InjectProvider) defaultGetPublicRoomTaskProvider, (InjectProvider) defaultGetRoomDirectoryVisibilityTaskProvider, (InjectProvider) defaultSetRoomDirectoryVisibilityTaskProvider, roomAliasAvailabilityCheckerProvider);
      // The federation API is built from the shared OkHttp client and retrofit factory plus the
      // session params, rather than from the session's own Retrofit provider.
      this.providesFederationAPIProvider = FederationModule_ProvidesFederationAPIFactory.create(okHttpClientProvider, sessionParamsProvider, retrofitFactoryProvider);
      this.defaultGetFederationVersionTaskProvider = DefaultGetFederationVersionTask_Factory.create(providesFederationAPIProvider);
      this.defaultFederationServiceProvider = DefaultFederationService_Factory.create(defaultGetFederationVersionTaskProvider);
      // The first of two clear-cache tasks, built from the cache module with the first realm
      // configuration. Both the cache service and the cleanup take it.
      this.providesClearCacheTaskProvider = CacheModule_ProvidesClearCacheTaskFactory.create(providesRealmConfigurationProvider);
      this.defaultCacheServiceProvider = DefaultCacheService_Factory.create(providesClearCacheTaskProvider, taskExecutorProvider);
      // Memoized. The sign-out task and the sign-in-again task both take this one provider.
      this.providesSignOutAPIProvider = MemoizingProviders.memoize(SignOutModule_ProvidesSignOutAPIFactory.create(providesRetrofitProvider));
      // The crypto module's clear-cache task, built with the second realm configuration. The
      // suffix 2 keeps it apart from the cache module's field of the same kind, and cleanup needs
      // both fields.
      this.providesClearCacheTaskProvider2 = CryptoModule_ProvidesClearCacheTaskFactory.create(providesRealmConfigurationProvider2);
      // One of only two providers built directly from the MatrixComponent argument instead of from
      // a factory. The downloads directory on the next line depends on it.
      this.cacheDirProvider = new CacheDirProvider(matrixComponent);
      // Derives the downloads cache directory from the session id and the cache directory. Both
      // the cleanup and the file service take it.
      this.providesDownloadsCacheDirProvider = SessionModule_ProvidesDownloadsCacheDirFactory.create(providesSessionIdProvider, cacheDirProvider);
      // Cleanup receives twelve inputs. The realm configurations are passed in the same order as
      // the clear-cache tasks, cache module first and crypto second, so the first and second realm
      // stores are paired with their own clear tasks.
      this.cleanupSessionProvider = CleanupSession_Factory.create(workManagerProvider, providesSessionIdProvider, sessionManagerProvider, sessionParamsStoreProvider, providesClearCacheTaskProvider, providesClearCacheTaskProvider2, providesFilesDirProvider, (InjectProvider) providesDownloadsCacheDirProvider, realmKeysUtilsProvider, providesRealmConfigurationProvider, providesRealmConfigurationProvider2, providesUserMd5Provider);
      // Signing out needs the identity disconnect task and the cleanup set on the previous line,
      // so this line cannot move above it.
      this.defaultSignOutTaskProvider = DefaultSignOutTask_Factory.create(providesSignOutAPIProvider, (InjectProvider) globalErrorHandlerProvider, (InjectProvider) defaultIdentityDisconnectTaskProvider, (InjectProvider) cleanupSessionProvider);
      // Signing in again uses the same memoized sign-out API, together with the current session
      // params and the params store.
      this.defaultSignInAgainTaskProvider = DefaultSignInAgainTask_Factory.create(providesSignOutAPIProvider, sessionParamsProvider, sessionParamsStoreProvider, (InjectProvider) globalErrorHandlerProvider);
      // The sign-out service joins both tasks with the session params store.
      this.defaultSignOutServiceProvider = DefaultSignOutService_Factory.create((InjectProvider) defaultSignOutTaskProvider, (InjectProvider) defaultSignInAgainTaskProvider, sessionParamsStoreProvider);
      // Saving push rules writes through Monarchy. The get-rules task on the next line takes it.
      this.defaultSavePushRulesTaskProvider = DefaultSavePushRulesTask_Factory.create(providesMonarchyProvider);
      // Fetching push rules chains into the save task, so a fetch can hand its result to that
      // save.
      this.defaultGetPushRulesTaskProvider = DefaultGetPushRulesTask_Factory.create(providesPushRulesApiProvider, (InjectProvider) defaultSavePushRulesTaskProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultUpdatePushRuleEnableStatusTaskProvider = DefaultUpdatePushRuleEnableStatusTask_Factory.create(providesPushRulesApiProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultUpdatePushRuleActionsTaskProvider = DefaultUpdatePushRuleActionsTask_Factory.create(providesPushRulesApiProvider, (InjectProvider) globalErrorHandlerProvider);
      // The condition resolver must exist before the finder and the push rule service, because
      // both take this provider.
      this.defaultConditionResolverProvider = DefaultConditionResolver_Factory.create((InjectProvider) defaultRoomGetterProvider, providesUserIdProvider);
      // The finder depends only on the condition resolver.
      this.pushRuleFinderProvider = PushRuleFinder_Factory.create(defaultConditionResolverProvider);
      // Memoized. The push rule service gathers the get, enable-status, add, update-actions and
      // remove tasks, the finder, the task executor, the condition resolver and Monarchy. The add
      // and remove tasks are read as they stand.
      this.defaultPushRuleServiceProvider = MemoizingProviders.memoize(DefaultPushRuleService_Factory.create((InjectProvider) defaultGetPushRulesTaskProvider, (InjectProvider) defaultUpdatePushRuleEnableStatusTaskProvider, (InjectProvider) defaultAddPushRuleTaskProvider, (InjectProvider) defaultUpdatePushRuleActionsTaskProvider, (InjectProvider) defaultRemovePushRuleTaskProvider, (InjectProvider) pushRuleFinderProvider, taskExecutorProvider, (InjectProvider) defaultConditionResolverProvider, providesMonarchyProvider));
      // The pushers API comes from the session's Retrofit provider, while the gateway notify task
      // below uses the shared retrofit factory and OkHttp client instead.
      this.providesPushersAPIProvider = PushersModule_ProvidesPushersAPIFactory.create(providesRetrofitProvider);
      this.defaultGetPushersTaskProvider = DefaultGetPushersTask_Factory.create(providesPushersAPIProvider, providesMonarchyProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultPushGatewayNotifyTaskProvider = DefaultPushGatewayNotifyTask_Factory.create(retrofitFactoryProvider, okHttpClientProvider);
      // The request executor factory is created inline at the point of use rather than held in a
      // field. The toggle task on the next line does the same.
      this.defaultAddPusherTaskProvider = DefaultAddPusherTask_Factory.create(providesPushersAPIProvider, providesMonarchyProvider, (InjectProvider) RequestModule_ProvidesRequestExecutorFactory.create(), (InjectProvider) globalErrorHandlerProvider);
      this.defaultTogglePusherTaskProvider = DefaultTogglePusherTask_Factory.create(providesPushersAPIProvider, providesMonarchyProvider, (InjectProvider) RequestModule_ProvidesRequestExecutorFactory.create(), (InjectProvider) globalErrorHandlerProvider);
      this.defaultRemovePusherTaskProvider = DefaultRemovePusherTask_Factory.create(providesPushersAPIProvider, providesMonarchyProvider, (InjectProvider) globalErrorHandlerProvider);
      // The pushers service takes the work manager and the work manager config together with all
      // five pusher tasks and the task executor.
      this.defaultPushersServiceProvider = DefaultPushersService_Factory.create(workManagerProvider, providesMonarchyProvider, providesSessionIdProvider, (InjectProvider) defaultGetPushersTaskProvider, (InjectProvider) defaultPushGatewayNotifyTaskProvider, (InjectProvider) defaultAddPusherTaskProvider, (InjectProvider) defaultTogglePusherTaskProvider, (InjectProvider) defaultRemovePusherTaskProvider, taskExecutorProvider, (InjectProvider) defaultWorkManagerConfigProvider);
      // Memoized. The terms API uses the OkHttp client that carries certificate settings, not the
      // session's Retrofit provider.
      this.providesTermsAPIProvider = MemoizingProviders.memoize(TermsModule_ProvidesTermsAPIFactory.create(providesOkHttpClientWithCertificateProvider, retrofitFactoryProvider));
      // The terms service also takes the OpenID token task, an identity register factory created
      // inline, and the user account data update task.
      this.defaultTermsServiceProvider = DefaultTermsService_Factory.create(providesOkHttpClientWithCertificateProvider, userAccountDataDataSourceProvider, providesTermsAPIProvider, retrofitFactoryProvider, (InjectProvider) defaultGetOpenIdTokenTaskProvider, (InjectProvider) DefaultIdentityRegisterTask_Factory.create(), (InjectProvider) defaultUpdateUserAccountDataTaskProvider);
      // Memoized. The search API comes from the session's Retrofit provider.
      this.providesSearchAPIProvider = MemoizingProviders.memoize(SearchModule_ProvidesSearchAPIFactory.create(providesRetrofitProvider));
      // The search task takes the realm session provider in addition to the API and the error
      // handler.
      this.defaultSearchTaskProvider = DefaultSearchTask_Factory.create(providesSearchAPIProvider, (InjectProvider) globalErrorHandlerProvider, realmSessionProvider);
      this.defaultSearchServiceProvider = DefaultSearchService_Factory.create(defaultSearchTaskProvider);
      // Memoized. It must be set before the interceptor on the next line, which takes it.
      this.defaultContentDownloadStateTrackerProvider = MemoizingProviders.memoize(DefaultContentDownloadStateTracker_Factory.create());
      // The interceptor takes the download tracker.
      this.downloadProgressInterceptorProvider = DownloadProgressInterceptor_Factory.create(defaultContentDownloadStateTrackerProvider);
      // Memoized. The progress HTTP client wraps the certificate-aware OkHttp client together with
      // the progress interceptor and the configuration.
      this.providesProgressOkHttpClientProvider = MemoizingProviders.memoize(SessionModule_ProvidesProgressOkHttpClientFactory.create(providesOkHttpClientWithCertificateProvider, (InjectProvider) downloadProgressInterceptorProvider, matrixConfigurationProvider));
      // The file service downloads through the progress HTTP client built above and uses the
      // downloads cache directory set earlier in this method.
      this.defaultFileServiceProvider = DefaultFileService_Factory.create(contextProvider, providesDownloadsCacheDirProvider, (InjectProvider) defaultContentUrlResolverProvider, providesProgressOkHttpClientProvider, matrixCoroutineDispatchersProvider, (InjectProvider) DefaultClock_Factory.create(), (InjectProvider) homeserverAccessTokenProvider);
      this.defaultRefreshUserThreePidsTaskProvider = DefaultRefreshUserThreePidsTask_Factory.create(providesProfileAPIProvider, providesMonarchyProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultSetDisplayNameTaskProvider = DefaultSetDisplayNameTask_Factory.create(providesProfileAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      this.defaultSetAvatarUrlTaskProvider = DefaultSetAvatarUrlTask_Factory.create(providesProfileAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // The three-pid mapper factory is created inline here and again for the validate, finalize
      // and profile service lines, instead of being held in one field.
      this.defaultAddThreePidTaskProvider = DefaultAddThreePidTask_Factory.create(providesProfileAPIProvider, providesMonarchyProvider, (InjectProvider) PendingThreePidMapper_Factory.create(), (InjectProvider) globalErrorHandlerProvider);
      this.defaultValidateSmsCodeTaskProvider = DefaultValidateSmsCodeTask_Factory.create(providesProfileAPIProvider, providesMonarchyProvider, (InjectProvider) PendingThreePidMapper_Factory.create(), (InjectProvider) globalErrorHandlerProvider);
      this.defaultFinalizeAddingThreePidTaskProvider = DefaultFinalizeAddingThreePidTask_Factory.create(providesProfileAPIProvider, providesMonarchyProvider, (InjectProvider) PendingThreePidMapper_Factory.create(), (InjectProvider) globalErrorHandlerProvider);
      this.defaultDeleteThreePidTaskProvider = DefaultDeleteThreePidTask_Factory.create(providesProfileAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // The realm user store takes Monarchy. The profile service and the sync task both take it.
      this.realmUserStoreProvider = RealmUserStore_Factory.create(providesMonarchyProvider);
      // The profile service gathers fourteen dependencies: the task executor, Monarchy, the
      // dispatchers, seven three-pid and profile tasks, the mapper, the user store and the file
      // uploader.
      this.defaultProfileServiceProvider = DefaultProfileService_Factory.create(taskExecutorProvider, providesMonarchyProvider, matrixCoroutineDispatchersProvider, (InjectProvider) defaultRefreshUserThreePidsTaskProvider, (InjectProvider) defaultGetProfileInfoTaskProvider, (InjectProvider) defaultSetDisplayNameTaskProvider, (InjectProvider) defaultSetAvatarUrlTaskProvider, (InjectProvider) defaultAddThreePidTaskProvider, (InjectProvider) defaultValidateSmsCodeTaskProvider, (InjectProvider) defaultFinalizeAddingThreePidTaskProvider, (InjectProvider) defaultDeleteThreePidTaskProvider, (InjectProvider) PendingThreePidMapper_Factory.create(), (InjectProvider) realmUserStoreProvider, fileUploaderProvider);
      // Memoized. The sync API comes from the session's Retrofit provider, and the sync task reads
      // it.
      this.providesSyncAPIProvider = MemoizingProviders.memoize(SyncModule_ProvidesSyncAPIFactory.create(providesRetrofitProvider));
      // Room account data handling is built from tag and fully-read handler factories, each
      // created inline.
      this.roomSyncAccountDataHandlerProvider = RoomSyncAccountDataHandler_Factory.create((InjectProvider) RoomTagHandler_Factory.create(), (InjectProvider) RoomFullyReadHandler_Factory.create());
      // The typing users handler takes the user id and the typing users tracker.
      this.roomTypingUsersHandlerProvider = RoomTypingUsersHandler_Factory.create(providesUserIdProvider, defaultTypingUsersTrackerProvider);
      // The room sync handler pulls in read receipts, summary updates, account data, members,
      // typing, threads, membership state, capabilities, settings, timeline input, stream events,
      // a clock and a forward manager.
      this.roomSyncHandlerProvider = RoomSyncHandler_Factory.create(readReceiptHandlerProvider, roomSummaryUpdaterProvider, roomSyncAccountDataHandlerProvider, roomMemberEventHandlerProvider, (InjectProvider) roomTypingUsersHandlerProvider, threadsAwarenessHandlerProvider, roomChangeMembershipStateDataSourceProvider, providesUserIdProvider, (InjectProvider) defaultHomeServerCapabilitiesServiceProvider, lightweightSettingsStorageProvider, timelineInputProvider, streamEventsManagerProvider, (InjectProvider) DefaultClock_Factory.create(), (InjectProvider) UnRequestedForwardManager_Factory.create());
      // The user account data sync handler is shared with the session account data service at the
      // end of this method.
      this.userAccountDataSyncHandlerProvider = UserAccountDataSyncHandler_Factory.create(providesMonarchyProvider, providesUserIdProvider, directChatsHelperProvider, (InjectProvider) defaultUpdateUserAccountDataTaskProvider, roomAvatarResolverProvider, roomDisplayNameResolverProvider, providesSessionIdProvider, sessionManagerProvider, sessionListenersProvider);
      // The trust worker data repository is built from the files directory. The post-treatment
      // aggregator on the next line takes it.
      this.updateTrustWorkerDataRepositoryProvider = UpdateTrustWorkerDataRepository_Factory.create(providesFilesDirProvider);
      // Post-treatment after sync combines direct chats, the ephemeral store file, account data
      // updates, the trust worker repository, the work manager and the shield summary updater.
      this.syncResponsePostTreatmentAggregatorHandlerProvider = SyncResponsePostTreatmentAggregatorHandler_Factory.create(directChatsHelperProvider, (InjectProvider) roomSyncEphemeralTemporaryStoreFileProvider, (InjectProvider) defaultUpdateUserAccountDataTaskProvider, (InjectProvider) updateTrustWorkerDataRepositoryProvider, workManagerProvider, shieldSummaryUpdaterProvider, providesSessionIdProvider);
      // Processing events for push combines the memoized push rule service with the finder, the
      // user id and the event decryptor.
      this.defaultProcessEventForPushTaskProvider = DefaultProcessEventForPushTask_Factory.create(defaultPushRuleServiceProvider, pushRuleFinderProvider, providesUserIdProvider, eventDecryptorProvider);
      this.presenceSyncHandlerProvider = PresenceSyncHandler_Factory.create(matrixConfigurationProvider);
      // The sync response handler gathers the room, user account data and post-treatment handlers,
      // the crypto service, the sync token store, the push tasks, presence, a clock and the
      // configuration. Every handler it takes is assigned above.
      this.syncResponseHandlerProvider = SyncResponseHandler_Factory.create(providesMonarchyProvider, providesSessionIdProvider, sessionManagerProvider, sessionListenersProvider, roomSyncHandlerProvider, userAccountDataSyncHandlerProvider, syncResponsePostTreatmentAggregatorHandlerProvider, (InjectProvider) rustCryptoServiceProvider, syncTokenStoreProvider, (InjectProvider) defaultProcessEventForPushTaskProvider, (InjectProvider) defaultPushRuleServiceProvider, (InjectProvider) presenceSyncHandlerProvider, (InjectProvider) DefaultClock_Factory.create(), matrixConfigurationProvider);
      // Memoized. The same tracker goes to both the sync task and the sync service.
      this.syncRequestStateTrackerProvider = MemoizingProviders.memoize(SyncRequestStateTracker_Factory.create(providesCryptoCoroutineScopeProvider));
      // Created with no arguments and stored before the sync task factory takes it below. Moving
      // this line after the sync task would pass null instead.
      this.defaultSessionProvider = new DelegatingProvider<>();
      // Memoized with no inputs. The sync task takes it.
      this.syncTaskSequencerProvider = MemoizingProviders.memoize(SyncTaskSequencer_Factory.create());
      // The initial sync parser takes Moshi and the ephemeral temporary store file.
      this.initialSyncResponseParserProvider = InitialSyncResponseParser_Factory.create(moshiProvider, (InjectProvider) roomSyncEphemeralTemporaryStoreFileProvider);
      // Memoized. The filter API comes from the session's Retrofit provider.
      this.providesFilterApiProvider = MemoizingProviders.memoize(FilterModule_ProvidesFilterApiFactory.create(providesRetrofitProvider));
      // Saving a filter uses the user id, the filter API, the filter repository and the error
      // handler.
      this.defaultSaveFilterTaskProvider = DefaultSaveFilterTask_Factory.create(providesUserIdProvider, providesFilterApiProvider, (InjectProvider) defaultFilterRepositoryProvider, (InjectProvider) globalErrorHandlerProvider);
      // The current filter task depends on the save task from the previous line, so the two lines
      // must stay in this order.
      this.defaultGetCurrentFilterTaskProvider = DefaultGetCurrentFilterTask_Factory.create((InjectProvider) defaultFilterRepositoryProvider, homeServerCapabilitiesDataSourceProvider, (InjectProvider) defaultSaveFilterTaskProvider, matrixConfigurationProvider);
      // The sync task takes sixteen arguments, among them the delegating session provider, the
      // response handler, the tracker, the sequencer, the parser, the capabilities task and the
      // current filter task. All of these that are assigned in this method are set above this
      // line.
      this.defaultSyncTaskProvider = DefaultSyncTask_Factory.create(providesSyncAPIProvider, providesUserIdProvider, syncResponseHandlerProvider, syncRequestStateTrackerProvider, syncTokenStoreProvider, (InjectProvider) realmUserStoreProvider, (InjectProvider) defaultSessionProvider, sessionListenersProvider, syncTaskSequencerProvider, (InjectProvider) globalErrorHandlerProvider, providesFilesDirProvider, initialSyncResponseParserProvider, (InjectProvider) roomSyncEphemeralTemporaryStoreFileProvider, (InjectProvider) DefaultClock_Factory.create(), (InjectProvider) defaultGetHomeServerCapabilitiesTaskProvider, (InjectProvider) defaultGetCurrentFilterTaskProvider);
      // The pinger takes the task executor and the capabilities API.
      this.homeServerPingerProvider = HomeServerPinger_Factory.create(taskExecutorProvider, providesCapabilitiesAPIProvider);
      // The second provider built directly from the MatrixComponent. The connectivity checker and
      // the sync thread both take it.
      this.backgroundDetectionObserverProvider = new BackgroundDetectionObserverProvider(matrixComponent);
      // The fallback strategy uses the context and a network info receiver factory created inline.
      this.fallbackNetworkCallbackStrategyProvider = FallbackNetworkCallbackStrategy_Factory.create(contextProvider, (InjectProvider) NetworkInfoReceiver_Factory.create());
      this.preferredNetworkCallbackStrategyProvider = PreferredNetworkCallbackStrategy_Factory.create(contextProvider);
      // Memoized. It is built from both the fallback and the preferred callback strategies, so
      // both must be set first.
      this.providesNetworkCallbackStrategyProvider = MemoizingProviders.memoize(SessionModule_ProvidesNetworkCallbackStrategyFactory.create(fallbackNetworkCallbackStrategyProvider, (InjectProvider) preferredNetworkCallbackStrategyProvider));
      // The connectivity checker needs the pinger, the background observer and the strategy, and
      // all three are set on the lines just above.
      this.defaultNetworkConnectivityCheckerProvider = MemoizingProviders.memoize(DefaultNetworkConnectivityChecker_Factory.create(homeServerPingerProvider, backgroundDetectionObserverProvider, providesNetworkCallbackStrategyProvider));
      // The lightweight settings storage takes the context and the configuration. The sync thread
      // reads it.
      this.defaultLightweightSettingsStorageProvider = DefaultLightweightSettingsStorage_Factory.create(contextProvider, matrixConfigurationProvider);
      // The sync thread combines the sync task, the connectivity checker, the background observer,
      // the active call handler, the settings storage and the configuration.
      this.syncThreadProvider = SyncThread_Factory.create((InjectProvider) defaultSyncTaskProvider, (InjectProvider) defaultNetworkConnectivityCheckerProvider, backgroundDetectionObserverProvider, activeCallHandlerProvider, (InjectProvider) defaultLightweightSettingsStorageProvider, matrixConfigurationProvider);
      // Memoized with no inputs. The sync service takes it.
      this.sessionStateProvider = MemoizingProviders.memoize(SessionState_Factory.create());
      // The sync service ties the session id, the work manager, the sync thread, the token store,
      // the tracker, the session state and the work manager config together.
      this.defaultSyncServiceProvider = DefaultSyncService_Factory.create(providesSessionIdProvider, workManagerProvider, syncThreadProvider, syncTokenStoreProvider, syncRequestStateTrackerProvider, sessionStateProvider, (InjectProvider) defaultWorkManagerConfigProvider);
      this.defaultClearPreviewUrlCacheTaskProvider = DefaultClearPreviewUrlCacheTask_Factory.create(providesMonarchyProvider);
      // Media API selection receives the authenticated-media check together with both API
      // variants. The two preview tasks below share this one provider.
      this.mediaAPIProvider = MediaAPIProvider_Factory.create((InjectProvider) defaultIsAuthenticatedMediaSupportedProvider, providesAuthenticatedMediaAPIProvider, providesUnauthenticatedMediaAPIProvider);
      // The preview URL task also takes Monarchy, which the raw preview task on the next line does
      // not.
      this.defaultGetPreviewUrlTaskProvider = DefaultGetPreviewUrlTask_Factory.create(mediaAPIProvider, (InjectProvider) globalErrorHandlerProvider, providesMonarchyProvider);
      this.defaultGetRawPreviewUrlTaskProvider = DefaultGetRawPreviewUrlTask_Factory.create(mediaAPIProvider, (InjectProvider) globalErrorHandlerProvider);
      // The media service takes the clear-cache task, both preview tasks and a URL extractor
      // created inline.
      this.defaultMediaServiceProvider = DefaultMediaService_Factory.create((InjectProvider) defaultClearPreviewUrlCacheTaskProvider, (InjectProvider) defaultGetPreviewUrlTaskProvider, (InjectProvider) defaultGetRawPreviewUrlTaskProvider, (InjectProvider) UrlsExtractor_Factory.create());
      // Widget creation uses Monarchy, the room API, the user id and the error handler.
      this.defaultCreateWidgetTaskProvider = DefaultCreateWidgetTask_Factory.create(providesMonarchyProvider, providesRoomAPIProvider, providesUserIdProvider, (InjectProvider) globalErrorHandlerProvider);
      // Memoized. The widget manager depends on the integration manager, the account data and
      // state event sources, the create task, the widget factory and the user id.
      this.widgetManagerProvider = MemoizingProviders.memoize(WidgetManager_Factory.create(integrationManagerProvider, userAccountDataDataSourceProvider, stateEventDataSourceProvider, (InjectProvider) defaultCreateWidgetTaskProvider, widgetFactoryProvider, providesUserIdProvider));
      this.widgetPostMessageAPIProvider = WidgetPostMessageAPIProvider_Factory.create(contextProvider);
      // The post-API mediator takes Moshi and the post-message API provider from the previous
      // line.
      this.defaultWidgetPostAPIMediatorProvider = DefaultWidgetPostAPIMediator_Factory.create(moshiProvider, (InjectProvider) widgetPostMessageAPIProvider);
      // The widget service combines the memoized manager, the URL formatter and the mediator.
      this.defaultWidgetServiceProvider = DefaultWidgetService_Factory.create(widgetManagerProvider, (InjectProvider) defaultWidgetURLFormatterProvider, (InjectProvider) defaultWidgetPostAPIMediatorProvider);
      this.defaultContentUploadStateTrackerProvider = MemoizingProviders.memoize(DefaultContentUploadStateTracker_Factory.create());
      // Deleting user account data uses the account data API, the user id and the error handler.
      this.defaultDeleteUserAccountDataTaskProvider = DefaultDeleteUserAccountDataTask_Factory.create(providesAccountDataAPIProvider, providesUserIdProvider, (InjectProvider) globalErrorHandlerProvider);
      // The account data service reuses the user account data sync handler built for sync, plus
      // the update and delete tasks, both account data sources and the task executor.
      this.defaultSessionAccountDataServiceProvider = DefaultSessionAccountDataService_Factory.create(providesMonarchyProvider, (InjectProvider) defaultUpdateUserAccountDataTaskProvider, (InjectProvider) defaultDeleteUserAccountDataTaskProvider, userAccountDataSyncHandlerProvider, userAccountDataDataSourceProvider, roomAccountDataDataSourceProvider, taskExecutorProvider);
      // The secret share manager takes the olm machine and the outgoing requests processor. It is
      // the last binding set in this batch.
      this.secretShareManagerProvider = SecretShareManager_Factory.create(olmMachineProvider, outgoingRequestsProcessorProvider);
    }
  }
}
