/*
 * Builds the session's object graph: each statement creates a provider or factory from providers
 * that earlier statements or fields already hold, so the order of the statements is the order of
 * construction. initialize3 first turns task providers into per-room service factories (read,
 * typing, alias, tags, relations, crypto, membership, push rules, version, account data, location
 * sharing, poll history) and passes them to the room factory. It then gives targets to placeholder
 * providers that the room factory, permalinks and local echoes depend on in a loop. The rest wires
 * calls, event-insert processors, widgets, identity, lifecycle observers, users and local rooms.
 * The provider fields of SessionComponentImpl are the only state, and every later statement reads
 * them.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.internal.crypto.CryptoSessionInfoProvider;
import org.gallarel.android.sdk.internal.database.EventInsertLiveObserver_Factory;
import org.gallarel.android.sdk.internal.database.mapper.AccountDataMapper;
import org.gallarel.android.sdk.internal.database.mapper.LiveLocationShareAggregatedSummaryMapper_Factory;
import org.gallarel.android.sdk.internal.di.MatrixComponent;
import org.gallarel.android.sdk.internal.session.call.ActiveCallHandler;
import org.gallarel.android.sdk.internal.session.call.CallEventProcessor;
import org.gallarel.android.sdk.internal.session.call.CallEventProcessor_Factory;
import org.gallarel.android.sdk.internal.session.call.CallSignalingHandler;
import org.gallarel.android.sdk.internal.session.call.CallSignalingHandler_Factory;
import org.gallarel.android.sdk.internal.session.call.MxCallFactory_Factory;
import org.gallarel.android.sdk.internal.session.content.DefaultContentUrlResolver;
import org.gallarel.android.sdk.internal.session.content.ThumbnailExtractor_Factory;
import org.gallarel.android.sdk.internal.session.homeserver.DefaultHomeServerCapabilitiesService;
import org.gallarel.android.sdk.internal.session.identity.DefaultEnsureIdentityTokenTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityBulkLookupTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityBulkLookupTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityDisconnectTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityDisconnectTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityPingTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityRegisterTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityRequestTokenForBindingTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityRequestTokenForBindingTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityService;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentityService_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentitySubmitTokenForBindingTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultIdentitySubmitTokenForBindingTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.DefaultSign3pidInvitationTask_Factory;
import org.gallarel.android.sdk.internal.session.identity.IdentityApiProvider_Factory;
import org.gallarel.android.sdk.internal.session.identity.IdentityModule_ProvidesOkHttpClientFactory;
import org.gallarel.android.sdk.internal.session.identity.Sha256Converter_Factory;
import org.gallarel.android.sdk.internal.session.integrationmanager.IntegrationManager_Factory;
import org.gallarel.android.sdk.internal.session.media.DefaultIsAuthenticatedMediaSupported;
import org.gallarel.android.sdk.internal.session.openid.DefaultGetOpenIdTokenTask;
import org.gallarel.android.sdk.internal.session.permalinks.DefaultPermalinkService;
import org.gallarel.android.sdk.internal.session.permalinks.DefaultPermalinkService_Factory;
import org.gallarel.android.sdk.internal.session.permalinks.PermalinkFactory_Factory;
import org.gallarel.android.sdk.internal.session.permalinks.ViaParameterFinder_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultBindThreePidsTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultBindThreePidsTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultGetProfileInfoTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultGetProfileInfoTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.DefaultUnbindThreePidsTask_Factory;
import org.gallarel.android.sdk.internal.session.profile.ProfileModule_ProvidesProfileAPIFactory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPushRuleTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultAddPushRuleTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.DefaultRemovePushRuleTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultRemovePushRuleTask_Factory;
import org.gallarel.android.sdk.internal.session.pushers.PushersModule_ProvidesPushRulesApiFactory;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomFactory_Factory;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomGetter_Factory;
import org.gallarel.android.sdk.internal.session.room.RoomModule_ProvidesAdvancedParserFactory;
import org.gallarel.android.sdk.internal.session.room.RoomModule_ProvidesHtmlRendererFactory;
import org.gallarel.android.sdk.internal.session.room.RoomModule_ProvidesSimpleParserFactory;
import org.gallarel.android.sdk.internal.session.room.accountdata.DefaultRoomAccountDataService_Factory;
import org.gallarel.android.sdk.internal.session.room.accountdata.DefaultRoomAccountDataService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.accountdata.DefaultUpdateRoomAccountDataTask_Factory;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultAddRoomAliasTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultAddRoomAliasTask_Factory;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultAliasService_Factory;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultAliasService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultGetRoomLocalAliasesTask;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultGetRoomLocalAliasesTask_Factory;
import org.gallarel.android.sdk.internal.session.room.call.DefaultRoomCallService_Factory;
import org.gallarel.android.sdk.internal.session.room.call.DefaultRoomCallService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.create.CreateRoomBodyBuilder;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateLocalRoomStateEventsTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateLocalRoomStateEventsTask_Factory;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.create.DefaultCreateLocalRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.create.RoomCreateEventProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.crypto.DefaultRoomCryptoService_Factory;
import org.gallarel.android.sdk.internal.session.room.crypto.DefaultRoomCryptoService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.delete.DefaultDeleteLocalRoomTask;
import org.gallarel.android.sdk.internal.session.room.delete.DefaultDeleteLocalRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultCheckIfExistingActiveLiveTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultCheckIfExistingActiveLiveTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultGetActiveBeaconInfoForUserTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultGetActiveBeaconInfoForUserTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultLocationSharingService_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultLocationSharingService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.location.DefaultRedactLiveLocationShareTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultRedactLiveLocationShareTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultSendLiveLocationTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultSendStaticLocationTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultStartLiveLocationShareTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.DefaultStopLiveLocationShareTask_Factory;
import org.gallarel.android.sdk.internal.session.room.location.LiveLocationShareRedactionEventProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultLoadRoomMembersTask;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultMembershipService_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultMembershipService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.membership.RoomChangeMembershipStateDataSource_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.admin.DefaultMembershipAdminTask;
import org.gallarel.android.sdk.internal.session.room.membership.admin.DefaultMembershipAdminTask_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultInviteTask;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultInviteTask_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultJoinRoomTask;
import org.gallarel.android.sdk.internal.session.room.membership.joining.DefaultJoinRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.membership.threepid.DefaultInviteThreePidTask;
import org.gallarel.android.sdk.internal.session.room.membership.threepid.DefaultInviteThreePidTask_Factory;
import org.gallarel.android.sdk.internal.session.room.notification.DefaultRoomPushRuleService_Factory;
import org.gallarel.android.sdk.internal.session.room.notification.DefaultRoomPushRuleService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.notification.DefaultSetRoomNotificationStateTask_Factory;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultGetLoadedPollsStatusTask;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultGetLoadedPollsStatusTask_Factory;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultLoadMorePollsTask;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultLoadMorePollsTask_Factory;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultPollHistoryService_Factory;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultPollHistoryService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultSyncPollsTask_Factory;
import org.gallarel.android.sdk.internal.session.room.prune.RedactionEventProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.read.DefaultMarkAllRoomsReadTask;
import org.gallarel.android.sdk.internal.session.room.read.DefaultMarkAllRoomsReadTask_Factory;
import org.gallarel.android.sdk.internal.session.room.read.DefaultReadService_Factory;
import org.gallarel.android.sdk.internal.session.room.read.DefaultReadService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultFetchEditHistoryTask;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultFetchEditHistoryTask_Factory;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultFindReactionEventForUndoTask;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultFindReactionEventForUndoTask_Factory;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultRelationService_Factory;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultRelationService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.relation.EventEditor_Factory;
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoEventFactory_Factory;
import org.gallarel.android.sdk.internal.session.room.send.MarkdownParser_Factory;
import org.gallarel.android.sdk.internal.session.room.send.WaveFormSanitizer_Factory;
import org.gallarel.android.sdk.internal.session.room.send.pills.MentionLinkSpecComparator_Factory;
import org.gallarel.android.sdk.internal.session.room.send.pills.TextPillsUtils_Factory;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultAddTagToRoomTask;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultAddTagToRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultDeleteTagFromRoomTask;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultDeleteTagFromRoomTask_Factory;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultTagsService_Factory;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultTagsService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.tombstone.RoomTombstoneEventProcessor_Factory;
import org.gallarel.android.sdk.internal.session.room.typing.DefaultSendTypingTask_Factory;
import org.gallarel.android.sdk.internal.session.room.typing.DefaultTypingService_Factory;
import org.gallarel.android.sdk.internal.session.room.typing.DefaultTypingService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.version.DefaultRoomVersionService_Factory;
import org.gallarel.android.sdk.internal.session.room.version.DefaultRoomVersionService_Factory_Impl;
import org.gallarel.android.sdk.internal.session.room.version.DefaultRoomVersionUpgradeTask_Factory;
import org.gallarel.android.sdk.internal.session.user.DefaultUserService_Factory;
import org.gallarel.android.sdk.internal.session.user.UserDataSource_Factory;
import org.gallarel.android.sdk.internal.session.user.UserModule_ProvidesSearchUserAPIFactory;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateIgnoredUserIdsTask_Factory;
import org.gallarel.android.sdk.internal.session.user.accountdata.UserAccountDataDataSource_Factory;
import org.gallarel.android.sdk.internal.session.user.model.DefaultSearchUserTask_Factory;
import org.gallarel.android.sdk.internal.session.widgets.DefaultWidgetURLFormatter_Factory;
import org.gallarel.android.sdk.internal.session.widgets.WidgetsAPIProvider_Factory;
import org.gallarel.android.sdk.internal.session.widgets.helper.WidgetFactory_Factory;
import org.gallarel.android.sdk.internal.session.widgets.token.DefaultGetScalarTokenTask;
import org.gallarel.android.sdk.internal.session.widgets.token.DefaultGetScalarTokenTask_Factory;
import org.gallarel.android.sdk.internal.session.widgets.token.ScalarTokenStore_Factory;
import org.gallarel.android.sdk.internal.util.time.DefaultClock_Factory;

import unnamed.CompositeSetSupplier;
import unnamed.ContextHolder;
import unnamed.DaggerProvider;
import unnamed.DelegatingProvider;
import unnamed.MemoizingProviders;

/**
 * Outer holder for the generated session component; its only shown member is the nested
 * implementation class, which keeps the session's providers in fields and links them together.
 */
