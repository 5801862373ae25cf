/*
 * Builds and wires the app's sync, cleanup, notification and reminder objects by hand, taking
 * platform-level values from a parent ApplicationComponent: Context, database, resource retriever,
 * platform URL, measurement units and colors. Each factory method creates a fresh instance on
 * every call, fills its public fields and calls other factory methods for its collaborators.
 * Nothing is cached, so two callers never share an object unless one method stores the same local
 * in two fields. The inject methods fill the fields of objects created elsewhere, such as workers,
 * receivers, the application and a messaging service. The get methods pass parent values through
 * after a non-null check.
 */
package velrato.android.virtuagym.data.injection.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import velrato.android.activity_core.domain.api.ActivityCoreApiClient;
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester;
import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester;
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionApiResponseParser;
import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester;
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester;
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester;
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask;
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask;
import velrato.android.activity_core.domain.cleaner.PlanInstanceCleanTask;
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask;
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper;
import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository;
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper;
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository;
import velrato.android.activity_core.domain.model.activity.ActivityMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper;
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper;
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper;
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask;
import velrato.android.activity_core.domain.sync.activity.DownloadActivities;
import velrato.android.activity_core.domain.sync.activity.DownloadForceInsertActivities;
import velrato.android.activity_core.domain.sync.activity.SendDeletedActivities;
import velrato.android.activity_core.domain.sync.activity.SendUnSyncedActivities;
import velrato.android.activity_core.domain.sync.activity.SendUpdatedActivities;
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask;
import velrato.android.activity_core.domain.sync.activitydefinition.ClubActivityDefinitionsSyncTask;
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitions;
import velrato.android.activity_core.domain.sync.activitydefinition.DownloadActivityDefinitionsMine;
import velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask;
import velrato.android.activity_core.domain.sync.activityheartratesession.SendUnSyncedActivityHeartRateSession;
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask;
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask;
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask;
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadAllUserPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubSubscribedContentPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadPlatformPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserMinePlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserUsedPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.send.SendDeletedPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUnSyncedPlanDefinitions;
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUpdatedPlanDefinitions;
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances;
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask;
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances;
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances;
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances;
import velrato.android.coaching.domain.api.CoachApiClient;
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester;
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester;
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester;
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester;
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester;
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester;
import velrato.android.coaching.domain.db.client.CoachClientDataMapper;
import velrato.android.coaching.domain.db.client.CoachClientRepository;
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper;
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository;
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper;
import velrato.android.coaching.domain.db.note.MemberNoteRepository;
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask;
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper;
import velrato.android.coaching.domain.db.permission.MemberPermissionsDataMapper;
import velrato.android.coaching.domain.model.client.CoachClientMapper;
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper;
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper;
import velrato.android.coaching.domain.model.note.MemberNoteMapper;
import velrato.android.common.data.AppPackage;
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor;
import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.api.ApiClient;
import velrato.android.common.data.api.AppInformationProvider;
import velrato.android.common.data.api.CertificateTransparencyProvider;
import velrato.android.common.data.api.MicroservicesRetrofitFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.data.api.RunBeforeEachApiRequest;
import velrato.android.common.data.api.UserCredentialsProvider;
import velrato.android.common.data.api.errorhandling.ApiErrorHandler;
import velrato.android.common.data.network.NetworkDetector;
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor;
import velrato.android.common.data.session.SessionHandler;
import velrato.android.common.data.unit.DistanceUnit;
import velrato.android.common.data.unit.VelocityUnit;
import velrato.android.common.data.unit.WeightUnit;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.api.access.requester.IAccessRequester;
import velrato.android.common.domain.api.banner.requester.BannerRequester;
import velrato.android.common.domain.api.banner.response.BannerApiResponseParser;
import velrato.android.common.domain.api.bodymetric.requester.BodyMetricRequester;
import velrato.android.common.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester;
import velrato.android.common.domain.api.club.requester.IClubRequester;
import velrato.android.common.domain.api.clubgoal.requester.ClubGoalRequester;
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponseParser;
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester;
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRequester;
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponseParser;
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester;
import velrato.android.common.domain.api.group.requester.GroupRequester;
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester;
import velrato.android.common.domain.api.user.requester.IUserRequester;
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.branding.PrimaryColor;
import velrato.android.common.domain.branding.PrimaryDarkColor;
import velrato.android.common.domain.cleaner.Cleaner;
import velrato.android.common.domain.cleaner.task.club.ClubFeaturesCleanTask;
import velrato.android.common.domain.cleaner.task.club.ClubGoalsCleanTask;
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask;
import velrato.android.common.domain.cleaner.task.platform.BodyMetricDefinitionsCleanTask;
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask;
import velrato.android.common.domain.cleaner.task.user.UserBodyMetricsCleanTask;
import velrato.android.common.domain.cleaner.task.user.UserCleanTask;
import velrato.android.common.domain.conversion.DimensionConverter;
import velrato.android.common.domain.conversion.DistanceConverter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.domain.conversion.LengthConverter;
import velrato.android.common.domain.conversion.WeightConverter;
import velrato.android.common.domain.db.banner.BannerDataMapper;
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper;
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository;
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper;
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper;
import velrato.android.common.domain.db.club.ClubDataMapper;
import velrato.android.common.domain.db.club.ClubRepository;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper;
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository;
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper;
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor;
import velrato.android.common.domain.db.clubmember.ClubMemberRepository;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper;
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository;
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper;
import velrato.android.common.domain.db.foodplan.FoodPlanRepository;
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository;
import velrato.android.common.domain.db.user.UserDataMapper;
import velrato.android.common.domain.db.user.UserRepository;
import velrato.android.common.domain.encryption.CryptLib;
import velrato.android.common.domain.model.banner.BannerMapper;
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.club.ClubMapper;
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper;
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper;
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper;
import velrato.android.common.domain.model.club.member.ClubMemberMapper;
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.foodplan.FoodPlanMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.domain.model.payment.IABPaymentMapper;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.domain.model.usersettings.UserSettingsMapper;
import velrato.android.common.domain.multiclub.SwitchClub;
import velrato.android.common.domain.prefs.ClubPrefsDataMapper;
import velrato.android.common.domain.prefs.IClubPrefsDataMapper;
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor;
import velrato.android.common.domain.sync.task.bodymetric.BodyMetricSyncTask;
import velrato.android.common.domain.sync.task.bodymetric.DownloadBodyMetrics;
import velrato.android.common.domain.sync.task.bodymetric.SendBodyMetricSyncTask;
import velrato.android.common.domain.sync.task.bodymetric.SendDeletedBodyMetrics;
import velrato.android.common.domain.sync.task.bodymetric.SendUnSyncedBodyMetrics;
import velrato.android.common.domain.sync.task.bodymetricdefinition.BodyMetricDefinitionSyncTask;
import velrato.android.common.domain.sync.task.bodymetricdefinition.DownloadBodyMetricDefinitions;
import velrato.android.common.domain.sync.task.club.ClubAppSettingsSyncTask;
import velrato.android.common.domain.sync.task.club.ClubBannerSyncTask;
import velrato.android.common.domain.sync.task.club.ClubGoalSyncTask;
import velrato.android.common.domain.sync.task.club.ClubSyncTask;
import velrato.android.common.domain.sync.task.club.DownloadClubEntities;
import velrato.android.common.domain.sync.task.club.DownloadClubs;
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings;
import velrato.android.common.domain.sync.task.foodplan.DownloadFoodPlans;
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask;
import velrato.android.common.domain.sync.task.foodplan.SendUnSyncedFoodPlans;
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask;
import velrato.android.common.domain.sync.task.user.UserSyncTask;
import velrato.android.common.domain.sync.task.usersettings.DownloadUserSettings;
import velrato.android.common.domain.sync.task.usersettings.SendUserSettings;
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask;
import velrato.android.common.domain.sync.worker.SyncWorkerManager;
import velrato.android.common.domain.unitsystem.LengthUnitSystem;
import velrato.android.common.domain.unitsystem.WeightUnitSystem;
import velrato.android.common.domain.url.PlatformUrl;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.keyboard.SoftKeyboardController;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.permission.PermissionChecker;
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository;
import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester;
import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester;
import velrato.android.features.achievements.domain.db.AchievementDefinitionCleanTask;
import velrato.android.features.achievements.domain.db.AchievementInstanceCleanTask;
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper;
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper;
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper;
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper;
import velrato.android.features.achievements.domain.sync.AchievementSyncTask;
import velrato.android.features.achievements.domain.sync.DownloadAchievementDefinitions;
import velrato.android.features.achievements.domain.sync.DownloadAchievementInstances;
import velrato.android.features.habits.domain.HabitFactory;
import velrato.android.features.habits.domain.HabitInteractor;
import velrato.android.features.habits.domain.HabitReminderInteractor;
import velrato.android.features.habits.domain.HabitWeekInteractor;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.domain.db.habit.HabitMapper;
import velrato.android.features.habits.domain.db.habit.HabitRepository;
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper;
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository;
import velrato.android.features.vod.domain.api.VideoOnDemandRequester;
import velrato.android.features.vod.domain.cleaner.VideoOnDemandCleanTask;
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper;
import velrato.android.features.vod.domain.sync.DownloadVideoOnDemandContent;
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask;
import velrato.android.virtuagym.Virtuagym;
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService;
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver;
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController;
import velrato.android.virtuagym.domain.access.FitnessSessionHandler;
import velrato.android.virtuagym.domain.api.FitnessApiClient;
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester;
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester;
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester;
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester;
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner;
import velrato.android.virtuagym.domain.cleaner.task.CheckInBarcodeCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.SocialUpdateCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubBannersCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubCustomHomeScreenSettingsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubMemberCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubNavigationItemsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.coach.medical.MedicalInfoCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.coach.note.MemberNoteCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityHeartRatesCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserClubEventsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserGoogleFitCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserNeoHealthCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask;
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask;
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper;
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper;
import velrato.android.virtuagym.domain.db.group.GroupDataMapper;
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper;
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper;
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper;
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor;
import velrato.android.virtuagym.domain.googlefit.GoogleFitClient;
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper;
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit;
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFitActivityMapper;
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper;
import velrato.android.virtuagym.domain.model.notification.NotificationMapper;
import velrato.android.virtuagym.domain.reminder.AlarmReceiver;
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask;
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents;
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.DownloadCoachClients;
import velrato.android.virtuagym.domain.sync.task.coach.SendUnsyncedCoachClients;
import velrato.android.virtuagym.domain.sync.task.coach.SendUpdatedCoachClients;
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientActivitySyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientDownloadActivities;
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientDownloadForceInsertActivities;
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientDownloadBodyMetrics;
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientDownloadClubEvents;
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientDownloadFoodPlans;
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.medical.DownloadMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendDeletedMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendUnsyncedMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.medical.SendUpdatedMedicalInfo;
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.note.DownloadMemberNotes;
import velrato.android.virtuagym.domain.sync.task.coach.note.SendUnsyncedMemberNotes;
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask;
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientDownloadPlanInstances;
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask;
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask;
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask;
import velrato.android.virtuagym.domain.sync.task.group.DownloadJoinedGroups;
import velrato.android.virtuagym.domain.sync.task.group.JoinedGroupsSyncTask;
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask;
import velrato.android.virtuagym.domain.sync.task.notification.DownloadNotifications;
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask;
import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.CoachClientsSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessNotificationSyncWorker;
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker;
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItem;
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor;
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper;
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter;

import java.util.Objects;

import okhttp3.OkHttpClient;

public final class DaggerFitnessApplicationComponent implements FitnessApplicationComponent {
    /**
     * The parent that supplies every platform-level value. It is queried again on each factory
     * call rather than read once into fields, so every object wired here receives whatever the
     * parent returns at that moment.
     */
    public final ApplicationComponent applicationComponent;

    /**
     * Stores the parent without checking it; Builder.build is where null is rejected. If this
     * constructor is called directly with null, the failure is deferred: the first method that
     * reads the parent throws a NullPointerException.
     */
    public DaggerFitnessApplicationComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    /**
     * Callers must pass a parent through Builder.applicationComponent before calling build;
     * otherwise build throws a NullPointerException naming the missing type.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns the parent's club requester unchanged, and clubSyncTask places the same parent value
     * into DownloadClubs. The requireNonNull call turns a null from the parent into a
     * NullPointerException carrying the shared message, instead of handing null to the caller. The
     * other pass-through getters below follow the same pattern.
     */
    @Override
    public IClubRequester getClubRequester() {
        IClubRequester requester = applicationComponent.getClubRequester();
        Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
        return requester;
    }

    /**
     * Builds the task that sends the device registration through the fitness API. Each call
     * creates a new requester, mapper and FitnessApiClient, and that client carries its own
     * MonolithRetrofitFactory with its own credentials provider and analytics interactor. The
     * full, login and to-background workers each receive a separate instance built by this method.
     */
    public final DeviceRegistrationSyncTask deviceRegistrationSyncTask() {
        DeviceRegistrationSyncTask task = new DeviceRegistrationSyncTask();
        task.dataMapper = new DeviceRegistrationDataMapper();
        DeviceRegistrationRequester requester = new DeviceRegistrationRequester();
        requester.deviceRegistrationMapper = new DeviceRegistrationMapper();
        requester.apiClient = fitnessApiClient();
        task.requester = requester;
        // userDetails returns a new UserDetails on each call, so this task's object is distinct
        // from the ones nested inside the requester's API client chain. Any state they share can
        // only come from what UserDetails reads through its Context.
        task.userDetails = userDetails();
        return task;
    }

    @Override
    public SoftKeyboardController getSoftKeyboardController() {
        SoftKeyboardController controller = applicationComponent.getSoftKeyboardController();
        Objects.requireNonNull(controller, "Cannot return null from a non-@Nullable component method");
        return controller;
    }

