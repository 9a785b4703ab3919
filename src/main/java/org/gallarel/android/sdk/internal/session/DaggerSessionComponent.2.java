/*
 * Declares a final holder class whose static nested class implements SessionComponent and keeps
 * private references to the session's services, tasks, helpers and factories. Each reference is
 * either a DaggerProvider whose type argument names what it supplies, or, for eighteen fields, a
 * concrete class whose name ends in _Factory, held directly. Each of those eighteen has a partner
 * DaggerProvider field whose type argument is the nested Factory type of the same service, while
 * six DaggerProvider fields of nested Factory types have no concrete partner. All fields are
 * private, non-final and have no initializer, so each is null until assigned, and any dereference
 * before then throws NullPointerException. Declarations follow the string order of the field
 * names, not package or role.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.internal.crypto.Device;
import org.gallarel.android.sdk.internal.crypto.Device_Factory;
import org.gallarel.android.sdk.internal.crypto.EncryptEventContentUseCase;
import org.gallarel.android.sdk.internal.crypto.EnsureUsersKeysUseCase;
import org.gallarel.android.sdk.internal.crypto.EventDecryptor;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultStoreSessionsDataTask;
import org.gallarel.android.sdk.internal.crypto.keysbackup.tasks.DefaultUpdateKeysBackupVersionTask;
import org.gallarel.android.sdk.internal.crypto.secrets.DefaultSharedSecretStorageService;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultRedactEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendEventTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendToDeviceTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSendVerificationMessageTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultSetDeviceNameTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadKeysTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadSignaturesTask;
import org.gallarel.android.sdk.internal.crypto.tasks.DefaultUploadSigningKeysTask;
import org.gallarel.android.sdk.internal.crypto.verification.SasVerification;
import org.gallarel.android.sdk.internal.crypto.verification.VerificationRequest;
import org.gallarel.android.sdk.internal.crypto.verification.qrcode.QrCodeVerification;
import org.gallarel.android.sdk.internal.database.EventInsertLiveObserver;
import org.gallarel.android.sdk.internal.session.contentscanner.DisabledContentScannerService;
import org.gallarel.android.sdk.internal.session.displayname.DisplayNameResolver;
import org.gallarel.android.sdk.internal.session.download.DownloadProgressInterceptor;
import org.gallarel.android.sdk.internal.session.filter.DefaultSaveFilterTask;
import org.gallarel.android.sdk.internal.session.identity.DefaultSign3pidInvitationTask;
import org.gallarel.android.sdk.internal.session.permalinks.DefaultPermalinkService;
import org.gallarel.android.sdk.internal.session.presence.service.DefaultPresenceService;
import org.gallarel.android.sdk.internal.session.presence.service.task.DefaultSetPresenceTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultProfileService;
import org.gallarel.android.sdk.internal.session.profile.DefaultRefreshUserThreePidsTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultSetAvatarUrlTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultSetDisplayNameTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultUnbindThreePidsTask;
import org.gallarel.android.sdk.internal.session.profile.DefaultValidateSmsCodeTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultPushersService;
import org.gallarel.android.sdk.internal.session.pushers.DefaultRemovePushRuleTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultRemovePusherTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultSavePushRulesTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultTogglePusherTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultUpdatePushRuleActionsTask;
import org.gallarel.android.sdk.internal.session.pushers.DefaultUpdatePushRuleEnableStatusTask;
import org.gallarel.android.sdk.internal.session.pushers.gateway.DefaultPushGatewayNotifyTask;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultProcessEventForPushTask;
import org.gallarel.android.sdk.internal.session.pushrules.DefaultPushRuleService;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomDirectoryService;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomFactory;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomGetter;
import org.gallarel.android.sdk.internal.session.room.DefaultRoomService;
import org.gallarel.android.sdk.internal.session.room.DefaultSpaceGetter;
import org.gallarel.android.sdk.internal.session.room.EventEditValidator;
import org.gallarel.android.sdk.internal.session.room.EventRelationsAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.accountdata.DefaultRoomAccountDataService;
import org.gallarel.android.sdk.internal.session.room.accountdata.DefaultRoomAccountDataService_Factory;
import org.gallarel.android.sdk.internal.session.room.accountdata.DefaultUpdateRoomAccountDataTask;
import org.gallarel.android.sdk.internal.session.room.aggregation.poll.DefaultPollAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.alias.DefaultAliasService;
import org.gallarel.android.sdk.internal.session.room.call.DefaultRoomCallService;
import org.gallarel.android.sdk.internal.session.room.call.DefaultRoomCallService_Factory;
import org.gallarel.android.sdk.internal.session.room.crypto.DefaultRoomCryptoService;
import org.gallarel.android.sdk.internal.session.room.crypto.DefaultRoomCryptoService_Factory;
import org.gallarel.android.sdk.internal.session.room.directory.DefaultSetRoomDirectoryVisibilityTask;
import org.gallarel.android.sdk.internal.session.room.draft.DraftRepository;
import org.gallarel.android.sdk.internal.session.room.location.DefaultLocationSharingService;
import org.gallarel.android.sdk.internal.session.room.location.DefaultRedactLiveLocationShareTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultSendLiveLocationTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultSendStaticLocationTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultStartLiveLocationShareTask;
import org.gallarel.android.sdk.internal.session.room.location.DefaultStopLiveLocationShareTask;
import org.gallarel.android.sdk.internal.session.room.membership.DefaultMembershipService;
import org.gallarel.android.sdk.internal.session.room.notification.DefaultRoomPushRuleService;
import org.gallarel.android.sdk.internal.session.room.notification.DefaultRoomPushRuleService_Factory;
import org.gallarel.android.sdk.internal.session.room.notification.DefaultSetRoomNotificationStateTask;
import org.gallarel.android.sdk.internal.session.room.peeking.DefaultResolveRoomStateTask;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultPollHistoryService;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultPollHistoryService_Factory;
import org.gallarel.android.sdk.internal.session.room.poll.DefaultSyncPollsTask;
import org.gallarel.android.sdk.internal.session.room.read.DefaultReadService;
import org.gallarel.android.sdk.internal.session.room.read.DefaultReadService_Factory;
import org.gallarel.android.sdk.internal.session.room.read.DefaultSetReadMarkersTask;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultRelationService;
import org.gallarel.android.sdk.internal.session.room.relation.DefaultRelationService_Factory;
import org.gallarel.android.sdk.internal.session.room.relation.EventEditor;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportContentTask;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportRoomTask;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportingService;
import org.gallarel.android.sdk.internal.session.room.reporting.DefaultReportingService_Factory;
import org.gallarel.android.sdk.internal.session.room.send.DefaultSendService;
import org.gallarel.android.sdk.internal.session.room.send.DefaultSendService_Factory;
import org.gallarel.android.sdk.internal.session.room.send.queue.EventSenderProcessorCoroutine;
import org.gallarel.android.sdk.internal.session.room.state.DefaultSendStateTask;
import org.gallarel.android.sdk.internal.session.room.state.DefaultStateService;
import org.gallarel.android.sdk.internal.session.room.state.DefaultStateService_Factory;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultTagsService;
import org.gallarel.android.sdk.internal.session.room.tags.DefaultTagsService_Factory;
import org.gallarel.android.sdk.internal.session.room.threads.DefaultThreadsService;
import org.gallarel.android.sdk.internal.session.room.threads.DefaultThreadsService_Factory;
import org.gallarel.android.sdk.internal.session.room.threads.local.DefaultThreadsLocalService;
import org.gallarel.android.sdk.internal.session.room.threads.local.DefaultThreadsLocalService_Factory;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultTimelineService;
import org.gallarel.android.sdk.internal.session.room.timeline.DefaultTimelineService_Factory;
import org.gallarel.android.sdk.internal.session.room.typing.DefaultSendTypingTask;
import org.gallarel.android.sdk.internal.session.room.typing.DefaultTypingService;
import org.gallarel.android.sdk.internal.session.room.typing.DefaultTypingService_Factory;
import org.gallarel.android.sdk.internal.session.room.uploads.DefaultUploadsService;
import org.gallarel.android.sdk.internal.session.room.uploads.DefaultUploadsService_Factory;
import org.gallarel.android.sdk.internal.session.room.version.DefaultRoomVersionService;
import org.gallarel.android.sdk.internal.session.room.version.DefaultRoomVersionService_Factory;
import org.gallarel.android.sdk.internal.session.room.version.DefaultRoomVersionUpgradeTask;
import org.gallarel.android.sdk.internal.session.search.DefaultSearchService;
import org.gallarel.android.sdk.internal.session.search.DefaultSearchTask;
import org.gallarel.android.sdk.internal.session.signout.DefaultSignInAgainTask;
import org.gallarel.android.sdk.internal.session.signout.DefaultSignOutService;
import org.gallarel.android.sdk.internal.session.signout.DefaultSignOutTask;
import org.gallarel.android.sdk.internal.session.space.DefaultResolveSpaceInfoTask;
import org.gallarel.android.sdk.internal.session.space.DefaultSpaceService;
import org.gallarel.android.sdk.internal.session.sync.DefaultSyncService;
import org.gallarel.android.sdk.internal.session.sync.DefaultSyncTask;
import org.gallarel.android.sdk.internal.session.terms.DefaultTermsService;
import org.gallarel.android.sdk.internal.session.thirdparty.DefaultThirdPartyService;
import org.gallarel.android.sdk.internal.session.typing.DefaultTypingUsersTracker;
import org.gallarel.android.sdk.internal.session.user.DefaultUserService;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultSaveBreadcrumbsTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultSessionAccountDataService;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateBreadcrumbsTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateIgnoredUserIdsTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DefaultUpdateUserAccountDataTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.DirectChatsHelper;
import org.gallarel.android.sdk.internal.session.user.model.DefaultSearchUserTask;
import org.gallarel.android.sdk.internal.session.widgets.DefaultWidgetPostAPIMediator;
import org.gallarel.android.sdk.internal.session.widgets.DefaultWidgetService;
import org.gallarel.android.sdk.internal.session.widgets.DefaultWidgetURLFormatter;
import org.gallarel.android.sdk.internal.session.workmanager.DefaultWorkManagerConfig;
import unnamed.DaggerProvider;

/**
 * Final, so it cannot be subclassed. Its nested implementation is static, so it can exist without
 * an instance of this outer class and is named from outside as
 * DaggerSessionComponent.SessionComponentImpl.
 */