public final class DaggerSessionComponent {
  /**
   * Holds one provider or factory field per session dependency; initialize3 assigns many of them,
   * and fields it reads but does not assign must already hold their providers when it runs, or the
   * factories built from them receive null.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * Passed to UserAccountDataDataSource_Factory, so user account data records go through this
     * mapper.
     */
    private DaggerProvider<AccountDataMapper> accountDataMapperProvider;

    /**
     * Read by CallSignalingHandler_Factory together with the call factory, the user id and a
     * clock.
     */
    private DaggerProvider<ActiveCallHandler> activeCallHandlerProvider;

    /**
     * Holds the wrapped call-event processor, which becomes the sixth entry of the event-insert
     * processor set; it must be assigned before that list is built.
     */
    private DaggerProvider<CallEventProcessor> callEventProcessorProvider;

    /**
     * Assigned from the call-factory chain and then passed on only to CallEventProcessor_Factory,
     * so it has to be set first.
     */
    private DaggerProvider<CallSignalingHandler> callSignalingHandlerProvider;

    /**
     * Shared by ThumbnailExtractor_Factory and LocalEchoEventFactory_Factory; both read this field
     * when initialize3 runs, so it must already be assigned.
     */
    private DaggerProvider<Context> contextProvider;

    /**
     * Read only by DefaultCreateLocalRoomTask_Factory, at the end of initialize3.
     */
    private DaggerProvider<CreateRoomBodyBuilder> createRoomBodyBuilderProvider;

    /**
     * Passed to DefaultFetchEditHistoryTask_Factory with the room API, the error handler and the
     * timeline event source.
     */
    private DaggerProvider<CryptoSessionInfoProvider> cryptoSessionInfoProvider;

    /**
     * Created from the shared push-rules API and then composed, together with the remove task,
     * into the room notification-state task.
     */
    private DaggerProvider<DefaultAddPushRuleTask> defaultAddPushRuleTaskProvider;