    /**
     * Builds an analytics interactor together with a GoalRetrieveInteractor backed by a club goal
     * repository. As a worked count, one call creates five UserDetails objects: three are
     * requested directly, for the interactor, the goal mapper and the goal repository, and two
     * come through the two clubFeatures calls. This method runs inside monolithRetrofitFactory and
     * retrofitApiClient, so every API client built here pays that cost again.
     */
    public final FirebaseAnalyticsInteractor firebaseAnalyticsInteractor() {
        // Uses the application context, while many other factories here use getContext. Both come
        // from the parent and both are checked for null in the same way.
        Context context = applicationComponent.getApplicationContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        FirebaseAnalyticsInteractor interactor = new FirebaseAnalyticsInteractor(context);
        interactor.userDetails = userDetails();
        interactor.clubFeatures = clubFeatures();
        GoalRetrieveInteractor goalRetrieveInteractor = new GoalRetrieveInteractor();
        // The goal interactor receives the parent's resource retriever directly. The club goal
        // mapper and the repository each receive their own UserDetails.
        ResourceRetriever retriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
        goalRetrieveInteractor.resourceRetriever = retriever;
        ClubGoalRepository repository = new ClubGoalRepository();
        ClubGoalMapper mapper = new ClubGoalMapper();
        mapper.userDetails = userDetails();
        repository.mapper = mapper;
        repository.userDetails = userDetails();
        goalRetrieveInteractor.clubGoalRepository = repository;
        goalRetrieveInteractor.clubFeatures = clubFeatures();
        interactor.goalRetrieveInteractor = goalRetrieveInteractor;
        return interactor;
    }

    @Override
    public Context getContext() {
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        return context;
    }

    /**
     * Wraps a freshly built MonolithRetrofitFactory. That factory builds its own credentials
     * provider and analytics interactor, so every FitnessApiClient carries a complete private
     * chain of them. The device registration, notification and club event requesters all use a
     * client of this type.
     */
    public final FitnessApiClient fitnessApiClient() {
        FitnessApiClient client = new FitnessApiClient();
        client.monolithRetrofitFactory = monolithRetrofitFactory();
        return client;
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        ConnectivityManager manager = applicationComponent.getConnectivityManager();
        Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable component method");
        return manager;
    }

    /**
     * The requester holds both a plain ApiClient and a RetrofitApiClient. The latter is by far the
     * heavier to construct, because it builds both a microservices factory and a monolith factory,
     * each with its own analytics interactor.
     */
    public final FoodPlanRequester foodPlanRequester() {
        FoodPlanRequester requester = new FoodPlanRequester();
        requester.apiClient = apiClient();
        requester.foodPlanMapper = new FoodPlanMapper();
        requester.retrofitApiClient = retrofitApiClient();
        return requester;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        SQLiteDatabase database = applicationComponent.getDatabase();
        Objects.requireNonNull(database, "Cannot return null from a non-@Nullable component method");
        return database;
    }