public final class DaggerSessionComponent {

  /**
   * Public, static and final: other packages can refer to it through the outer class without an
   * enclosing instance, and no subclass can override the SessionComponent methods it provides.
   */
  public static final class SessionComponentImpl implements SessionComponent {
    /**
     * The type argument of each DaggerProvider field fixes what the field is declared to supply,
     * here DefaultPermalinkService. The compiler therefore rejects storing a provider of any other
     * product in it.
     */
    private DaggerProvider<DefaultPermalinkService> defaultPermalinkServiceProvider;

    private DaggerProvider<DefaultPollAggregationProcessor> defaultPollAggregationProcessorProvider;

    /**
     * Typed with the concrete DefaultPollHistoryService_Factory class instead of a DaggerProvider,
     * so the field can hold only that class or a subtype. Its partner is factoryProvider25, whose
     * type argument is the nested DefaultPollHistoryService.Factory.
     */
    private DefaultPollHistoryService_Factory defaultPollHistoryServiceProvider;

    private DaggerProvider<DefaultPresenceService> defaultPresenceServiceProvider;

    private DaggerProvider<DefaultProcessEventForPushTask> defaultProcessEventForPushTaskProvider;

    private DaggerProvider<DefaultProfileService> defaultProfileServiceProvider;

    private DaggerProvider<DefaultPushGatewayNotifyTask> defaultPushGatewayNotifyTaskProvider;