    /**
     * Combines the user id, the directory API and the alias availability checker; it is the second
     * input of the alias service.
     */
    private DaggerProvider<DefaultAddRoomAliasTask> defaultAddRoomAliasTaskProvider;

    /**
     * First of the two task providers given to the tags service; the delete task is the second.
     */
    private DaggerProvider<DefaultAddTagToRoomTask> defaultAddTagToRoomTaskProvider;

    /**
     * Kept as the concrete factory type and not as a DaggerProvider because
     * DefaultAliasService_Factory_Impl.createFactoryProvider takes it in that form to produce
     * factoryProvider16.
     */
    private DefaultAliasService_Factory defaultAliasServiceProvider;

    /**
     * Uses the profile API, the identity store, the identity access token and the global error
     * handler; it is one of the inputs of the identity service.
     */
    private DaggerProvider<DefaultBindThreePidsTask> defaultBindThreePidsTaskProvider;

    /**
     * Built only from the active-beacon lookup task, which it shares with the stop-live-location
     * task.
     */
    private DaggerProvider<DefaultCheckIfExistingActiveLiveTask> defaultCheckIfExistingActiveLiveTaskProvider;

    /**
     * Handed to WidgetFactory_Factory, so it must be assigned before the widget wiring.
     */
    private DaggerProvider<DefaultContentUrlResolver> defaultContentUrlResolverProvider;

    /**
     * Depends on the user service, so the user service must be created first in initialize3.
     */
    private DaggerProvider<DefaultCreateLocalRoomStateEventsTask> defaultCreateLocalRoomStateEventsTaskProvider;

    /**
     * Takes the state-events task as its last argument, so that task is created on the line before
     * it.
     */
    private DaggerProvider<DefaultCreateLocalRoomTask> defaultCreateLocalRoomTaskProvider;

    /**
     * Needs only the Monarchy provider; it is assigned with the other local-room tasks at the end
     * of initialize3.
     */
    private DaggerProvider<DefaultDeleteLocalRoomTask> defaultDeleteLocalRoomTaskProvider;

    /**
     * Second of the two task providers given to the tags service.
     */
    private DaggerProvider<DefaultDeleteTagFromRoomTask> defaultDeleteTagFromRoomTaskProvider;

    /**
     * Read twice in initialize3, by the three-pid invite task and by the identity service, so both
     * see the same provider.
     */
    private DaggerProvider<DefaultEnsureIdentityTokenTask> defaultEnsureIdentityTokenTaskProvider;

    /**
     * Third task input of the relation service; it uses the crypto session info and timeline data
     * source fields.
     */
    private DaggerProvider<DefaultFetchEditHistoryTask> defaultFetchEditHistoryTaskProvider;

    /**
     * Queries through Monarchy for the current user id; it is an input of the relation service.
     */
    private DaggerProvider<DefaultFindReactionEventForUndoTask> defaultFindReactionEventForUndoTaskProvider;

    /**
     * Shared by the stop-live-location task and the check-if-existing-live task, so it is created
     * before both of them.
     */
    private DaggerProvider<DefaultGetActiveBeaconInfoForUserTask> defaultGetActiveBeaconInfoForUserTaskProvider;

    /**
     * Built only from Monarchy; one of the three poll tasks the poll history service receives.
     */
    private DaggerProvider<DefaultGetLoadedPollsStatusTask> defaultGetLoadedPollsStatusTaskProvider;

    /**
     * Used both to fetch scalar tokens for widgets and by the identity service.
     */
    private DaggerProvider<DefaultGetOpenIdTokenTask> defaultGetOpenIdTokenTaskProvider;

    /**
     * Created once and reused by the call factory and the user service; both of those lines come
     * after it.
     */
    private DaggerProvider<DefaultGetProfileInfoTask> defaultGetProfileInfoTaskProvider;

    /**
     * First input of the alias service; it uses the room API and the global error handler.
     */
    private DaggerProvider<DefaultGetRoomLocalAliasesTask> defaultGetRoomLocalAliasesTaskProvider;

    /**
     * Combines the widgets API, the scalar token store and the OpenID task; its result feeds the
     * widget URL formatter.
     */
    private DaggerProvider<DefaultGetScalarTokenTask> defaultGetScalarTokenTaskProvider;

    /**
     * Passed only to the identity service in initialize3.
     */
    private DaggerProvider<DefaultHomeServerCapabilitiesService> defaultHomeServerCapabilitiesServiceProvider;

    /**
     * Hashes through Sha256Converter_Factory and reads the identity store and the user id; part of
     * the identity service wiring.
     */
    private DaggerProvider<DefaultIdentityBulkLookupTask> defaultIdentityBulkLookupTaskProvider;

    /**
     * Needs only the identity API and the identity access token.
     */
    private DaggerProvider<DefaultIdentityDisconnectTask> defaultIdentityDisconnectTaskProvider;

    /**
     * Shares the identity API, the identity store and the user id with the submit-token task.
     */
    private DaggerProvider<DefaultIdentityRequestTokenForBindingTask> defaultIdentityRequestTokenForBindingTaskProvider;

    /**
     * Wrapped with MemoizingProviders.memoize and then added to the session lifecycle observer
     * set, so it must be assigned before that list is filled.
     */
    private DaggerProvider<DefaultIdentityService> defaultIdentityServiceProvider;

    /**
     * Counterpart of the request-token task, with the same three inputs.
     */
    private DaggerProvider<DefaultIdentitySubmitTokenForBindingTask> defaultIdentitySubmitTokenForBindingTaskProvider;

    /**
     * Second task input of the membership service.
     */
    private DaggerProvider<DefaultInviteTask> defaultInviteTaskProvider;

    /**
     * Needs the identity store, the ensure-token task and the identity access token in addition to
     * the room API and error handler.
     */
    private DaggerProvider<DefaultInviteThreePidTask> defaultInviteThreePidTaskProvider;

    /**
     * Not built here; it is added to the lifecycle observer set as its second entry.
     */
    private DaggerProvider<DefaultIsAuthenticatedMediaSupported> defaultIsAuthenticatedMediaSupportedProvider;

    /**
     * Also receives the room change membership state data source, which is created on the line
     * before it.
     */
    private DaggerProvider<DefaultJoinRoomTask> defaultJoinRoomTaskProvider;

