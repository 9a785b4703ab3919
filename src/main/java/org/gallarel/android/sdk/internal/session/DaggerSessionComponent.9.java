/*
 * Builds the session's graph of providers. The initialize5 method creates factories for the
 * account, event, integration-manager, third-party, call-signaling, space, OpenID, presence,
 * to-device and event-stream services. Each factory is fed lower-level providers such as the user
 * id, the global error handler, the realm configuration, and REST API interfaces built from the
 * shared providesRetrofitProvider. Every statement reads fields at the moment it runs, so a
 * provider must be assigned before any later line passes it along; the statements therefore run
 * bottom-up, from API interfaces to tasks to services. The method ends by pointing the existing
 * session delegate at a memoized factory that takes all those services. Two member-injection
 * helpers fill dependencies into worker instances created elsewhere and hand the same instance
 * back.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.internal.crypto.secrets.DefaultSharedSecretStorageService;
import org.gallarel.android.sdk.internal.crypto.secrets.DefaultSharedSecretStorageService_Factory;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendToDeviceTask;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.federation.DefaultFederationService;
import org.gallarel.android.sdk.internal.session.account.AccountModule_ProvidesAccountAPIFactory;
import org.gallarel.android.sdk.internal.session.account.DefaultAccountService;
import org.gallarel.android.sdk.internal.session.account.DefaultAccountService_Factory;
import org.gallarel.android.sdk.internal.session.account.DefaultChangePasswordTask;
import org.gallarel.android.sdk.internal.session.account.DefaultChangePasswordTask_Factory;
import org.gallarel.android.sdk.internal.session.account.DefaultDeactivateAccountTask;
import org.gallarel.android.sdk.internal.session.account.DefaultDeactivateAccountTask_Factory;
import org.gallarel.android.sdk.internal.session.cache.DefaultCacheService;
import org.gallarel.android.sdk.internal.session.call.ActiveCallHandler;
import org.gallarel.android.sdk.internal.session.call.CallEventProcessor;
import org.gallarel.android.sdk.internal.session.call.CallModule_ProvidesVoipApiFactory;
import org.gallarel.android.sdk.internal.session.call.CallSignalingHandler;
import org.gallarel.android.sdk.internal.session.call.DefaultCallSignalingService;
import org.gallarel.android.sdk.internal.session.call.DefaultCallSignalingService_Factory;
import org.gallarel.android.sdk.internal.session.call.DefaultGetTurnServerTask;
import org.gallarel.android.sdk.internal.session.call.DefaultGetTurnServerTask_Factory;
import org.gallarel.android.sdk.internal.session.call.TurnServerDataSource_Factory;
import org.gallarel.android.sdk.internal.session.cleanup.CleanupSession;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUploadStateTracker;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver;
import org.gallarel.android.sdk.internal.session.download.DefaultContentDownloadStateTracker;
import org.gallarel.android.sdk.internal.session.events.DefaultEventService;
import org.gallarel.android.sdk.internal.session.events.DefaultEventService_Factory;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityDisconnectTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityService;
import org.gallarel.android.sdk.internal.session.integrationmanager.DefaultIntegrationManagerService;
import org.gallarel.android.sdk.internal.session.integrationmanager.DefaultIntegrationManagerService_Factory;
import org.gallarel.android.sdk.internal.session.media.DefaultMediaService;
import org.gallarel.android.sdk.internal.session.openid.DefaultGetOpenIdTokenTask;
import org.gallarel.android.sdk.internal.session.openid.DefaultOpenIdService;
import org.gallarel.android.sdk.internal.session.openid.DefaultOpenIdService_Factory;
import org.gallarel.android.sdk.internal.session.permalinks.DefaultPermalinkService;
import org.gallarel.android.sdk.internal.session.presence.di.PresenceModule_ProvidesPresenceAPIFactory;
import org.gallarel.android.sdk.internal.session.presence.service.DefaultPresenceService;
import org.gallarel.android.sdk.internal.session.presence.service.DefaultPresenceService_Factory;
import org.gallarel.android.sdk.internal.session.presence.service.task.DefaultGetPresenceTask;
import org.gallarel.android.sdk.internal.session.presence.service.task.DefaultGetPresenceTask_Factory;
import org.gallarel.android.sdk.internal.session.presence.service.task.DefaultSetPresenceTask;
import org.gallarel.android.sdk.internal.session.presence.service.task.DefaultSetPresenceTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultProfileService;
import org.gallarel.android.sdk.internal.session.pushers.AddPusherWorker;
import org.gallarel.android.sdk.internal.session.pushers.AddPusherWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.pushers.DefaultPushersService;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultPushRuleService;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomDirectoryService;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomGetter;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomService;
import org.gallarel.android.sdk.internal.session.room.DefaultSpaceGetter;
import org.gallarel.android.sdk.internal.session.room.DefaultSpaceGetter_Factory;
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.DeactivateLiveLocationShareWorker;
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.DeactivateLiveLocationShareWorker_MembersInjector;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultJoinRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.leaving.DefaultLeaveRoomTask;
import org.gallarel.android.sdk.internal.session.room.peeking.DefaultPeekRoomTask;
import org.gallarel.android.sdk.internal.session.room.peeking.DefaultResolveRoomStateTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetEventTask;
import org.gallarel.android.sdk.internal.session.search.DefaultSearchService;
import org.gallarel.android.sdk.internal.session.signout.DefaultSignOutService;
import org.gallarel.android.sdk.internal.session.space.DefaultJoinSpaceTask;
import org.gallarel.android.sdk.internal.session.space.DefaultJoinSpaceTask_Factory;
import org.gallarel.android.sdk.internal.session.space.DefaultResolveSpaceInfoTask;
import org.gallarel.android.sdk.internal.session.space.DefaultResolveSpaceInfoTask_Factory;
import org.gallarel.android.sdk.internal.session.space.DefaultSpaceService;
import org.gallarel.android.sdk.internal.session.space.DefaultSpaceService_Factory;
import org.gallarel.android.sdk.internal.session.space.SpaceModule_ProvidesSpacesAPIFactory;
import org.gallarel.android.sdk.internal.session.space.peeking.DefaultPeekSpaceTask;
import org.gallarel.android.sdk.internal.session.space.peeking.DefaultPeekSpaceTask_Factory;
import org.gallarel.android.sdk.internal.session.sync.DefaultSyncService;
import org.gallarel.android.sdk.internal.session.terms.DefaultTermsService;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultGetThirdPartyProtocolsTask;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultGetThirdPartyProtocolsTask_Factory;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultGetThirdPartyUserTask;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultGetThirdPartyUserTask_Factory;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultThirdPartyService;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultThirdPartyService_Factory;
import org.gallarel.android.sdk.internal.session.thirdparty.ThirdPartyModule_ProvidesThirdPartyAPIFactory;
import org.gallarel.android.sdk.internal.session.typing.DefaultTypingUsersTracker;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultSessionAccountDataService;
import org.gallarel.android.sdk.internal.settings.DefaultLightweightSettingsStorage;

import unnamed.MemoizingProviders;
import unnamed.DaggerProvider;
import unnamed.ContextHolder;
import unnamed.DelegatingProvider;

/**
 * Encloses SessionComponentImpl, which holds all of the component's state and wiring.
 */