    private DaggerProvider<DefaultPushRuleService> defaultPushRuleServiceProvider;

    private DaggerProvider<DefaultPushersService> defaultPushersServiceProvider;

    private DefaultReadService_Factory defaultReadServiceProvider;

    /**
     * DefaultRedactEventTask is imported from the crypto.tasks package, not from session. Because
     * fields are ordered by name, types from the crypto, database and session packages are
     * interleaved, and only the imports show where each type lives.
     */
    private DaggerProvider<DefaultRedactEventTask> defaultRedactEventTaskProvider;

    private DaggerProvider<DefaultRedactLiveLocationShareTask> defaultRedactLiveLocationShareTaskProvider;

    private DaggerProvider<DefaultRefreshUserThreePidsTask> defaultRefreshUserThreePidsTaskProvider;

    /**
     * The underscore name and the dotted name are different types. DefaultRelationService_Factory
     * is a top-level class of the relation package, which an import of that form requires.
     * DefaultRelationService.Factory, wrapped by factoryProvider18, is nested inside
     * DefaultRelationService.
     */
    private DefaultRelationService_Factory defaultRelationServiceProvider;

    private DaggerProvider<DefaultRemovePushRuleTask> defaultRemovePushRuleTaskProvider;

    private DaggerProvider<DefaultRemovePusherTask> defaultRemovePusherTaskProvider;