    /**
     * Combines a download step with a step that sends unsynced food plans. Each step gets its own
     * FoodPlanRequester and its own FoodPlanDataMapper. The send step reads local plans through a
     * FoodPlanRepository whose mapper is a bare FoodPlanMapper. The permission interactor decides
     * whether the task may run for the current user and club.
     */
    public final FoodPlanSyncTask foodPlanSyncTask() {
        FoodPlanSyncTask task = new FoodPlanSyncTask();
        DownloadFoodPlans plans = new DownloadFoodPlans();
        plans.foodPlanRequester = foodPlanRequester();
        plans.foodPlanDataMapper = new FoodPlanDataMapper();
        task.downloadFoodPlans = plans;
        SendUnSyncedFoodPlans sendPlans = new SendUnSyncedFoodPlans();
        sendPlans.foodPlanRequester = foodPlanRequester();
        FoodPlanRepository repository = new FoodPlanRepository();
        repository.mapper = new FoodPlanMapper();
        sendPlans.foodPlanRepository = repository;
        sendPlans.foodPlanDataMapper = new FoodPlanDataMapper();
        task.sendUnSyncedFoodPlans = sendPlans;
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    @Override
    public void injectFitnessFullSyncWorker(FitnessFullSyncWorker worker) {
        worker.networkDetector = networkDetector();
        // Each worker gets a SyncBus object of its own, separate from the SyncBus objects created
        // inside activitySyncTask, bodyMetricSyncTask, clubSyncTask and googleFitSyncTask.
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.userSyncTask = userSyncTask();
        worker.iabPaymentSyncTask = iabPaymentSyncTask();
        worker.clubSyncTask = clubSyncTask();
        worker.userDetails = userDetails();
        worker.coachClientSyncTask = coachClientSyncTask();
        worker.memberPermissionsSyncTask = memberPermissionsSyncTask();
        worker.clubEventSyncTask = clubEventSyncTask();
        worker.achievementSyncTask = achievementSyncTask();
        worker.notificationSyncTask = notificationSyncTask();
        worker.deviceRegistrationSyncTask = deviceRegistrationSyncTask();
        worker.habitSyncTask = habitSyncTask();
        worker.activityDefinitionSyncTask = activityDefinitionSyncTask();
        worker.bodyMetricDefinitionSyncTask = bodyMetricDefinitionSyncTask();
        worker.bodyMetricSyncTask = bodyMetricSyncTask();
        worker.userSettingsSyncTask = userSettingsSyncTask();
        worker.foodPlanSyncTask = foodPlanSyncTask();
        worker.googleFitSyncTask = googleFitSyncTask();
        worker.planAndActivitiesSyncTask = planAndActivitiesSyncTask();
        worker.videoOnDemandSyncTask = videoOnDemandSyncTask();
    }

    /**
     * Builds the Google Fit import task. Its interactor reads through a GoogleFitClient, decides
     * eligibility through GoogleFit using club features and user details, and converts with a
     * mapper that needs the unit settings. It checks permissions through a PermissionChecker and
     * stores results through the activity data mapper and repository. Every collaborator is new to
     * this call.
     */
    public final GoogleFitSyncTask googleFitSyncTask() {
        GoogleFitSyncTask task = new GoogleFitSyncTask();
        GoogleFitActivityInteractor interactor = new GoogleFitActivityInteractor();
        GoogleFitClient client = new GoogleFitClient();
        Context context = applicationComponent.getApplicationContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        client.applicationContext = context;
        interactor.googleFitClient = client;
        GoogleFit fit = new GoogleFit();
        fit.clubFeatures = clubFeatures();
        fit.userDetails = userDetails();
        interactor.googleFit = fit;
        GoogleFitActivityMapper mapper = new GoogleFitActivityMapper();
        // The distance converter holds its own UserDetails, separate from the one assigned to the
        // mapper afterwards.
        DistanceConverter distanceConverter = new DistanceConverter();
        distanceConverter.userDetails = userDetails();
        mapper.distanceConverter = distanceConverter;
        // The length unit system is wired into this mapper only. activityMapper receives velocity,
        // distance and weight units instead, so a change to the units the app uses touches both
        // places.
        LengthUnitSystem lengthUnitSystem = applicationComponent.getLengthUnitSystem();
        Objects.requireNonNull(lengthUnitSystem, "Cannot return null from a non-@Nullable component method");
        mapper.lengthUnitSystem = lengthUnitSystem;
        VelocityUnit velocityUnit = applicationComponent.getVelocityUnit();
        Objects.requireNonNull(velocityUnit, "Cannot return null from a non-@Nullable component method");
        mapper.velocityUnit = velocityUnit;
        DistanceUnit distanceUnit = applicationComponent.getDistanceUnit();
        Objects.requireNonNull(distanceUnit, "Cannot return null from a non-@Nullable component method");
        mapper.distanceUnit = distanceUnit;
        mapper.userDetails = userDetails();
        interactor.googleFitActivityMapper = mapper;
        PermissionChecker checker = new PermissionChecker();
        // The application context is fetched from the parent a second time for the permission
        // checker, and it is checked for null again on its own.
        Context applicationContext = applicationComponent.getApplicationContext();
        Objects.requireNonNull(applicationContext, "Cannot return null from a non-@Nullable component method");
        checker.context = applicationContext;
        interactor.permissionChecker = checker;
        interactor.activityDataMapper = activityDataMapper();
        interactor.userDetails = userDetails();
        interactor.activityRepository = activityRepository();
        task.googleFitActivityInteractor = interactor;
        // The task keeps a SyncBus of its own, distinct from the bus of whichever worker holds
        // this task.
        task.syncBus = new SyncBus();
        return task;
    }

    @Override
    public SessionHandler getSessionHandler() {
        SessionHandler handler = applicationComponent.getSessionHandler();
        Objects.requireNonNull(handler, "Cannot return null from a non-@Nullable component method");
        return handler;
    }

    /**
     * Only the permission interactor is wired here; the task is given no requester or data mapper
     * by this method.
     */
    public final HabitSyncTask habitSyncTask() {
        HabitSyncTask task = new HabitSyncTask();
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    @Override
    public void injectCoachSelectedClientSyncWorker(CoachSelectedClientSyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        CoachClientActivitySyncTask coachClientActivitySyncTask = new CoachClientActivitySyncTask();
        coachClientActivitySyncTask.repository = coachClientRepository();
        // The download step needs both the user-level ActivityRequester and the
        // CoachClientActivityRequester, along with a data mapper and a repository for storing the
        // results locally.
        CoachClientDownloadActivities activities = new CoachClientDownloadActivities();
        activities.activityRequester = activityRequester();
        activities.activityDataMapper = activityDataMapper();
        activities.activityRepository = activityRepository();
        activities.coachClientActivityRequester = coachClientActivityRequester();
        coachClientActivitySyncTask.clientDownloadActivities = activities;
        // The force-insert variant is given no repository, only the two requesters and the data
        // mapper.
        CoachClientDownloadForceInsertActivities forceInsertActivities = new CoachClientDownloadForceInsertActivities();
        forceInsertActivities.activityRequester = activityRequester();
        forceInsertActivities.activityDataMapper = activityDataMapper();
        forceInsertActivities.requester = coachClientActivityRequester();
        coachClientActivitySyncTask.clientDownloadForceInsertActivities = forceInsertActivities;
        worker.coachClientActivitySyncTask = coachClientActivitySyncTask;
        CoachClientBodyMetricSyncTask coachClientBodyMetricSyncTask = new CoachClientBodyMetricSyncTask();
        coachClientBodyMetricSyncTask.coachClientRepository = coachClientRepository();
        // The body metric download pairs the generic body metric requester with a coach-client
        // requester. Both hold a mapper from bodyMetricMapper and a RetrofitApiClient, so each
        // builds its own converter chain.
        CoachClientDownloadBodyMetrics metrics = new CoachClientDownloadBodyMetrics();
        metrics.requester = bodyMetricRequester();
        metrics.dataMapper = bodyMetricDataMapper();
        CoachClientBodyMetricRequester requester = new CoachClientBodyMetricRequester();
        requester.mapper = bodyMetricMapper();
        requester.apiClient = retrofitApiClient();
        metrics.coachClientBodyMetricRequester = requester;
        coachClientBodyMetricSyncTask.coachClientDownloadBodyMetrics = metrics;
        worker.coachClientBodyMetricSyncTask = coachClientBodyMetricSyncTask;
        CoachClientFoodPlanSyncTask coachClientFoodPlanSyncTask = new CoachClientFoodPlanSyncTask();
        coachClientFoodPlanSyncTask.coachClientRepository = coachClientRepository();
        CoachClientDownloadFoodPlans plans = new CoachClientDownloadFoodPlans();
        plans.foodPlanRequester = foodPlanRequester();
        plans.foodPlanDataMapper = new FoodPlanDataMapper();
        // The coach-client food plan requester uses the same three collaborators as
        // foodPlanRequester: an ApiClient, a mapper and a RetrofitApiClient. It is built inline
        // because it is a different type.
        CoachClientFoodPlanRequester coachClientFoodPlanRequester = new CoachClientFoodPlanRequester();
        coachClientFoodPlanRequester.apiClient = apiClient();
        coachClientFoodPlanRequester.foodPlanMapper = new FoodPlanMapper();
        coachClientFoodPlanRequester.retrofitApiClient = retrofitApiClient();
        plans.coachClientFoodPlanRequester = coachClientFoodPlanRequester;
        coachClientFoodPlanSyncTask.coachClientDownloadFoodPlans = plans;
        worker.coachClientFoodPlanSyncTask = coachClientFoodPlanSyncTask;
        CoachClientPlanInstanceSyncTask coachClientPlanInstanceSyncTask = new CoachClientPlanInstanceSyncTask();
        coachClientPlanInstanceSyncTask.repository = coachClientRepository();
        CoachClientDownloadPlanInstances instances = new CoachClientDownloadPlanInstances();
        instances.requester = planInstanceRequester();
        instances.dataMapper = new PlanInstanceDataMapper();
        // The plan instance requester for coach clients mirrors planInstanceRequester: an
        // ApiClient, a mapper and an ActivityCoreApiClient.
        CoachClientPlanInstanceRequester coachClientPlanInstanceRequester = new CoachClientPlanInstanceRequester();
        coachClientPlanInstanceRequester.apiClient = apiClient();
        coachClientPlanInstanceRequester.planInstanceMapper = new PlanInstanceMapper();
        coachClientPlanInstanceRequester.activityCoreApiClient = activityCoreApiClient();
        instances.coachClientPlanInstanceRequester = coachClientPlanInstanceRequester;
        coachClientPlanInstanceSyncTask.coachClientDownloadPlanInstances = instances;
        worker.coachClientPlanInstanceSyncTask = coachClientPlanInstanceSyncTask;
        // Medical info sync has four steps, in field order: send deleted, send updated, send
        // unsynced and download. Each step gets its own repository, requester and data mapper. The
        // unsynced and download steps also hold a coach client repository to resolve the client.
        CoachClientMedicalInfoSyncTask coachClientMedicalInfoSyncTask = new CoachClientMedicalInfoSyncTask();
        SendDeletedMedicalInfo deletedInfo = new SendDeletedMedicalInfo();
        deletedInfo.medicalInfoRepository = medicalInfoRepository();
        deletedInfo.medicalInfoApiRequester = medicalInfoApiRequester();
        deletedInfo.medicalInfoDataMapper = medicalInfoDataMapper();
        coachClientMedicalInfoSyncTask.sendDeletedMedicalInfo = deletedInfo;
        SendUpdatedMedicalInfo updatedInfo = new SendUpdatedMedicalInfo();
        updatedInfo.medicalInfoRepository = medicalInfoRepository();
        updatedInfo.medicalInfoApiRequester = medicalInfoApiRequester();
        updatedInfo.medicalInfoDataMapper = medicalInfoDataMapper();
        coachClientMedicalInfoSyncTask.sendUpdatedMedicalInfo = updatedInfo;
        SendUnsyncedMedicalInfo unsyncedInfo = new SendUnsyncedMedicalInfo();
        unsyncedInfo.medicalInfoRepository = medicalInfoRepository();
        unsyncedInfo.coachClientRepository = coachClientRepository();
        unsyncedInfo.medicalInfoApiRequester = medicalInfoApiRequester();
        unsyncedInfo.medicalInfoDataMapper = medicalInfoDataMapper();
        coachClientMedicalInfoSyncTask.sendUnsyncedMedicalInfo = unsyncedInfo;
        DownloadMedicalInfo downloadInfo = new DownloadMedicalInfo();
        downloadInfo.coachClientRepository = coachClientRepository();
        downloadInfo.requester = medicalInfoApiRequester();
        downloadInfo.dataMapper = medicalInfoDataMapper();
        downloadInfo.repository = medicalInfoRepository();
        coachClientMedicalInfoSyncTask.downloadMedicalInfo = downloadInfo;
        worker.coachClientMedicalInfoSyncTask = coachClientMedicalInfoSyncTask;
        CoachClientMemberNoteSyncTask coachClientMemberNoteSyncTask = new CoachClientMemberNoteSyncTask();
        // The note repository itself needs a coach client repository, and the send step holds
        // another one besides.
        SendUnsyncedMemberNotes notes = new SendUnsyncedMemberNotes();
        MemberNoteRepository repository = new MemberNoteRepository();
        repository.mapper = new MemberNoteMapper();
        repository.coachClientRepository = coachClientRepository();
        notes.repository = repository;
        notes.coachClientRepository = coachClientRepository();
        // The send and download steps each get a MemberNoteApiRequester of their own with
        // identical wiring, a mapper plus a CoachApiClient.
        MemberNoteApiRequester sendRequester = new MemberNoteApiRequester();
        sendRequester.mapper = new MemberNoteMapper();
        sendRequester.coachApiClient = coachApiClient();
        notes.requester = sendRequester;
        notes.dataMapper = memberNoteDataMapper();
        coachClientMemberNoteSyncTask.sendUnsyncedMemberNotes = notes;
        DownloadMemberNotes downloadNotes = new DownloadMemberNotes();
        MemberNoteApiRequester downloadRequester = new MemberNoteApiRequester();
        downloadRequester.mapper = new MemberNoteMapper();
        downloadRequester.coachApiClient = coachApiClient();
        downloadNotes.memberNoteApiRequester = downloadRequester;
        downloadNotes.coachClientRepository = coachClientRepository();
        downloadNotes.memberNoteDataMapper = memberNoteDataMapper();
        coachClientMemberNoteSyncTask.downloadMemberNotes = downloadNotes;
        worker.coachClientMemberNoteSyncTask = coachClientMemberNoteSyncTask;
        // Coach-client club events need the plain ClubEventRequester and the coach-client variant,
        // both on FitnessApiClient. They also need a reminder controller, which is the same kind
        // of collaborator clubEventSyncTask gives to DownloadClubEvents.
        CoachClientClubEventSyncTask clubEventTask = new CoachClientClubEventSyncTask();
        clubEventTask.coachClientRepository = coachClientRepository();
        CoachClientDownloadClubEvents events = new CoachClientDownloadClubEvents();
        ClubEventRequester clubEventRequester = new ClubEventRequester();
        clubEventRequester.mapper = new ClubEventMapper();
        clubEventRequester.apiClient = fitnessApiClient();
        events.clubEventRequester = clubEventRequester;
        events.clubEventDataMapper = new ClubEventDataMapper();
        events.userDetails = userDetails();
        events.reminderNotificationController = reminderNotificationController();
        CoachClientClubEventRequester coachClientClubEventRequester = new CoachClientClubEventRequester();
        coachClientClubEventRequester.mapper = new ClubEventMapper();
        coachClientClubEventRequester.apiClient = fitnessApiClient();
        events.coachClientClubEventRequester = coachClientClubEventRequester;
        clubEventTask.coachClientDownloadClubEvents = events;
        worker.coachClientClubEventSyncTask = clubEventTask;
        worker.coachClientSyncTask = coachClientSyncTask();
        // The coach-client worker gets only the send side of plan and activity sync, not
        // planAndActivitiesSyncTask, so it uploads local changes without running the user-level
        // downloads.
        worker.planAndActivitiesSyncTask = sendPlanAndActivitiesSyncTask();
        // Body metric sending here covers only deleted and unsynced metrics. There is no
        // updated-metrics step and no download step.
        SendBodyMetricSyncTask sendBodyMetricTask = new SendBodyMetricSyncTask();
        sendBodyMetricTask.sendDeletedBodyMetrics = sendDeletedBodyMetrics();
        sendBodyMetricTask.sendUnSyncedBodyMetrics = sendUnSyncedBodyMetrics();
        worker.sendBodyMetricSyncTask = sendBodyMetricTask;
        worker.userDetails = userDetails();
    }

    /**
     * The payment repository gets no mapper in this method, and the requester uses only the plain
     * ApiClient. No permission interactor or SyncBus is assigned here.
     */
    public final IABPaymentSyncTask iabPaymentSyncTask() {
        IABPaymentSyncTask task = new IABPaymentSyncTask();
        task.iabPaymentRepository = new IABPaymentRepository();
        IABPaymentRequester requester = new IABPaymentRequester();
        requester.apiClient = apiClient();
        requester.iabPaymentMapper = new IABPaymentMapper();
        task.iabPaymentRequester = requester;
        task.iabPaymentDataMapper = new IABPaymentDataMapper();
        return task;
    }

    @Override
    public void injectFitnessActivitySyncWorker(FitnessActivitySyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.googleFitSyncTask = googleFitSyncTask();
        worker.planAndActivitiesSyncTask = planAndActivitiesSyncTask();
        worker.userDetails = userDetails();
    }

    /**
     * The image loader needs the application context and the platform URL; both come from the
     * parent and are checked for null.
     */
    public final ImageLoader imageLoader() {
        Context context = applicationComponent.getApplicationContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        ImageLoader loader = new ImageLoader(context);
        PlatformUrl url = applicationComponent.getPlatformUrl();
        Objects.requireNonNull(url, "Cannot return null from a non-@Nullable component method");
        loader.platformUrl = url;
        return loader;
    }

    @Override
    public void injectFcmMessagingService(FcmMessagingService service) {
        service.imageLoader = imageLoader();
        service.analyticsInteractor = firebaseAnalyticsInteractor();
    }

    /**
     * Each call returns a new instance, so planDefinitionSyncTask ends up with four separate ones,
     * for the platform, user-mine, club and club-subscribed download steps.
     */
    public final InsertOrDeletePlanDefinitions insertOrDeletePlanDefinitions() {
        InsertOrDeletePlanDefinitions definitions = new InsertOrDeletePlanDefinitions();
        definitions.planDefinitionDataMapper = planDefinitionDataMapper();
        planDefinitionRepository();
        return definitions;
    }

    @Override
    public ResourceRetriever getResourceRetriever() {
        ResourceRetriever retriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
        return retriever;
    }

    /**
     * Medical info requests go through a CoachApiClient, which builds its own monolith factory,
     * rather than through ApiClient or RetrofitApiClient.
     */
    public final MedicalInfoApiRequester medicalInfoApiRequester() {
        MedicalInfoApiRequester requester = new MedicalInfoApiRequester();
        requester.medicalInfoMapper = new MedicalInfoMapper();
        requester.apiClient = coachApiClient();
        return requester;
    }

    @Override
    public IClubPrefsDataMapper getClubPrefsDataMapper() {
        IClubPrefsDataMapper mapper = applicationComponent.getClubPrefsDataMapper();
        Objects.requireNonNull(mapper, "Cannot return null from a non-@Nullable component method");
        return mapper;
    }

    /**
     * The data mapper holds a coach client repository of its own, so it can relate medical records
     * to the client they belong to.
     */
    public final MedicalInfoDataMapper medicalInfoDataMapper() {
        MedicalInfoDataMapper mapper = new MedicalInfoDataMapper();
        mapper.coachClientRepository = coachClientRepository();
        mapper.medicalInfoMapper = new MedicalInfoMapper();
        return mapper;
    }

    @Override
    public IAccessRequester getAccessRequester() {
        IAccessRequester requester = applicationComponent.getAccessRequester();
        Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
        return requester;
    }

    /**
     * Like the data mapper, the repository gets its own coach client repository and its own
     * MedicalInfoMapper.
     */
    public final MedicalInfoRepository medicalInfoRepository() {
        MedicalInfoRepository repository = new MedicalInfoRepository();
        repository.medicalInfoMapper = new MedicalInfoMapper();
        repository.coachClientRepository = coachClientRepository();
        return repository;
    }

    @Override
    public void injectFitnessCleaner(FitnessCleaner cleaner) {
        UserCleanTask task = new UserCleanTask();
        // UserCleanTask is handed a Context, not a data mapper, unlike most of the tasks below.
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        task.context = context;
        cleaner.userCleanTask = task;
        UserActivitiesCleanTask userActivitiesCleanTask = new UserActivitiesCleanTask();
        userActivitiesCleanTask.activityDataMapper = activityDataMapper();
        cleaner.userActivitiesCleanTask = userActivitiesCleanTask;
        UserActivityHeartRatesCleanTask userActivityHeartRatesCleanTask = new UserActivityHeartRatesCleanTask();
        ActivityHeartRateSessionDataMapper mapper = new ActivityHeartRateSessionDataMapper();
        new ActivityHeartRateSessionMapper().heartRateJsonParser = new HeartRateJsonParser();
        userActivityHeartRatesCleanTask.activityHeartRateSessionDataMapper = mapper;
        cleaner.userActivityHeartRatesCleanTask = userActivityHeartRatesCleanTask;
        UserBodyMetricsCleanTask userBodyMetricsCleanTask = new UserBodyMetricsCleanTask();
        userBodyMetricsCleanTask.bodyMetricDataMapper = bodyMetricDataMapper();
        cleaner.userBodyMetricsCleanTask = userBodyMetricsCleanTask;
        // The NeoHealth and Google Fit clean tasks are assigned with no collaborators set by this
        // method, as is UserActivityDefinitionsCleanTask further down.
        cleaner.userNeoHealthCleanTask = new UserNeoHealthCleanTask();
        cleaner.userGoogleFitCleanTask = new UserGoogleFitCleanTask();
        UserPlanDefinitionsCleanTask userPlanDefinitionsCleanTask = new UserPlanDefinitionsCleanTask();
        userPlanDefinitionsCleanTask.planDefinitionDataMapper = planDefinitionDataMapper();
        userPlanDefinitionsCleanTask.planDefinitionRepository = planDefinitionRepository();
        cleaner.userPlanDefinitionsCleanTask = userPlanDefinitionsCleanTask;
        cleaner.userActivityDefinitionsCleanTask = new UserActivityDefinitionsCleanTask();
        UserClubEventsCleanTask userClubEventsCleanTask = new UserClubEventsCleanTask();
        userClubEventsCleanTask.clubEventDataMapper = new ClubEventDataMapper();
        cleaner.userClubEventsCleanTask = userClubEventsCleanTask;
        UserHabitCleanTask userHabitCleanTask = new UserHabitCleanTask();
        userHabitCleanTask.dataMapper = new HabitDataMapper();
        // The habit clean task gets both a data mapper and a repository; the repository's mapper
        // and UserDetails are set here.
        HabitRepository habitRepository = new HabitRepository();
        habitRepository.mapper = new HabitMapper();
        habitRepository.userDetails = userDetails();
        userHabitCleanTask.repository = habitRepository;
        cleaner.userHabitCleanTask = userHabitCleanTask;
        UserRecentSearchCleanTask userRecentSearchCleanTask = new UserRecentSearchCleanTask();
        userRecentSearchCleanTask.recentSearchDataMapper = new RecentSearchDataMapper();
        cleaner.userRecentSearchCleanTask = userRecentSearchCleanTask;
        ClubsCleanTask clubsCleanTask = new ClubsCleanTask();
        clubsCleanTask.clubDataMapper = clubDataMapper();
        cleaner.clubsCleanTask = clubsCleanTask;
        ClubBannersCleanTask clubBannersCleanTask = new ClubBannersCleanTask();
        clubBannersCleanTask.bannerDataMapper = new BannerDataMapper();
        cleaner.clubBannersCleanTask = clubBannersCleanTask;
        ClubPlanDefinitionsCleanTask clubPlanDefinitionsCleanTask = new ClubPlanDefinitionsCleanTask();
        clubPlanDefinitionsCleanTask.planDefinitionRepository = planDefinitionRepository();
        clubPlanDefinitionsCleanTask.planDefinitionDataMapper = planDefinitionDataMapper();
        cleaner.clubPlanDefinitionsCleanTask = clubPlanDefinitionsCleanTask;
        ClubActivityDefinitionsCleanTask clubActivityDefinitionsCleanTask = new ClubActivityDefinitionsCleanTask();
        // The club activity definitions task reads through a repository whose mapper needs user
        // details, and it deletes through a separate ActivityDefinitionDataMapper.
        ActivityDefinitionRepository activityDefinitionRepository = new ActivityDefinitionRepository();
        ActivityDefinitionMapper activityDefinitionMapper = new ActivityDefinitionMapper();
        activityDefinitionMapper.userDetails = userDetails();
        activityDefinitionRepository.mapper = activityDefinitionMapper;
        clubActivityDefinitionsCleanTask.activityDefinitionRepository = activityDefinitionRepository;
        clubActivityDefinitionsCleanTask.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
        cleaner.clubActivityDefinitionsCleanTask = clubActivityDefinitionsCleanTask;
        ClubCustomHomeScreenSettingsCleanTask clubCustomHomeScreenSettingsCleanTask = new ClubCustomHomeScreenSettingsCleanTask();
        clubCustomHomeScreenSettingsCleanTask.customHomeScreenSettingsDataMapper = new CustomHomeScreenSettingsDataMapper();
        cleaner.clubCustomHomeScreenSettingsCleanTask = clubCustomHomeScreenSettingsCleanTask;
        ClubNavigationItemsCleanTask clubNavigationItemsCleanTask = new ClubNavigationItemsCleanTask();
        clubNavigationItemsCleanTask.navigationItemDataMapper = new NavigationItemDataMapper();
        cleaner.clubNavigationItemsCleanTask = clubNavigationItemsCleanTask;
        ClubFeaturesCleanTask clubFeaturesCleanTask = new ClubFeaturesCleanTask();
        clubFeaturesCleanTask.clubFeatureDataMapper = new ClubFeatureDataMapper();
        cleaner.clubFeaturesCleanTask = clubFeaturesCleanTask;
        ClubSubscribedContentCleanTask clubSubscribedContentCleanTask = new ClubSubscribedContentCleanTask();
        clubSubscribedContentCleanTask.clubSubscribedContentDataMapper = new ClubSubscribedContentDataMapper();
        cleaner.clubSubscribedContentCleanTask = clubSubscribedContentCleanTask;
        ClubMemberCleanTask clubMemberCleanTask = new ClubMemberCleanTask();
        clubMemberCleanTask.clubMemberDataMapper = new ClubMemberDataMapper();
        cleaner.clubMemberCleanTask = clubMemberCleanTask;
        GroupsCleanTask groupsCleanTask = new GroupsCleanTask();
        groupsCleanTask.groupDataMapper = new GroupDataMapper();
        cleaner.groupsCleanTask = groupsCleanTask;
        SocialUpdateCleanTask socialUpdateCleanTask = new SocialUpdateCleanTask();
        socialUpdateCleanTask.socialUpdateDataMapper = new SocialUpdateDataMapper();
        cleaner.socialUpdateCleanTask = socialUpdateCleanTask;
        // The notification clean task also gets the device registration data mapper, so clearing
        // notifications reaches the stored device registration too.
        NotificationCleanTask notificationCleanTask = new NotificationCleanTask();
        notificationCleanTask.notificationDataMapper = new NotificationDataMapper();
        notificationCleanTask.deviceRegistrationDataMapper = new DeviceRegistrationDataMapper();
        cleaner.notificationCleanTask = notificationCleanTask;
        FoodPlanCleanTask foodPlanCleanTask = new FoodPlanCleanTask();
        foodPlanCleanTask.foodPlanDataMapper = new FoodPlanDataMapper();
        cleaner.foodPlanCleanTask = foodPlanCleanTask;
        AchievementInstanceCleanTask achievementInstanceCleanTask = new AchievementInstanceCleanTask();
        achievementInstanceCleanTask.achievementInstanceDataMapper = new AchievementInstanceDataMapper();
        cleaner.achievementInstanceCleanTask = achievementInstanceCleanTask;
        AchievementDefinitionCleanTask achievementDefinitionCleanTask = new AchievementDefinitionCleanTask();
        achievementDefinitionCleanTask.achievementDefinitionDataMapper = new AchievementDefinitionDataMapper();
        cleaner.achievementDefinitionCleanTask = achievementDefinitionCleanTask;
        ActivityDefinitionCleanTask activityDefinitionCleanTask = new ActivityDefinitionCleanTask();
        activityDefinitionCleanTask.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
        cleaner.activityDefinitionCleanTask = activityDefinitionCleanTask;
        BodyMetricDefinitionsCleanTask bodyMetricDefinitionsCleanTask = new BodyMetricDefinitionsCleanTask();
        bodyMetricDefinitionsCleanTask.bodyMetricDefinitionDataMapper = new BodyMetricDefinitionDataMapper();
        cleaner.bodyMetricDefinitionsCleanTask = bodyMetricDefinitionsCleanTask;
        PlatformPlanDefinitionsCleanTask platformPlanDefinitionsCleanTask = new PlatformPlanDefinitionsCleanTask();
        platformPlanDefinitionsCleanTask.planDefinitionDataMapper = planDefinitionDataMapper();
        platformPlanDefinitionsCleanTask.planDefinitionRepository = planDefinitionRepository();
        cleaner.platformPlanDefinitionsCleanTask = platformPlanDefinitionsCleanTask;
        PlanInstanceCleanTask planInstanceCleanTask = new PlanInstanceCleanTask();
        planInstanceCleanTask.planInstanceDataMapper = new PlanInstanceDataMapper();
        cleaner.planInstanceCleanTask = planInstanceCleanTask;
        // The coach clients task gets five data mappers, covering clients, plan instances, body
        // metrics, food plans and club events. These are the kinds of client data the coach sync
        // tasks download.
        CoachClientsCleanTask coachClientsCleanTask = new CoachClientsCleanTask();
        coachClientsCleanTask.coachClientDataMapper = coachClientDataMapper();
        coachClientsCleanTask.planInstanceDataMapper = new PlanInstanceDataMapper();
        coachClientsCleanTask.bodyMetricDataMapper = bodyMetricDataMapper();
        coachClientsCleanTask.foodPlanDataMapper = new FoodPlanDataMapper();
        coachClientsCleanTask.clubEventDataMapper = new ClubEventDataMapper();
        cleaner.coachClientsCleanTask = coachClientsCleanTask;
        MedicalInfoCleanTask medicalInfoCleanTask = new MedicalInfoCleanTask();
        medicalInfoCleanTask.dataMapper = medicalInfoDataMapper();
        cleaner.medicalInfoCleanTask = medicalInfoCleanTask;
        MemberNoteCleanTask memberNoteCleanTask = new MemberNoteCleanTask();
        memberNoteCleanTask.memberNoteDataMapper = memberNoteDataMapper();
        cleaner.memberNoteCleanTask = memberNoteCleanTask;
        MemberPermissionCleanTask memberPermissionCleanTask = new MemberPermissionCleanTask();
        memberPermissionCleanTask.memberPermissionsDataMapper = new MemberPermissionsDataMapper();
        cleaner.memberPermissionCleanTask = memberPermissionCleanTask;
        CheckInBarcodeCleanTask checkInBarcodeCleanTask = new CheckInBarcodeCleanTask();
        checkInBarcodeCleanTask.checkInBarcodeDataMapper = new CheckInBarcodeDataMapper();
        cleaner.checkInBarcodeCleanTask = checkInBarcodeCleanTask;
        ClubGoalsCleanTask clubGoalsCleanTask = new ClubGoalsCleanTask();
        clubGoalsCleanTask.clubGoalDataMapper = new ClubGoalDataMapper();
        cleaner.clubGoalsCleanTask = clubGoalsCleanTask;
        cleaner.userDetails = userDetails();
        VideoOnDemandCleanTask videoOnDemandCleanTask = new VideoOnDemandCleanTask();
        videoOnDemandCleanTask.videoOnDemandDataMapper = new VideoOnDemandDataMapper();
        cleaner.videoOnDemandCleanTask = videoOnDemandCleanTask;
    }

    /**
     * The note data mapper needs only its own MemberNoteMapper.
     */
    public final MemberNoteDataMapper memberNoteDataMapper() {
        MemberNoteDataMapper mapper = new MemberNoteDataMapper();
        mapper.memberNoteMapper = new MemberNoteMapper();
        return mapper;
    }

    @Override
    public void injectFitnessToBackgroundSyncWorker(FitnessToBackgroundSyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.sendPlanAndActivitiesSyncTask = sendPlanAndActivitiesSyncTask();
        SendBodyMetricSyncTask task = new SendBodyMetricSyncTask();
        task.sendDeletedBodyMetrics = sendDeletedBodyMetrics();
        task.sendUnSyncedBodyMetrics = sendUnSyncedBodyMetrics();
        worker.sendBodyMetricSyncTask = task;
        worker.deviceRegistrationSyncTask = deviceRegistrationSyncTask();
        worker.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
        worker.userDetails = userDetails();
    }

    /**
     * Permissions are fetched through the coach API and stored through
     * MemberPermissionPrefsDataMapper, a prefs-backed mapper rather than the database-backed
     * MemberPermissionsDataMapper that the cleaner uses.
     */
    public final MemberPermissionsSyncTask memberPermissionsSyncTask() {
        MemberPermissionsSyncTask task = new MemberPermissionsSyncTask();
        MemberPermissionsRequester requester = new MemberPermissionsRequester();
        requester.memberPermissionsMapper = new MemberPermissionsMapper();
        requester.coachApiClient = coachApiClient();
        task.requester = requester;
        task.dataMapper = new MemberPermissionPrefsDataMapper();
        return task;
    }

    @Override
    public PlatformUrl getPlatformUrl() {
        PlatformUrl url = applicationComponent.getPlatformUrl();
        Objects.requireNonNull(url, "Cannot return null from a non-@Nullable component method");
        return url;
    }

    /**
     * Builds the monolith retrofit factory with a URL, credentials, an act-as-other-account
     * provider, certificate transparency, app info, a per-request hook and a Context. As a worked
     * count, one call creates seven UserDetails: one in the credentials provider, five inside the
     * analytics interactor, and one for the request hook.
     */
    public final MonolithRetrofitFactory monolithRetrofitFactory() {
        MonolithRetrofitFactory factory = new MonolithRetrofitFactory();
        PlatformUrl platformUrl = applicationComponent.getPlatformUrl();
        Objects.requireNonNull(platformUrl, "Cannot return null from a non-@Nullable component method");
        factory.platformUrl = platformUrl;
        factory.userCredentialsProvider = userCredentialsProvider();
        // The act-as-other-account provider is wired only into the monolith factory; the
        // microservices factory in retrofitApiClient is given none.
        ActAsOtherAccountProvider actAsOtherAccountProvider = new ActAsOtherAccountProvider();
        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        actAsOtherAccountProvider.resourceRetriever = resourceRetriever;
        actAsOtherAccountProvider.devSettingsModel = new DevSettingsModel();
        factory.actAsOtherAccountProvider = actAsOtherAccountProvider;
        factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
        factory.appInformationProvider = new AppInformationProvider();
        // The per-request hook gets the same two fields that injectRunBeforeEachApiRequest sets.
        // If the hook gains a dependency, it must be wired here, in retrofitApiClient and in that
        // inject method.
        RunBeforeEachApiRequest runBeforeEachApiRequest = new RunBeforeEachApiRequest();
        runBeforeEachApiRequest.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
        runBeforeEachApiRequest.userDetails = userDetails();
        factory.runBeforeEachApiRequest = runBeforeEachApiRequest;
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        factory.context = context;
        return factory;
    }

    @Override
    public LengthUnitSystem getLengthUnitSystem() {
        LengthUnitSystem lengthUnitSystem = applicationComponent.getLengthUnitSystem();
        Objects.requireNonNull(lengthUnitSystem, "Cannot return null from a non-@Nullable component method");
        return lengthUnitSystem;
    }

    /**
     * Each worker receives a new NetworkDetector holding getContext, not the parent's
     * ConnectivityManager.
     */
    public final NetworkDetector networkDetector() {
        NetworkDetector detector = new NetworkDetector();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        detector.context = context;
        return detector;
    }

    @Override
    public void injectFitnessNotificationSyncWorker(FitnessNotificationSyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.notificationSyncTask = notificationSyncTask();
    }

    /**
     * Notification sync is download-only. Its requester uses FitnessApiClient, and unlike most
     * tasks here it gets no permission interactor.
     */
    public final NotificationSyncTask notificationSyncTask() {
        NotificationSyncTask task = new NotificationSyncTask();
        DownloadNotifications notifications = new DownloadNotifications();
        NotificationRequester requester = new NotificationRequester();
        requester.notificationMapper = new NotificationMapper();
        requester.apiClient = fitnessApiClient();
        notifications.requester = requester;
        notifications.dataMapper = new NotificationDataMapper();
        task.downloadNotifications = notifications;
        return task;
    }

    @Override
    public PrimaryDarkColor getPrimaryDarkColor() {
        PrimaryDarkColor primaryDarkColor = applicationComponent.getPrimaryDarkColor();
        Objects.requireNonNull(primaryDarkColor, "Cannot return null from a non-@Nullable component method");
        return primaryDarkColor;
    }

    /**
     * Combines the four plan and activity tasks, each with both download and send steps where it
     * has them. sendPlanAndActivitiesSyncTask builds a send-only counterpart from the same send
     * factories.
     */
    public final PlanAndActivitiesSyncTask planAndActivitiesSyncTask() {
        PlanAndActivitiesSyncTask task = new PlanAndActivitiesSyncTask();
        task.planDefinitionSyncTask = planDefinitionSyncTask();
        task.planInstanceSyncTask = planInstanceSyncTask();
        task.activitySyncTask = activitySyncTask();
        task.activityHeartRateSessionSyncTask = activityHeartRateSessionSyncTask();
        return task;
    }

    @Override
    public PackageManager getPackageManager() {
        PackageManager packageManager = applicationComponent.getPackageManager();
        Objects.requireNonNull(packageManager, "Cannot return null from a non-@Nullable component method");
        return packageManager;
    }

    /**
     * The data mapper gets a plan definition mapper and an activity data mapper, and each of those
     * builds its own ActivityMapper. One call therefore creates at least two ActivityMapper
     * instances.
     */
    public final PlanDefinitionDataMapper planDefinitionDataMapper() {
        PlanDefinitionDataMapper mapper = new PlanDefinitionDataMapper();
        mapper.planDefinitionMapper = planDefinitionMapper();
        activityMapper();
        mapper.activityDataMapper = activityDataMapper();
        return mapper;
    }

    @Override
    public void injectPrideRelSearchServiceItem(PrideRelSearchServiceItem item) {
        PlatformUrl url = applicationComponent.getPlatformUrl();
        Objects.requireNonNull(url, "Cannot return null from a non-@Nullable component method");
        item.platformUrl = url;
    }

    /**
     * The plan definition mapper nests an activity mapper for the activities a plan contains, and
     * uses the resource retriever.
     */
    public final PlanDefinitionMapper planDefinitionMapper() {
        PlanDefinitionMapper mapper = new PlanDefinitionMapper();
        mapper.activityMapper = activityMapper();
        ResourceRetriever retriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(retriever, "Cannot return null from a non-@Nullable component method");
        mapper.resourceRetriever = retriever;
        return mapper;
    }

    @Override
    public AppPackage getAppPackage() {
        AppPackage ap = applicationComponent.getAppPackage();
        Objects.requireNonNull(ap, "Cannot return null from a non-@Nullable component method");
        return ap;
    }

    /**
     * Creates a repository and fills it through populatePlanDefinitionRepository, the same routine
     * injectPlanDefinitionRepository uses, so both paths end with identical wiring.
     */
    public final PlanDefinitionRepository planDefinitionRepository() {
        PlanDefinitionRepository repository = new PlanDefinitionRepository();
        populatePlanDefinitionRepository(repository);
        return repository;
    }

    @Override
    public void injectPlanDefinitionRepository(PlanDefinitionRepository planDefinitionRepository) {
        populatePlanDefinitionRepository(planDefinitionRepository);
    }

    /**
     * The requester gets both API clients, ApiClient and ActivityCoreApiClient, plus a plan
     * definition mapper and a separate top-level activity mapper.
     */
    public final PlanDefinitionRequester planDefinitionRequester() {
        PlanDefinitionRequester requester = new PlanDefinitionRequester();
        requester.apiClient = apiClient();
        requester.planDefinitionMapper = planDefinitionMapper();
        requester.activityMapper = activityMapper();
        requester.activityCoreApiClient = activityCoreApiClient();
        return requester;
    }

    @Override
    public void injectRunBeforeEachApiRequest(RunBeforeEachApiRequest runBeforeEachApiRequest) {
        runBeforeEachApiRequest.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
        runBeforeEachApiRequest.userDetails = userDetails();
    }

    /**
     * Assembles plan definition sync. The download steps cover platform, all-user (mine and used),
     * club and club-subscribed-content definitions. The send step covers all user definitions, and
     * the permission interactor gates the task. All but one download step store results through
     * their own InsertOrDeletePlanDefinitions.
     */
    public final PlanDefinitionSyncTask planDefinitionSyncTask() {
        PlanDefinitionSyncTask task = new PlanDefinitionSyncTask();
        DownloadPlatformPlanDefinitions definitions = new DownloadPlatformPlanDefinitions();
        definitions.planDefinitionRequester = planDefinitionRequester();
        definitions.insertOrDeletePlanDefinitions = insertOrDeletePlanDefinitions();
        task.downloadPlatformPlanDefinitions = definitions;
        DownloadAllUserPlanDefinitions allUserDefinitions = new DownloadAllUserPlanDefinitions();
        DownloadUserMinePlanDefinitions userMineDefinitions = new DownloadUserMinePlanDefinitions();
        userMineDefinitions.planDefinitionRequester = planDefinitionRequester();
        userMineDefinitions.insertOrDeletePlanDefinitions = insertOrDeletePlanDefinitions();
        allUserDefinitions.downloadUserMinePlanDefinitions = userMineDefinitions;
        // The used-definitions step writes through a repository and data mapper directly instead
        // of through InsertOrDeletePlanDefinitions.
        DownloadUserUsedPlanDefinitions userUsedDefinitions = new DownloadUserUsedPlanDefinitions();
        userUsedDefinitions.planDefinitionRequester = planDefinitionRequester();
        userUsedDefinitions.planDefinitionRepository = planDefinitionRepository();
        userUsedDefinitions.planDefinitionDataMapper = planDefinitionDataMapper();
        allUserDefinitions.downloadUserUsedPlanDefinitions = userUsedDefinitions;
        task.downloadAllUserPlanDefinitions = allUserDefinitions;
        DownloadClubPlanDefinitions clubDefinitions = new DownloadClubPlanDefinitions();
        clubDefinitions.planDefinitionRequester = planDefinitionRequester();
        clubDefinitions.insertOrDeletePlanDefinitions = insertOrDeletePlanDefinitions();
        task.downloadClubPlanDefinitions = clubDefinitions;
        task.sendAllUserPlanDefinitions = sendAllUserPlanDefinitions();
        task.syncPermissionInteractor = syncPermissionInteractor();
        DownloadClubSubscribedContentPlanDefinitions clubSubscribedDefinitions = new DownloadClubSubscribedContentPlanDefinitions();
        clubSubscribedDefinitions.planDefinitionRequester = planDefinitionRequester();
        // The subscribed-content step reads which content the club subscribes to from a repository
        // whose UserDetails is set here.
        ClubSubscribedContentRepository repository = new ClubSubscribedContentRepository();
        ClubSubscribedContentMapper mapper = new ClubSubscribedContentMapper();
        userDetails();
        repository.mapper = mapper;
        repository.userDetails = userDetails();
        clubSubscribedDefinitions.clubSubscribedContentRepository = repository;
        clubSubscribedDefinitions.insertOrDeletePlanDefinitions = insertOrDeletePlanDefinitions();
        task.downloadClubSubscribedContentPlanDefinitions = clubSubscribedDefinitions;
        return task;
    }

    /**
     * Downloads achievement definitions and achievement instances. Each step gets its own
     * requester on RetrofitApiClient and its own data mapper, and the task is gated by a
     * permission interactor.
     */
    public final AchievementSyncTask achievementSyncTask() {
        AchievementSyncTask task = new AchievementSyncTask();
        DownloadAchievementDefinitions definitions = new DownloadAchievementDefinitions();
        AchievementDefinitionRequester requester = new AchievementDefinitionRequester();
        requester.mapper = new AchievementDefinitionMapper();
        requester.apiClient = retrofitApiClient();
        definitions.achievementDefinitionRequester = requester;
        definitions.achievementDefinitionDataMapper = new AchievementDefinitionDataMapper();
        task.downloadAchievementDefinitions = definitions;
        DownloadAchievementInstances instances = new DownloadAchievementInstances();
        AchievementInstanceRequester instanceRequester = new AchievementInstanceRequester();
        instanceRequester.mapper = new AchievementInstanceMapper();
        instanceRequester.apiClient = retrofitApiClient();
        instances.achievementInstanceRequester = instanceRequester;
        instances.achievementInstanceDataMapper = new AchievementInstanceDataMapper();
        task.downloadAchievementInstances = instances;
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    /**
     * The plan instance repository needs only a PlanInstanceMapper.
     */
    public final PlanInstanceRepository planInstanceRepository() {
        PlanInstanceRepository repository = new PlanInstanceRepository();
        repository.mapper = new PlanInstanceMapper();
        return repository;
    }

    /**
     * Like fitnessApiClient and coachApiClient, this client wraps a private
     * MonolithRetrofitFactory.
     */
    public final ActivityCoreApiClient activityCoreApiClient() {
        ActivityCoreApiClient client = new ActivityCoreApiClient();
        client.monolithRetrofitFactory = monolithRetrofitFactory();
        return client;
    }

    /**
     * Plan instance requests hold both ApiClient and ActivityCoreApiClient.
     */
    public final PlanInstanceRequester planInstanceRequester() {
        PlanInstanceRequester requester = new PlanInstanceRequester();
        requester.apiClient = apiClient();
        requester.planInstanceMapper = new PlanInstanceMapper();
        requester.activityCoreApiClient = activityCoreApiClient();
        return requester;
    }

    @Override
    public PrimaryColor getPrimaryColor() {
        PrimaryColor primaryColor = applicationComponent.getPrimaryColor();
        Objects.requireNonNull(primaryColor, "Cannot return null from a non-@Nullable component method");
        return primaryColor;
    }

    /**
     * The activity data mapper needs only an activity mapper, which carries the velocity, distance
     * and weight units.
     */
    public final ActivityDataMapper activityDataMapper() {
        ActivityDataMapper mapper = new ActivityDataMapper();
        mapper.activityMapper = activityMapper();
        return mapper;
    }

    /**
     * Plan instance sync has three send steps (unsynced, deleted, updated) and a download step,
     * with UserDetails and a permission interactor.
     */
    public final PlanInstanceSyncTask planInstanceSyncTask() {
        PlanInstanceSyncTask task = new PlanInstanceSyncTask();
        task.sendUnsyncedPlanInstances = sendUnsyncedPlanInstances();
        task.sendDeletedPlanInstances = sendDeletedPlanInstances();
        task.sendUpdatedPlanInstances = sendUpdatedPlanInstances();
        DownloadPlanInstances instances = new DownloadPlanInstances();
        instances.requester = planInstanceRequester();
        instances.dataMapper = new PlanInstanceDataMapper();
        task.downloadPlanInstances = instances;
        task.userDetails = userDetails();
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    @Override
    public void injectFitnessActivityDirtySyncWorker(FitnessActivityDirtySyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.sendPlanAndActivitySyncTask = sendPlanAndActivitiesSyncTask();
        worker.activityRepository = activityRepository();
        ExternalActionHandler handler = new ExternalActionHandler();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        handler.context = context;
        PrimaryColor color = applicationComponent.getPrimaryColor();
        Objects.requireNonNull(color, "Cannot return null from a non-@Nullable component method");
        handler.primaryColor = color;
        handler.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
        worker.externalActionHandler = handler;
        worker.userDetails = userDetails();
    }

    /**
     * The activity definition mapper needs user details; the requester also parses responses with
     * ActivityDefinitionApiResponseParser.
     */
    public final ActivityDefinitionRequester activityDefinitionRequester() {
        ActivityDefinitionRequester requester = new ActivityDefinitionRequester();
        requester.apiClient = apiClient();
        requester.activityDefinitionApiResponseParser = new ActivityDefinitionApiResponseParser();
        ActivityDefinitionMapper mapper = new ActivityDefinitionMapper();
        mapper.userDetails = userDetails();
        requester.activityDefinitionMapper = mapper;
        return requester;
    }

    /**
     * The reminder controller combines club features, user details, a Context, diary event items
     * built from activity data and a club feature repository. Club event downloads, the alarm and
     * boot receivers and the application each receive a separate controller.
     */
    public final ReminderNotificationController reminderNotificationController() {
        ReminderNotificationController controller = new ReminderNotificationController();
        controller.clubFeatures = clubFeatures();
        controller.userDetails = userDetails();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        controller.context = context;
        // Diary event items are produced through a mapper and read activity data through the
        // activity data mapper.
        DiaryEventItemInteractor diaryEventItemInteractor = new DiaryEventItemInteractor();
        diaryEventItemInteractor.mapper = new DiaryEventItemMapper();
        diaryEventItemInteractor.userDetails = userDetails();
        activityRepository();
        diaryEventItemInteractor.activityDataMapper = activityDataMapper();
        controller.diaryEventItemInteractor = diaryEventItemInteractor;
        ClubFeatureRepository clubFeatureRepository = new ClubFeatureRepository();
        clubFeatureRepository.clubFeatureMapper = new ClubFeatureMapper();
        controller.clubFeatureRepository = clubFeatureRepository;
        return controller;
    }

    @Override
    public void injectCoachClientsSyncWorker(CoachClientsSyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.coachClientSyncTask = coachClientSyncTask();
    }

    /**
     * Has three download steps, for all definitions, the user's own definitions and club
     * definitions. Each step gets a separate requester and a separate
     * ActivityDefinitionDataMapper.
     */
    public final ActivityDefinitionSyncTask activityDefinitionSyncTask() {
        ActivityDefinitionSyncTask task = new ActivityDefinitionSyncTask();
        DownloadActivityDefinitions definitions = new DownloadActivityDefinitions();
        definitions.activityDefinitionRequester = activityDefinitionRequester();
        definitions.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
        task.downloadActivityDefinitions = definitions;
        DownloadActivityDefinitionsMine mine = new DownloadActivityDefinitionsMine();
        mine.activityDefinitionRequester = activityDefinitionRequester();
        mine.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
        task.downloadActivityDefinitionsMine = mine;
        ClubActivityDefinitionsSyncTask clubActivityDefinitionsTask = new ClubActivityDefinitionsSyncTask();
        clubActivityDefinitionsTask.activityDefinitionRequester = activityDefinitionRequester();
        clubActivityDefinitionsTask.activityDefinitionDataMapper = new ActivityDefinitionDataMapper();
        task.clubActivityDefinitionsSyncTask = clubActivityDefinitionsTask;
        syncPermissionInteractor();
        return task;
    }

    /**
     * Combines a microservices factory with a monolith factory. As a worked count, one call
     * creates fifteen UserDetails: one for the factory, one in the credentials provider, five in
     * the analytics interactor, one for the request hook, and seven from monolithRetrofitFactory.
     * Every worker and many requesters call this method again.
     */
    public final RetrofitApiClient retrofitApiClient() {
        RetrofitApiClient client = new RetrofitApiClient();
        MicroservicesRetrofitFactory factory = new MicroservicesRetrofitFactory();
        factory.platformUrl = applicationComponent.getPlatformUrl();
        factory.userDetails = userDetails();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        factory.context = context;
        factory.userCredentialsProvider = userCredentialsProvider();
        factory.certificateTransparencyProvider = new CertificateTransparencyProvider();
        factory.appInformationProvider = new AppInformationProvider();
        RunBeforeEachApiRequest runBeforeEachApiRequest = new RunBeforeEachApiRequest();
        runBeforeEachApiRequest.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
        runBeforeEachApiRequest.userDetails = userDetails();
        factory.runBeforeEachApiRequest = runBeforeEachApiRequest;
        client.microservicesRetrofitFactory = factory;
        client.monolithRetrofitFactory = monolithRetrofitFactory();
        return client;
    }

    @Override
    public void injectFitnessFromBackgroundSyncWorker(FitnessFromBackgroundSyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.userSyncTask = userSyncTask();
        worker.iabPaymentSyncTask = iabPaymentSyncTask();
        worker.clubSyncTask = clubSyncTask();
        worker.coachClientSyncTask = coachClientSyncTask();
        worker.memberPermissionsSyncTask = memberPermissionsSyncTask();
        worker.clubEventSyncTask = clubEventSyncTask();
        worker.achievementSyncTask = achievementSyncTask();
        worker.notificationSyncTask = notificationSyncTask();
        worker.habitSyncTask = habitSyncTask();
        worker.activityDefinitionSyncTask = activityDefinitionSyncTask();
        worker.planAndActivitiesSyncTask = planAndActivitiesSyncTask();
        worker.bodyMetricDefinitionSyncTask = bodyMetricDefinitionSyncTask();
        worker.bodyMetricSyncTask = bodyMetricSyncTask();
        worker.googleFitSyncTask = googleFitSyncTask();
        worker.foodPlanSyncTask = foodPlanSyncTask();
        worker.userSettingsSyncTask = userSettingsSyncTask();
        worker.videoOnDemandSyncTask = videoOnDemandSyncTask();
        worker.userDetails = userDetails();
    }

    /**
     * Heart rate sync only sends unsynced sessions; no download step is wired. The session
     * repository's mapper is given a JSON heart rate parser.
     */
    public final ActivityHeartRateSessionSyncTask activityHeartRateSessionSyncTask() {
        ActivityHeartRateSessionSyncTask task = new ActivityHeartRateSessionSyncTask();
        SendUnSyncedActivityHeartRateSession session = new SendUnSyncedActivityHeartRateSession();
        ActivityHeartRateSessionRepository repository = new ActivityHeartRateSessionRepository();
        ActivityHeartRateSessionMapper mapper = new ActivityHeartRateSessionMapper();
        mapper.heartRateJsonParser = new HeartRateJsonParser();
        repository.mapper = mapper;
        session.activityHeartRateSessionRepository = repository;
        // The requester holds both API clients and a parser of its own.
        ActivityHeartRateSessionRequester requester = new ActivityHeartRateSessionRequester();
        requester.apiClient = apiClient();
        requester.heartRateJsonParser = new HeartRateJsonParser();
        requester.activityCoreApiClient = activityCoreApiClient();
        session.activityHeartRateSessionRequester = requester;
        ActivityHeartRateSessionDataMapper mapper1 = new ActivityHeartRateSessionDataMapper();
        new ActivityHeartRateSessionMapper().heartRateJsonParser = new HeartRateJsonParser();
        session.activityHeartRateSessionDataMapper = mapper1;
        // The send step gets UserDetails, so it can tell which sessions belong to the current
        // user.
        session.userDetails = userDetails();
        task.sendUnSyncedActivityHeartRateSession = session;
        return task;
    }

    /**
     * Groups three send steps for user plan definitions. The deleted step gets a repository, a
     * requester and a data mapper; the unsynced and updated steps are given only a repository
     * here.
     */
    public final SendAllUserPlanDefinitions sendAllUserPlanDefinitions() {
        SendAllUserPlanDefinitions definitions = new SendAllUserPlanDefinitions();
        SendDeletedPlanDefinitions deletedDefinitions = new SendDeletedPlanDefinitions();
        deletedDefinitions.planDefinitionRepository = planDefinitionRepository();
        deletedDefinitions.planDefinitionRequester = planDefinitionRequester();
        deletedDefinitions.planDefinitionDataMapper = planDefinitionDataMapper();
        definitions.sendDeletedPlanDefinitions = deletedDefinitions;
        SendUnSyncedPlanDefinitions unsyncedDefinitions = new SendUnSyncedPlanDefinitions();
        unsyncedDefinitions.planDefinitionRepository = planDefinitionRepository();
        definitions.sendUnSyncedPlanDefinitions = unsyncedDefinitions;
        SendUpdatedPlanDefinitions updatedDefinitions = new SendUpdatedPlanDefinitions();
        updatedDefinitions.planDefinitionRepository = planDefinitionRepository();
        definitions.sendUpdatedPlanDefinitions = updatedDefinitions;
        return definitions;
    }

    @Override
    public void injectFitnessLoginSyncWorker(FitnessLoginSyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        worker.userSyncTask = userSyncTask();
        worker.clubSyncTask = clubSyncTask();
        worker.coachClientSyncTask = coachClientSyncTask();
        worker.memberPermissionsSyncTask = memberPermissionsSyncTask();
        worker.clubEventSyncTask = clubEventSyncTask();
        worker.achievementSyncTask = achievementSyncTask();
        worker.notificationSyncTask = notificationSyncTask();
        worker.habitSyncTask = habitSyncTask();
        worker.activityDefinitionSyncTask = activityDefinitionSyncTask();
        worker.bodyMetricDefinitionSyncTask = bodyMetricDefinitionSyncTask();
        worker.bodyMetricSyncTask = bodyMetricSyncTask();
        worker.foodPlanSyncTask = foodPlanSyncTask();
        worker.userSettingsSyncTask = userSettingsSyncTask();
        worker.deviceRegistrationSyncTask = deviceRegistrationSyncTask();
        worker.activitySyncTask = activitySyncTask();
        worker.planDefinitionSyncTask = planDefinitionSyncTask();
        worker.planInstanceSyncTask = planInstanceSyncTask();
        worker.videoOnDemandSyncTask = videoOnDemandSyncTask();
        worker.userDetails = userDetails();
    }

    /**
     * Every activity mapper reads the velocity, distance and weight units from the parent. A null
     * for any of them throws a NullPointerException, so every activity-related factory in this
     * class depends on all three.
     */
    public final ActivityMapper activityMapper() {
        ActivityMapper mapper = new ActivityMapper();
        VelocityUnit velocityUnit = applicationComponent.getVelocityUnit();
        Objects.requireNonNull(velocityUnit, "Cannot return null from a non-@Nullable component method");
        mapper.velocityUnit = velocityUnit;
        DistanceUnit distanceUnit = applicationComponent.getDistanceUnit();
        Objects.requireNonNull(distanceUnit, "Cannot return null from a non-@Nullable component method");
        mapper.distanceUnit = distanceUnit;
        WeightUnit weightUnit = applicationComponent.getWeightUnit();
        Objects.requireNonNull(weightUnit, "Cannot return null from a non-@Nullable component method");
        mapper.weightUnit = weightUnit;
        return mapper;
    }

    /**
     * Sends deletions of local activities through the requester, then updates local records
     * through the data mapper; the repository supplies the records.
     */
    public final SendDeletedActivities sendDeletedActivities() {
        SendDeletedActivities activities = new SendDeletedActivities();
        activities.activityRepository = activityRepository();
        activities.activityRequester = activityRequester();
        activities.activityDataMapper = activityDataMapper();
        return activities;
    }

    @Override
    public void injectFitnessJoinedGroupsSyncWorker(FitnessJoinedGroupsSyncWorker worker) {
        worker.networkDetector = networkDetector();
        worker.syncBus = new SyncBus();
        worker.apiClient = retrofitApiClient();
        JoinedGroupsSyncTask task = new JoinedGroupsSyncTask();
        DownloadJoinedGroups groups = new DownloadJoinedGroups();
        GroupRequester requester = new GroupRequester();
        requester.apiClient = apiClient();
        groups.groupRequester = requester;
        groups.groupDataMapper = new GroupDataMapper();
        task.downloadJoinedGroups = groups;
        task.syncBus = new SyncBus();
        worker.joinedGroupsSyncTask = task;
    }

    /**
     * The activity repository needs only an activity mapper.
     */
    public final ActivityRepository activityRepository() {
        ActivityRepository repository = new ActivityRepository();
        repository.activityMapper = activityMapper();
        return repository;
    }

    /**
     * Each send step builds its own BodyMetricRepository around a new body metric mapper.
     */
    public final SendDeletedBodyMetrics sendDeletedBodyMetrics() {
        SendDeletedBodyMetrics metrics = new SendDeletedBodyMetrics();
        BodyMetricRepository repository = new BodyMetricRepository();
        repository.mapper = bodyMetricMapper();
        metrics.repository = repository;
        metrics.requester = bodyMetricRequester();
        metrics.dataMapper = bodyMetricDataMapper();
        return metrics;
    }

    @Override
    public void injectAlarmReceiver(AlarmReceiver alarmReceiver) {
        alarmReceiver.activityRepository = activityRepository();
        alarmReceiver.reminderNotificationController = reminderNotificationController();
        alarmReceiver.clubFeatures = clubFeatures();
        HabitReminderInteractor habitReminderInteractor = new HabitReminderInteractor();
        HabitWeekInteractor habitWeekInteractor = new HabitWeekInteractor();
        HabitInteractor habitInteractor = new HabitInteractor();
        habitInteractor.habitDataMapper = new HabitDataMapper();
        HabitRepository habitRepository = new HabitRepository();
        habitRepository.mapper = new HabitMapper();
        habitRepository.userDetails = userDetails();
        habitInteractor.habitRepository = habitRepository;
        HabitFactory habitFactory = new HabitFactory();
        habitFactory.userDetails = userDetails();
        habitInteractor.habitFactory = habitFactory;
        habitWeekInteractor.habitInteractor = habitInteractor;
        HabitActivityRepository habitActivityRepository = new HabitActivityRepository();
        habitActivityRepository.userDetails = userDetails();
        HabitActivityMapper habitActivityMapper = new HabitActivityMapper();
        habitActivityMapper.activityMapper = activityMapper();
        habitActivityRepository.mapper = habitActivityMapper;
        habitWeekInteractor.habitActivityRepository = habitActivityRepository;
        habitReminderInteractor.habitWeekInteractor = habitWeekInteractor;
        habitReminderInteractor.userDetails = userDetails();
        alarmReceiver.habitReminderInteractor = habitReminderInteractor;
        alarmReceiver.userDetails = userDetails();
        alarmReceiver.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
    }

    /**
     * Activity requests use ApiClient, an activity mapper, UserDetails and ActivityCoreApiClient;
     * coachClientActivityRequester is wired identically.
     */
    public final ActivityRequester activityRequester() {
        ActivityRequester requester = new ActivityRequester();
        requester.apiClient = apiClient();
        requester.mapper = activityMapper();
        requester.userDetails = userDetails();
        requester.activityCoreApiClient = activityCoreApiClient();
        return requester;
    }

    /**
     * Deleting plan instances also uses the activity data mapper, so local activity records tied
     * to an instance can be updated too.
     */
    public final SendDeletedPlanInstances sendDeletedPlanInstances() {
        SendDeletedPlanInstances instances = new SendDeletedPlanInstances();
        instances.planInstanceRepository = planInstanceRepository();
        instances.planInstanceRequester = planInstanceRequester();
        instances.planInstanceDataMapper = new PlanInstanceDataMapper();
        instances.activityDataMapper = activityDataMapper();
        return instances;
    }

    @Override
    public IUserRequester getUserRequester() {
        IUserRequester requester = applicationComponent.getUserRequester();
        Objects.requireNonNull(requester, "Cannot return null from a non-@Nullable component method");
        return requester;
    }

    /**
     * Activity sync has send-deleted, send-unsynced, download, send-updated and force-insert
     * download steps. The task also holds a SyncBus of its own, UserDetails, an activity data
     * mapper and a permission interactor.
     */
    public final ActivitySyncTask activitySyncTask() {
        ActivitySyncTask task = new ActivitySyncTask();
        task.sendDeletedActivities = sendDeletedActivities();
        task.sendUnSyncedActivities = sendUnSyncedActivities();
        DownloadActivities activities = new DownloadActivities();
        activities.activityRequester = activityRequester();
        activities.activityDataMapper = activityDataMapper();
        activities.activityRepository = activityRepository();
        task.downloadActivities = activities;
        task.sendUpdatedActivities = sendUpdatedActivities();
        task.syncBus = new SyncBus();
        task.userDetails = userDetails();
        task.activityDataMapper = activityDataMapper();
        DownloadForceInsertActivities forceInsertActivities = new DownloadForceInsertActivities();
        forceInsertActivities.activityRequester = activityRequester();
        forceInsertActivities.activityDataMapper = activityDataMapper();
        task.downloadForceInsertActivities = forceInsertActivities;
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    /**
     * The send-only counterpart of planAndActivitiesSyncTask. It holds all user plan definition
     * sends, heart rate sessions, and the unsynced, deleted and updated steps for plan instances
     * and for activities. The to-background, dirty-activity and coach-selected-client workers use
     * it.
     */
    public final SendPlanAndActivitiesSyncTask sendPlanAndActivitiesSyncTask() {
        SendPlanAndActivitiesSyncTask task = new SendPlanAndActivitiesSyncTask();
        task.sendAllUserPlanDefinitions = sendAllUserPlanDefinitions();
        task.activityHeartRateSessionSyncTask = activityHeartRateSessionSyncTask();
        task.sendUnsyncedPlanInstances = sendUnsyncedPlanInstances();
        task.sendDeletedPlanInstances = sendDeletedPlanInstances();
        task.sendUpdatedPlanInstances = sendUpdatedPlanInstances();
        task.sendDeletedActivities = sendDeletedActivities();
        task.sendUnSyncedActivities = sendUnSyncedActivities();
        task.sendUpdatedActivities = sendUpdatedActivities();
        return task;
    }

    @Override
    public WeightUnitSystem getWeightUnitSystem() {
        WeightUnitSystem weightUnitSystem = applicationComponent.getWeightUnitSystem();
        Objects.requireNonNull(weightUnitSystem, "Cannot return null from a non-@Nullable component method");
        return weightUnitSystem;
    }

    /**
     * The plain API client gets only a resource retriever and an error handler; no retrofit
     * factory is attached to it.
     */
    public final ApiClient apiClient() {
        ApiClient client = new ApiClient();
        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        client.resourceRetriever = resourceRetriever;
        client.apiErrorHandler = new ApiErrorHandler();
        return client;
    }

    /**
     * Uploads activities that have not yet been synced; it has the same three collaborators as the
     * deleted and updated steps.
     */
    public final SendUnSyncedActivities sendUnSyncedActivities() {
        SendUnSyncedActivities activities = new SendUnSyncedActivities();
        activities.activityRepository = activityRepository();
        activities.activityRequester = activityRequester();
        activities.activityDataMapper = activityDataMapper();
        return activities;
    }

    @Override
    public CryptLib getCryptLib() {
        return applicationComponent.getCryptLib();
    }

    /**
     * Requires the parent to supply a non-null database; a null throws a NullPointerException with
     * the shared message before the mapper is returned.
     */
    public final BodyMetricDataMapper bodyMetricDataMapper() {
        BodyMetricDataMapper mapper = new BodyMetricDataMapper();
        Objects.requireNonNull(applicationComponent.getDatabase(), "Cannot return null from a non-@Nullable component method");
        bodyMetricMapper();
        userDetails();
        return mapper;
    }

    /**
     * Like sendDeletedBodyMetrics, this builds its own repository, requester and data mapper.
     */
    public final SendUnSyncedBodyMetrics sendUnSyncedBodyMetrics() {
        SendUnSyncedBodyMetrics metrics = new SendUnSyncedBodyMetrics();
        BodyMetricRepository repository = new BodyMetricRepository();
        repository.mapper = bodyMetricMapper();
        metrics.repository = repository;
        metrics.requester = bodyMetricRequester();
        metrics.dataMapper = bodyMetricDataMapper();
        return metrics;
    }

    @Override
    public void injectReminderBootReceiver(ReminderBootReceiver reminderBootReceiver) {
        reminderBootReceiver.reminderNotificationController = reminderNotificationController();
    }

    /**
     * Body metric definitions are download-only, through a requester on RetrofitApiClient, and
     * gated by the permission interactor.
     */
    public final BodyMetricDefinitionSyncTask bodyMetricDefinitionSyncTask() {
        BodyMetricDefinitionSyncTask task = new BodyMetricDefinitionSyncTask();
        DownloadBodyMetricDefinitions definitions = new DownloadBodyMetricDefinitions();
        BodyMetricDefinitionRequester requester = new BodyMetricDefinitionRequester();
        requester.apiClient = retrofitApiClient();
        requester.bodyMetricDefinitionMapper = new BodyMetricDefinitionMapper();
        definitions.bodyMetricDefinitionRequester = requester;
        definitions.bodyMetricDefinitionDataMapper = new BodyMetricDefinitionDataMapper();
        task.downloadBodyMetricDefinitions = definitions;
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    /**
     * Sending unsynced plan instances also uses the activity data mapper, like the deleted step.
     */
    public final SendUnsyncedPlanInstances sendUnsyncedPlanInstances() {
        SendUnsyncedPlanInstances instances = new SendUnsyncedPlanInstances();
        instances.planInstanceRepository = planInstanceRepository();
        instances.planInstanceRequester = planInstanceRequester();
        instances.planInstanceDataMapper = new PlanInstanceDataMapper();
        instances.activityDataMapper = activityDataMapper();
        return instances;
    }

    @Override
    public WifiManager getWifiManager() {
        WifiManager wifiManager = applicationComponent.getWifiManager();
        Objects.requireNonNull(wifiManager, "Cannot return null from a non-@Nullable component method");
        return wifiManager;
    }

    /**
     * The body metric mapper converts units through BodyMetricUnitSystemConverter, which uses
     * weight, length and distance converters and a definition repository. The converter and its
     * distance converter each hold a separate UserDetails.
     */
    public final BodyMetricMapper bodyMetricMapper() {
        BodyMetricMapper mapper = new BodyMetricMapper();
        BodyMetricUnitSystemConverter converter = new BodyMetricUnitSystemConverter();
        converter.weightConverter = new WeightConverter();
        converter.lengthConverter = new LengthConverter();
        DistanceConverter distanceConverter = new DistanceConverter();
        distanceConverter.userDetails = userDetails();
        converter.distanceConverter = distanceConverter;
        BodyMetricDefinitionRepository definitionRepository = new BodyMetricDefinitionRepository();
        definitionRepository.mapper = new BodyMetricDefinitionMapper();
        converter.repository = definitionRepository;
        converter.userDetails = userDetails();
        mapper.unitSystemConverter = converter;
        return mapper;
    }

    /**
     * Sends updated activities; the wiring is the same as sendDeletedActivities and
     * sendUnSyncedActivities.
     */
    public final SendUpdatedActivities sendUpdatedActivities() {
        SendUpdatedActivities activities = new SendUpdatedActivities();
        activities.activityRepository = activityRepository();
        activities.activityRequester = activityRequester();
        activities.activityDataMapper = activityDataMapper();
        return activities;
    }

    @Override
    public void injectVirtuagym(Virtuagym virtuagym) {
        UserMapper mapper = new UserMapper();
        mapper.userDetails = userDetails();
        virtuagym.userMapper = mapper;
        SyncWorkerManager manager = new SyncWorkerManager();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        manager.context = context;
        virtuagym.syncWorkerManager = manager;
        virtuagym.reminderNotificationController = reminderNotificationController();
    }

    /**
     * Body metric requests use a RetrofitApiClient and a full body metric mapper.
     */
    public final BodyMetricRequester bodyMetricRequester() {
        BodyMetricRequester requester = new BodyMetricRequester();
        requester.mapper = bodyMetricMapper();
        requester.apiClient = retrofitApiClient();
        return requester;
    }

    /**
     * The updated-instances step is given no activity data mapper, unlike the unsynced and deleted
     * steps.
     */
    public final SendUpdatedPlanInstances sendUpdatedPlanInstances() {
        SendUpdatedPlanInstances instances = new SendUpdatedPlanInstances();
        instances.planInstanceRepository = planInstanceRepository();
        instances.planInstanceDataMapper = new PlanInstanceDataMapper();
        instances.planInstanceRequester = planInstanceRequester();
        return instances;
    }

    @Override
    public void injectFitnessSessionHandler(FitnessSessionHandler fitnessSessionHandler) {
        Cleaner cleaner = applicationComponent.getCleaner();
        Objects.requireNonNull(cleaner, "Cannot return null from a non-@Nullable component method");
        fitnessSessionHandler.cleaner = cleaner;
    }

    /**
     * Body metric sync has send-deleted, send-unsynced and download steps, plus a SyncBus of its
     * own, UserDetails and a permission interactor.
     */
    public final BodyMetricSyncTask bodyMetricSyncTask() {
        BodyMetricSyncTask task = new BodyMetricSyncTask();
        task.sendDeletedBodyMetrics = sendDeletedBodyMetrics();
        task.sendUnSyncedBodyMetrics = sendUnSyncedBodyMetrics();
        DownloadBodyMetrics metrics = new DownloadBodyMetrics();
        metrics.requester = bodyMetricRequester();
        metrics.dataMapper = bodyMetricDataMapper();
        task.downloadBodyMetrics = metrics;
        task.syncBus = new SyncBus();
        task.userDetails = userDetails();
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    /**
     * As a worked count, each call creates two UserDetails: one assigned directly and one inside
     * clubFeatures. Nearly every sync task factory calls this method.
     */
    public final SyncPermissionInteractor syncPermissionInteractor() {
        SyncPermissionInteractor interactor = new SyncPermissionInteractor();
        interactor.userDetails = userDetails();
        interactor.clubFeatures = clubFeatures();
        return interactor;
    }

    @Override
    public void injectStreamItemActivitiesListItemAdapter(StreamItemActivitiesListItemAdapter streamItemActivitiesListItemAdapter) {
        streamItemActivitiesListItemAdapter.imageLoader = imageLoader();
        streamItemActivitiesListItemAdapter.userDetails = userDetails();
        DurationFormatter durationFormatter = new DurationFormatter();
        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        durationFormatter.resourceRetriever = resourceRetriever;
        streamItemActivitiesListItemAdapter.durationFormatter = durationFormatter;
    }

    /**
     * The club app settings mapper nests a navigation item mapper and a custom home screen
     * settings mapper, and responses are parsed by ClubAppSettingsApiResponseParser.
     */
    public final ClubAppSettingsRequester clubAppSettingsRequester() {
        ClubAppSettingsRequester requester = new ClubAppSettingsRequester();
        requester.apiClient = apiClient();
        ClubAppSettingsMapper mapper = new ClubAppSettingsMapper();
        mapper.navigationItemMapper = new NavigationItemMapper();
        mapper.customHomeScreenSettingsMapper = new CustomHomeScreenSettingsMapper();
        requester.mapper = mapper;
        requester.apiResponseParser = new ClubAppSettingsApiResponseParser();
        return requester;
    }

    /**
     * Credentials come from UserDetails and getContext; both retrofit factories use a provider
     * built here.
     */
    public final UserCredentialsProvider userCredentialsProvider() {
        UserCredentialsProvider provider = new UserCredentialsProvider();
        provider.userDetails = userDetails();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        provider.context = context;
        return provider;
    }

    @Override
    public WeightUnit getWeightUnit() {
        WeightUnit weightUnit = applicationComponent.getWeightUnit();
        Objects.requireNonNull(weightUnit, "Cannot return null from a non-@Nullable component method");
        return weightUnit;
    }

    /**
     * The mapper keeps the parent's club prefs mapper. A null platform URL from the parent also
     * throws a NullPointerException here.
     */
    public final ClubDataMapper clubDataMapper() {
        ClubDataMapper mapper = new ClubDataMapper();
        IClubPrefsDataMapper clubPrefsDataMapper = applicationComponent.getClubPrefsDataMapper();
        Objects.requireNonNull(clubPrefsDataMapper, "Cannot return null from a non-@Nullable component method");
        mapper.clubPrefsDataMapper = clubPrefsDataMapper;
        Objects.requireNonNull(applicationComponent.getPlatformUrl(), "Cannot return null from a non-@Nullable component method");
        imageLoader();
        return mapper;
    }

    /**
     * Creates a new UserDetails on each call, holding getContext, the resource retriever and a
     * WeightConverter. No instance is shared between callers in this class, so any common user
     * state must be reached through the Context.
     */
    public final UserDetails userDetails() {
        UserDetails details = new UserDetails();
        Context context = applicationComponent.getContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        details.context = context;
        ResourceRetriever resourceRetriever = applicationComponent.getResourceRetriever();
        Objects.requireNonNull(resourceRetriever, "Cannot return null from a non-@Nullable component method");
        details.resourceRetriever = resourceRetriever;
        details.weightConverter = new WeightConverter();
        return details;
    }

    @Override
    public AccentColor getAccentColor() {
        AccentColor accentColor = applicationComponent.getAccentColor();
        Objects.requireNonNull(accentColor, "Cannot return null from a non-@Nullable component method");
        return accentColor;
    }

    /**
     * Club event sync is download-only. The step stores events and updates reminders through its
     * own reminder controller, and the task is gated by a permission interactor.
     */
    public final ClubEventSyncTask clubEventSyncTask() {
        ClubEventSyncTask task = new ClubEventSyncTask();
        DownloadClubEvents events = new DownloadClubEvents();
        ClubEventRequester clubEventRequester = new ClubEventRequester();
        clubEventRequester.mapper = new ClubEventMapper();
        clubEventRequester.apiClient = fitnessApiClient();
        events.clubEventRequester = clubEventRequester;
        events.clubEventDataMapper = new ClubEventDataMapper();
        events.userDetails = userDetails();
        events.reminderNotificationController = reminderNotificationController();
        task.downloadClubEvents = events;
        task.syncPermissionInteractor = syncPermissionInteractor();
        return task;
    }

    /**
     * User settings requests use ApiClient, a settings mapper and UserDetails.
     */
    public final UserSettingsRequester userSettingsRequester() {
        UserSettingsRequester requester = new UserSettingsRequester();
        requester.apiClient = apiClient();
        requester.userSettingsMapper = new UserSettingsMapper();
        requester.userDetails = userDetails();
        return requester;
    }

    @Override
    public Context getApplicationContext() {
        Context context = applicationComponent.getApplicationContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        return context;
    }

    /**
     * Club features hold the application context and a UserDetails of their own.
     */
    public final ClubFeatures clubFeatures() {
        ClubFeatures features = new ClubFeatures();
        Context context = applicationComponent.getApplicationContext();
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
        features.context = context;
        features.userDetails = userDetails();
        return features;
    }

    /**
     * Downloads settings into the prefs data mapper and sends them from it. Each step gets its own
     * requester and prefs mapper, and this task has no permission interactor.
     */
    public final UserSettingsSyncTask userSettingsSyncTask() {
        UserSettingsSyncTask task = new UserSettingsSyncTask();
        DownloadUserSettings settings = new DownloadUserSettings();
        settings.userSettingsRequester = userSettingsRequester();
        settings.userSettingsPrefsDataMapper = new UserSettingsPrefsDataMapper();
        task.downloadUserSettings = settings;
        SendUserSettings sendSettings = new SendUserSettings();
        sendSettings.userSettingsRequester = userSettingsRequester();
        sendSettings.userSettingsMapper = new UserSettingsMapper();
        sendSettings.userSettingsPrefsDataMapper = new UserSettingsPrefsDataMapper();
        task.sendUserSettings = sendSettings;
        return task;
    }

    @Override
    public DistanceUnit getDistanceUnit() {
        DistanceUnit distanceUnit = applicationComponent.getDistanceUnit();
        Objects.requireNonNull(distanceUnit, "Cannot return null from a non-@Nullable component method");
        return distanceUnit;
    }

    /**
     * The club mapper nests a club feature mapper and a club subscribed content mapper.
     */
    public final ClubRepository clubRepository() {
        ClubRepository repository = new ClubRepository();
        ClubMapper mapper = new ClubMapper();
        mapper.clubFeatureMapper = new ClubFeatureMapper();
        ClubSubscribedContentMapper clubSubscribedContentMapper = new ClubSubscribedContentMapper();
        userDetails();
        mapper.clubSubscribedContentMapper = clubSubscribedContentMapper;
        repository.clubMapper = mapper;
        return repository;
    }

    /**
     * Builds user sync: a user requester from the parent, a user repository and mapper, a data
     * mapper, the parent's Cleaner, club repository and data mapper, a SwitchClub for club
     * switching, analytics and remote config.
     */
    public final UserSyncTask userSyncTask() {
        UserSyncTask task = new UserSyncTask();
        IUserRequester userRequester = applicationComponent.getUserRequester();
        Objects.requireNonNull(userRequester, "Cannot return null from a non-@Nullable component method");
        task.userRequester = userRequester;
        UserRepository userRepository = new UserRepository();
        UserMapper mapper = new UserMapper();
        mapper.userDetails = userDetails();
        // One UserMapper instance is both the repository's mapper and the task's own userMapper,
        // one of the few objects shared within a single graph here.
        userRepository.mapper = mapper;
        task.userRepository = userRepository;
        task.userMapper = mapper;
        task.userDataMapper = new UserDataMapper();
        Cleaner cleaner = applicationComponent.getCleaner();
        Objects.requireNonNull(cleaner, "Cannot return null from a non-@Nullable component method");
        task.cleaner = cleaner;
        task.clubRepository = clubRepository();
        task.clubDataMapper = clubDataMapper();
        // SwitchClub reads club features, clubs, home screen settings and members, uses the
        // parent's club prefs mapper, reports through analytics and updates members through a
        // ClubMemberInteractor.
        SwitchClub switchClub = new SwitchClub();
        ClubFeatureRepository clubFeatureRepository = new ClubFeatureRepository();
        clubFeatureRepository.clubFeatureMapper = new ClubFeatureMapper();
        switchClub.clubFeatureRepository = clubFeatureRepository;
        switchClub.clubRepository = clubRepository();
        CustomHomeScreenSettingsRepository customHomeScreenSettingsRepository = new CustomHomeScreenSettingsRepository();
        customHomeScreenSettingsRepository.mapper = new CustomHomeScreenSettingsMapper();
        switchClub.customHomeScreenSettingsRepository = customHomeScreenSettingsRepository;
        IClubPrefsDataMapper clubPrefsDataMapper = applicationComponent.getClubPrefsDataMapper();
        Objects.requireNonNull(clubPrefsDataMapper, "Cannot return null from a non-@Nullable component method");
        switchClub.clubPrefsDataMapper = clubPrefsDataMapper;
        ClubMemberRepository clubMemberRepository = new ClubMemberRepository();
        clubMemberRepository.userDetails = userDetails();
        clubMemberRepository.mapper = new ClubMemberMapper();
        switchClub.clubMemberRepository = clubMemberRepository;
        switchClub.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
        ClubMemberInteractor clubMemberInteractor = new ClubMemberInteractor();
        clubMemberInteractor.dataMapper = new ClubMemberDataMapper();
        // The interactor gets a second ClubMemberRepository with the same wiring as the one above,
        // not that same object.
        ClubMemberRepository clubMemberRepository2 = new ClubMemberRepository();
        clubMemberRepository2.userDetails = userDetails();
        clubMemberRepository2.mapper = new ClubMemberMapper();
        clubMemberInteractor.clubMemberRepository = clubMemberRepository2;
        switchClub.clubMemberInteractor = clubMemberInteractor;
        task.switchClub = switchClub;
        task.userDetails = userDetails();
        task.firebaseAnalyticsInteractor = firebaseAnalyticsInteractor();
        task.firebaseRemoteConfigInteractor = new FirebaseRemoteConfigInteractor();
        return task;
    }

    @Override
    public DimensionConverter getDimensionConverter() {
        DimensionConverter dimensionConverter = applicationComponent.getDimensionConverter();
        Objects.requireNonNull(dimensionConverter, "Cannot return null from a non-@Nullable component method");
        return dimensionConverter;
    }

    /**
     * Club sync downloads clubs, with their features and subscribed content, and then club
     * entities: banners, app settings and club goals. The task holds its own club repository, a
     * SyncBus and UserDetails.
     */
    public final ClubSyncTask clubSyncTask() {
        ClubSyncTask task = new ClubSyncTask();
        DownloadClubs clubs = new DownloadClubs();
        IClubRequester clubRequester = applicationComponent.getClubRequester();
        Objects.requireNonNull(clubRequester, "Cannot return null from a non-@Nullable component method");
        clubs.clubRequester = clubRequester;
        clubs.clubDataMapper = clubDataMapper();
        clubs.clubFeatureDataMapper = new ClubFeatureDataMapper();
        clubs.clubSubscribedContentDataMapper = new ClubSubscribedContentDataMapper();
        clubs.userDetails = userDetails();
        task.downloadClubs = clubs;
        DownloadClubEntities entities = new DownloadClubEntities();
        ClubBannerSyncTask clubBannerTask = new ClubBannerSyncTask();
        BannerRequester bannerRequester = new BannerRequester();
        bannerRequester.apiClient = apiClient();
        bannerRequester.bannerApiResponseParser = new BannerApiResponseParser();
        bannerRequester.bannerMapper = new BannerMapper();
        clubBannerTask.bannerRequester = bannerRequester;
        clubBannerTask.bannerDataMapper = new BannerDataMapper();
        entities.clubBannerSyncTask = clubBannerTask;
        // App settings sync gets a club repository and a requester, and replaces local settings
        // through ReplaceClubAppSettings, which writes home screen settings, navigation items and
        // club prefs.
        ClubAppSettingsSyncTask clubAppSettingsTask = new ClubAppSettingsSyncTask();
        clubAppSettingsTask.clubRepository = clubRepository();
        clubAppSettingsTask.clubAppSettingsRequester = clubAppSettingsRequester();
        ReplaceClubAppSettings replaceClubAppSettings = new ReplaceClubAppSettings();
        clubAppSettingsRequester();
        replaceClubAppSettings.customHomeScreenSettingsDataMapper = new CustomHomeScreenSettingsDataMapper();
        replaceClubAppSettings.navigationItemDataMapper = new NavigationItemDataMapper();
        replaceClubAppSettings.clubPrefsDataMapper = new ClubPrefsDataMapper();
        clubAppSettingsTask.replaceClubAppSettings = replaceClubAppSettings;
        entities.clubAppSettingsSyncTask = clubAppSettingsTask;
        ClubGoalSyncTask clubGoalTask = new ClubGoalSyncTask();
        clubGoalTask.clubGoalDataMapper = new ClubGoalDataMapper();
        // The goal requester and its mapper each hold a UserDetails of their own, and the goal
        // task gets a third.
        ClubGoalRequester clubGoalRequester = new ClubGoalRequester();
        clubGoalRequester.apiClient = apiClient();
        clubGoalRequester.clubGoalApiResponseParser = new ClubGoalApiResponseParser();
        ClubGoalMapper mapper = new ClubGoalMapper();
        mapper.userDetails = userDetails();
        clubGoalRequester.clubGoalMapper = mapper;
        clubGoalRequester.userDetails = userDetails();
        clubGoalTask.clubGoalRequester = clubGoalRequester;
        clubGoalTask.userDetails = userDetails();
        entities.clubGoalSyncTask = clubGoalTask;
        task.downloadClubEntities = entities;
        task.clubRepository = clubRepository();
        task.syncBus = new SyncBus();
        task.userDetails = userDetails();
        return task;
    }

    /**
     * Video-on-demand sync is a single download step gated by a permission interactor. The
     * requester's platform URL is set through the content field after the requester is assigned.
     */
    public final VideoOnDemandSyncTask videoOnDemandSyncTask() {
        VideoOnDemandSyncTask task = new VideoOnDemandSyncTask();
        task.syncPermissionInteractor = syncPermissionInteractor();
        DownloadVideoOnDemandContent content = new DownloadVideoOnDemandContent();
        content.videoOnDemandRequester = new VideoOnDemandRequester();
        content.videoOnDemandRequester.platformUrl = applicationComponent.getPlatformUrl();
        content.videoOnDemandDataMapper = new VideoOnDemandDataMapper();
        task.downloadVideoOnDemandContent = content;
        return task;
    }

    @Override
    public void injectClubSyncWorker(ClubSyncWorker clubSyncWorker) {
        clubSyncWorker.networkDetector = networkDetector();
        clubSyncWorker.syncBus = new SyncBus();
        clubSyncWorker.apiClient = retrofitApiClient();
        clubSyncWorker.userSyncTask = userSyncTask();
        clubSyncWorker.iabPaymentSyncTask = iabPaymentSyncTask();
        clubSyncWorker.clubSyncTask = clubSyncTask();
    }

    /**
     * The coach API client wraps a private monolith factory; medical info, notes, permissions and
     * coach client requests use it.
     */
    public final CoachApiClient coachApiClient() {
        CoachApiClient client = new CoachApiClient();
        client.monolithRetrofitFactory = monolithRetrofitFactory();
        return client;
    }

    /**
     * Returns the same object it was given. It sets the plan definition mapper, the activity
     * repository, club features and a subscribed content repository, and it is used by both
     * planDefinitionRepository and injectPlanDefinitionRepository.
     */
    public final PlanDefinitionRepository populatePlanDefinitionRepository(PlanDefinitionRepository planDefinitionRepository) {
        planDefinitionRepository.planDefinitionMapper = planDefinitionMapper();
        planDefinitionRepository.activityRepository = activityRepository();
        planDefinitionRepository.clubFeatures = clubFeatures();
        ClubSubscribedContentRepository clubSubscribedContentRepository = new ClubSubscribedContentRepository();
        ClubSubscribedContentMapper clubSubscribedContentMapper = new ClubSubscribedContentMapper();
        userDetails();
        clubSubscribedContentRepository.mapper = clubSubscribedContentMapper;
        clubSubscribedContentRepository.userDetails = userDetails();
        planDefinitionRepository.subscribedContentRepository = clubSubscribedContentRepository;
        return planDefinitionRepository;
    }

    @Override
    public NotificationManager getNotificationManager() {
        NotificationManager notificationManager = applicationComponent.getNotificationManager();
        Objects.requireNonNull(notificationManager, "Cannot return null from a non-@Nullable component method");
        return notificationManager;
    }

    /**
     * Wired identically to activityRequester, with a separate type for requests about a coach's
     * client.
     */
    public final CoachClientActivityRequester coachClientActivityRequester() {
        CoachClientActivityRequester requester = new CoachClientActivityRequester();
        requester.apiClient = apiClient();
        requester.mapper = activityMapper();
        requester.userDetails = userDetails();
        requester.activityCoreApiClient = activityCoreApiClient();
        return requester;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = applicationComponent.getOkHttpClient();
        Objects.requireNonNull(okHttpClient, "Cannot return null from a non-@Nullable component method");
        return okHttpClient;
    }

    /**
     * The coach client data mapper needs only a CoachClientMapper.
     */
    public final CoachClientDataMapper coachClientDataMapper() {
        CoachClientDataMapper mapper = new CoachClientDataMapper();
        mapper.coachClientMapper = new CoachClientMapper();
        return mapper;
    }

    @Override
    public AssetManager getAssetManager() {
        AssetManager assetManager = applicationComponent.getAssetManager();
        Objects.requireNonNull(assetManager, "Cannot return null from a non-@Nullable component method");
        return assetManager;
    }

    /**
     * Every call creates a new repository. Many coaching objects call this method, so each holds
     * its own coach client repository.
     */
    public final CoachClientRepository coachClientRepository() {
        CoachClientRepository repository = new CoachClientRepository();
        repository.mapper = new CoachClientMapper();
        return repository;
    }

    @Override
    public VelocityUnit getVelocityUnit() {
        VelocityUnit velocityUnit = applicationComponent.getVelocityUnit();
        Objects.requireNonNull(velocityUnit, "Cannot return null from a non-@Nullable component method");
        return velocityUnit;
    }

    /**
     * Coach client requests hold both ApiClient and CoachApiClient.
     */
    public final CoachClientRequester coachClientRequester() {
        CoachClientRequester requester = new CoachClientRequester();
        requester.apiClient = apiClient();
        requester.mapper = new CoachClientMapper();
        requester.coachApiClient = coachApiClient();
        return requester;
    }

    @Override
    public Cleaner getCleaner() {
        Cleaner cleaner = applicationComponent.getCleaner();
        Objects.requireNonNull(cleaner, "Cannot return null from a non-@Nullable component method");
        return cleaner;
    }

    /**
     * Coach client sync sends unsynced clients, sends updated clients and downloads clients. The
     * unsynced step adds clients remotely through AddCoachClientRemoteInteractor, which uses a
     * club member requester, a coach listing requester, a mapper and a data mapper.
     */
    public final CoachClientSyncTask coachClientSyncTask() {
        CoachClientSyncTask task = new CoachClientSyncTask();
        task.userDetails = userDetails();
        task.syncBus = new SyncBus();
        SendUnsyncedCoachClients clients = new SendUnsyncedCoachClients();
        clients.coachClientRepository = coachClientRepository();
        clients.coachClientRequester = coachClientRequester();
        clients.userDetails = userDetails();
        AddCoachClientRemoteInteractor interactor = new AddCoachClientRemoteInteractor();
        ClubMemberRequester requester = new ClubMemberRequester();
        requester.apiClient = apiClient();
        interactor.clubMemberRequester = requester;
        ClubMemberCoachesRequester clubMemberCoachesRequester = new ClubMemberCoachesRequester();
        clubMemberCoachesRequester.coachApiClient = coachApiClient();
        interactor.clubMemberCoachesRequester = clubMemberCoachesRequester;
        interactor.mapper = new CoachClientMapper();
        interactor.datamapper = coachClientDataMapper();
        clients.addCoachClientRemoteInteractor = interactor;
        task.sendUnsyncedCoachClients = clients;
        // The updated-clients step sends changes through a ClubMemberRequester of its own rather
        // than through CoachClientRequester.
        SendUpdatedCoachClients updatedClients = new SendUpdatedCoachClients();
        updatedClients.repository = coachClientRepository();
        ClubMemberRequester clubMemberRequester = new ClubMemberRequester();
        clubMemberRequester.apiClient = apiClient();
        updatedClients.requester = clubMemberRequester;
        updatedClients.mapper = new CoachClientMapper();
        updatedClients.dataMapper = coachClientDataMapper();
        updatedClients.userDetails = userDetails();
        task.sendUpdatedCoachClients = updatedClients;
        DownloadCoachClients downloadClients = new DownloadCoachClients();
        downloadClients.coachClientRequester = coachClientRequester();
        downloadClients.coachClientDataMapper = coachClientDataMapper();
        downloadClients.coachClientRepository = coachClientRepository();
        downloadClients.userDetails = userDetails();
        task.downloadCoachClients = downloadClients;
        return task;
    }

    /**
     * Collects the parent component and builds the component; it is the only path that checks the
     * parent before construction.
     */
    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public Builder() {
        }

        /**
         * Rejects null immediately with a NullPointerException without a message and returns this,
         * so calls can be chained before build.
         */
        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Objects.requireNonNull(applicationComponent);
            return this;
        }

        /**
         * If applicationComponent was never set, this throws a NullPointerException whose message
         * is the parent type's canonical name followed by must be set.
         */
        public FitnessApplicationComponent build() {
            Objects.requireNonNull(applicationComponent, ApplicationComponent.class.getCanonicalName() + " must be set");
            return new DaggerFitnessApplicationComponent(applicationComponent);
        }
    }
}