public final class DaggerSessionComponent {

  /**
   * Implements SessionComponent with one provider field per injectable type; the fields start null
   * and are filled during initialization, and the injection helpers read them afterwards, so no
   * helper should run before initialization has completed.
   */
  public static final class SessionComponentImpl implements SessionComponent {

    /**
     * Read but not assigned by initialize5: it is handed to the call-signaling service factory, so
     * it must already hold a provider when that method runs.
     */
    private DaggerProvider<ActiveCallHandler> activeCallHandlerProvider;

    /**
     * Passed to the event service factory in initialize5, so it has to be set before that method
     * runs.
     */
    private DaggerProvider<CallEventProcessor> callEventProcessorProvider;

    /**
     * Given to the call-signaling service factory together with the active-call handler and the
     * TURN server data source.
     */
    private DaggerProvider<CallSignalingHandler> callSignalingHandlerProvider;

    /**
     * Passed to the deactivate-account task factory; Java reads the field's value at that call, so
     * it must be assigned before initialize5 or the factory would receive null.
     */
    private DaggerProvider<CleanupSession> cleanupSessionProvider;

    /**
     * Assigned in initialize5 from the change-password and deactivate-account task providers, and
     * later handed to the session factory.
     */
    private DaggerProvider<DefaultAccountService> defaultAccountServiceProvider;

    private DaggerProvider<DefaultCacheService> defaultCacheServiceProvider;

    private DaggerProvider<DefaultCallSignalingService> defaultCallSignalingServiceProvider;

    private DaggerProvider<DefaultChangePasswordTask> defaultChangePasswordTaskProvider;