    private DaggerProvider<DefaultReportContentTask> defaultReportContentTaskProvider;

    private DaggerProvider<DefaultReportRoomTask> defaultReportRoomTaskProvider;

    private DefaultReportingService_Factory defaultReportingServiceProvider;

    private DaggerProvider<DefaultResolveRoomStateTask> defaultResolveRoomStateTaskProvider;

    private DaggerProvider<DefaultResolveSpaceInfoTask> defaultResolveSpaceInfoTaskProvider;

    /**
     * Three consecutive concrete _Factory fields, for room account data, room calls and room
     * crypto. Their nested-Factory partners sit far apart because of name ordering:
     * factoryProvider23, factoryProvider13 and factoryProvider19.
     */
    private DefaultRoomAccountDataService_Factory defaultRoomAccountDataServiceProvider;

    private DefaultRoomCallService_Factory defaultRoomCallServiceProvider;

    private DefaultRoomCryptoService_Factory defaultRoomCryptoServiceProvider;

    private DaggerProvider<DefaultRoomDirectoryService> defaultRoomDirectoryServiceProvider;

    private DaggerProvider<DefaultRoomFactory> defaultRoomFactoryProvider;

    private DaggerProvider<DefaultRoomGetter> defaultRoomGetterProvider;

    private DefaultRoomPushRuleService_Factory defaultRoomPushRuleServiceProvider;

    private DaggerProvider<DefaultRoomService> defaultRoomServiceProvider;

    private DefaultRoomVersionService_Factory defaultRoomVersionServiceProvider;

    private DaggerProvider<DefaultRoomVersionUpgradeTask> defaultRoomVersionUpgradeTaskProvider;

    private DaggerProvider<DefaultSaveBreadcrumbsTask> defaultSaveBreadcrumbsTaskProvider;

    private DaggerProvider<DefaultSaveFilterTask> defaultSaveFilterTaskProvider;

    private DaggerProvider<DefaultSavePushRulesTask> defaultSavePushRulesTaskProvider;

    private DaggerProvider<DefaultSearchService> defaultSearchServiceProvider;