    /**
     * One of three Monarchy-only poll tasks used by the poll history service.
     */
    private DaggerProvider<DefaultLoadMorePollsTask> defaultLoadMorePollsTaskProvider;

    /**
     * Read as already assigned and passed to the membership service as its first task input.
     */
    private DaggerProvider<DefaultLoadRoomMembersTask> defaultLoadRoomMembersTaskProvider;

    /**
     * Concrete factory type needed by
     * DefaultLocationSharingService_Factory_Impl.createFactoryProvider to produce
     * factoryProvider24.
     */
    private DefaultLocationSharingService_Factory defaultLocationSharingServiceProvider;

    /**
     * Reuses the same set-read-markers task provider as the read service and the join-room task.
     */
    private DaggerProvider<DefaultMarkAllRoomsReadTask> defaultMarkAllRoomsReadTaskProvider;

    /**
     * Built from the room API alone; the last task input of the membership service.
     */
    private DaggerProvider<DefaultMembershipAdminTask> defaultMembershipAdminTaskProvider;

    /**
     * Concrete factory type consumed by the _Impl wrapper to produce factoryProvider20.
     */
    private DefaultMembershipService_Factory defaultMembershipServiceProvider;

    /**
     * Wraps the permalink factory placeholder; it is created only after that placeholder has a
     * target and then feeds TextPillsUtils.
     */
    private DaggerProvider<DefaultPermalinkService> defaultPermalinkServiceProvider;

    /**
     * Concrete factory type consumed by the _Impl wrapper to produce factoryProvider25.
     */
    private DefaultPollHistoryService_Factory defaultPollHistoryServiceProvider;

    /**
     * Concrete factory type consumed by the _Impl wrapper to produce factoryProvider14.
     */
    private DefaultReadService_Factory defaultReadServiceProvider;

    /**
     * Uses the realm configuration, the local echo factory and the event sender, like the other
     * location-sending tasks.
     */
    private DaggerProvider<DefaultRedactLiveLocationShareTask> defaultRedactLiveLocationShareTaskProvider;

    /**
     * Concrete factory type consumed by the _Impl wrapper to produce factoryProvider18.
     */
    private DefaultRelationService_Factory defaultRelationServiceProvider;

    /**
     * Paired with the add-push-rule task; both share one push-rules API provider.
     */
    private DaggerProvider<DefaultRemovePushRuleTask> defaultRemovePushRuleTaskProvider;

    /**
     * Concrete factory type consumed by the _Impl wrapper to produce factoryProvider23.
     */
    private DefaultRoomAccountDataService_Factory defaultRoomAccountDataServiceProvider;

    /**
     * Read at the start of initialize3 to build factoryProvider13, so it must already be assigned
     * when the method is entered.
     */
    private DefaultRoomCallService_Factory defaultRoomCallServiceProvider;

    /**
     * Concrete factory type consumed by the _Impl wrapper to produce factoryProvider19.
     */
    private DefaultRoomCryptoService_Factory defaultRoomCryptoServiceProvider;