    private DaggerProvider<DefaultContentDownloadStateTracker> defaultContentDownloadStateTrackerProvider;

    private DaggerProvider<DefaultContentUploadStateTracker> defaultContentUploadStateTrackerProvider;

    private DaggerProvider<DefaultContentUrlResolver> defaultContentUrlResolverProvider;

    /**
     * Read by the space service factory, because creating a space goes through this room-creation
     * task.
     */
    private DaggerProvider<DefaultCreateRoomTask> defaultCreateRoomTaskProvider;

    private DaggerProvider<DefaultDeactivateAccountTask> defaultDeactivateAccountTaskProvider;

    private DaggerProvider<DefaultEventService> defaultEventServiceProvider;

    private DaggerProvider<DefaultEventStreamService> defaultEventStreamServiceProvider;

    private DaggerProvider<DefaultFederationService> defaultFederationServiceProvider;

    private DaggerProvider<DefaultFileService> defaultFileServiceProvider;

    /**
     * Needed by the event service factory, which fetches single events through this task.
     */
    private DaggerProvider<DefaultGetEventTask> defaultGetEventTaskProvider;

    /**
     * Read by the OpenID service factory, which wraps only this task.
     */
    private DaggerProvider<DefaultGetOpenIdTokenTask> defaultGetOpenIdTokenTaskProvider;

    private DaggerProvider<DefaultGetPresenceTask> defaultGetPresenceTaskProvider;

    private DaggerProvider<DefaultGetThirdPartyProtocolsTask> defaultGetThirdPartyProtocolsTaskProvider;

    private DaggerProvider<DefaultGetThirdPartyUserTask> defaultGetThirdPartyUserTaskProvider;

    private DaggerProvider<DefaultGetTurnServerTask> defaultGetTurnServerTaskProvider;

    private DaggerProvider<DefaultHomeServerCapabilitiesService> defaultHomeServerCapabilitiesServiceProvider;

    /**
     * Consumed only by the deactivate-account task factory in initialize5.
     */
    private DaggerProvider<DefaultIdentityDisconnectTask> defaultIdentityDisconnectTaskProvider;

    private DaggerProvider<DefaultIdentityService> defaultIdentityServiceProvider;

    private DaggerProvider<DefaultIntegrationManagerService> defaultIntegrationManagerServiceProvider;

    /**
     * Reused by the join-space task factory, so joining a space goes through the room-join task.
     */
    private DaggerProvider<DefaultJoinRoomTask> defaultJoinRoomTaskProvider;

    private DaggerProvider<DefaultJoinSpaceTask> defaultJoinSpaceTaskProvider;

    /**
     * Handed to the space service factory, which uses the room-leave task for spaces.
     */
    private DaggerProvider<DefaultLeaveRoomTask> defaultLeaveRoomTaskProvider;

    /**
     * Read by the presence service factory and must be set before initialize5 runs.
     */
    private DaggerProvider<DefaultLightweightSettingsStorage> defaultLightweightSettingsStorageProvider;

    private DaggerProvider<DefaultMediaService> defaultMediaServiceProvider;

    private DaggerProvider<DefaultOpenIdService> defaultOpenIdServiceProvider;

    /**
     * Together with the resolve-room-state task, this provider is the input for the peek-space
     * task factory.
     */
    private DaggerProvider<DefaultPeekRoomTask> defaultPeekRoomTaskProvider;

    private DaggerProvider<DefaultPeekSpaceTask> defaultPeekSpaceTaskProvider;

    private DaggerProvider<DefaultPermalinkService> defaultPermalinkServiceProvider;

    private DaggerProvider<DefaultPresenceService> defaultPresenceServiceProvider;

    private DaggerProvider<DefaultProfileService> defaultProfileServiceProvider;

    private DaggerProvider<DefaultPushRuleService> defaultPushRuleServiceProvider;

    private DaggerProvider<DefaultPushersService> defaultPushersServiceProvider;

    private DaggerProvider<DefaultResolveRoomStateTask> defaultResolveRoomStateTaskProvider;

    private DaggerProvider<DefaultResolveSpaceInfoTask> defaultResolveSpaceInfoTaskProvider;

    private DaggerProvider<DefaultRoomDirectoryService> defaultRoomDirectoryServiceProvider;

    /**
     * Feeds both the space getter and the space service factories in initialize5.
     */
    private DaggerProvider<DefaultRoomGetter> defaultRoomGetterProvider;