    private DaggerProvider<DefaultSearchTask> defaultSearchTaskProvider;

    private DaggerProvider<DefaultSearchUserTask> defaultSearchUserTaskProvider;

    private DaggerProvider<DefaultSendEventTask> defaultSendEventTaskProvider;

    private DaggerProvider<DefaultSendLiveLocationTask> defaultSendLiveLocationTaskProvider;

    private DefaultSendService_Factory defaultSendServiceProvider;

    private DaggerProvider<DefaultSendStateTask> defaultSendStateTaskProvider;

    private DaggerProvider<DefaultSendStaticLocationTask> defaultSendStaticLocationTaskProvider;

    private DaggerProvider<DefaultSendToDeviceTask> defaultSendToDeviceTaskProvider;

    private DaggerProvider<DefaultSendTypingTask> defaultSendTypingTaskProvider;

    private DaggerProvider<DefaultSendVerificationMessageTask> defaultSendVerificationMessageTaskProvider;

    private DaggerProvider<DefaultSessionAccountDataService> defaultSessionAccountDataServiceProvider;

    /**
     * DefaultSession has no import because it belongs to this same package,
     * org.gallarel.android.sdk.internal.session. DefaultToDeviceService, used for
     * defaultToDeviceServiceProvider, resolves the same way.
     */
    private DaggerProvider<DefaultSession> defaultSessionProvider;

    private DaggerProvider<DefaultSetAvatarUrlTask> defaultSetAvatarUrlTaskProvider;

    private DaggerProvider<DefaultSetDeviceNameTask> defaultSetDeviceNameTaskProvider;

    private DaggerProvider<DefaultSetDisplayNameTask> defaultSetDisplayNameTaskProvider;

    private DaggerProvider<DefaultSetPresenceTask> defaultSetPresenceTaskProvider;

    private DaggerProvider<DefaultSetReadMarkersTask> defaultSetReadMarkersTaskProvider;

    private DaggerProvider<DefaultSetRoomDirectoryVisibilityTask> defaultSetRoomDirectoryVisibilityTaskProvider;

    private DaggerProvider<DefaultSetRoomNotificationStateTask> defaultSetRoomNotificationStateTaskProvider;

    private DaggerProvider<DefaultSharedSecretStorageService> defaultSharedSecretStorageServiceProvider;

    private DaggerProvider<DefaultSign3pidInvitationTask> defaultSign3pidInvitationTaskProvider;

    private DaggerProvider<DefaultSignInAgainTask> defaultSignInAgainTaskProvider;

    private DaggerProvider<DefaultSignOutService> defaultSignOutServiceProvider;

    private DaggerProvider<DefaultSignOutTask> defaultSignOutTaskProvider;

    private DaggerProvider<DefaultSpaceGetter> defaultSpaceGetterProvider;

    private DaggerProvider<DefaultSpaceService> defaultSpaceServiceProvider;

    private DaggerProvider<DefaultStartLiveLocationShareTask> defaultStartLiveLocationShareTaskProvider;

    private DefaultStateService_Factory defaultStateServiceProvider;

    private DaggerProvider<DefaultStopLiveLocationShareTask> defaultStopLiveLocationShareTaskProvider;

    /**
     * DefaultStoreSessionsDataTask comes from crypto.keysbackup.tasks, the same package as
     * DefaultUpdateKeysBackupVersionTask held by defaultUpdateKeysBackupVersionTaskProvider.
     */
    private DaggerProvider<DefaultStoreSessionsDataTask> defaultStoreSessionsDataTaskProvider;

    private DaggerProvider<DefaultSyncPollsTask> defaultSyncPollsTaskProvider;

    private DaggerProvider<DefaultSyncService> defaultSyncServiceProvider;

    private DaggerProvider<DefaultSyncTask> defaultSyncTaskProvider;

    private DefaultTagsService_Factory defaultTagsServiceProvider;