    /**
     * Third setup stage; it reads providers that earlier stages put in fields and assigns the
     * rest, and it must run once, in order, before the providers are used. Several providers are
     * passed here before their targets exist and receive them partway through, so moving a
     * statement above the setDelegate call it relies on leaves that provider without a target when
     * it is built.
     */
    private void initialize3(final MatrixComponent matrixComponentParam,
        final SessionParams sessionParamsParam) {
      // Each per-room service follows the same steps: build its tasks, build the service factory
      // from them, then wrap it with the matching _Impl.createFactoryProvider; the room factory
      // receives only the wrapped factoryProviderN fields.
      factoryProvider13 = DefaultRoomCallService_Factory_Impl.createFactoryProvider(defaultRoomCallServiceProvider);
      // The read service takes the set-read-markers task, the read receipt mapper, the user id,
      // the capabilities data source and the dispatchers.
      defaultReadServiceProvider = DefaultReadService_Factory.create(providesMonarchyProvider, (ContextHolder) defaultSetReadMarkersTaskProvider, readReceiptsSummaryMapperProvider, providesUserIdProvider, homeServerCapabilitiesDataSourceProvider, matrixCoroutineDispatchersProvider);
      factoryProvider14 = DefaultReadService_Factory_Impl.createFactoryProvider(defaultReadServiceProvider);
      // The send-typing task must exist before the typing service wraps it.
      defaultSendTypingTaskProvider = DefaultSendTypingTask_Factory.create(providesRoomAPIProvider, providesUserIdProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultTypingServiceProvider = DefaultTypingService_Factory.create(defaultSendTypingTaskProvider);
      factoryProvider15 = DefaultTypingService_Factory_Impl.createFactoryProvider(defaultTypingServiceProvider);
      // Both alias tasks are built first because the alias service takes them as arguments.
      defaultGetRoomLocalAliasesTaskProvider = DefaultGetRoomLocalAliasesTask_Factory.create(providesRoomAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultAddRoomAliasTaskProvider = DefaultAddRoomAliasTask_Factory.create(providesUserIdProvider, providesDirectoryAPIProvider, roomAliasAvailabilityCheckerProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultAliasServiceProvider = DefaultAliasService_Factory.create((ContextHolder) defaultGetRoomLocalAliasesTaskProvider, (ContextHolder) defaultAddRoomAliasTaskProvider);
      factoryProvider16 = DefaultAliasService_Factory_Impl.createFactoryProvider(defaultAliasServiceProvider);
      // Add and delete tag tasks use the same room API, user id and error handler, and are
      // combined by the tags service.
      defaultAddTagToRoomTaskProvider = DefaultAddTagToRoomTask_Factory.create(providesRoomAPIProvider, providesUserIdProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultDeleteTagFromRoomTaskProvider = DefaultDeleteTagFromRoomTask_Factory.create(providesRoomAPIProvider, providesUserIdProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultTagsServiceProvider = DefaultTagsService_Factory.create((ContextHolder) defaultAddTagToRoomTaskProvider, (ContextHolder) defaultDeleteTagFromRoomTaskProvider);
      factoryProvider17 = DefaultTagsService_Factory_Impl.createFactoryProvider(defaultTagsServiceProvider);
      // EventEditor receives localEchoEventFactoryProvider before that provider has a target; the
      // target is set further down, so EventEditor must not resolve it during wiring.
      eventEditorProvider = EventEditor_Factory.create((ContextHolder) eventSenderProcessorCoroutineProvider, localEchoEventFactoryProvider, localEchoRepositoryProvider, (ContextHolder) DefaultClock_Factory.create());
      defaultFindReactionEventForUndoTaskProvider = DefaultFindReactionEventForUndoTask_Factory.create(providesMonarchyProvider, providesUserIdProvider);
      defaultFetchEditHistoryTaskProvider = DefaultFetchEditHistoryTask_Factory.create(providesRoomAPIProvider, (ContextHolder) globalErrorHandlerProvider, cryptoSessionInfoProvider, timelineEventDataSourceProvider);
      // The relation service takes the editor, the two relation tasks and the timeline source; its
      // factory becomes factoryProvider18.
      defaultRelationServiceProvider = DefaultRelationService_Factory.create(eventEditorProvider, (ContextHolder) eventSenderProcessorCoroutineProvider, localEchoEventFactoryProvider, (ContextHolder) defaultFindReactionEventForUndoTaskProvider, (ContextHolder) defaultFetchEditHistoryTaskProvider, timelineEventDataSourceProvider, providesMonarchyProvider);
      factoryProvider18 = DefaultRelationService_Factory_Impl.createFactoryProvider(defaultRelationServiceProvider);
      // The room crypto service shares the send-state task with the start- and stop-live-location
      // tasks built below.
      defaultRoomCryptoServiceProvider = DefaultRoomCryptoService_Factory.create((ContextHolder) rustCryptoServiceProvider, (ContextHolder) defaultSendStateTaskProvider);
      factoryProvider19 = DefaultRoomCryptoService_Factory_Impl.createFactoryProvider(defaultRoomCryptoServiceProvider);
      defaultInviteTaskProvider = DefaultInviteTask_Factory.create(providesRoomAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      // The three-pid invite task needs the identity store and an identity access token as well as
      // the room API.
      defaultInviteThreePidTaskProvider = DefaultInviteThreePidTask_Factory.create(providesRoomAPIProvider, (ContextHolder) globalErrorHandlerProvider, (ContextHolder) realmIdentityStoreProvider, (ContextHolder) defaultEnsureIdentityTokenTaskProvider, (ContextHolder) identityAccessTokenProvider);
      defaultMembershipAdminTaskProvider = DefaultMembershipAdminTask_Factory.create(providesRoomAPIProvider);
      // The membership service combines the four membership tasks with the room data source, the
      // crypto service, the user id and the query-string processor.
      defaultMembershipServiceProvider = DefaultMembershipService_Factory.create(providesMonarchyProvider, (ContextHolder) defaultLoadRoomMembersTaskProvider, (ContextHolder) defaultInviteTaskProvider, (ContextHolder) defaultInviteThreePidTaskProvider, (ContextHolder) defaultMembershipAdminTaskProvider, roomDataSourceProvider, (ContextHolder) rustCryptoServiceProvider, providesUserIdProvider, queryStringValueProcessorProvider);
      factoryProvider20 = DefaultMembershipService_Factory_Impl.createFactoryProvider(defaultMembershipServiceProvider);
      // One push-rules API provider is built from Retrofit and shared by both push-rule tasks, so
      // it comes before them.
      providesPushRulesApiProvider = PushersModule_ProvidesPushRulesApiFactory.create(providesRetrofitProvider);
      defaultRemovePushRuleTaskProvider = DefaultRemovePushRuleTask_Factory.create(providesPushRulesApiProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultAddPushRuleTaskProvider = DefaultAddPushRuleTask_Factory.create(providesPushRulesApiProvider, (ContextHolder) globalErrorHandlerProvider);
      // Setting a room's notification state is composed from the remove and add push-rule tasks.
      defaultSetRoomNotificationStateTaskProvider = DefaultSetRoomNotificationStateTask_Factory.create(providesMonarchyProvider, (ContextHolder) defaultRemovePushRuleTaskProvider, (ContextHolder) defaultAddPushRuleTaskProvider);
      defaultRoomPushRuleServiceProvider = DefaultRoomPushRuleService_Factory.create(defaultSetRoomNotificationStateTaskProvider, providesMonarchyProvider);
      factoryProvider21 = DefaultRoomPushRuleService_Factory_Impl.createFactoryProvider(defaultRoomPushRuleServiceProvider);
      // The room version upgrade task is needed by the version service, which also reads
      // homeserver capabilities and room state.
      defaultRoomVersionUpgradeTaskProvider = DefaultRoomVersionUpgradeTask_Factory.create(providesRoomAPIProvider, (ContextHolder) globalErrorHandlerProvider, providesRealmConfigurationProvider);
      defaultRoomVersionServiceProvider = DefaultRoomVersionService_Factory.create(homeServerCapabilitiesDataSourceProvider, stateEventDataSourceProvider, (ContextHolder) defaultRoomVersionUpgradeTaskProvider);
      factoryProvider22 = DefaultRoomVersionService_Factory_Impl.createFactoryProvider(defaultRoomVersionServiceProvider);
      // The account data update task is the write side; the room account data service pairs it
      // with the read-side data source.
      defaultUpdateRoomAccountDataTaskProvider = DefaultUpdateRoomAccountDataTask_Factory.create(providesRoomAPIProvider, providesUserIdProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultRoomAccountDataServiceProvider = DefaultRoomAccountDataService_Factory.create(roomAccountDataDataSourceProvider, (ContextHolder) defaultUpdateRoomAccountDataTaskProvider);
      factoryProvider23 = DefaultRoomAccountDataService_Factory_Impl.createFactoryProvider(defaultRoomAccountDataServiceProvider);
      // Created with no target; the room factory receives it below, and its target, which needs
      // the room getter, is attached only after the room factory exists.
      viaParameterFinderProvider = new DelegatingProvider<>();
      // The static and live location senders both go through the local echo factory and the event
      // sender.
      defaultSendStaticLocationTaskProvider = DefaultSendStaticLocationTask_Factory.create(localEchoEventFactoryProvider, (ContextHolder) eventSenderProcessorCoroutineProvider);
      defaultSendLiveLocationTaskProvider = DefaultSendLiveLocationTask_Factory.create(localEchoEventFactoryProvider, (ContextHolder) eventSenderProcessorCoroutineProvider);
      // Starting a live share sends a state event stamped through DefaultClock_Factory.
      defaultStartLiveLocationShareTaskProvider = DefaultStartLiveLocationShareTask_Factory.create(providesUserIdProvider, (ContextHolder) DefaultClock_Factory.create(), (ContextHolder) defaultSendStateTaskProvider);
      defaultGetActiveBeaconInfoForUserTaskProvider = DefaultGetActiveBeaconInfoForUserTask_Factory.create(providesUserIdProvider, stateEventDataSourceProvider);
      // Stopping a live share looks up the user's active beacon first, so the lookup task precedes
      // it.
      defaultStopLiveLocationShareTaskProvider = DefaultStopLiveLocationShareTask_Factory.create((ContextHolder) defaultSendStateTaskProvider, (ContextHolder) defaultGetActiveBeaconInfoForUserTaskProvider);
      defaultCheckIfExistingActiveLiveTaskProvider = DefaultCheckIfExistingActiveLiveTask_Factory.create((ContextHolder) defaultGetActiveBeaconInfoForUserTaskProvider);
      defaultRedactLiveLocationShareTaskProvider = DefaultRedactLiveLocationShareTask_Factory.create(providesRealmConfigurationProvider, localEchoEventFactoryProvider, (ContextHolder) eventSenderProcessorCoroutineProvider);
      // The location sharing service receives six location tasks and a summary mapper; its wrapped
      // factory becomes factoryProvider24.
      defaultLocationSharingServiceProvider = DefaultLocationSharingService_Factory.create(providesMonarchyProvider, (ContextHolder) defaultSendStaticLocationTaskProvider, (ContextHolder) defaultSendLiveLocationTaskProvider, (ContextHolder) defaultStartLiveLocationShareTaskProvider, (ContextHolder) defaultStopLiveLocationShareTaskProvider, (ContextHolder) defaultCheckIfExistingActiveLiveTaskProvider, (ContextHolder) defaultRedactLiveLocationShareTaskProvider, (ContextHolder) LiveLocationShareAggregatedSummaryMapper_Factory.create());
      factoryProvider24 = DefaultLocationSharingService_Factory_Impl.createFactoryProvider(defaultLocationSharingServiceProvider);
      // The three poll tasks each need only Monarchy; the poll history service adds a clock and
      // the timeline event mapper.
      defaultLoadMorePollsTaskProvider = DefaultLoadMorePollsTask_Factory.create(providesMonarchyProvider);
      defaultGetLoadedPollsStatusTaskProvider = DefaultGetLoadedPollsStatusTask_Factory.create(providesMonarchyProvider);
      defaultSyncPollsTaskProvider = DefaultSyncPollsTask_Factory.create(providesMonarchyProvider);
      defaultPollHistoryServiceProvider = DefaultPollHistoryService_Factory.create(providesMonarchyProvider, (ContextHolder) DefaultClock_Factory.create(), (ContextHolder) defaultLoadMorePollsTaskProvider, (ContextHolder) defaultGetLoadedPollsStatusTaskProvider, (ContextHolder) defaultSyncPollsTaskProvider, timelineEventMapperProvider);
      factoryProvider25 = DefaultPollHistoryService_Factory_Impl.createFactoryProvider(defaultPollHistoryServiceProvider);
      // The room factory takes every per-room service factory positionally: factoryProvider5
      // through factoryProvider25, with viaParameterFinderProvider between factoryProvider23 and
      // factoryProvider24; the order must match DefaultRoomFactory_Factory.create. Because it
      // holds the via-parameter placeholder, the loop room factory, via finder, room getter, room
      // factory is only closed by the setDelegate calls that follow.
      defaultRoomFactoryProvider = MemoizingProviders.memoize(DefaultRoomFactory_Factory.create(roomSummaryDataSourceProvider, factoryProvider5, factoryProvider6, factoryProvider7, factoryProvider8, factoryProvider9, factoryProvider10, factoryProvider11, factoryProvider12, factoryProvider13, factoryProvider14, factoryProvider15, factoryProvider16, factoryProvider17, factoryProvider18, factoryProvider19, factoryProvider20, factoryProvider21, factoryProvider22, factoryProvider23, viaParameterFinderProvider, factoryProvider24, factoryProvider25, matrixCoroutineDispatchersProvider));
      // The delegating providers break the dependency cycles; their targets are set here.
      DelegatingProvider.setDelegate(defaultRoomGetterProvider, MemoizingProviders.memoize(DefaultRoomGetter_Factory.create(realmSessionProvider, defaultRoomFactoryProvider)));
      // The via-parameter finder reads the room getter, whose target was attached on the line
      // before, so these two setDelegate calls cannot swap.
      DelegatingProvider.setDelegate(viaParameterFinderProvider, ViaParameterFinder_Factory.create(providesUserIdProvider, (ContextHolder) defaultRoomGetterProvider, stateEventDataSourceProvider));
      // The permalink factory is given a target only once the via-parameter finder has one,
      // because it wraps that finder.
      DelegatingProvider.setDelegate(permalinkFactoryProvider, PermalinkFactory_Factory.create(providesUserIdProvider, viaParameterFinderProvider, matrixConfigurationProvider));
      // Permalink service, pills and markdown parser form the chain the local echo factory needs,
      // so they are built before its setDelegate call.
      defaultPermalinkServiceProvider = DefaultPermalinkService_Factory.create(permalinkFactoryProvider);
      textPillsUtilsProvider = TextPillsUtils_Factory.create((ContextHolder) MentionLinkSpecComparator_Factory.create(), (ContextHolder) defaultPermalinkServiceProvider);
      markdownParserProvider = MarkdownParser_Factory.create((ContextHolder) RoomModule_ProvidesAdvancedParserFactory.create(), (ContextHolder) RoomModule_ProvidesSimpleParserFactory.create(), (ContextHolder) RoomModule_ProvidesHtmlRendererFactory.create(), textPillsUtilsProvider);
      thumbnailExtractorProvider = ThumbnailExtractor_Factory.create(contextProvider);
      // Closes the longest loop: local echo factory, markdown parser, pills, permalink service,
      // permalink factory, via finder, room getter, room factory, relation service factory, event
      // editor, local echo factory. The editor, relation service and location tasks above already
      // received this placeholder; the call factory below reads it after it has a target.
      DelegatingProvider.setDelegate(localEchoEventFactoryProvider, LocalEchoEventFactory_Factory.create(contextProvider, providesUserIdProvider, markdownParserProvider, textPillsUtilsProvider, (ContextHolder) thumbnailExtractorProvider, (ContextHolder) WaveFormSanitizer_Factory.create(), localEchoRepositoryProvider, permalinkFactoryProvider, (ContextHolder) DefaultClock_Factory.create()));
      // One profile API provider is shared by the profile lookup and the three-pid bind and unbind
      // tasks.
      providesProfileAPIProvider = MemoizingProviders.memoize(ProfileModule_ProvidesProfileAPIFactory.create(providesRetrofitProvider));
      defaultGetProfileInfoTaskProvider = DefaultGetProfileInfoTask_Factory.create(providesProfileAPIProvider, (ContextHolder) globalErrorHandlerProvider, providesMonarchyProvider);
      // The call factory needs the profile info task, which is why that task is built just before
      // it.
      mxCallFactoryProvider = MxCallFactory_Factory.create(providesDeviceIdProvider, localEchoEventFactoryProvider, (ContextHolder) eventSenderProcessorCoroutineProvider, matrixConfigurationProvider, (ContextHolder) defaultGetProfileInfoTaskProvider, providesUserIdProvider, (ContextHolder) DefaultClock_Factory.create());
      // Call signaling wraps the call factory, and the call event processor wraps call signaling;
      // both must exist before the processor list is filled.
      callSignalingHandlerProvider = MemoizingProviders.memoize(CallSignalingHandler_Factory.create(activeCallHandlerProvider, (ContextHolder) mxCallFactoryProvider, providesUserIdProvider, (ContextHolder) DefaultClock_Factory.create()));
      callEventProcessorProvider = MemoizingProviders.memoize(CallEventProcessor_Factory.create(callSignalingHandlerProvider));
      int defaultSize = CompositeSetSupplier.DEFAULT_SIZE;
      // Six processor providers are added next; the collection list is empty, so the set consists
      // only of these individual entries.
      List processorProviders = new ArrayList<>(6);
      List processorCollectionProviders = Collections.EMPTY_LIST;
      processorProviders.add(RedactionEventProcessor_Factory.create());
      processorProviders.add(LiveLocationShareRedactionEventProcessor_Factory.create());
      processorProviders.add(eventRelationsAggregationProcessorProvider);
      processorProviders.add(RoomTombstoneEventProcessor_Factory.create());
      processorProviders.add(RoomCreateEventProcessor_Factory.create());
      processorProviders.add(callEventProcessorProvider);
      // The composite set of event-insert processors is handed to the event insert observer, which
      // is itself the first lifecycle observer below.
      setOfEventInsertLiveProcessorProvider = new CompositeSetSupplier<>(processorProviders, processorCollectionProviders);
      eventInsertLiveObserverProvider = EventInsertLiveObserver_Factory.create(providesRealmConfigurationProvider, setOfEventInsertLiveProcessorProvider);
      // The user account data source is shared by the integration manager and the identity
      // service.
      userAccountDataDataSourceProvider = UserAccountDataDataSource_Factory.create(providesMonarchyProvider, realmSessionProvider, accountDataMapperProvider);
      // The user data source feeds both the widget factory and the user service.
      userDataSourceProvider = UserDataSource_Factory.create(providesMonarchyProvider, realmSessionProvider);
      // The widget factory resolves display names and content URLs for widgets; the integration
      // manager takes it as its last argument.
      widgetFactoryProvider = WidgetFactory_Factory.create(userDataSourceProvider, realmSessionProvider, displayNameResolverProvider, (ContextHolder) defaultContentUrlResolverProvider, providesUserIdProvider);
      integrationManagerProvider = MemoizingProviders.memoize(IntegrationManager_Factory.create(matrixConfigurationProvider, providesMonarchyProvider, (ContextHolder) defaultUpdateUserAccountDataTaskProvider, userAccountDataDataSourceProvider, (ContextHolder) widgetFactoryProvider));
      // Widgets use their own API provider built from the plain OkHttp client and the Retrofit
      // factory, not the identity client.
      widgetsAPIProvider = MemoizingProviders.memoize(WidgetsAPIProvider_Factory.create(okHttpClientProvider, retrofitFactoryProvider));
      scalarTokenStoreProvider = ScalarTokenStore_Factory.create(providesMonarchyProvider);
      // Scalar tokens come from the widgets API, with the store and the OpenID task; the widget
      // URL formatter depends on this task.
      defaultGetScalarTokenTaskProvider = DefaultGetScalarTokenTask_Factory.create(widgetsAPIProvider, (ContextHolder) scalarTokenStoreProvider, (ContextHolder) defaultGetOpenIdTokenTaskProvider);
      defaultWidgetURLFormatterProvider = MemoizingProviders.memoize(DefaultWidgetURLFormatter_Factory.create(integrationManagerProvider, (ContextHolder) defaultGetScalarTokenTaskProvider, matrixConfigurationProvider));
      // A single identity API provider is passed to bulk lookup, disconnect, token binding tasks
      // and the identity service.
      identityApiProvider = MemoizingProviders.memoize(IdentityApiProvider_Factory.create());
      defaultIdentityBulkLookupTaskProvider = DefaultIdentityBulkLookupTask_Factory.create(identityApiProvider, (ContextHolder) realmIdentityStoreProvider, providesUserIdProvider, (ContextHolder) Sha256Converter_Factory.create());
      defaultIdentityDisconnectTaskProvider = DefaultIdentityDisconnectTask_Factory.create(identityApiProvider, (ContextHolder) identityAccessTokenProvider);
      defaultIdentityRequestTokenForBindingTaskProvider = DefaultIdentityRequestTokenForBindingTask_Factory.create(identityApiProvider, (ContextHolder) realmIdentityStoreProvider, providesUserIdProvider);
      // This second OkHttp client is built from the certificate client, the identity access token
      // and the configuration; the identity service receives both this one and the certificate
      // client.
      providesOkHttpClientProvider2 = MemoizingProviders.memoize(IdentityModule_ProvidesOkHttpClientFactory.create(providesOkHttpClientWithCertificateProvider, (ContextHolder) identityAccessTokenProvider, matrixConfigurationProvider));
      defaultBindThreePidsTaskProvider = DefaultBindThreePidsTask_Factory.create(providesProfileAPIProvider, (ContextHolder) realmIdentityStoreProvider, (ContextHolder) identityAccessTokenProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultIdentitySubmitTokenForBindingTaskProvider = DefaultIdentitySubmitTokenForBindingTask_Factory.create(identityApiProvider, (ContextHolder) realmIdentityStoreProvider, providesUserIdProvider);
      defaultUnbindThreePidsTaskProvider = DefaultUnbindThreePidsTask_Factory.create(providesProfileAPIProvider, (ContextHolder) realmIdentityStoreProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultSign3pidInvitationTaskProvider = DefaultSign3pidInvitationTask_Factory.create(okHttpClientProvider, retrofitFactoryProvider, providesUserIdProvider);
      // The identity service collects the identity tasks built above plus clients, account data,
      // capabilities and session params, so every one of those lines must stay above this one.
      defaultIdentityServiceProvider = MemoizingProviders.memoize(DefaultIdentityService_Factory.create((ContextHolder) realmIdentityStoreProvider, (ContextHolder) defaultEnsureIdentityTokenTaskProvider, (ContextHolder) defaultGetOpenIdTokenTaskProvider, (ContextHolder) defaultIdentityBulkLookupTaskProvider, (ContextHolder) DefaultIdentityRegisterTask_Factory.create(), (ContextHolder) DefaultIdentityPingTask_Factory.create(), (ContextHolder) defaultIdentityDisconnectTaskProvider, (ContextHolder) defaultIdentityRequestTokenForBindingTaskProvider, providesOkHttpClientWithCertificateProvider, providesOkHttpClientProvider2, retrofitFactoryProvider, matrixCoroutineDispatchersProvider, (ContextHolder) defaultUpdateUserAccountDataTaskProvider, (ContextHolder) defaultBindThreePidsTaskProvider, (ContextHolder) defaultIdentitySubmitTokenForBindingTaskProvider, (ContextHolder) defaultUnbindThreePidsTaskProvider, identityApiProvider, userAccountDataDataSourceProvider, (ContextHolder) defaultHomeServerCapabilitiesServiceProvider, (ContextHolder) defaultSign3pidInvitationTaskProvider, sessionParamsProvider));
      sessionCoroutineScopeHolderProvider = MemoizingProviders.memoize(SessionCoroutineScopeHolder_Factory.create());
      // Eight observer providers are added; like the processor set, the collection list is empty.
      List observerProviders = new ArrayList<>(8);
      List observerCollectionProviders = Collections.EMPTY_LIST;
      observerProviders.add(eventInsertLiveObserverProvider);
      observerProviders.add(defaultIsAuthenticatedMediaSupportedProvider);
      observerProviders.add(integrationManagerProvider);
      observerProviders.add(defaultWidgetURLFormatterProvider);
      observerProviders.add(defaultIdentityServiceProvider);
      observerProviders.add(realmSessionProvider);
      observerProviders.add(sessionCoroutineScopeHolderProvider);
      observerProviders.add(eventSenderProcessorCoroutineProvider);
      setOfSessionLifecycleObserverProvider = new CompositeSetSupplier<>(observerProviders, observerCollectionProviders);
      sessionListenersProvider = MemoizingProviders.memoize(SessionListeners_Factory.create());
      // User search needs its own API from Retrofit; the search task and ignored-user task then
      // feed the user service with the profile info task.
      providesSearchUserAPIProvider = MemoizingProviders.memoize(UserModule_ProvidesSearchUserAPIFactory.create(providesRetrofitProvider));
      defaultSearchUserTaskProvider = DefaultSearchUserTask_Factory.create(providesSearchUserAPIProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultUpdateIgnoredUserIdsTaskProvider = DefaultUpdateIgnoredUserIdsTask_Factory.create(providesAccountDataAPIProvider, providesMonarchyProvider, providesUserIdProvider, (ContextHolder) globalErrorHandlerProvider);
      defaultUserServiceProvider = DefaultUserService_Factory.create(userDataSourceProvider, (ContextHolder) defaultSearchUserTaskProvider, (ContextHolder) defaultUpdateIgnoredUserIdsTaskProvider, (ContextHolder) defaultGetProfileInfoTaskProvider);
      // Building local room state events reads users through the user service, so the user service
      // must be created first.
      defaultCreateLocalRoomStateEventsTaskProvider = DefaultCreateLocalRoomStateEventsTask_Factory.create(providesUserIdProvider, (ContextHolder) defaultUserServiceProvider, (ContextHolder) DefaultClock_Factory.create());
      // Creating a local room combines the member-event handler, the summary updater, the body
      // builder, the crypto service and the state-events task.
      defaultCreateLocalRoomTaskProvider = DefaultCreateLocalRoomTask_Factory.create(providesMonarchyProvider, roomMemberEventHandlerProvider, roomSummaryUpdaterProvider, providesRealmConfigurationProvider, createRoomBodyBuilderProvider, (ContextHolder) rustCryptoServiceProvider, (ContextHolder) DefaultClock_Factory.create(), (ContextHolder) defaultCreateLocalRoomStateEventsTaskProvider);
      defaultDeleteLocalRoomTaskProvider = DefaultDeleteLocalRoomTask_Factory.create(providesMonarchyProvider);
      roomChangeMembershipStateDataSourceProvider = MemoizingProviders.memoize(RoomChangeMembershipStateDataSource_Factory.create());
      // Joining a room uses the same set-read-markers task as the read service and records changes
      // through the membership state data source.
      defaultJoinRoomTaskProvider = DefaultJoinRoomTask_Factory.create(providesRoomAPIProvider, (ContextHolder) defaultSetReadMarkersTaskProvider, providesRealmConfigurationProvider, matrixCoroutineDispatchersProvider, roomChangeMembershipStateDataSourceProvider, (ContextHolder) globalErrorHandlerProvider, (ContextHolder) DefaultClock_Factory.create());
      // Marking all rooms read delegates to the shared set-read-markers task.
      defaultMarkAllRoomsReadTaskProvider = DefaultMarkAllRoomsReadTask_Factory.create((ContextHolder) defaultSetReadMarkersTaskProvider);
    }
  }
}