    private DaggerProvider<DefaultRoomService> defaultRoomServiceProvider;

    private DaggerProvider<DefaultSearchService> defaultSearchServiceProvider;

    /**
     * The to-device service factory wraps only this task.
     */
    private DaggerProvider<DefaultSendToDeviceTask> defaultSendToDeviceTaskProvider;

    /**
     * Read by the shared secret storage factory, which reaches account data through it.
     */
    private DaggerProvider<DefaultSessionAccountDataService> defaultSessionAccountDataServiceProvider;

    /**
     * Already holds a delegating provider when initialize5 runs; that method only sets its
     * delegate, so anything that captured this field earlier reaches the session factory through
     * the same object.
     */
    private DaggerProvider<DefaultSession> defaultSessionProvider;

    private DaggerProvider<DefaultSetPresenceTask> defaultSetPresenceTaskProvider;

    private DaggerProvider<DefaultSharedSecretStorageService> defaultSharedSecretStorageServiceProvider;

    private DaggerProvider<DefaultSignOutService> defaultSignOutServiceProvider;

    private DaggerProvider<DefaultSpaceGetter> defaultSpaceGetterProvider;

    private DaggerProvider<DefaultSpaceService> defaultSpaceServiceProvider;

    private DaggerProvider<DefaultSyncService> defaultSyncServiceProvider;

    private DaggerProvider<DefaultTermsService> defaultTermsServiceProvider;

    private DaggerProvider<DefaultThirdPartyService> defaultThirdPartyServiceProvider;

    private DaggerProvider<DefaultToDeviceService> defaultToDeviceServiceProvider;

    private DaggerProvider<DefaultTypingUsersTracker> defaultTypingUsersTrackerProvider;