    private DaggerProvider<DefaultTermsService> defaultTermsServiceProvider;

    private DaggerProvider<DefaultThirdPartyService> defaultThirdPartyServiceProvider;

    private DefaultThreadsLocalService_Factory defaultThreadsLocalServiceProvider;

    private DefaultThreadsService_Factory defaultThreadsServiceProvider;

    private DefaultTimelineService_Factory defaultTimelineServiceProvider;

    /**
     * Placed after defaultTimelineServiceProvider because the names first differ at "Ti" against
     * "To", and 'i' sorts before 'o'.
     */
    private DaggerProvider<DefaultToDeviceService> defaultToDeviceServiceProvider;

    private DaggerProvider<DefaultTogglePusherTask> defaultTogglePusherTaskProvider;

    private DefaultTypingService_Factory defaultTypingServiceProvider;

    private DaggerProvider<DefaultTypingUsersTracker> defaultTypingUsersTrackerProvider;

    private DaggerProvider<DefaultUnbindThreePidsTask> defaultUnbindThreePidsTaskProvider;

    private DaggerProvider<DefaultUpdateBreadcrumbsTask> defaultUpdateBreadcrumbsTaskProvider;

    private DaggerProvider<DefaultUpdateIgnoredUserIdsTask> defaultUpdateIgnoredUserIdsTaskProvider;

    private DaggerProvider<DefaultUpdateKeysBackupVersionTask> defaultUpdateKeysBackupVersionTaskProvider;

    private DaggerProvider<DefaultUpdatePushRuleActionsTask> defaultUpdatePushRuleActionsTaskProvider;

    private DaggerProvider<DefaultUpdatePushRuleEnableStatusTask> defaultUpdatePushRuleEnableStatusTaskProvider;

    private DaggerProvider<DefaultUpdateRoomAccountDataTask> defaultUpdateRoomAccountDataTaskProvider;

    private DaggerProvider<DefaultUpdateUserAccountDataTask> defaultUpdateUserAccountDataTaskProvider;

    private DaggerProvider<DefaultUploadKeysTask> defaultUploadKeysTaskProvider;

    private DaggerProvider<DefaultUploadSignaturesTask> defaultUploadSignaturesTaskProvider;

    private DaggerProvider<DefaultUploadSigningKeysTask> defaultUploadSigningKeysTaskProvider;

    private DefaultUploadsService_Factory defaultUploadsServiceProvider;

    private DaggerProvider<DefaultUserService> defaultUserServiceProvider;

    private DaggerProvider<DefaultValidateSmsCodeTask> defaultValidateSmsCodeTaskProvider;

    private DaggerProvider<DefaultWidgetPostAPIMediator> defaultWidgetPostAPIMediatorProvider;

    private DaggerProvider<DefaultWidgetService> defaultWidgetServiceProvider;

    private DaggerProvider<DefaultWidgetURLFormatter> defaultWidgetURLFormatterProvider;

    private DaggerProvider<DefaultWorkManagerConfig> defaultWorkManagerConfigProvider;

    /**
     * Device_Factory is a top-level class of the crypto package and is distinct from
     * Device.Factory, the nested type wrapped by factoryProvider4. It is the only concrete
     * _Factory field whose class lies outside the session.room packages.
     */
    private Device_Factory deviceProvider;

    private DaggerProvider<DirectChatsHelper> directChatsHelperProvider;

    private DaggerProvider<DisabledContentScannerService> disabledContentScannerServiceProvider;

    private DaggerProvider<DisplayNameResolver> displayNameResolverProvider;

    private DaggerProvider<DownloadProgressInterceptor> downloadProgressInterceptorProvider;

    private DaggerProvider<DraftRepository> draftRepositoryProvider;

    private DaggerProvider<EncryptEventContentUseCase> encryptEventContentUseCaseProvider;

    private DaggerProvider<EnsureUsersKeysUseCase> ensureUsersKeysUseCaseProvider;

