/*
 * Sets up the object graph for one signed-in session. Callers get a Factory from the static
 * factory() method and call create with the shared MatrixComponent and the SessionParams; create
 * rejects nulls and returns a new SessionComponentImpl. That SessionComponentImpl declares one
 * provider field for each session-level dependency: context and cache directory, crypto and
 * keys-backup tasks, call signaling, rooms, spaces, identity, push, media, account and cleanup.
 * Most fields are DaggerProvider instances typed to a concrete class; four are typed as *_Factory
 * classes instead.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import java.io.File;
import java.util.Objects;
import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.internal.crypto.ComputeShieldForGroupUseCase;
import org.gallarel.android.sdk.internal.crypto.CryptoSessionInfoProvider;
import org.gallarel.android.sdk.internal.crypto.DecryptRoomEventUseCase;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultCreateKeysBackupVersionTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultDeleteBackupTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetKeysBackupLastVersionTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetKeysBackupVersionTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetRoomSessionDataTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetRoomSessionsDataTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultGetSessionsDataTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultClaimOneTimeKeysForUsersDevice;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultDeleteDeviceTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultDownloadKeysForUsers;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultEncryptEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultGetDeviceInfoTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultGetDevicesTask;
import org.gallarel.android.sdk.internal.database.mapper.AccountDataMapper;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.federation.DefaultFederationService;
import org.gallarel.android.sdk.internal.federation.DefaultGetFederationVersionTask;
import org.gallarel.android.sdk.internal.network.DefaultNetworkConnectivityChecker;
import org.gallarel.android.sdk.internal.session.account.DefaultAccountService;
import org.gallarel.android.sdk.internal.session.account.DefaultChangePasswordTask;
import org.gallarel.android.sdk.internal.session.account.DefaultDeactivateAccountTask;
import org.gallarel.android.sdk.internal.session.cache.DefaultCacheService;
import org.gallarel.android.sdk.internal.session.call.ActiveCallHandler;
import org.gallarel.android.sdk.internal.session.call.CallEventProcessor;
import org.gallarel.android.sdk.internal.session.call.CallSignalingHandler;
import org.gallarel.android.sdk.internal.session.call.DefaultCallSignalingService;
import org.gallarel.android.sdk.internal.session.call.DefaultGetTurnServerTask;
import org.gallarel.android.sdk.internal.session.cleanup.CleanupSession;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUploadStateTracker;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver;
import org.gallarel.android.sdk.internal.session.download.DefaultContentDownloadStateTracker;
import org.gallarel.android.sdk.internal.session.events.DefaultEventService;
import org.gallarel.android.sdk.internal.session.filter.DefaultFilterRepository;
import org.gallarel.android.sdk.internal.session.filter.DefaultGetCurrentFilterTask;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultGetHomeServerCapabilitiesTask;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.identity.DefaultEnsureIdentityTokenTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityBulkLookupTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityDisconnectTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityRequestTokenForBindingTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityService;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentitySubmitTokenForBindingTask;
import org.gallarel.android.sdk.internal.session.integrationmanager.DefaultIntegrationManagerService;
import org.gallarel.android.sdk.internal.session.media.DefaultClearPreviewUrlCacheTask;
import org.gallarel.android.sdk.internal.session.media.DefaultGetPreviewUrlTask;
import org.gallarel.android.sdk.internal.session.media.DefaultGetRawPreviewUrlTask;
import org.gallarel.android.sdk.internal.session.media.DefaultIsAuthenticatedMediaSupported;
import org.gallarel.android.sdk.internal.session.media.DefaultMediaService;
import org.gallarel.android.sdk.internal.session.openid.DefaultGetOpenIdTokenTask;
import org.gallarel.android.sdk.internal.session.openid.DefaultOpenIdService;
import org.gallarel.android.sdk.internal.session.presence.service.task.DefaultGetPresenceTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultAddThreePidTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultBindThreePidsTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultDeleteThreePidTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultFinalizeAddingThreePidTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultGetProfileInfoTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPushRuleTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPusherTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultConditionResolver;
import org.gallarel.android.sdk.internal.session.pushers.DefaultGetPushRulesTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultGetPushersTask;
import org.gallarel.android.sdk.internal.session.room.DefaultGetRoomSummaryTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultAddRoomAliasTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultAliasService_Factory;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultDeleteRoomAliasTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultGetRoomIdByAliasTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultGetRoomLocalAliasesTask;
import org.gallarel.android.sdk.internal.session.room.create.CreateRoomBodyBuilder;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateLocalRoomStateEventsTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomFromLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateRoomTask;
import org.gallarel.android.sdk.internal.session.room.delete.DefaultDeleteLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultGetPublicRoomTask;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultGetRoomDirectoryVisibilityTask;
import org.gallarel.android.sdk.internal.session.room.draft.DefaultDraftService_Factory;
import org.gallarel.android.sdk.internal.session.room.event.DefaultFilterAndStoreEventsTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultCheckIfExistingActiveLiveTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultGetActiveBeaconInfoForUserTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultLocationSharingService_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultLoadRoomMembersTask;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultMembershipService_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.admin.DefaultMembershipAdminTask;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultInviteTask;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultJoinRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.leaving.DefaultLeaveRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.threepid.DefaultInviteThreePidTask;
import org.gallarel.android.sdk.internal.session.room.peeking.DefaultPeekRoomTask;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultGetLoadedPollsStatusTask;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultLoadMorePollsTask;
import org.gallarel.android.sdk.internal.session.room.read.DefaultMarkAllRoomsReadTask;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultFetchEditHistoryTask;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultFindReactionEventForUndoTask;
import org.gallarel.android.sdk.internal.session.room.relation.poll.DefaultFetchPollResponseEventsTask;
import org.gallarel.android.sdk.internal.session.room.relation.threads.DefaultFetchThreadSummariesTask;
import org.gallarel.android.sdk.internal.session.room.relation.threads.DefaultFetchThreadTimelineTask;
import org.gallarel.android.sdk.internal.session.room.send.CancelSendTracker;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultAddTagToRoomTask;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultDeleteTagFromRoomTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultFetchTokenAndPaginateTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetContextOfEventTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultGetEventTask;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultPaginationTask;
import org.gallarel.android.sdk.internal.session.room.uploads.DefaultGetUploadsTask;
import org.gallarel.android.sdk.internal.session.space.DefaultJoinSpaceTask;
import org.gallarel.android.sdk.internal.session.space.peeking.DefaultPeekSpaceTask;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultGetThirdPartyProtocolsTask;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultGetThirdPartyUserTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultDeleteUserAccountDataTask;
import org.gallarel.android.sdk.internal.session.widgets.DefaultCreateWidgetTask;
import org.gallarel.android.sdk.internal.session.widgets.token.DefaultGetScalarTokenTask;
import org.gallarel.android.sdk.internal.settings.DefaultLightweightSettingsStorage;
import org.gallarel.android.sdk.internal.util.BackgroundDetectionObserver;
import org.gallarel.android.sdk.internal.wellknown.DefaultGetWellknownTask;
import unnamed.DaggerProvider;

/**
 * The suppression covers the whole outer class, including the nested Factory and
 * SessionComponentImpl, so raw or unchecked provider typing inside either of them raises no
 * warning.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerSessionComponent {
  // The constructor is private, so nothing can create this holder class; static factory() is the
  // only way in.
  private DaggerSessionComponent() {
  }

  // Each call returns a new Factory. Factory has no fields, so any two instances behave the same,
  // and callers may keep one or ask again.
  public static SessionComponent.Factory factory() {
    return new Factory();
  }

  // The private constructor below means a Factory can only be obtained through
  // DaggerSessionComponent.factory().
  public static final class Factory implements SessionComponent.Factory {
    private Factory() {
    }

    /**
     * Builds a session component from the shared MatrixComponent and the SessionParams of one
     * session.
     */
    @Override
    public SessionComponent create(MatrixComponent matrixComponent, SessionParams params) {
      // Both null checks run before construction, so a missing argument throws
      // NullPointerException here and no half-built component is returned.
      Objects.requireNonNull(matrixComponent);
      Objects.requireNonNull(params);
      // No caching happens here. Two create calls, even with the same params, return two separate
      // SessionComponentImpl instances, each with its own set of provider fields.
      return new SessionComponentImpl(matrixComponent, params);
    }
  }

  // Keeps the providers for one session. Its constructor is private, so instances only come from
  // Factory.create, which has already checked that both arguments are non-null.
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * Holds the Android Context provider. The cache-directory and cache-service providers that
     * follow also belong to this group of basic session resources.
     */
    private DaggerProvider<Context> contextProvider;

    private DaggerProvider<File> cacheDirProvider;

    /**
     * This is typed to the concrete DefaultCacheService rather than an interface. That holds for
     * almost every field here, so a dependent receives the implementation class.
     */
    private DaggerProvider<DefaultCacheService> defaultCacheServiceProvider;

    private DaggerProvider<DefaultNetworkConnectivityChecker> defaultNetworkConnectivityCheckerProvider;

    private DaggerProvider<BackgroundDetectionObserver> backgroundDetectionObserverProvider;

    private DaggerProvider<CreateRoomBodyBuilder> createRoomBodyBuilderProvider;

    private DaggerProvider<ActiveCallHandler> activeCallHandlerProvider;

    private DaggerProvider<AccountDataMapper> accountDataMapperProvider;

    /**
     * These fields begin the crypto group: keys-backup version creation, then device info and
     * device listing, key download, one-time key claiming and device deletion.
     */
    private DaggerProvider<DefaultCreateKeysBackupVersionTask> defaultCreateKeysBackupVersionTaskProvider;

    private DaggerProvider<DefaultGetDeviceInfoTask> defaultGetDeviceInfoTaskProvider;

    private DaggerProvider<DefaultGetDevicesTask> defaultGetDevicesTaskProvider;

    private DaggerProvider<DefaultDownloadKeysForUsers> defaultDownloadKeysForUsersProvider;

    private DaggerProvider<DefaultClaimOneTimeKeysForUsersDevice> defaultClaimOneTimeKeysForUsersDeviceProvider;

    private DaggerProvider<DefaultDeleteDeviceTask> defaultDeleteDeviceTaskProvider;

    /**
     * The field name drops the usual Provider suffix because the type name already ends in
     * Provider. Keep that in mind when searching for it by pattern.
     */
    private DaggerProvider<CryptoSessionInfoProvider> cryptoSessionInfoProvider;

    /**
     * The call group is next: TURN server lookup, the signaling service, the event processor and
     * the signaling handler. Together with the active-call handler declared earlier, these are the
     * call-related providers of the session.
     */
    private DaggerProvider<DefaultGetTurnServerTask> defaultGetTurnServerTaskProvider;

    private DaggerProvider<DefaultCallSignalingService> defaultCallSignalingServiceProvider;

    private DaggerProvider<CallEventProcessor> callEventProcessorProvider;

    private DaggerProvider<CallSignalingHandler> callSignalingHandlerProvider;

    private DaggerProvider<DefaultGetProfileInfoTask> defaultGetProfileInfoTaskProvider;

    private DaggerProvider<DefaultGetPresenceTask> defaultGetPresenceTaskProvider;

    /**
     * The room membership and timeline task providers start here and run through the pagination,
     * event lookup and event-context tasks.
     */
    private DaggerProvider<DefaultJoinRoomTask> defaultJoinRoomTaskProvider;

    private DaggerProvider<DefaultLeaveRoomTask> defaultLeaveRoomTaskProvider;

    private DaggerProvider<DefaultFilterRepository> defaultFilterRepositoryProvider;

    private DaggerProvider<DefaultGetCurrentFilterTask> defaultGetCurrentFilterTaskProvider;

    private DaggerProvider<DefaultFilterAndStoreEventsTask> defaultFilterAndStoreEventsTaskProvider;

    private DaggerProvider<DefaultGetUploadsTask> defaultGetUploadsTaskProvider;

    private DaggerProvider<DefaultLoadRoomMembersTask> defaultLoadRoomMembersTaskProvider;

    /**
     * The two crypto use cases, shield computation and room-event decryption, are declared among
     * the timeline providers rather than with the other crypto tasks above.
     */
    private DaggerProvider<ComputeShieldForGroupUseCase> computeShieldForGroupUseCaseProvider;

    private DaggerProvider<DecryptRoomEventUseCase> decryptRoomEventUseCaseProvider;

    private DaggerProvider<DefaultPaginationTask> defaultPaginationTaskProvider;

    private DaggerProvider<DefaultGetEventTask> defaultGetEventTaskProvider;

    private DaggerProvider<DefaultGetContextOfEventTask> defaultGetContextOfEventTaskProvider;

    private DaggerProvider<DefaultFetchTokenAndPaginateTask> defaultFetchTokenAndPaginateTaskProvider;

    /**
     * The cancel-send tracker and event-encryption task sit next to the event service. These three
     * are the providers related to sending events.
     */
    private DaggerProvider<CancelSendTracker> cancelSendTrackerProvider;

    private DaggerProvider<DefaultEncryptEventTask> defaultEncryptEventTaskProvider;

    private DaggerProvider<DefaultEventService> defaultEventServiceProvider;

    /**
     * There are three local-room providers: creating local state events, creating a local room,
     * and turning a local room into a real one. They come before the plain create-room task.
     */
    private DaggerProvider<DefaultCreateLocalRoomStateEventsTask> defaultCreateLocalRoomStateEventsTaskProvider;

    private DaggerProvider<DefaultCreateLocalRoomTask> defaultCreateLocalRoomTaskProvider;

    private DaggerProvider<DefaultCreateRoomFromLocalRoomTask> defaultCreateRoomFromLocalRoomTaskProvider;

    private DaggerProvider<DefaultCreateRoomTask> defaultCreateRoomTaskProvider;

    private DaggerProvider<DefaultGetRoomSummaryTask> defaultGetRoomSummaryTaskProvider;

    private DaggerProvider<DefaultMarkAllRoomsReadTask> defaultMarkAllRoomsReadTaskProvider;

    private DaggerProvider<DefaultPeekRoomTask> defaultPeekRoomTaskProvider;

    private DaggerProvider<DefaultAddTagToRoomTask> defaultAddTagToRoomTaskProvider;

    private DaggerProvider<DefaultDeleteTagFromRoomTask> defaultDeleteTagFromRoomTaskProvider;

    /**
     * This field is typed as DefaultAliasService_Factory, not DaggerProvider. Code that reads it
     * works with that factory class's own API rather than the common provider type.
     */
    private DefaultAliasService_Factory defaultAliasServiceProvider;

    private DaggerProvider<DefaultInviteTask> defaultInviteTaskProvider;

    private DaggerProvider<DefaultInviteThreePidTask> defaultInviteThreePidTaskProvider;

    private DaggerProvider<DefaultMembershipAdminTask> defaultMembershipAdminTaskProvider;

    /**
     * The membership service is also held as its concrete *_Factory type, unlike the membership
     * task providers around it, which use DaggerProvider.
     */
    private DefaultMembershipService_Factory defaultMembershipServiceProvider;

    private DaggerProvider<DefaultGetRoomDirectoryVisibilityTask> defaultGetRoomDirectoryVisibilityTaskProvider;

    private DaggerProvider<DefaultGetPublicRoomTask> defaultGetPublicRoomTaskProvider;

    private DaggerProvider<DefaultGetThirdPartyProtocolsTask> defaultGetThirdPartyProtocolsTaskProvider;

    private DaggerProvider<DefaultGetThirdPartyUserTask> defaultGetThirdPartyUserTaskProvider;

    private DaggerProvider<DefaultLoadMorePollsTask> defaultLoadMorePollsTaskProvider;

    private DaggerProvider<DefaultGetLoadedPollsStatusTask> defaultGetLoadedPollsStatusTaskProvider;

    private DaggerProvider<DefaultFetchThreadSummariesTask> defaultFetchThreadSummariesTaskProvider;

    private DaggerProvider<DefaultFetchThreadTimelineTask> defaultFetchThreadTimelineTaskProvider;

    /**
     * The draft service is held as its *_Factory type, like the alias and membership services
     * above.
     */
    private DefaultDraftService_Factory defaultDraftServiceProvider;

    private DaggerProvider<DefaultFindReactionEventForUndoTask> defaultFindReactionEventForUndoTaskProvider;

    private DaggerProvider<DefaultFetchEditHistoryTask> defaultFetchEditHistoryTaskProvider;

    private DaggerProvider<DefaultFetchPollResponseEventsTask> defaultFetchPollResponseEventsTaskProvider;

    /**
     * There are two space providers, join and peek. They are separate from the room join and peek
     * task providers declared earlier.
     */
    private DaggerProvider<DefaultJoinSpaceTask> defaultJoinSpaceTaskProvider;

    private DaggerProvider<DefaultPeekSpaceTask> defaultPeekSpaceTaskProvider;

    private DaggerProvider<DefaultGetRoomLocalAliasesTask> defaultGetRoomLocalAliasesTaskProvider;

    private DaggerProvider<DefaultAddRoomAliasTask> defaultAddRoomAliasTaskProvider;

    private DaggerProvider<DefaultDeleteRoomAliasTask> defaultDeleteRoomAliasTaskProvider;

    private DaggerProvider<DefaultDeleteLocalRoomTask> defaultDeleteLocalRoomTaskProvider;

    private DaggerProvider<DefaultGetRoomIdByAliasTask> defaultGetRoomIdByAliasTaskProvider;

    /**
     * The identity-token task comes before the OpenID and identity-service providers that follow.
     */
    private DaggerProvider<DefaultEnsureIdentityTokenTask> defaultEnsureIdentityTokenTaskProvider;

    private DaggerProvider<DefaultGetOpenIdTokenTask> defaultGetOpenIdTokenTaskProvider;

    private DaggerProvider<DefaultOpenIdService> defaultOpenIdServiceProvider;

    /**
     * The push group holds a condition resolver, push-rule add and get tasks, and pusher add and
     * get tasks.
     */
    private DaggerProvider<DefaultConditionResolver> defaultConditionResolverProvider;

    private DaggerProvider<DefaultAddPushRuleTask> defaultAddPushRuleTaskProvider;

    private DaggerProvider<DefaultGetPushRulesTask> defaultGetPushRulesTaskProvider;

    private DaggerProvider<DefaultAddPusherTask> defaultAddPusherTaskProvider;

    private DaggerProvider<DefaultGetPushersTask> defaultGetPushersTaskProvider;

    /**
     * Four identity-server tasks (binding token request, bulk lookup, disconnect, token
     * submission) come just before the DefaultIdentityService provider.
     */
    private DaggerProvider<DefaultIdentityRequestTokenForBindingTask> defaultIdentityRequestTokenForBindingTaskProvider;

    private DaggerProvider<DefaultIdentityBulkLookupTask> defaultIdentityBulkLookupTaskProvider;

    private DaggerProvider<DefaultIdentityDisconnectTask> defaultIdentityDisconnectTaskProvider;

    private DaggerProvider<DefaultIdentitySubmitTokenForBindingTask> defaultIdentitySubmitTokenForBindingTaskProvider;

    private DaggerProvider<DefaultIdentityService> defaultIdentityServiceProvider;

    private DaggerProvider<DefaultGetHomeServerCapabilitiesTask> defaultGetHomeServerCapabilitiesTaskProvider;

    private DaggerProvider<DefaultHomeServerCapabilitiesService> defaultHomeServerCapabilitiesServiceProvider;

    private DaggerProvider<DefaultIntegrationManagerService> defaultIntegrationManagerServiceProvider;

    /**
     * The password-change and account-deactivation task providers sit next to the
     * DefaultAccountService provider.
     */
    private DaggerProvider<DefaultChangePasswordTask> defaultChangePasswordTaskProvider;

    private DaggerProvider<DefaultDeactivateAccountTask> defaultDeactivateAccountTaskProvider;

    private DaggerProvider<DefaultAccountService> defaultAccountServiceProvider;

    private DaggerProvider<DefaultFederationService> defaultFederationServiceProvider;

    /**
     * The media group covers preview-URL cache clearing, raw and parsed preview-URL fetching, and
     * the authenticated-media support check. It is followed by URL resolution, download and upload
     * trackers, and the media service.
     */
    private DaggerProvider<DefaultClearPreviewUrlCacheTask> defaultClearPreviewUrlCacheTaskProvider;

    private DaggerProvider<DefaultGetRawPreviewUrlTask> defaultGetRawPreviewUrlTaskProvider;

    private DaggerProvider<DefaultGetPreviewUrlTask> defaultGetPreviewUrlTaskProvider;

    private DaggerProvider<DefaultIsAuthenticatedMediaSupported> defaultIsAuthenticatedMediaSupportedProvider;

    private DaggerProvider<DefaultContentUrlResolver> defaultContentUrlResolverProvider;

    private DaggerProvider<DefaultContentDownloadStateTracker> defaultContentDownloadStateTrackerProvider;

    private DaggerProvider<DefaultContentUploadStateTracker> defaultContentUploadStateTrackerProvider;

    private DaggerProvider<DefaultMediaService> defaultMediaServiceProvider;

    /**
     * There are four third-party identifier tasks: add, bind, delete and finalize.
     */
    private DaggerProvider<DefaultAddThreePidTask> defaultAddThreePidTaskProvider;

    private DaggerProvider<DefaultBindThreePidsTask> defaultBindThreePidsTaskProvider;

    private DaggerProvider<DefaultDeleteThreePidTask> defaultDeleteThreePidTaskProvider;

    private DaggerProvider<DefaultFinalizeAddingThreePidTask> defaultFinalizeAddingThreePidTaskProvider;

    private DaggerProvider<DefaultCreateWidgetTask> defaultCreateWidgetTaskProvider;

    private DaggerProvider<DefaultGetScalarTokenTask> defaultGetScalarTokenTaskProvider;

    /**
     * The two live-location tasks come right before the location sharing service, which again is
     * held as its concrete *_Factory type.
     */
    private DaggerProvider<DefaultCheckIfExistingActiveLiveTask> defaultCheckIfExistingActiveLiveTaskProvider;

    private DaggerProvider<DefaultGetActiveBeaconInfoForUserTask> defaultGetActiveBeaconInfoForUserTaskProvider;

    private DefaultLocationSharingService_Factory defaultLocationSharingServiceProvider;

    private DaggerProvider<DefaultDeleteUserAccountDataTask> defaultDeleteUserAccountDataTaskProvider;

    private DaggerProvider<DefaultGetWellknownTask> defaultGetWellknownTaskProvider;

    private DaggerProvider<DefaultFileService> defaultFileServiceProvider;

    private DaggerProvider<DefaultGetFederationVersionTask> defaultGetFederationVersionTaskProvider;

    /**
     * The keys-backup read and delete providers are declared here, well after the backup-creation
     * task at the top of the field list.
     */
    private DaggerProvider<DefaultGetKeysBackupVersionTask> defaultGetKeysBackupVersionTaskProvider;

    private DaggerProvider<DefaultGetKeysBackupLastVersionTask> defaultGetKeysBackupLastVersionTaskProvider;

    private DaggerProvider<DefaultDeleteBackupTask> defaultDeleteBackupTaskProvider;

    private DaggerProvider<DefaultGetSessionsDataTask> defaultGetSessionsDataTaskProvider;

    private DaggerProvider<DefaultGetRoomSessionDataTask> defaultGetRoomSessionDataTaskProvider;

    private DaggerProvider<DefaultGetRoomSessionsDataTask> defaultGetRoomSessionsDataTaskProvider;

    /**
     * The session cleanup provider comes near the end, after every service and task provider.
     */
    private DaggerProvider<CleanupSession> cleanupSessionProvider;

    private DaggerProvider<DefaultEventStreamService> defaultEventStreamServiceProvider;

    private DaggerProvider<DefaultLightweightSettingsStorage> defaultLightweightSettingsStorageProvider;

    /**
     * Takes the same MatrixComponent and SessionParams that Factory.create has already checked for
     * null.
     */
    private SessionComponentImpl(MatrixComponent matrixComponent, SessionParams params) {
    }

  }
}