    /**
     * Assigns the remaining providers in dependency order: each API interface provider is wrapped
     * with memoize over providesRetrofitProvider, tasks combine that API with the global error
     * handler, and services combine tasks. Moving a line above the one that assigns a provider it
     * reads would give that factory a null, since the field is evaluated when the argument is
     * built.
     */
    private void initialize5(final MatrixComponent matrixComponent,
        final SessionParams sessionParams) {
      // Shared secret storage reads account data through defaultSessionAccountDataServiceProvider,
      // and it is the only factory here that also takes the crypto coroutine scope.
      this.defaultSharedSecretStorageServiceProvider = DefaultSharedSecretStorageService_Factory.create(providesUserIdProvider, (ContextHolder) defaultSessionAccountDataServiceProvider, secretShareManagerProvider, matrixCoroutineDispatchersProvider, providesCryptoCoroutineScopeProvider);
      // First of five API interface providers built the same way, each a memoize wrapper over a
      // module factory on providesRetrofitProvider; the tasks that follow take this wrapper rather
      // than the bare factory.
      this.providesAccountAPIProvider = MemoizingProviders.memoize(AccountModule_ProvidesAccountAPIFactory.create(providesRetrofitProvider));
      // Changing the password also needs the user id, unlike the other API-backed tasks below,
      // which take only their API and the global error handler.
      this.defaultChangePasswordTaskProvider = DefaultChangePasswordTask_Factory.create(providesAccountAPIProvider, (ContextHolder) globalErrorHandlerProvider, providesUserIdProvider);
      // Deactivation is the only task here that also receives the identity disconnect task and
      // cleanupSessionProvider, and both must be assigned before this method.
      this.defaultDeactivateAccountTaskProvider = DefaultDeactivateAccountTask_Factory.create(providesAccountAPIProvider, (ContextHolder) globalErrorHandlerProvider, (ContextHolder) defaultIdentityDisconnectTaskProvider, cleanupSessionProvider);
      // Composed from the two account tasks above, so it has to follow both assignments.
      this.defaultAccountServiceProvider = DefaultAccountService_Factory.create((ContextHolder) defaultChangePasswordTaskProvider, (ContextHolder) defaultDeactivateAccountTaskProvider);
      // Combines single-event lookup through the task with callEventProcessorProvider and
      // realmSessionProvider, all of which are set before this method.
      this.defaultEventServiceProvider = DefaultEventService_Factory.create((ContextHolder) defaultGetEventTaskProvider, callEventProcessorProvider, realmSessionProvider);
      // Wraps only integrationManagerProvider, with no API or task layer in between.
      this.defaultIntegrationManagerServiceProvider = DefaultIntegrationManagerService_Factory.create(integrationManagerProvider);
      // One memoized third-party API wrapper feeds both the protocols task and the user task, and
      // the service two lines down composes those two tasks.
      this.providesThirdPartyAPIProvider = MemoizingProviders.memoize(ThirdPartyModule_ProvidesThirdPartyAPIFactory.create(providesRetrofitProvider));
      this.defaultGetThirdPartyProtocolsTaskProvider = DefaultGetThirdPartyProtocolsTask_Factory.create(providesThirdPartyAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      this.defaultGetThirdPartyUserTaskProvider = DefaultGetThirdPartyUserTask_Factory.create(providesThirdPartyAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      this.defaultThirdPartyServiceProvider = DefaultThirdPartyService_Factory.create((ContextHolder) defaultGetThirdPartyProtocolsTaskProvider, (ContextHolder) defaultGetThirdPartyUserTaskProvider);
      // Starts the chain in which the VoIP API feeds the TURN server task, which is then wrapped
      // by the TURN server data source and finally passed to the call signaling service.
      this.providesVoipApiProvider = MemoizingProviders.memoize(CallModule_ProvidesVoipApiFactory.create(providesRetrofitProvider));
      this.defaultGetTurnServerTaskProvider = DefaultGetTurnServerTask_Factory.create(providesVoipApiProvider, (ContextHolder) globalErrorHandlerProvider);
      // Assigned here and read on the next line, so these two statements cannot change places.
      this.turnServerDataSourceProvider = TurnServerDataSource_Factory.create(defaultGetTurnServerTaskProvider);
      // Unlike the other services in this method, the call-signaling service factory is itself
      // wrapped with memoize, as the API providers and the session are.
      this.defaultCallSignalingServiceProvider = MemoizingProviders.memoize(DefaultCallSignalingService_Factory.create(callSignalingHandlerProvider, mxCallFactoryProvider, activeCallHandlerProvider, turnServerDataSourceProvider));
      // Joining a space goes through the room-join task and also reads the realm configuration and
      // the room summaries.
      this.defaultJoinSpaceTaskProvider = DefaultJoinSpaceTask_Factory.create((ContextHolder) defaultJoinRoomTaskProvider, providesRealmConfigurationProvider, roomSummaryDataSourceProvider);
      this.defaultSpaceGetterProvider = DefaultSpaceGetter_Factory.create((ContextHolder) defaultRoomGetterProvider);
      // Peeking a space is built from the room peek and room-state tasks, both of which are
      // assigned before this method.
      this.defaultPeekSpaceTaskProvider = DefaultPeekSpaceTask_Factory.create((ContextHolder) defaultPeekRoomTaskProvider, (ContextHolder) defaultResolveRoomStateTaskProvider);
      this.providesSpacesAPIProvider = MemoizingProviders.memoize(SpaceModule_ProvidesSpacesAPIFactory.create(providesRetrofitProvider));
      // Follows the same pattern as the other API tasks: the memoized spaces API plus the global
      // error handler.
      this.defaultResolveSpaceInfoTaskProvider = DefaultResolveSpaceInfoTask_Factory.create(providesSpacesAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      // Takes eleven dependencies, including the four space-specific providers assigned above
      // (join, getter, peek, resolve info) plus room creation, leaving, the room getter, room
      // summaries and state events, so it must come after all of them.
      this.defaultSpaceServiceProvider = DefaultSpaceService_Factory.create(providesUserIdProvider, (ContextHolder) defaultCreateRoomTaskProvider, (ContextHolder) defaultJoinSpaceTaskProvider, (ContextHolder) defaultSpaceGetterProvider, (ContextHolder) defaultRoomGetterProvider, roomSummaryDataSourceProvider, stateEventDataSourceProvider, (ContextHolder) defaultPeekSpaceTaskProvider, (ContextHolder) defaultResolveSpaceInfoTaskProvider, (ContextHolder) defaultLeaveRoomTaskProvider, matrixCoroutineDispatchersProvider);
      this.defaultOpenIdServiceProvider = DefaultOpenIdService_Factory.create((ContextHolder) defaultGetOpenIdTokenTaskProvider);
      // Both presence tasks share this one memoized presence API; the service adds the user id and
      // the lightweight settings storage.
      this.providesPresenceAPIProvider = MemoizingProviders.memoize(PresenceModule_ProvidesPresenceAPIFactory.create(providesRetrofitProvider));
      this.defaultSetPresenceTaskProvider = DefaultSetPresenceTask_Factory.create(providesPresenceAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      this.defaultGetPresenceTaskProvider = DefaultGetPresenceTask_Factory.create(providesPresenceAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      // The presence service has to follow both presence tasks because it receives them as
      // providers.
      this.defaultPresenceServiceProvider = DefaultPresenceService_Factory.create(providesUserIdProvider, (ContextHolder) defaultSetPresenceTaskProvider, (ContextHolder) defaultGetPresenceTaskProvider, defaultLightweightSettingsStorageProvider);
      this.defaultToDeviceServiceProvider = DefaultToDeviceService_Factory.create((ContextHolder) defaultSendToDeviceTaskProvider);
      // Last service built before the session delegate is set; the session factory then receives
      // it together with each service provider assigned in this method.
      this.defaultEventStreamServiceProvider = DefaultEventStreamService_Factory.create(streamEventsManagerProvider);
      // defaultSessionProvider already exists as a delegate; point it at the memoized session factory
      DelegatingProvider.setDelegate(defaultSessionProvider, MemoizingProviders.memoize(DefaultSession_Factory.create(sessionParamsProvider, workManagerProvider, globalErrorHandlerProvider, providesSessionIdProvider, matrixCoroutineDispatchersProvider, providesRealmConfigurationProvider, providesRealmConfigurationProvider2, providesIdentityRealmConfigurationProvider, providesContentScannerRealmConfigurationProvider, setOfSessionLifecycleObserverProvider, sessionListenersProvider, (ContextHolder) defaultRoomServiceProvider, (ContextHolder) defaultRoomDirectoryServiceProvider, (ContextHolder) defaultUserServiceProvider, (ContextHolder) defaultFederationServiceProvider, (ContextHolder) defaultCacheServiceProvider, (ContextHolder) defaultSignOutServiceProvider, (ContextHolder) defaultPushRuleServiceProvider, (ContextHolder) defaultPushersServiceProvider, (ContextHolder) defaultTermsServiceProvider, (ContextHolder) defaultSearchServiceProvider, (ContextHolder) rustCryptoServiceProvider, (ContextHolder) defaultFileServiceProvider, (ContextHolder) defaultPermalinkServiceProvider, (ContextHolder) defaultProfileServiceProvider, (ContextHolder) defaultSyncServiceProvider, (ContextHolder) defaultMediaServiceProvider, (ContextHolder) defaultWidgetServiceProvider, (ContextHolder) defaultContentUrlResolverProvider, sessionParamsStoreProvider, (ContextHolder) defaultContentUploadStateTrackerProvider, (ContextHolder) defaultTypingUsersTrackerProvider, (ContextHolder) defaultContentDownloadStateTrackerProvider, (ContextHolder) defaultHomeServerCapabilitiesServiceProvider, (ContextHolder) defaultSessionAccountDataServiceProvider, (ContextHolder) defaultSharedSecretStorageServiceProvider, (ContextHolder) defaultAccountServiceProvider, (ContextHolder) defaultEventServiceProvider, (ContextHolder) disabledContentScannerServiceProvider, (ContextHolder) defaultIdentityServiceProvider, (ContextHolder) defaultIntegrationManagerServiceProvider, (ContextHolder) defaultThirdPartyServiceProvider, (ContextHolder) defaultCallSignalingServiceProvider, (ContextHolder) defaultSpaceServiceProvider, (ContextHolder) defaultOpenIdServiceProvider, (ContextHolder) defaultPresenceServiceProvider, (ContextHolder) defaultToDeviceServiceProvider, (ContextHolder) defaultEventStreamServiceProvider, providesOkHttpClientWithCertificateProvider, providesOkHttpClientProvider, sessionStateProvider)));
    }

    /**
     * Sets the add-pusher task on a worker created outside the component by calling
     * defaultAddPusherTask() at injection time, then returns the same instance so a caller can
     * inject and use it in one expression.
     */
    private AddPusherWorker injectAddPusherWorker(AddPusherWorker instance) {
      AddPusherWorker_MembersInjector.injectAddPusherTask(instance, defaultAddPusherTask());
      return instance;
    }

    /**
     * Injects the realm configuration value rather than its provider: get() runs once here, so the
     * worker receives the configuration returned at injection time.
     */
    private DeactivateLiveLocationShareWorker injectDeactivateLiveLocationShareWorker(
        DeactivateLiveLocationShareWorker instance) {
      DeactivateLiveLocationShareWorker_MembersInjector.injectRealmConfiguration(instance, providesRealmConfigurationProvider.get());
      return instance;
    }
  }
}