    private DaggerProvider<EventDecryptor> eventDecryptorProvider;

    private DaggerProvider<EventEditValidator> eventEditValidatorProvider;

    private DaggerProvider<EventEditor> eventEditorProvider;

    /**
     * EventInsertLiveObserver is the only type held here that comes from the database package.
     */
    private DaggerProvider<EventInsertLiveObserver> eventInsertLiveObserverProvider;

    private DaggerProvider<EventRelationsAggregationProcessor> eventRelationsAggregationProcessorProvider;

    private DaggerProvider<EventSenderProcessorCoroutine> eventSenderProcessorCoroutineProvider;

    /**
     * The numbered factoryProvider fields fall out of numeric order under string ordering. After
     * the shared 15-character stem "factoryProvider", factoryProvider10 compares '1' against the
     * '2' of factoryProvider2, so it comes first. The bare factoryProvider, holding
     * SasVerification.Factory, sorts ahead of all of them because it is a prefix of every other
     * name.
     */
    private DaggerProvider<SasVerification.Factory> factoryProvider;

    private DaggerProvider<DefaultStateService.Factory> factoryProvider10;

    private DaggerProvider<DefaultUploadsService.Factory> factoryProvider11;

    private DaggerProvider<DefaultReportingService.Factory> factoryProvider12;

    private DaggerProvider<DefaultRoomCallService.Factory> factoryProvider13;

    private DaggerProvider<DefaultReadService.Factory> factoryProvider14;

    private DaggerProvider<DefaultTypingService.Factory> factoryProvider15;

    /**
     * DefaultAliasService appears in this class only as the qualifier of its nested Factory type.
     * The same holds for DefaultMembershipService and DefaultLocationSharingService, and none of
     * the three has a concrete _Factory field.
     */
    private DaggerProvider<DefaultAliasService.Factory> factoryProvider16;

    private DaggerProvider<DefaultTagsService.Factory> factoryProvider17;

    private DaggerProvider<DefaultRelationService.Factory> factoryProvider18;

    private DaggerProvider<DefaultRoomCryptoService.Factory> factoryProvider19;

    /**
     * QrCodeVerification.Factory, like SasVerification.Factory in factoryProvider and
     * VerificationRequest.Factory in factoryProvider3, comes from the crypto verification
     * packages. None of these three has a concrete _Factory partner.
     */
    private DaggerProvider<QrCodeVerification.Factory> factoryProvider2;

    private DaggerProvider<DefaultMembershipService.Factory> factoryProvider20;

    private DaggerProvider<DefaultRoomPushRuleService.Factory> factoryProvider21;

    private DaggerProvider<DefaultRoomVersionService.Factory> factoryProvider22;

    private DaggerProvider<DefaultRoomAccountDataService.Factory> factoryProvider23;

    private DaggerProvider<DefaultLocationSharingService.Factory> factoryProvider24;

    private DaggerProvider<DefaultPollHistoryService.Factory> factoryProvider25;

    private DaggerProvider<VerificationRequest.Factory> factoryProvider3;

    /**
     * Device.Factory is the only nested Factory type here from the crypto package that does have a
     * concrete partner, namely deviceProvider of type Device_Factory.
     */
    private DaggerProvider<Device.Factory> factoryProvider4;

    private DaggerProvider<DefaultTimelineService.Factory> factoryProvider5;

    private DaggerProvider<DefaultThreadsService.Factory> factoryProvider6;

    private DaggerProvider<DefaultThreadsLocalService.Factory> factoryProvider7;

    /**
     * '8' is the highest leading digit among the numbered suffixes, so factoryProvider8 sorts
     * after factoryProvider25 and ends the list. Under the same ordering a field named
     * factoryProvider26 would fall between factoryProvider25 and factoryProvider3.
     */
    private DaggerProvider<DefaultSendService.Factory> factoryProvider8;
  }
}
