/*
 * Every inject method assigns fields of one activity. Every create method constructs one object,
 * most with no arguments and a few with a Context, then fills its properties inside apply by
 * calling further create methods. No result is cached, so each call builds its whole dependency
 * tree again: two fields of the same type, buses included, hold separate objects unless the value
 * comes from applicationComponent or a module. Context, Activity, FragmentActivity,
 * AppCompatActivity, Lifecycle and the billing client builder are read through factory classes
 * wrapping appActivityModule. Navigators and the body metric dialog factory come through module
 * provide methods.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import androidx.fragment.app.FragmentActivity
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionApiResponseParser
import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionMapper
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.activity_core.domain.preloader.ActivityDefinitionPreloader
import velrato.android.activity_core.domain.preloader.PlanDefinitionPreloader
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityHeartRateSessionRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.AppPackage
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesRetrofitFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.qr.QrCodeGenerator
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.access.vg_oauth.VgOauthAccessRequester
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.banner.requester.BannerRequester
import velrato.android.common.domain.api.banner.response.BannerApiResponseParser
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.api.club.requester.IClubRequester
import velrato.android.common.domain.api.clubgoal.requester.ClubGoalRequester
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponseParser
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRequester
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponseParser
import velrato.android.common.domain.api.comment.requester.CommentRequester
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponseParser
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateDetailApiResponseParser
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.common.domain.api.userprofile.response.UserProfileApiResponseParser
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.socialupdate.SocialUpdateRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.banner.BannerMapper
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.model.message.MessageMapper
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.domain.model.userprofile.UserProfileMapper
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.preloader.BodyMetricDefinitionPreloader
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.club.ClubAppSettingsSyncTask
import velrato.android.common.domain.sync.task.club.ClubBannerSyncTask
import velrato.android.common.domain.sync.task.club.ClubGoalSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.club.DownloadClubEntities
import velrato.android.common.domain.sync.task.club.DownloadClubs
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.app.AppActivityModule
import velrato.android.common.injection.module.app.AppActivityModule_ProvideBillingClientBuilderFactory
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesActivityFactory
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesAppCompatActivityFactory
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesContextFactory
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesFragmentActivityFactory
import velrato.android.common.injection.module.app.AppActivityModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.uploader.ImageUploaderInteractor
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.detail.model.ProgressTrackerDetailInteractor
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameFactory
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector_MembersInjector
import velrato.android.common.presentation.progress.detail.presenter.ProgressTrackerDetailPresenter
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.progress.selector.presenter.ProgressMetricsSelectorPresenter
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.common.presentation.widget.card.progress.presenter.BodyMetricDialogPresenter
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogInteractor
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogPresenter
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.model.achievement.AchievementMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.achievements.presentation.view.AchievementActivity
import velrato.android.features.habits.domain.HabitCompletedDialogInteractor
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.history.presenter.HabitsOverviewPresenter
import velrato.android.features.habits.presentation.screen.history.view.HabitsOverviewActivity
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor
import velrato.android.features.habits.presentation.screen.settings.detail.presenter.HabitSettingsDetailPresenter
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.neohealth.data.bluetooth.BLEController
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoCommandFactory
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoHeartRateController
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderInteractor
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOne
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneCommandFactory
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneController
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneServiceBus
import velrato.android.features.neohealth.domain.model.onyx.NeoHealthOnyxController
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.neohealth.domain.model.onyx.request.write.UserProfilePacketFactory
import velrato.android.features.neohealth.domain.model.onyx.response.NeoHealthOnyxMeasurementResponseDecoder
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulseController
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulseHeartRateController
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutClubFilterInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutSaveInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutVodFilterInteractor
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistFactory
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlayer
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlayer
import velrato.android.ui.activity.domain.activityplayer.StrengthRepSetActivityPlayer
import velrato.android.ui.activity.domain.activityplayer.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.equipment.model.ActivityFilterEquipmentItemRepository
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserModel
import velrato.android.ui.activity.presentation.screen.activity.browser.presenter.ActivityBrowserPresenter
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailPresenter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.presenter.StrengthActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorActivity
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItemMapper
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRepository
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.activity.history.presenter.ActivityHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.ui.activity.presentation.screen.activity.instructions.presenter.ActivityInstructionsPresenter
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.ActivityNotesPresenter
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNotesActivity
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.screen.activity.player.model.ActivityPlayerRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.AudioPreferences
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.screen.training.onboarding.presenter.TrainingDetailsOnboardingPresenter
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryOptionsInteractor
import velrato.android.ui.activity.presentation.screen.training.summary.presenter.TrainingSummaryPresenterV2
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkout
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemMapper
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItemRepository
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItemMapper
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.ui.activity.presentation.widget.activity.statistics.ActivityStatisticsInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideProNavigatorFactory
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory
import velrato.android.virtuagym.data.location.LocationSettingsBus
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.api.challenge.response.ChallengeApiResponseParser
import velrato.android.virtuagym.domain.api.challenge.response.ChallengesApiResponseParser
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.api.portal.requester.PortalRequester
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventDetailApiResponseParser
import velrato.android.virtuagym.domain.coach.SwitchClubCoach
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.virtuagym.presentation.screen.settings.notification.model.NotificationSettingsModel
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchRepository
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import velrato.android.virtuagym.domain.googlefit.GoogleFitActivityInteractor
import velrato.android.virtuagym.domain.googlefit.GoogleFitClient
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFitActivityMapper
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.domain.preload.FitnessPreloader
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.DownloadCoachClients
import velrato.android.virtuagym.domain.sync.task.coach.SendUnsyncedCoachClients
import velrato.android.virtuagym.domain.sync.task.coach.SendUpdatedCoachClients
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.DownloadNotifications
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling.VirtualCyclingController
import velrato.android.virtuagym.domain.wifi.meraki.MerakiWifiInteractor
import velrato.android.virtuagym.presentation.base.BaseFragmentActivity
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerControlsPresenter
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPresenter
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeOverviewRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.data.barcode.BarcodeValidator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.presenter.ClubDetailPresenter
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter.CmaCustomLoginPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter.CmaCustomRegistrationPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity
import velrato.android.virtuagym.presentation.screen.coach.access.presenter.CoachingAccessPresenter
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBankPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model.ComposeNoteSaveInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.ComposeNotePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.credit.model.ClubMemberCreditEditInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.credit.presenter.ClubMemberCreditDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeNavigationPresenter
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.model.CoachProfileRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter.ProfessionalProfileEditorPresenter
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachInteractor
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachOnboardingPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity
import velrato.android.virtuagym.presentation.screen.composepost.model.MessageInteractor
import velrato.android.virtuagym.presentation.screen.composepost.presenter.ComposePostPresenter
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.presenter.GoogleFitConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.NeoHealthBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model.NeoHealthConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.NeoHealthConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayItemMapper
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayItemRepository
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayMoveInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.menu.TrainingDetailBottomMenuPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfoMapper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.presenter.DiaryPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.followers.presenter.UserFollowersPresenter
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.presentation.screen.following.presenter.UserFollowingsPresenter
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateMeasureModel
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateNotificationManager
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateNotificationManager_MembersInjector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateSquasher
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.HeartRateMeasurePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.model.HeartRateMeasurementModel
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.HeartRateMeasurementPresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementDraftDataFactory
import velrato.android.virtuagym.presentation.screen.home.overview.model.HomeScreenTabsInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomeNavigationPresenter
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomePresenter
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity
import velrato.android.virtuagym.presentation.screen.likers.stream.presenter.StreamItemLikersPresenter
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.likers.user.presenter.UserLikersPresenter
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.measurement.measure.model.NeoHealthOnyxMeasureModel
import velrato.android.virtuagym.presentation.screen.measurement.measure.presenter.NeoHealthOnyxMeasurePresenter
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.NeoHealthOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.measurement.result.model.NeoHealthOnyxMeasurementItemMapper
import velrato.android.virtuagym.presentation.screen.measurement.result.model.NeoHealthOnyxMeasurementMapper
import velrato.android.virtuagym.presentation.screen.measurement.result.model.NeoHealthOnyxMeasurementModel
import velrato.android.virtuagym.presentation.screen.measurement.result.view.NeoHealthOnyxMeasurementActivity
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model.NeoHealthGoSettingsModel
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.NeoHealthGoSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.one.setting.view.NeoHealthOneSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettingsModel
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.NeoHealthOnyxSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter.NeoHealthPulseSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.NeoHealthPulseSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.setting.NeoHealthSettingsBus
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter.HabitIntakePresenter
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.loading.view.LoadingIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.profile.presenter.UserProfilePresenter
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.progress.FitnessBodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.presenter.FitnessProgressTrackerDetailPresenter
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.NeoHealthBodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterPrefsInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.presenter.SchedulePresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import velrato.android.virtuagym.presentation.screen.search.model.RecentSearchInteractor
import velrato.android.virtuagym.presentation.screen.search.presenter.ExploreSearchPresenter
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.screen.settings.help.view.HelpSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.NotificationSettingsPresenter
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacyRemoteInteractor
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsModel
import velrato.android.virtuagym.presentation.screen.settings.privacy.presenter.UserPrivacySettingsPresenter
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.presenter.AccountSettingsPresenter
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.training.view.TrainingSettingsActivity
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.socialsearch.presenter.SocialSearchPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.video.StreamingVideoActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutDurationFilterInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemMapper
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemRepository
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutImagesInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterEquipmentItemRepository
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemRepository
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import velrato.android.virtuagym.presentation.screen.workout.history.presenter.WorkoutHistoryPresenter
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanMapper
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUserEmailDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryBus

/**
 * Sets the injected fields of each target of FitnessActivityComponent and builds the objects they depend on:
 * app-wide values come from applicationComponent, the activity and its lifecycle from appActivityModule.
 */
class DaggerFitnessActivityComponent(
    val applicationComponent: ApplicationComponent,
    val appActivityModule: AppActivityModule,
    val fitnessProgressModule: FitnessProgressModule
) : FitnessActivityComponent {

    /**
     * Only the presenter is set. It gets the module lifecycle, a CoachIabInteractor holding its
     * own IabInteractor and payment data mapper, a CoachMembershipInteractor with no dependencies,
     * a SyncWorkerManager and an analytics interactor, all built for this call.
     */
    override fun injectCoachMembershipActivity(coachMembershipActivity: CoachMembershipActivity) {
        coachMembershipActivity.presenter = createCoachMembershipPresenter()
    }

    /**
     * Assigns nothing, so the activity comes back exactly as it was passed in. The same holds for
     * the streaming video, QR capture, base fragment, coach detail and check-in barcode list
     * methods below.
     */
    override fun injectCovidConfirmationActivity(covidConfirmationActivity: CovidConfirmationActivity) {
    }

    /**
     * The first three fields are built exactly as injectProgressTrackerDetailActivity builds them.
     * fitnessPresenter is an extra presenter with its own lifecycle lookup, Navigator and
     * NeoHealthOnyx, so this screen holds two presenters that share no object built here.
     */
    override fun injectFitnessProgressTrackerDetailActivity(fitnessProgressTrackerDetailActivity: FitnessProgressTrackerDetailActivity) {
        // createProgressTrackerDetailPresenter assigns seven fields, among them a
        // TimeFrameSelector, a BodyMetricDialogPresenter and a pro navigator from the navigation
        // module.
        fitnessProgressTrackerDetailActivity.presenter = createProgressTrackerDetailPresenter()
        fitnessProgressTrackerDetailActivity.accentColor = applicationComponent.getAccentColor()
        fitnessProgressTrackerDetailActivity.becomeProController = createBecomeProController()
        fitnessProgressTrackerDetailActivity.fitnessPresenter = createFitnessProgressTrackerDetailPresenter()
    }

    /**
     * The registration presenter holds a CmaCustomAccessPresenter, which builds a complete
     * AccessPresenter, with its own AccessModel and FitnessPreloader, and an AccessView with a
     * DialogFactory. The dialogFactory set on the activity is a separate object from the
     * AccessView's.
     */
    override fun injectCmaCustomRegistrationActivity(cmaCustomRegistrationActivity: CmaCustomRegistrationActivity) {
        cmaCustomRegistrationActivity.presenter = createCmaCustomRegistrationPresenter()
        cmaCustomRegistrationActivity.dialogFactory = createDialogFactory()
        // AdjustResizeKeyboardHelper has no dependencies, so each screen that sets keyboardHelper
        // from createAdjustResizeKeyboardHelper gets a plain new instance.
        cmaCustomRegistrationActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * The intake presenter holds a HabitInteractor, which holds a data mapper, a HabitRepository
     * with its own UserDetails and mapper, and a HabitFactory with another UserDetails. The
     * presenter's Navigator adds ten more UserDetails.
     */
    override fun injectHabitIntakeActivity(habitIntakeActivity: HabitIntakeActivity) {
        habitIntakeActivity.presenter = createHabitIntakePresenter()
    }

    /**
     * This syncBus is a new SyncBus; createSyncBus builds one per call, so this field does not
     * hold the same object as any other bus built in this component.
     */
    override fun injectLoadingIntakeActivity(loadingIntakeActivity: LoadingIntakeActivity) {
        loadingIntakeActivity.syncBus = createSyncBus()
        loadingIntakeActivity.navigator = createNavigator()
    }

    override fun injectProIntakeActivity(proIntakeActivity: ProIntakeActivity) {
        proIntakeActivity.navigator = createNavigator()
    }

    /**
     * The presenter's display density interactor holds a full ActivityFactory. imageLoader
     * receives the module context through its constructor and the app's platform URL afterwards.
     */
    override fun injectTrainingDetailsOnboardingActivity(trainingDetailsOnboardingActivity: TrainingDetailsOnboardingActivity) {
        trainingDetailsOnboardingActivity.presenter = createTrainingDetailsOnboardingPresenter()
        trainingDetailsOnboardingActivity.imageLoader = createImageLoader()
    }

    /**
     * The first five assignments repeat, field for field, what injectFitnessBaseActivity sets.
     * They are called the five base fields below. This method then adds the search presenter and a
     * BecomeProController, which carries its own DialogFactory.
     */
    override fun injectExploreSearchActivity(exploreSearchActivity: ExploreSearchActivity) {
        exploreSearchActivity.sessionHandler = applicationComponent.getSessionHandler()
        exploreSearchActivity.fitnessNavigator = createNavigator()
        exploreSearchActivity.reviewDialogPresenter = createReviewDialogPresenter()
        exploreSearchActivity.syncBus = createSyncBus()
        exploreSearchActivity.userDetails = createUserDetails()
        // ExploreSearchPresenter holds search and recent-search interactors, an editable data save
        // interactor and a Navigator. The search interactor alone pulls in activity browser items,
        // workout previews, challenges, event items, video workouts and an image loader.
        exploreSearchActivity.presenter = createExploreSearchPresenter()
        exploreSearchActivity.becomeProController = createBecomeProController()
    }

    /**
     * This presenter is built without a lifecycle, as are the followings, group members and both
     * likers presenters. It gets a profile requester, a list item mapper and an analytics
     * interactor.
     */
    override fun injectUserFollowersActivity(userFollowersActivity: UserFollowersActivity) {
        userFollowersActivity.followersPresenter = createUserFollowersPresenter()
    }

    /**
     * Same three kinds of dependency as the followers presenter, built again as separate objects.
     */
    override fun injectUserFollowingsActivity(userFollowingsActivity: UserFollowingsActivity) {
        userFollowingsActivity.followingsPresenter = createUserFollowingsPresenter()
    }

    /**
     * Ten fields. The notable ones are two new buses, a Navigator, a RetrofitApiClient holding
     * both a microservices and a monolith Retrofit factory, a ClubDetailItemMapper, and a
     * PermissionRequester that reads the module value as an Activity.
     */
    override fun injectPrideRelActivity(prideRelActivity: PrideRelActivity) {
        prideRelActivity.prideRelBus = createPrideRelBus()
        prideRelActivity.fragmentBackStackHandlerBus = createFragmentBackStackHandlerBus()
        prideRelActivity.navigator = createNavigator()
        prideRelActivity.retrofitApiClient = createRetrofitApiClient()
        prideRelActivity.clubRepository = createClubRepository()
        prideRelActivity.clubDetailItemMapper = createClubDetailItemMapper()
        prideRelActivity.userDetails = createUserDetails()
        prideRelActivity.analyticsInteractor = createFirebaseAnalyticsInteractor()
        prideRelActivity.accentColor = applicationComponent.getAccentColor()
        prideRelActivity.permissionRequester = createPermissionRequester()
    }

    /**
     * The presenter and the model inside it each build their own ReminderNotificationController.
     * The screen therefore has two controllers, each with its own DiaryEventItemInteractor and
     * ClubFeatureRepository. The presenter itself has no lifecycle.
     */
    override fun injectNotificationSettingsActivity(notificationSettingsActivity: NotificationSettingsActivity) {
        notificationSettingsActivity.presenter = createNotificationSettingsPresenter()
        notificationSettingsActivity.dialogFactory = createDialogFactory()
    }

    /**
     * FeedbackOptionsPresenter reads both the lifecycle and the Activity from the module. It also
     * holds an external action handler, a dialog factory, user details and a club repository.
     */
    override fun injectHelpSettingsActivity(helpSettingsActivity: HelpSettingsActivity) {
        helpSettingsActivity.feedbackPresenter = createFeedbackOptionsPresenter()
    }

    /**
     * Only user details: a new UserDetails with the module context, the app's resource retriever
     * and its own WeightConverter.
     */
    override fun injectTrainingSettingsActivity(trainingSettingsActivity: TrainingSettingsActivity) {
        trainingSettingsActivity.userDetails = createUserDetails()
    }

    /**
     * Only a Navigator, which by itself builds ten UserDetails.
     */
    override fun injectSettingsActivity(settingsActivity: SettingsActivity) {
        settingsActivity.navigator = createNavigator()
    }

    /**
     * The parameter is named userSearchActivity though its type is GroupMembersActivity. The
     * members presenter gets no lifecycle, only a GroupRequester and a list item mapper.
     */
    override fun injectGroupMembersActivity(userSearchActivity: GroupMembersActivity) {
        userSearchActivity.membersPresenter = createGroupMembersPresenter()
    }

    /**
     * A NotificationRepository with its own NotificationMapper; the HomeNavigationPresenter built
     * for the home screen holds a different repository object.
     */
    override fun injectNotificationCenterActivity(notificationCenterActivity: NotificationCenterActivity) {
        notificationCenterActivity.notificationRepository = createNotificationRepository()
    }

    /**
     * Ten fields. primaryColor, primaryDarkColor and dimensionConverter are whatever
     * applicationComponent returns. The presenter is assigned twenty-nine fields in
     * createTrainingDetailsPresenter, and the Navigator set here is separate from the one inside
     * it.
     */
    override fun injectTrainingDetailsActivity(trainingDetailsActivity: TrainingDetailsActivity) {
        trainingDetailsActivity.userDetails = createUserDetails()
        trainingDetailsActivity.primaryColor = applicationComponent.getPrimaryColor()
        trainingDetailsActivity.primaryDarkColor = applicationComponent.getPrimaryDarkColor()
        trainingDetailsActivity.analyticsInteractor = createFirebaseAnalyticsInteractor()
        trainingDetailsActivity.presenter = createTrainingDetailsPresenter()
        trainingDetailsActivity.navigator = createNavigator()
        trainingDetailsActivity.dateFormatter = createDateFormatter()
        trainingDetailsActivity.dialogFactory = createDialogFactory()
        trainingDetailsActivity.dimensionConverter = applicationComponent.getDimensionConverter()
        trainingDetailsActivity.imageLoader = createImageLoader()
    }

    /**
     * Opens with the five base fields, then the home and navigation presenters, a DeeplinkHandler
     * and a DialogFactory. HomePresenter and DeeplinkHandler each call createDeeplinkBus, so the
     * two hold different DeeplinkBus objects.
     */
    override fun injectHomeActivity(homeActivity: HomeActivity) {
        homeActivity.sessionHandler = applicationComponent.getSessionHandler()
        homeActivity.fitnessNavigator = createNavigator()
        homeActivity.reviewDialogPresenter = createReviewDialogPresenter()
        homeActivity.syncBus = createSyncBus()
        homeActivity.userDetails = createUserDetails()
        homeActivity.presenter = createHomePresenter()
        homeActivity.navigationPresenter = createHomeNavigationPresenter()
        homeActivity.deeplinkHandler = createDeeplinkHandler()
        homeActivity.primaryColor = applicationComponent.getPrimaryColor()
        homeActivity.dialogFactory = createDialogFactory()
    }

    /**
     * ClubDetailPresenter holds a SwitchClub that builds its own club, feature, home screen
     * settings and member repositories, besides the ClubRepository the presenter holds directly.
     */
    override fun injectClubDetailActivity(clubDetailActivity: ClubDetailActivity) {
        clubDetailActivity.presenter = createClubDetailPresenter()
    }

    /**
     * The activity's clubRepository and the repository inside switchClub are two separate objects,
     * each with its own ClubMapper.
     */
    override fun injectClubSwitcherActivity(clubSwitcherActivity: ClubSwitcherActivity) {
        clubSwitcherActivity.clubRepository = createClubRepository()
        clubSwitcherActivity.switchClub = createSwitchClub()
    }

    /**
     * playerBus here is a new ActivityPlayerBus. The controls presenter inside the presenter, its
     * controller and each of the four per-type players build their own, so the activity's bus
     * differs from each of those.
     */
    override fun injectActivityPlayerActivity(activityPlayerActivity: ActivityPlayerActivity) {
        activityPlayerActivity.presenter = createActivityPlayerPresenter()
        activityPlayerActivity.userDetails = createUserDetails()
        activityPlayerActivity.navigator = createNavigator()
        activityPlayerActivity.primaryColor = applicationComponent.getPrimaryColor()
        activityPlayerActivity.accentColor = applicationComponent.getAccentColor()
        activityPlayerActivity.durationFormatter = createDurationFormatter()
        activityPlayerActivity.playerBus = createActivityPlayerBus()
    }

    /**
     * No presenter: the activity holds the retrieve interactor itself. That interactor reads plan
     * definitions, maps header and activity items, groups linked activities and holds a
     * GoalRetrieveInteractor.
     */
    override fun injectWorkoutDetailActivity(workoutDetailActivity: WorkoutDetailActivity) {
        workoutDetailActivity.retrieveInteractor = createWorkoutDetailRetrieveInteractor()
        workoutDetailActivity.imageLoader = createImageLoader()
        workoutDetailActivity.userDetails = createUserDetails()
        workoutDetailActivity.navigator = createNavigator()
    }

    /**
     * dialogFactory and the DialogFactory inside becomeProController are two separate objects; the
     * presenter holds no dialog factory of its own.
     */
    override fun injectActivityDetailActivity(activityDetailActivity: ActivityDetailActivity) {
        activityDetailActivity.presenter = createActivityDetailPresenter()
        activityDetailActivity.navigator = createNavigator()
        activityDetailActivity.userDetails = createUserDetails()
        activityDetailActivity.dateFormatter = createDateFormatter()
        activityDetailActivity.dialogFactory = createDialogFactory()
        activityDetailActivity.becomeProController = createBecomeProController()
        // The equipment adapter gets its own ImageLoader, not one any other field here holds.
        activityDetailActivity.equipmentAdapter = createActivityDetailEquipmentAdapter()
    }

    /**
     * softKeyboardController is whatever applicationComponent returns. keyboardHelper is the
     * scroll view helper, not the AdjustResizeKeyboardHelper that the strength editor and the
     * profile editor receive.
     */
    override fun injectActivityEditorActivity(activityEditorActivity: ActivityEditorActivity) {
        activityEditorActivity.presenter = createActivityEditorPresenter()
        activityEditorActivity.imageLoader = createImageLoader()
        activityEditorActivity.softKeyboardController = applicationComponent.getSoftKeyboardController()
        activityEditorActivity.keyboardHelper = createAdjustResizeKeyboardScrollViewHelper()
        activityEditorActivity.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * The presenter's model reads through an ActivityBrowserItemRepository whose mapper has its
     * own user details and duration formatter. The activity's image loader and Navigator are
     * separate from anything the presenter holds.
     */
    override fun injectActivityBrowserActivity(activityBrowserActivity: ActivityBrowserActivity) {
        activityBrowserActivity.presenter = createActivityBrowserPresenter()
        activityBrowserActivity.imageLoader = createImageLoader()
        activityBrowserActivity.navigator = createNavigator()
    }

    /**
     * The presenter is assigned fourteen fields, among them two WorkoutFilterRetrieveInteractors:
     * one set directly and one inside the duration filter interactor. becomeProController is set
     * on the activity, not the presenter.
     */
    override fun injectWorkoutOverviewActivity(workoutOverviewActivity: WorkoutOverviewActivity) {
        workoutOverviewActivity.presenter = createWorkoutOverviewPresenter()
        workoutOverviewActivity.becomeProController = createBecomeProController()
        workoutOverviewActivity.accentColor = applicationComponent.getAccentColor()
        workoutOverviewActivity.navigator = createNavigator()
    }

    /**
     * The presenter holds a WorkoutEditorModel, an editor bus, an image picker and uploader, and
     * both activity save interactors, each save interactor with its own ActivityFactory.
     */
    override fun injectWorkoutEditorActivity(workoutEditorActivity: WorkoutEditorActivity) {
        workoutEditorActivity.accentColor = applicationComponent.getAccentColor()
        workoutEditorActivity.presenter = createWorkoutEditorPresenter()
        workoutEditorActivity.dialogFactory = createDialogFactory()
    }

    /**
     * The presenter's model holds a WorkoutHistoryItemRepository mapped by
     * CurrentWorkoutPlanMapper. The presenter also holds a DeletePlanInstanceInteractor with its
     * own PlanInstanceDurationInteractor.
     */
    override fun injectWorkoutHistoryActivity(workoutHistoryActivity: WorkoutHistoryActivity) {
        workoutHistoryActivity.presenter = createWorkoutHistoryPresenter()
        workoutHistoryActivity.dialogFactory = createDialogFactory()
    }

    /**
     * Only an ImageLoader: context through the constructor, platform URL from applicationComponent
     * afterwards.
     */
    override fun injectImageZoomActivity(imageZoomActivity: ImageZoomActivity) {
        imageZoomActivity.imageLoader = createImageLoader()
    }

    /**
     * The five base fields, then an image picker, image loader, presenter and keyboard helper. The
     * presenter holds no picker of its own. It holds an ImageUploadRequester and a
     * MessageInteractor whose nested ApiClient is built on a monolith Retrofit factory.
     */
    override fun injectComposePostActivity(composePostActivity: ComposePostActivity) {
        composePostActivity.sessionHandler = applicationComponent.getSessionHandler()
        composePostActivity.fitnessNavigator = createNavigator()
        composePostActivity.reviewDialogPresenter = createReviewDialogPresenter()
        composePostActivity.syncBus = createSyncBus()
        composePostActivity.userDetails = createUserDetails()
        composePostActivity.imagePickerController = createImagePickerController()
        composePostActivity.imageLoader = createImageLoader()
        composePostActivity.presenter = createComposePostPresenter()
        composePostActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * No presenter: the activity holds StreamItemDetailRetrieveInteractor. It pairs a local
     * SocialUpdateRepository and data mapper with social update, message and comment requesters
     * and a BlockUserInteractor.
     */
    override fun injectStreamItemDetailActivity(streamItemDetailActivity: StreamItemDetailActivity) {
        streamItemDetailActivity.interactor = createStreamItemDetailRetrieveInteractor()
        streamItemDetailActivity.navigator = createNavigator()
    }

    /**
     * The instructions presenter holds only the module lifecycle and an analytics interactor.
     */
    override fun injectActivityInstructionsActivity(activityInstructionsActivity: ActivityInstructionsActivity) {
        activityInstructionsActivity.presenter = createActivityInstructionsPresenter()
    }

    /**
     * Only a NetworkDetector, whose context is read from the module.
     */
    override fun injectYoutubeVideoActivity(youtubeVideoActivity: YoutubeVideoActivity) {
        youtubeVideoActivity.networkDetector = createNetworkDetector()
    }

    override fun injectStreamingVideoActivity(streamingVideoActivity: StreamingVideoActivity) {
    }

    /**
     * The five base fields plus the schedule presenter and accent colour. Inside the presenter,
     * TabTipPrefsInteractor is built inline with no fields set rather than through a create
     * method.
     */
    override fun injectScheduleActivity(scheduleActivity: ScheduleActivity) {
        scheduleActivity.sessionHandler = applicationComponent.getSessionHandler()
        scheduleActivity.fitnessNavigator = createNavigator()
        scheduleActivity.reviewDialogPresenter = createReviewDialogPresenter()
        scheduleActivity.syncBus = createSyncBus()
        scheduleActivity.userDetails = createUserDetails()
        scheduleActivity.presenter = createSchedulePresenter()
        scheduleActivity.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * StreamItemLikersPresenter has no lifecycle and holds both a SocialUpdateRequester and a
     * MessageRequester. The message requester brings a RetrofitApiClient with two Retrofit
     * factories.
     */
    override fun injectStreamItemLikersActivity(streamItemLikersActivity: StreamItemLikersActivity) {
        streamItemLikersActivity.itemLikersPresenter = createStreamItemLikersPresenter()
    }

    /**
     * UserLikersPresenter, also without a lifecycle, holds a profile requester, a list item mapper
     * and an analytics interactor.
     */
    override fun injectUserLikersActivity(userLikersActivity: UserLikersActivity) {
        userLikersActivity.likersPresenter = createUserLikersPresenter()
    }

    /**
     * Both buses are new. SocialSearchPresenter calls createSocialSearchBus and createUserListBus
     * itself, so this activity and that presenter hold different bus objects.
     */
    override fun injectSearchUsersActivity(searchUsersActivity: SearchUsersActivity) {
        searchUsersActivity.socialSearchBus = createSocialSearchBus()
        searchUsersActivity.userListBus = createUserListBus()
        searchUsersActivity.navigator = createNavigator()
    }

    /**
     * This GroupRequester wraps a new plain ApiClient.
     */
    override fun injectGroupOverviewActivity(groupOverviewActivity: GroupOverviewActivity) {
        groupOverviewActivity.groupRequester = createGroupRequester()
        groupOverviewActivity.navigator = createNavigator()
    }

    /**
     * Assigns nothing; the QrScannerResultHandler that createQrScannerResultHandler builds goes to
     * the home and training details presenters, not to this activity.
     */
    override fun injectQrCaptureActivity(qrCaptureActivity: QrCaptureActivity) {
    }

    /**
     * Two requesters, each on its own new ApiClient with its own ApiErrorHandler.
     */
    override fun injectGroupDetailActivity(groupDetailActivity: GroupDetailActivity) {
        groupDetailActivity.groupRequester = createGroupRequester()
        groupDetailActivity.socialUpdateRequester = createSocialUpdateRequester()
    }

    /**
     * Four fields. clubFeatures and googleFit each carry a UserDetails, and googleFit holds a
     * second ClubFeatures of its own, separate from the one assigned beside it.
     */
    override fun injectFitnessOnboardingActivity(fitnessOnboardingActivity: FitnessOnboardingActivity) {
        fitnessOnboardingActivity.navigator = createNavigator()
        fitnessOnboardingActivity.userDetails = createUserDetails()
        fitnessOnboardingActivity.clubFeatures = createClubFeatures()
        fitnessOnboardingActivity.googleFit = createGoogleFit()
    }

    override fun injectOnboardingActivity(onboardingActivity: OnboardingActivity) {
        onboardingActivity.navigator = createNavigator()
    }

    /**
     * Assigns nothing, unlike injectFitnessBaseActivity, which fills the five base fields.
     */
    override fun injectBaseFragmentActivity(baseFragmentActivity: BaseFragmentActivity) {
    }

    override fun injectNeoHealthOneSettingsActivity(neoHealthOneSettingsActivity: NeoHealthOneSettingsActivity) {
        neoHealthOneSettingsActivity.userDetails = createUserDetails()
    }

    /**
     * Six fields. The activity's user details, the presenter's and the presenter's model's are
     * three separate UserDetails objects. Of these, only the model holds a NeoHealthOnyx.
     */
    override fun injectNeoHealthOnyxSettingsActivity(neoHealthOnyxSettingsActivity: NeoHealthOnyxSettingsActivity) {
        neoHealthOnyxSettingsActivity.presenter = createNeoHealthOnyxSettingsPresenter()
        neoHealthOnyxSettingsActivity.primaryColor = applicationComponent.getPrimaryColor()
        neoHealthOnyxSettingsActivity.accentColor = applicationComponent.getAccentColor()
        neoHealthOnyxSettingsActivity.dateFormatter = createDateFormatter()
        neoHealthOnyxSettingsActivity.dialogFactory = createDialogFactory()
        neoHealthOnyxSettingsActivity.userDetails = createUserDetails()
    }

    /**
     * fitnessDialogFactory is a FitnessDialogFactory holding only the module Activity, not the
     * DialogFactory with colours and units that other screens receive.
     */
    override fun injectNeoHealthPulseSettingsActivity(neoHealthPulseSettingsActivity: NeoHealthPulseSettingsActivity) {
        neoHealthPulseSettingsActivity.presenter = createNeoHealthPulseSettingsPresenter()
        neoHealthPulseSettingsActivity.fitnessDialogFactory = createFitnessDialogFactory()
    }

    /**
     * Ten fields. The three edit dialogs are built with no dependencies set, and googleSmartLock
     * is a presenter given only the module lifecycle. The presenter holds a WeightConverter and a
     * SyncWorkerManager.
     */
    override fun injectAccountSettingsActivity(accountSettingsActivity: AccountSettingsActivity) {
        accountSettingsActivity.googleSmartLock = createGoogleSmartLockPresenter()
        accountSettingsActivity.presenter = createAccountSettingsPresenter()
        accountSettingsActivity.dialogFactory = createDialogFactory()
        accountSettingsActivity.dateFormatter = createDateFormatter()
        accountSettingsActivity.accentColor = applicationComponent.getAccentColor()
        accountSettingsActivity.userDetails = createUserDetails()
        accountSettingsActivity.navigator = createNavigator()
        accountSettingsActivity.editNameDialog = createEditNameDialog()
        accountSettingsActivity.editUsernameDialog = createEditUsernameDialog()
        accountSettingsActivity.editUserEmailDialog = createEditUserEmailDialog()
    }

    /**
     * NeoHealthGoSettingsPresenter is assigned fourteen fields and ends up with three NeoHealthGo
     * objects: one set directly, one inside its reminder interactor and one inside its model.
     */
    override fun injectNeoHealthGoSettingsActivity(neoHealthGoSettingsActivity: NeoHealthGoSettingsActivity) {
        neoHealthGoSettingsActivity.presenter = createNeoHealthGoSettingsPresenter()
    }

    /**
     * The measure presenter has no lifecycle. Its model holds a NeoHealthOnyxController and a
     * BluetoothController, and its decoder is given the app's weight unit system and a
     * WeightConverter.
     */
    override fun injectNeoHealthOnyxMeasureActivity(neoHealthOnyxMeasureActivity: NeoHealthOnyxMeasureActivity) {
        neoHealthOnyxMeasureActivity.presenter = createNeoHealthOnyxMeasurePresenter()
    }

    /**
     * Seven fields. ChallengeDetailPresenter gets no lifecycle and holds its own
     * ChallengeRequester, Navigator and NetworkDetector.
     */
    override fun injectChallengeDetailActivity(challengeDetailActivity: ChallengeDetailActivity) {
        challengeDetailActivity.imageLoader = createImageLoader()
        challengeDetailActivity.presenter = createChallengeDetailPresenter()
        challengeDetailActivity.dialogFactory = createDialogFactory()
        challengeDetailActivity.accentColor = applicationComponent.getAccentColor()
        challengeDetailActivity.primaryColor = applicationComponent.getPrimaryColor()
        challengeDetailActivity.userDetails = createUserDetails()
        challengeDetailActivity.becomeProController = createBecomeProController()
    }

    /**
     * The activity and its presenter each get a NetworkDetector; these are two objects, each
     * reading the module context on its own.
     */
    override fun injectChallengeOverviewActivity(challengeOverviewActivity: ChallengeOverviewActivity) {
        challengeOverviewActivity.presenter = createChallengeOverviewPresenter()
        challengeOverviewActivity.userDetails = createUserDetails()
        challengeOverviewActivity.clubFeatures = createClubFeatures()
        challengeOverviewActivity.networkDetector = createNetworkDetector()
    }

    /**
     * The model holds measurement and item mappers, a NeoHealthOnyx, a body metric data mapper and
     * analytics; the measurement mapper holds a BodyMetricFactory.
     */
    override fun injectNeoHealthOnyxMeasurementActivity(neoHealthOnyxMeasurementActivity: NeoHealthOnyxMeasurementActivity) {
        neoHealthOnyxMeasurementActivity.model = createNeoHealthOnyxMeasurementModel()
    }

    /**
     * presenter and accessView are built separately, and AccessPresenter has no AccessView field,
     * so for this screen the activity is what holds both.
     */
    override fun injectAccessActivity(accessActivity: AccessActivity) {
        accessActivity.presenter = createAccessPresenter()
        accessActivity.accessView = createAccessView()
    }

    /**
     * CmaAccessPresenter holds its own AccessView and AccessPresenter and has no lifecycle field
     * itself. softKeyboardController is whatever applicationComponent returns.
     */
    override fun injectCmaAccessActivity(cmaAccessActivity: CmaAccessActivity) {
        cmaAccessActivity.softKeyboardController = applicationComponent.getSoftKeyboardController()
        cmaAccessActivity.dialogFactory = createDialogFactory()
        cmaAccessActivity.accentColor = applicationComponent.getAccentColor()
        cmaAccessActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
        cmaAccessActivity.presenter = createCmaAccessPresenter()
    }

    /**
     * The login presenter holds a CmaCustomAccessPresenter, which builds a full AccessPresenter
     * and AccessView of its own.
     */
    override fun injectCmaCustomLoginActivity(cmaCustomLoginActivity: CmaCustomLoginActivity) {
        cmaCustomLoginActivity.presenter = createCmaCustomLoginPresenter()
        cmaCustomLoginActivity.dialogFactory = createDialogFactory()
    }

    /**
     * The measurement presenter's model holds two heart rate session requesters, one for the user
     * and one for coach clients. Each has its own ApiClient, HeartRateJsonParser and
     * ActivityCoreApiClient.
     */
    override fun injectHeartRateMeasurementActivity(heartRateMeasurementActivity: HeartRateMeasurementActivity) {
        heartRateMeasurementActivity.presenter = createHeartRateMeasurementPresenter()
        heartRateMeasurementActivity.imageLoader = createImageLoader()
    }

    /**
     * The measure presenter holds heart rate controllers for NeoHealth Go and Pulse, a
     * notification manager finished by its members injector, a HeartRateSquasher and a draft data
     * factory.
     */
    override fun injectHeartRateMeasureActivity(heartRateMeasureActivity: HeartRateMeasureActivity) {
        heartRateMeasureActivity.presenter = createHeartRateMeasurePresenter()
        heartRateMeasureActivity.imageLoader = createImageLoader()
    }

    /**
     * The activity holds the coaches requester directly, with no presenter; that requester talks
     * through a CoachApiClient built on a new monolith Retrofit factory.
     */
    override fun injectCoachOverviewActivity(coachOverviewActivity: CoachOverviewActivity) {
        coachOverviewActivity.clubMemberCoachesRequester = createClubMemberCoachesRequester()
        coachOverviewActivity.userDetails = createUserDetails()
        coachOverviewActivity.navigator = createNavigator()
    }

    /**
     * The parameter is named coachWelcomeActivity. The onboarding presenter and the register
     * presenter each call createRegisterNewCoachBus, so they hold two distinct RegisterNewCoachBus
     * objects.
     */
    override fun injectCoachOnboardingActivity(coachWelcomeActivity: CoachOnboardingActivity) {
        coachWelcomeActivity.presenter = createCoachOnboardingPresenter()
        coachWelcomeActivity.registerCoachPresenter = createRegisterNewCoachPresenter()
        coachWelcomeActivity.dimensionConverter = applicationComponent.getDimensionConverter()
        coachWelcomeActivity.accentColor = applicationComponent.getAccentColor()
        coachWelcomeActivity.dialogFactory = createDialogFactory()
    }

    override fun injectCoachDetailActivity(coachDetailActivity: CoachDetailActivity) {
    }

    /**
     * SocialSearchPresenter is given three new buses: social search, search groups and user list.
     */
    override fun injectSocialSearchActivity(socialSearchActivity: SocialSearchActivity) {
        socialSearchActivity.presenter = createSocialSearchPresenter()
    }

    /**
     * The presenter holds a SyncWorkerManager and an AddCoachClientRemoteInteractor built on club
     * member and coaches requesters. The Navigator, dialog factory and keyboard helper go to the
     * activity.
     */
    override fun injectAddClientActivity(addClientActivity: AddClientActivity) {
        addClientActivity.presenter = createAddClientPresenter()
        addClientActivity.navigator = createNavigator()
        addClientActivity.dialogFactory = createDialogFactory()
        addClientActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * The five base fields, then a presenter that is a CoachHomeNavigationPresenter rather than a
     * HomePresenter, the primary colour and a SyncWorkerManager.
     */
    override fun injectCoachHomeActivity(coachHomeActivity: CoachHomeActivity) {
        coachHomeActivity.sessionHandler = applicationComponent.getSessionHandler()
        coachHomeActivity.fitnessNavigator = createNavigator()
        coachHomeActivity.reviewDialogPresenter = createReviewDialogPresenter()
        coachHomeActivity.syncBus = createSyncBus()
        coachHomeActivity.userDetails = createUserDetails()
        coachHomeActivity.presenter = createCoachHomeNavigationPresenter()
        coachHomeActivity.primaryColor = applicationComponent.getPrimaryColor()
        coachHomeActivity.syncWorkerManager = createSyncWorkerManager()
    }

    /**
     * switchClubCoach builds a SwitchClub plus coach client, member permission and club sync
     * tasks. The activity's clubRepository is separate from each repository inside them.
     */
    override fun injectCoachClubSwitcherActivity(coachClubSwitcherActivity: CoachClubSwitcherActivity) {
        coachClubSwitcherActivity.userDetails = createUserDetails()
        coachClubSwitcherActivity.clubRepository = createClubRepository()
        coachClubSwitcherActivity.switchClubCoach = createSwitchClubCoach()
        coachClubSwitcherActivity.navigator = createNavigator()
    }

    /**
     * Two presenters, one for activation and one for details. Each has its own lifecycle lookup,
     * SyncBus, SyncWorkerManager, NetworkDetector, UserDetails and CoachClientRepository.
     */
    override fun injectCoachClientDetailActivity(coachClientDetailActivity: CoachClientDetailActivity) {
        coachClientDetailActivity.activateClientCoachClientPresenter = createActivateCoachClientPresenter()
        coachClientDetailActivity.imageLoader = createImageLoader()
        coachClientDetailActivity.presenter = createCoachClientDetailPresenter()
        coachClientDetailActivity.accentColor = applicationComponent.getAccentColor()
        coachClientDetailActivity.primaryColor = applicationComponent.getPrimaryColor()
        coachClientDetailActivity.dialogFactory = createDialogFactory()
    }

    /**
     * The five base fields plus six more, with fields named accent and keyboardController. This is
     * the one inject method that sets a context field straight from the module's context factory.
     */
    override fun injectClubMemberCreditDetailActivity(clubMemberCreditDetailActivity: ClubMemberCreditDetailActivity) {
        clubMemberCreditDetailActivity.sessionHandler = applicationComponent.getSessionHandler()
        clubMemberCreditDetailActivity.fitnessNavigator = createNavigator()
        clubMemberCreditDetailActivity.reviewDialogPresenter = createReviewDialogPresenter()
        clubMemberCreditDetailActivity.syncBus = createSyncBus()
        clubMemberCreditDetailActivity.userDetails = createUserDetails()
        clubMemberCreditDetailActivity.presenter = createClubMemberCreditDetailPresenter()
        clubMemberCreditDetailActivity.dialogFactory = createDialogFactory()
        clubMemberCreditDetailActivity.accent = applicationComponent.getAccentColor()
        clubMemberCreditDetailActivity.keyboardController = applicationComponent.getSoftKeyboardController()
        clubMemberCreditDetailActivity.dimensionConverter = applicationComponent.getDimensionConverter()
        // The as Context cast throws ClassCastException if the module's value is not a Context,
        // before the field is assigned.
        clubMemberCreditDetailActivity.context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
    }

    /**
     * The five base fields plus presenter, dialog factory, accent colour and image loader; the
     * presenter comes from the method just below.
     */
    override fun injectClubMemberProDetailActivity(clubMemberProDetailActivity: ClubMemberProDetailActivity) {
        clubMemberProDetailActivity.sessionHandler = applicationComponent.getSessionHandler()
        clubMemberProDetailActivity.fitnessNavigator = createNavigator()
        clubMemberProDetailActivity.reviewDialogPresenter = createReviewDialogPresenter()
        clubMemberProDetailActivity.syncBus = createSyncBus()
        clubMemberProDetailActivity.userDetails = createUserDetails()
        clubMemberProDetailActivity.presenter = createClubMemberProDetailPresenter()
        clubMemberProDetailActivity.dialogFactory = createDialogFactory()
        clubMemberProDetailActivity.accentColor = applicationComponent.getAccentColor()
        clubMemberProDetailActivity.imageLoader = createImageLoader()
    }

    /**
     * Placed among the inject methods but called only from injectClubMemberProDetailActivity. Its
     * ApiRequester wraps a new ApiClient, and it has its own CoachClientRepository and analytics
     * interactor.
     */
    private fun createClubMemberProDetailPresenter(): ClubMemberProDetailPresenter = ClubMemberProDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            coachClientRepository = createCoachClientRepository()
            apiRequester = createApiRequester()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * The intake presenter holds an IntakeModel with a medical info repository and data mapper, a
     * MedicalInfoFactory, club features, two goal interactors and a Navigator.
     */
    override fun injectEditIntakeActivity(editIntakeActivity: EditIntakeActivity) {
        editIntakeActivity.presenter = createIntakePresenter()
    }

    /**
     * Sets a model, not a presenter, plus a SyncWorkerManager. The model's repository, data mapper
     * and factory each hold their own CoachClientRepository.
     */
    override fun injectEditMedicalInfoActivity(editMedicalInfoActivity: EditMedicalInfoActivity) {
        editMedicalInfoActivity.model = createMedicalInfoModel()
        editMedicalInfoActivity.syncWorkerManager = createSyncWorkerManager()
    }

    /**
     * The basic info presenter holds an EditCoachClientInteractor and a DateFormatter; the address
     * and bank presenters below hold an interactor built the same way.
     */
    override fun injectEditClientBasicInfoActivity(editClientBasicInfoActivity: EditClientBasicInfoActivity) {
        editClientBasicInfoActivity.presenter = createEditClientBasicInfoPresenter()
        editClientBasicInfoActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * ComposeNotePresenter holds a MemberNoteRepository and a ComposeNoteSaveInteractor, and the
     * two hold separate CoachClientRepository objects.
     */
    override fun injectComposeNoteActivity(composeNoteActivity: ComposeNoteActivity) {
        composeNoteActivity.presenter = createComposeNotePresenter()
        composeNoteActivity.imageLoader = createImageLoader()
    }

    override fun injectEditClientAddressActivity(editClientAddressActivity: EditClientAddressActivity) {
        editClientAddressActivity.presenter = createEditClientAddressPresenter()
    }

    override fun injectEditClientBankActivity(editClientBankActivity: EditClientBankActivity) {
        editClientBankActivity.presenter = createEditClientBankPresenter()
    }

    override fun injectCheckInBarcodesActivity(checkInBarcodesActivity: CheckInBarcodesActivity) {
    }

    /**
     * The parameter's type is CheckInCheckInBarcodeCreateActivity, as its import names it.
     */
    override fun injectCheckInBarcodeCreateActivity(checkInBarcodeCreateActivity: CheckInCheckInBarcodeCreateActivity) {
        // BarcodeValidator is built inline with no dependencies rather than through a create
        // method.
        checkInBarcodeCreateActivity.barcodeValidator = BarcodeValidator()
    }

    /**
     * The presenter gets a CoachClientListModel and a CoachClientSelectInteractor, a type nested
     * inside SelectCoachClientPresenter.
     */
    override fun injectSelectCoachClientActivity(selectCoachClientActivity: SelectCoachClientActivity) {
        selectCoachClientActivity.presenter = createSelectCoachClientPresenter()
    }

    /**
     * Only an AdjustResizeKeyboardHelper.
     */
    override fun injectActivateCoachClientWebViewActivity(activateCoachClientWebViewActivity: ActivateCoachClientWebViewActivity) {
        activateCoachClientWebViewActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * The presenter holds a UserProfileImageInteractor, with an image uploader and a sync worker
     * manager. It also holds a CoachProfileRemoteInteractor whose requester keeps a CoachApiClient
     * in a field named apiClient.
     */
    override fun injectProfessionalProfileEditorActivity(professionalProfileEditorActivity: ProfessionalProfileEditorActivity) {
        professionalProfileEditorActivity.presenter = createProfessionalProfileEditorPresenter()
        professionalProfileEditorActivity.imageLoader = createImageLoader()
        professionalProfileEditorActivity.dialogFactory = createDialogFactory()
        professionalProfileEditorActivity.accentColor = applicationComponent.getAccentColor()
        professionalProfileEditorActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * These are the five base fields. The explore search, home, compose post, schedule, coach
     * home, credit detail and pro detail methods set the same five at their start.
     */
    override fun injectFitnessBaseActivity(fitnessBaseActivity: FitnessBaseActivity) {
        fitnessBaseActivity.sessionHandler = applicationComponent.getSessionHandler()
        fitnessBaseActivity.fitnessNavigator = createNavigator()
        fitnessBaseActivity.reviewDialogPresenter = createReviewDialogPresenter()
        fitnessBaseActivity.syncBus = createSyncBus()
        fitnessBaseActivity.userDetails = createUserDetails()
    }

    override fun injectHeaderImageViewActivity(headerImageViewActivity: HeaderImageViewActivity) {
        headerImageViewActivity.imageLoader = createImageLoader()
    }

    /**
     * The presenter's ConnectionOverviewModel and its NeoHealth presenter each build a
     * NeoHealthConnectionOverviewModel. The screen thus holds two of them, each with four device
     * objects and four controllers.
     */
    override fun injectConnectionOverviewActivity(connectionOverviewActivity: ConnectionOverviewActivity) {
        connectionOverviewActivity.presenter = createConnectionOverviewPresenter()
        connectionOverviewActivity.externalActionHandler = createExternalActionHandler()
        connectionOverviewActivity.dialogFactory = createDialogFactory()
    }

    /**
     * DiaryPresenter and the DiaryItemInteractor inside it each build a DiaryEventItemInteractor,
     * so two separate ones exist for this screen.
     */
    override fun injectDiaryActivity(diaryActivity: DiaryActivity) {
        diaryActivity.presenter = createDiaryPresenter()
        diaryActivity.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * The presenter holds a ReportPresenter with its own lifecycle lookup, DialogFactory and
     * RetrofitApiClient. The image picker set here is the only picker this method builds.
     */
    override fun injectUserProfileActivity(userProfileActivity: UserProfileActivity) {
        userProfileActivity.presenter = createUserProfilePresenter()
        userProfileActivity.imagePickerController = createImagePickerController()
    }

    /**
     * Eight fields. activityAudioPlayer is a new ActivityAudioPlayer with its own
     * AudioPreferences, not one of the audio players built for the activity player screen.
     */
    override fun injectTrainingSummaryActivity(trainingSummaryActivity: TrainingSummaryActivity) {
        trainingSummaryActivity.dimensionConverter = applicationComponent.getDimensionConverter()
        trainingSummaryActivity.activityAudioPlayer = createActivityAudioPlayer()
        trainingSummaryActivity.presenter = createTrainingSummaryPresenterV2()
        trainingSummaryActivity.imageLoader = createImageLoader()
        trainingSummaryActivity.imagePickerController = createImagePickerController()
        trainingSummaryActivity.dialogFactory = createDialogFactory()
        trainingSummaryActivity.primaryColor = applicationComponent.getPrimaryColor()
        trainingSummaryActivity.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * The presenter is assigned thirteen fields; one is a ClubEventSyncTask whose
     * DownloadClubEvents builds a ReminderNotificationController.
     */
    override fun injectScheduleEventDetailActivity(scheduleEventDetailActivity: ScheduleEventDetailActivity) {
        scheduleEventDetailActivity.imageLoader = createImageLoader()
        scheduleEventDetailActivity.primaryColor = applicationComponent.getPrimaryColor()
        scheduleEventDetailActivity.accentColor = applicationComponent.getAccentColor()
        scheduleEventDetailActivity.dateFormatter = createDateFormatter()
        scheduleEventDetailActivity.presenter = createScheduleEventDetailPresenter()
        scheduleEventDetailActivity.dialogFactory = createDialogFactory()
    }

    override fun injectScheduleWebviewActivity(scheduleWebviewActivity: ScheduleWebviewActivity) {
        scheduleWebviewActivity.analyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    /**
     * The first four assignments match injectWebPageActivity's and are built the same way. This
     * method adds a Navigator, user details, the app's platform URL and an analytics interactor.
     */
    override fun injectBecomeProPlatformActivity(becomeProPlatformActivity: BecomeProPlatformActivity) {
        becomeProPlatformActivity.presenter = createWebPagePresenter()
        becomeProPlatformActivity.externalActionHandler = createExternalActionHandler()
        becomeProPlatformActivity.permissionRequester = createPermissionRequester()
        becomeProPlatformActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
        becomeProPlatformActivity.navigator = createNavigator()
        becomeProPlatformActivity.userDetails = createUserDetails()
        becomeProPlatformActivity.platformUrl = applicationComponent.getPlatformUrl()
        becomeProPlatformActivity.analyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    /**
     * The accent colour goes into a field named accent; the remote interactor's nested Requester
     * holds a new ApiClient.
     */
    override fun injectPrivacySettingsActivity(privacySettingsActivity: UserPrivacySettingsActivity) {
        privacySettingsActivity.presenter = createUserPrivacySettingsPresenter()
        privacySettingsActivity.accent = applicationComponent.getAccentColor()
        privacySettingsActivity.dialogFactory = createDialogFactory()
    }

    override fun injectMyPlanActivity(myPlanActivity: MyPlanActivity) {
        myPlanActivity.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    /**
     * The presenter holds a FitnessPreloader that builds three preloaders, all constructed with
     * the module context, and an EmailAccessRequester with its own UserRequester.
     */
    override fun injectCoachingAccessActivity(coachingAccessActivity: CoachingAccessActivity) {
        coachingAccessActivity.navigator = createNavigator()
        coachingAccessActivity.presenter = createCoachingAccessPresenter()
        coachingAccessActivity.dialogFactory = createDialogFactory()
        coachingAccessActivity.userDetails = createUserDetails()
    }

    override fun injectProgressOverviewActivity(progressOverviewActivity: ProgressOverviewActivity) {
        progressOverviewActivity.clubFeatures = createClubFeatures()
    }

    /**
     * QrCodeGenerator is built with no fields set.
     */
    override fun injectQrCodeGeneratorActivity(qrCodeGeneratorActivity: QrCodeGeneratorActivity) {
        qrCodeGeneratorActivity.qrCodeGenerator = createQrCodeGenerator()
    }

    /**
     * The presenter holds a ScheduleWorkout and also its own PlanDefinitionRepository, separate
     * from the one inside ScheduleWorkout.
     */
    override fun injectScheduleWorkoutActivity(scheduleWorkoutActivity: ScheduleWorkoutActivity) {
        scheduleWorkoutActivity.imageLoader = createImageLoader()
        scheduleWorkoutActivity.presenter = createScheduleWorkoutPresenter()
        scheduleWorkoutActivity.dialogFactory = createDialogFactory()
        scheduleWorkoutActivity.accentColor = applicationComponent.getAccentColor()
        scheduleWorkoutActivity.userDetails = createUserDetails()
    }

    /**
     * The presenter holds its own ExternalActionHandler, separate from the externalActionHandler
     * set on the activity.
     */
    override fun injectWebPageActivity(webPageActivity: WebPageActivity) {
        webPageActivity.presenter = createWebPagePresenter()
        webPageActivity.externalActionHandler = createExternalActionHandler()
        webPageActivity.permissionRequester = createPermissionRequester()
        webPageActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * The presenter's DevSettingsModel is new; each monolith Retrofit factory built here holds
     * another DevSettingsModel through its ActAsOtherAccountProvider.
     */
    override fun injectDevSettingsActivity(devSettingsActivity: DevSettingsActivity) {
        devSettingsActivity.presenter = createDevSettingsPresenter()
    }

    /**
     * The presenter holds a BecomeProInteractor directly and another inside ProIabInteractor,
     * whose IabInteractor reads the module's billing client builder.
     */
    override fun injectProPricingActivity(proPricingActivity: ProPricingActivity) {
        proPricingActivity.presenter = createProPricingPresenter()
        proPricingActivity.dialogFactory = createDialogFactory()
    }

    /**
     * The presenter has no lifecycle; keyboardController is whatever applicationComponent returns.
     */
    override fun injectProgressMetricsSelectorActivity(progressMetricsSelectorActivity: ProgressMetricsSelectorActivity) {
        progressMetricsSelectorActivity.presenter = createProgressMetricsSelectorPresenter()
        progressMetricsSelectorActivity.keyboardController = applicationComponent.getSoftKeyboardController()
    }

    /**
     * Same three fields, built the same way, as the first three of
     * injectFitnessProgressTrackerDetailActivity.
     */
    override fun injectProgressTrackerDetailActivity(progressTrackerDetailActivity: ProgressTrackerDetailActivity) {
        progressTrackerDetailActivity.presenter = createProgressTrackerDetailPresenter()
        progressTrackerDetailActivity.accentColor = applicationComponent.getAccentColor()
        progressTrackerDetailActivity.becomeProController = createBecomeProController()
    }

    /**
     * activityHistoryBus is new and the presenter has no bus field, so among objects built here
     * only the activity holds it.
     */
    override fun injectActivityHistory(activityHistoryActivity: ActivityHistoryActivity) {
        activityHistoryActivity.presenter = createActivityHistoryPresenter()
        activityHistoryActivity.activityHistoryBus = createActivityHistoryBus()
    }

    /**
     * weightUnit is read from applicationComponent twice, once for the activity and once for its
     * presenter.
     */
    override fun injectStrengthActivityEditor(strengthActivityEditorActivity: StrengthActivityEditorActivity) {
        strengthActivityEditorActivity.presenter = createStrengthActivityEditorPresenter()
        strengthActivityEditorActivity.weightUnit = applicationComponent.getWeightUnit()
        strengthActivityEditorActivity.softKeyboardController = applicationComponent.getSoftKeyboardController()
        strengthActivityEditorActivity.keyboardHelper = createAdjustResizeKeyboardHelper()
    }

    /**
     * The notes presenter holds an ActivityInfoInteractor with its own ActivityDataMapper.
     */
    override fun injectActivityNotes(activityNotesActivity: ActivityNotesActivity) {
        activityNotesActivity.presenter = createActivityNotesPresenter()
    }

    /**
     * This and the four methods after it are overloads named inject, told apart only by parameter
     * type.
     */
    override fun inject(videoOnDemandOverviewActivity: VideoWorkoutOverviewActivity) {
        videoOnDemandOverviewActivity.presenter = createVideoWorkoutOverviewPresenter()
    }

    /**
     * Five fields. The activity holds its own NetworkDetector, ImageLoader and UserDetails,
     * separate from those inside the presenter.
     */
    override fun inject(videoWorkoutDetailActivity: VideoWorkoutDetailActivity) {
        videoWorkoutDetailActivity.presenter = createVideoWorkoutDetailPresenter()
        videoWorkoutDetailActivity.networkDetector = createNetworkDetector()
        videoWorkoutDetailActivity.imageLoader = createImageLoader()
        videoWorkoutDetailActivity.accentColor = applicationComponent.getAccentColor()
        videoWorkoutDetailActivity.userDetails = createUserDetails()
    }

    /**
     * The repository's mapper combines an instance mapper and a definition mapper.
     */
    override fun inject(achievementActivity: AchievementActivity) {
        achievementActivity.achievementRepository = createAchievementRepository()
    }

    /**
     * The presenter navigates through NavigatorHabits, which holds only the module Activity,
     * rather than through the general Navigator.
     */
    override fun inject(habitsOverviewActivity: HabitsOverviewActivity) {
        habitsOverviewActivity.presenter = createHabitsOverviewPresenter()
    }

    /**
     * The settings detail presenter holds a HabitFactory, a HabitDataMapper and a
     * HabitSettingsDetailInteractor built with no dependencies.
     */
    override fun inject(habitSettingsDetailActivity: HabitSettingsDetailActivity) {
        habitSettingsDetailActivity.presenter = createHabitSettingsDetailPresenter()
    }

    /**
     * Built only from a new monolith Retrofit factory. Since that factory is not cached, each
     * ActivityCoreApiClient brings its own credentials provider, request hook and analytics
     * interactor.
     */
    private fun createActivityCoreApiClient(): ActivityCoreApiClient = ActivityCoreApiClient().apply {
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

    private fun createActivityDefinitionApiResponseParser(): ActivityDefinitionApiResponseParser = ActivityDefinitionApiResponseParser()

    /**
     * Holds the plain ApiClient and the Retrofit-based ActivityCoreApiClient side by side, plus a
     * HeartRateJsonParser. The coach client requester below is assigned the same three kinds of
     * field.
     */
    private fun createActivityHeartRateSessionRequester(): ActivityHeartRateSessionRequester = ActivityHeartRateSessionRequester().apply {
            apiClient = createApiClient()
            heartRateJsonParser = createHeartRateJsonParser()
            activityCoreApiClient = createActivityCoreApiClient()
        }

    /**
     * ActivityDataMapper and ActivityRepository each get their own ActivityMapper, which carries
     * the velocity, distance and weight units applicationComponent returns.
     */
    private fun createActivityDataMapper(): ActivityDataMapper = ActivityDataMapper().apply {
            activityMapper = createActivityMapper()
        }

    private fun createActivityRepository(): ActivityRepository = ActivityRepository().apply {
            activityMapper = createActivityMapper()
        }

    /**
     * The definition repository's mapper carries its own UserDetails.
     */
    private fun createActivityDefinitionRepository(): ActivityDefinitionRepository = ActivityDefinitionRepository().apply {
            mapper = createActivityDefinitionMapper()
        }

    private fun createActivityHeartRateSessionDataMapper(): ActivityHeartRateSessionDataMapper = ActivityHeartRateSessionDataMapper()

    private fun createActivityHeartRateSessionRepository(): ActivityHeartRateSessionRepository = ActivityHeartRateSessionRepository().apply {
            mapper = createActivityHeartRateSessionMapper()
        }

    private fun createActivityInstructionMapper(): ActivityInstructionMapper = ActivityInstructionMapper()

    private fun createActivityInstructionRepository(): ActivityInstructionRepository = ActivityInstructionRepository().apply {
            mapper = createActivityInstructionMapper()
        }

    /**
     * One call builds two ActivityMappers: one inside the PlanDefinitionMapper and one inside the
     * ActivityDataMapper.
     */
    private fun createPlanDefinitionDataMapper(): PlanDefinitionDataMapper = PlanDefinitionDataMapper().apply {
            planDefinitionMapper = createPlanDefinitionMapper()
            activityDataMapper = createActivityDataMapper()
        }

    private fun createPlanDefinitionEquipmentRepository(): PlanDefinitionEquipmentRepository = PlanDefinitionEquipmentRepository()

    /**
     * Four dependencies; club features and the subscribed content repository each bring a
     * UserDetails. This method is called from eleven places here, each getting its own repository.
     */
    private fun createPlanDefinitionRepository(): PlanDefinitionRepository = PlanDefinitionRepository().apply {
            planDefinitionMapper = createPlanDefinitionMapper()
            activityRepository = createActivityRepository()
            clubFeatures = createClubFeatures()
            subscribedContentRepository = createClubSubscribedContentRepository()
        }

    /**
     * Holds an ActivityRepository and a PlanInstanceDataMapper directly, and another of each
     * inside its PlanInstanceDurationInteractor, as separate objects.
     */
    private fun createDeletePlanInstanceInteractor(): DeletePlanInstanceInteractor = DeletePlanInstanceInteractor().apply {
            planInstanceDataMapper = createPlanInstanceDataMapper()
            activityDataMapper = createActivityDataMapper()
            userDetails = createUserDetails()
            activityRepository = createActivityRepository()
            planInstanceDurationInteractor = createPlanInstanceDurationInteractor()
        }

    private fun createPlanInstanceDataMapper(): PlanInstanceDataMapper = PlanInstanceDataMapper()

    /**
     * Holds its own PlanInstanceRepository, data mapper and activity repository.
     */
    private fun createPlanInstanceDurationInteractor(): PlanInstanceDurationInteractor = PlanInstanceDurationInteractor().apply {
            planInstanceRepository = createPlanInstanceRepository()
            planInstanceDataMapper = createPlanInstanceDataMapper()
            activityRepository = createActivityRepository()
        }

    private fun createPlanInstanceRepository(): PlanInstanceRepository = PlanInstanceRepository().apply {
            mapper = createPlanInstanceMapper()
        }

    private fun createActivityDurationCalculator(): ActivityDurationCalculator = ActivityDurationCalculator()

    /**
     * Its calorie calculator makes its own ActivityDurationCalculator, so one factory holds two.
     * One call also builds three UserDetails: the factory's, the definition mapper's and the
     * calorie calculator's.
     */
    private fun createActivityFactory(): ActivityFactory = ActivityFactory().apply {
            definitionRepository = createActivityDefinitionRepository()
            activityRepository = createActivityRepository()
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
            weightUnit = applicationComponent.getWeightUnit()
            userDetails = createUserDetails()
            activityCalorieCalculator = createActivityCalorieCalculator()
            activityDurationCalculator = createActivityDurationCalculator()
        }

    /**
     * The three unit values are read from applicationComponent on each call, so each mapper holds
     * whatever those getters return when it is built.
     */
    private fun createActivityMapper(): ActivityMapper = ActivityMapper().apply {
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
            weightUnit = applicationComponent.getWeightUnit()
        }

    private fun createActivityDefinitionMapper(): ActivityDefinitionMapper = ActivityDefinitionMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createActivityEquipmentMapper(): ActivityEquipmentMapper = ActivityEquipmentMapper()

    private fun createActivityHeartRateSessionMapper(): ActivityHeartRateSessionMapper = ActivityHeartRateSessionMapper().apply {
            heartRateJsonParser = createHeartRateJsonParser()
        }

    private fun createHeartRateJsonParser(): HeartRateJsonParser = HeartRateJsonParser()

    /**
     * Its ActivityDurationCalculator is a separate object from any other duration calculator built
     * in the same call.
     */
    private fun createActivityCalorieCalculator(): ActivityCalorieCalculator = ActivityCalorieCalculator().apply {
            userDetails = createUserDetails()
            activityDurationCalculator = createActivityDurationCalculator()
        }

    private fun createActivityInfoInteractor(): ActivityInfoInteractor = ActivityInfoInteractor().apply {
            activityDataMapper = createActivityDataMapper()
        }

    /**
     * Combines activity, definition and instruction repositories; the player page model, the
     * player retrieve interactor and both heart rate models each build one.
     */
    private fun createActivityInfoRepository(): ActivityInfoRepository = ActivityInfoRepository().apply {
            activityRepository = createActivityRepository()
            activityDefinitionRepository = createActivityDefinitionRepository()
            activityInstructionRepository = createActivityInstructionRepository()
        }

    private fun createPlanDefinitionFactory(): PlanDefinitionFactory = PlanDefinitionFactory()

    /**
     * Gets its own ActivityMapper and the app's resource retriever.
     */
    private fun createPlanDefinitionMapper(): PlanDefinitionMapper = PlanDefinitionMapper().apply {
            activityMapper = createActivityMapper()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createPlanInstanceMapper(): PlanInstanceMapper = PlanInstanceMapper()

    /**
     * The context goes in through the constructor, so it is set before the apply block assigns
     * parser. The plan and body metric definition preloaders, the analytics interactor and the
     * image loader take a context the same way.
     */
    private fun createActivityDefinitionPreloader(): ActivityDefinitionPreloader = ActivityDefinitionPreloader(AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context).apply {
            parser = createActivityDefinitionApiResponseParser()
        }

    /**
     * Constructed with the module context, then given a new PlanDefinitionRequester.
     */
    private fun createPlanDefinitionPreloader(): PlanDefinitionPreloader = PlanDefinitionPreloader(AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context).apply {
            planDefinitionRequester = createPlanDefinitionRequester()
        }

    /**
     * The requester gets a plan mapper with its own ActivityMapper and a second, direct
     * ActivityMapper, plus both the plain and the core API client.
     */
    private fun createPlanDefinitionRequester(): PlanDefinitionRequester = PlanDefinitionRequester().apply {
            apiClient = createApiClient()
            planDefinitionMapper = createPlanDefinitionMapper()
            activityMapper = createActivityMapper()
            activityCoreApiClient = createActivityCoreApiClient()
        }

    /**
     * Like ActivityCoreApiClient, FitnessApiClient and the nested message ApiClient, this client
     * is built only from a new monolith Retrofit factory.
     */
    private fun createCoachApiClient(): CoachApiClient = CoachApiClient().apply {
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

    private fun createCoachClientActivityHeartRateSessionRequester(): CoachClientActivityHeartRateSessionRequester = CoachClientActivityHeartRateSessionRequester().apply {
            apiClient = createApiClient()
            heartRateJsonParser = createHeartRateJsonParser()
            activityCoreApiClient = createActivityCoreApiClient()
        }

    /**
     * Holds the plain ApiClient and a CoachApiClient, so each call builds a monolith Retrofit
     * factory as well.
     */
    private fun createCoachClientRequester(): CoachClientRequester = CoachClientRequester().apply {
            apiClient = createApiClient()
            mapper = createCoachClientMapper()
            coachApiClient = createCoachApiClient()
        }

    private fun createClubMemberCoachesRequester(): ClubMemberCoachesRequester = ClubMemberCoachesRequester().apply {
            coachApiClient = createCoachApiClient()
        }

    /**
     * Holds a MemberPermissionsMapper and a CoachApiClient.
     */
    private fun createMemberPermissionsRequester(): MemberPermissionsRequester = MemberPermissionsRequester().apply {
            memberPermissionsMapper = createMemberPermissionsMapper()
            coachApiClient = createCoachApiClient()
        }

    /**
     * Here the field named apiClient holds a CoachApiClient rather than a plain ApiClient.
     */
    private fun createCoachProfileRequester(): CoachProfileRequester = CoachProfileRequester().apply {
            apiClient = createCoachApiClient()
            mapper = createCoachProfileMapper()
        }

    private fun createClubMemberCreditApiRequester(): ClubMemberCreditApiRequester = ClubMemberCreditApiRequester().apply {
            clubMemberCreditMapper = createClubMemberCreditMapper()
            clubMemberCreditHistoryItemMapper = createClubMemberCreditHistoryItemMapper()
            coachApiClient = createCoachApiClient()
        }

    private fun createCoachClientDataMapper(): CoachClientDataMapper = CoachClientDataMapper().apply {
            coachClientMapper = createCoachClientMapper()
        }

    /**
     * Each coach object that needs a CoachClientRepository gets its own, with its own
     * CoachClientMapper.
     */
    private fun createCoachClientRepository(): CoachClientRepository = CoachClientRepository().apply {
            mapper = createCoachClientMapper()
        }

    /**
     * Holds its own CoachClientRepository and MedicalInfoMapper.
     */
    private fun createMedicalInfoDataMapper(): MedicalInfoDataMapper = MedicalInfoDataMapper().apply {
            coachClientRepository = createCoachClientRepository()
            medicalInfoMapper = createMedicalInfoMapper()
        }

    private fun createMedicalInfoFactory(): MedicalInfoFactory = MedicalInfoFactory().apply {
            coachClientRepository = createCoachClientRepository()
        }

    private fun createMedicalInfoRepository(): MedicalInfoRepository = MedicalInfoRepository().apply {
            medicalInfoMapper = createMedicalInfoMapper()
            coachClientRepository = createCoachClientRepository()
        }

    private fun createMemberNoteDataMapper(): MemberNoteDataMapper = MemberNoteDataMapper().apply {
            memberNoteMapper = createMemberNoteMapper()
        }

    /**
     * Holds a mapper and its own CoachClientRepository.
     */
    private fun createMemberNoteRepository(): MemberNoteRepository = MemberNoteRepository().apply {
            mapper = createMemberNoteMapper()
            coachClientRepository = createCoachClientRepository()
        }

    private fun createMemberPermissionPrefsDataMapper(): MemberPermissionPrefsDataMapper = MemberPermissionPrefsDataMapper()

    /**
     * Built with no fields set; the coach client detail and credit detail presenters each get a
     * separate one.
     */
    private fun createMemberPermissionsRepository(): MemberPermissionsRepository = MemberPermissionsRepository()

    private fun createCoachClientMapper(): CoachClientMapper = CoachClientMapper()

    private fun createMemberPermissionsMapper(): MemberPermissionsMapper = MemberPermissionsMapper()

    /**
     * The profile mapper carries its own UserDetails.
     */
    private fun createCoachProfileMapper(): CoachProfileMapper = CoachProfileMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createClubMemberCreditHistoryItemMapper(): ClubMemberCreditHistoryItemMapper = ClubMemberCreditHistoryItemMapper()

    private fun createClubMemberCreditMapper(): ClubMemberCreditMapper = ClubMemberCreditMapper()

    private fun createMedicalInfoMapper(): MedicalInfoMapper = MedicalInfoMapper()

    private fun createMemberNoteMapper(): MemberNoteMapper = MemberNoteMapper()

    /**
     * Takes the module context in its constructor. One call builds five UserDetails: its own, one
     * in its ClubFeatures, and three in its GoalRetrieveInteractor (the goal repository, that
     * repository's mapper and the interactor's ClubFeatures).
     */
    private fun createFirebaseAnalyticsInteractor(): FirebaseAnalyticsInteractor = FirebaseAnalyticsInteractor(AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context).apply {
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
        }

    /**
     * Each provider gets a new DevSettingsModel, separate from the one DevSettingsPresenter holds.
     */
    private fun createActAsOtherAccountProvider(): ActAsOtherAccountProvider = ActAsOtherAccountProvider().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            devSettingsModel = createDevSettingsModel()
        }

    /**
     * The plain client needs only the resource retriever and a new ApiErrorHandler; it holds no
     * Retrofit factory.
     */
    private fun createApiClient(): ApiClient = ApiClient().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            apiErrorHandler = createApiErrorHandler()
        }

    private fun createAppInformationProvider(): AppInformationProvider = AppInformationProvider()

    private fun createCertificateTransparencyProvider(): CertificateTransparencyProvider = CertificateTransparencyProvider()

    /**
     * Unlike the monolith factory, it has a userDetails field and no ActAsOtherAccountProvider.
     * One call builds eight UserDetails: its own, the credentials provider's, and six in the
     * request hook (its own plus five in its analytics interactor).
     */
    private fun createMicroservicesRetrofitFactory(): MicroservicesRetrofitFactory = MicroservicesRetrofitFactory().apply {
            platformUrl = applicationComponent.getPlatformUrl()
            userDetails = createUserDetails()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            userCredentialsProvider = createUserCredentialsProvider()
            certificateTransparencyProvider = createCertificateTransparencyProvider()
            appInformationProvider = createAppInformationProvider()
            runBeforeEachApiRequest = createRunBeforeEachApiRequest()
        }

    /**
     * It has no userDetails field, yet its credentials provider and request hook bring seven
     * UserDetails; context is the last field assigned.
     */
    private fun createMonolithRetrofitFactory(): MonolithRetrofitFactory = MonolithRetrofitFactory().apply {
            platformUrl = applicationComponent.getPlatformUrl()
            userCredentialsProvider = createUserCredentialsProvider()
            actAsOtherAccountProvider = createActAsOtherAccountProvider()
            certificateTransparencyProvider = createCertificateTransparencyProvider()
            appInformationProvider = createAppInformationProvider()
            runBeforeEachApiRequest = createRunBeforeEachApiRequest()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    /**
     * Holds both Retrofit factories, so one call builds fifteen UserDetails and two analytics
     * interactors, one in each factory's request hook.
     */
    private fun createRetrofitApiClient(): RetrofitApiClient = RetrofitApiClient().apply {
            microservicesRetrofitFactory = createMicroservicesRetrofitFactory()
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

    /**
     * The hook gets its own analytics interactor, with five UserDetails, and one more UserDetails
     * directly.
     */
    private fun createRunBeforeEachApiRequest(): RunBeforeEachApiRequest = RunBeforeEachApiRequest().apply {
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            userDetails = createUserDetails()
        }

    /**
     * Holds its own UserDetails and the module context.
     */
    private fun createUserCredentialsProvider(): UserCredentialsProvider = UserCredentialsProvider().apply {
            userDetails = createUserDetails()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createApiErrorHandler(): ApiErrorHandler = ApiErrorHandler()

    /**
     * Wraps a new ApiClient; the club member pro detail and activate coach client presenters each
     * build one.
     */
    private fun createApiRequester(): ApiRequester = ApiRequester().apply {
            apiClient = createApiClient()
        }

    /**
     * The billing client builder is read from the module's factory on each call, so whether two
     * interactors share a builder depends on what that factory returns.
     */
    private fun createIabInteractor(): IabInteractor = IabInteractor().apply {
            billingClientBuilder = AppActivityModule_ProvideBillingClientBuilderFactory(appActivityModule).get()
        }

    private fun createBitmapResizer(): BitmapResizer = BitmapResizer()

    /**
     * Only the module context; the activities and presenters that hold a detector each get their
     * own.
     */
    private fun createNetworkDetector(): NetworkDetector = NetworkDetector().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createQrCodeGenerator(): QrCodeGenerator = QrCodeGenerator()

    /**
     * Takes the module context, the resource retriever from applicationComponent and a new
     * WeightConverter. Nothing caches it, so each holder gets its own UserDetails, and a value one
     * instance keeps in its own fields is not seen by another.
     */
    private fun createUserDetails(): UserDetails = UserDetails().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            resourceRetriever = applicationComponent.getResourceRetriever()
            weightConverter = createWeightConverter()
        }

    /**
     * The email and VgOauth access requesters are built alike: the access requester
     * applicationComponent returns, plus a new UserRequester with its own UserMapper.
     */
    private fun createEmailAccessRequester(): EmailAccessRequester = EmailAccessRequester().apply {
            accessRequester = applicationComponent.getAccessRequester()
            userRequester = createUserRequester()
        }

    private fun createVgOauthAccessRequester(): VgOauthAccessRequester = VgOauthAccessRequester().apply {
            accessRequester = applicationComponent.getAccessRequester()
            userRequester = createUserRequester()
        }

    /**
     * Holds a new ApiClient, a banner parser and a banner mapper.
     */
    private fun createBannerRequester(): BannerRequester = BannerRequester().apply {
            apiClient = createApiClient()
            bannerApiResponseParser = createBannerApiResponseParser()
            bannerMapper = createBannerMapper()
        }

    private fun createBannerApiResponseParser(): BannerApiResponseParser = BannerApiResponseParser()

    /**
     * This ClubRequester wraps a new ApiClient; DownloadClubs instead uses the requester
     * applicationComponent returns.
     */
    private fun createClubRequester(): ClubRequester = ClubRequester().apply {
            apiClient = createApiClient()
        }

    /**
     * Holds a new ApiClient, a parser, a goal mapper with its own UserDetails, and one more
     * UserDetails.
     */
    private fun createClubGoalRequester(): ClubGoalRequester = ClubGoalRequester().apply {
            apiClient = createApiClient()
            clubGoalApiResponseParser = createClubGoalApiResponseParser()
            clubGoalMapper = createClubGoalMapper()
            userDetails = createUserDetails()
        }

    private fun createClubGoalApiResponseParser(): ClubGoalApiResponseParser = ClubGoalApiResponseParser()

    private fun createClubMemberRequester(): ClubMemberRequester = ClubMemberRequester().apply {
            apiClient = createApiClient()
        }

    /**
     * Holds a new ApiClient, a response parser and a ClubAppSettingsMapper with navigation item
     * and home screen settings mappers.
     */
    private fun createClubAppSettingsRequester(): ClubAppSettingsRequester = ClubAppSettingsRequester().apply {
            apiClient = createApiClient()
            apiResponseParser = createClubAppSettingsApiResponseParser()
            mapper = createClubAppSettingsMapper()
        }

    private fun createClubAppSettingsApiResponseParser(): ClubAppSettingsApiResponseParser = ClubAppSettingsApiResponseParser()

    private fun createCommentRequester(): CommentRequester = CommentRequester().apply {
            apiClient = createApiClient()
        }

    private fun createGroupRequester(): GroupRequester = GroupRequester().apply {
            apiClient = createApiClient()
        }

    private fun createImageUploadRequester(): ImageUploadRequester = ImageUploadRequester().apply {
            apiClient = createApiClient()
        }

    /**
     * Holds both the plain ApiClient and a RetrofitApiClient, so each MessageRequester carries two
     * Retrofit factories as well.
     */
    private fun createMessageRequester(): MessageRequester = MessageRequester().apply {
            apiClient = createApiClient()
            messageMapper = createMessageMapper()
            userCompactApiResponseParser = createUserCompactApiResponseParser()
            userCompactMapper = createUserCompactMapper()
            userDetails = createUserDetails()
            retrofitApiClient = createRetrofitApiClient()
        }

    /**
     * Holds a new ApiClient, list and detail parsers, a social update mapper, and a compact user
     * parser and mapper.
     */
    private fun createSocialUpdateRequester(): SocialUpdateRequester = SocialUpdateRequester().apply {
            apiClient = createApiClient()
            apiResponseParser = createSocialUpdateApiResponseParser()
            detailResponseParser = createSocialUpdateDetailApiResponseParser()
            socialUpdateMapper = createSocialUpdateMapper()
            userCompactApiResponseParser = createUserCompactApiResponseParser()
            userCompactMapper = createUserCompactMapper()
        }

    private fun createSocialUpdateApiResponseParser(): SocialUpdateApiResponseParser = SocialUpdateApiResponseParser()

    private fun createSocialUpdateDetailApiResponseParser(): SocialUpdateDetailApiResponseParser = SocialUpdateDetailApiResponseParser()

    private fun createUserRequester(): UserRequester = UserRequester().apply {
            apiClient = createApiClient()
            userMapper = createUserMapper()
        }

    private fun createUserCompactApiResponseParser(): UserCompactApiResponseParser = UserCompactApiResponseParser()

    /**
     * Its UserProfileMapper carries another UserDetails besides the one set directly.
     */
    private fun createUserProfileRequester(): UserProfileRequester = UserProfileRequester().apply {
            apiClient = createApiClient()
            userProfileApiResponseParser = createUserProfileApiResponseParser()
            userProfileMapper = createUserProfileMapper()
            userCompactApiResponseParser = createUserCompactApiResponseParser()
            userCompactMapper = createUserCompactMapper()
            userDetails = createUserDetails()
        }

    private fun createUserProfileApiResponseParser(): UserProfileApiResponseParser = UserProfileApiResponseParser()

    private fun createDateFormatter(): DateFormatter = DateFormatter()

    private fun createDistanceConverter(): DistanceConverter = DistanceConverter().apply {
            userDetails = createUserDetails()
        }

    /**
     * Holds only the app's resource retriever.
     */
    private fun createDurationFormatter(): DurationFormatter = DurationFormatter().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createLengthConverter(): LengthConverter = LengthConverter()

    private fun createWeightConverter(): WeightConverter = WeightConverter()

    private fun createBannerDataMapper(): BannerDataMapper = BannerDataMapper()

    private fun createBodyMetricDataMapper(): BodyMetricDataMapper = BodyMetricDataMapper()

    private fun createBodyMetricRepository(): BodyMetricRepository = BodyMetricRepository().apply {
            mapper = createBodyMetricMapper()
        }

    private fun createBodyMetricDefinitionDataMapper(): BodyMetricDefinitionDataMapper = BodyMetricDefinitionDataMapper()

    /**
     * Uses the prefs data mapper from applicationComponent, as SwitchClub does, while
     * ReplaceClubAppSettings gets a new ClubPrefsDataMapper from createClubPrefsDataMapper.
     */
    private fun createClubDataMapper(): ClubDataMapper = ClubDataMapper().apply {
            clubPrefsDataMapper = applicationComponent.getClubPrefsDataMapper()
        }

    private fun createClubRepository(): ClubRepository = ClubRepository().apply {
            clubMapper = createClubMapper()
        }

    private fun createClubFeatureDataMapper(): ClubFeatureDataMapper = ClubFeatureDataMapper()

    private fun createClubFeatureRepository(): ClubFeatureRepository = ClubFeatureRepository().apply {
            clubFeatureMapper = createClubFeatureMapper()
        }

    private fun createClubGoalDataMapper(): ClubGoalDataMapper = ClubGoalDataMapper()

    private fun createClubGoalRepository(): ClubGoalRepository = ClubGoalRepository().apply {
            mapper = createClubGoalMapper()
            userDetails = createUserDetails()
        }

    private fun createClubMemberDataMapper(): ClubMemberDataMapper = ClubMemberDataMapper()

    /**
     * Holds a data mapper and a ClubMemberRepository with its own UserDetails and mapper.
     */
    private fun createClubMemberInteractor(): ClubMemberInteractor = ClubMemberInteractor().apply {
            dataMapper = createClubMemberDataMapper()
            clubMemberRepository = createClubMemberRepository()
        }

    private fun createClubMemberRepository(): ClubMemberRepository = ClubMemberRepository().apply {
            userDetails = createUserDetails()
            mapper = createClubMemberMapper()
        }

    private fun createClubSubscribedContentDataMapper(): ClubSubscribedContentDataMapper = ClubSubscribedContentDataMapper()

    /**
     * Holds a mapper and its own UserDetails.
     */
    private fun createClubSubscribedContentRepository(): ClubSubscribedContentRepository = ClubSubscribedContentRepository().apply {
            mapper = createClubSubscribedContentMapper()
            userDetails = createUserDetails()
        }

    private fun createCustomHomeScreenSettingsDataMapper(): CustomHomeScreenSettingsDataMapper = CustomHomeScreenSettingsDataMapper()

    private fun createCustomHomeScreenSettingsRepository(): CustomHomeScreenSettingsRepository = CustomHomeScreenSettingsRepository().apply {
            mapper = createCustomHomeScreenSettingsMapper()
        }

    private fun createNavigationItemDataMapper(): NavigationItemDataMapper = NavigationItemDataMapper()

    private fun createIABPaymentDataMapper(): IABPaymentDataMapper = IABPaymentDataMapper()

    private fun createSocialUpdateRepository(): SocialUpdateRepository = SocialUpdateRepository()

    private fun createUserDataMapper(): UserDataMapper = UserDataMapper()

    /**
     * Its UserMapper carries a UserDetails.
     */
    private fun createUserRepository(): UserRepository = UserRepository().apply {
            mapper = createUserMapper()
        }

    private fun createBannerMapper(): BannerMapper = BannerMapper()

    /**
     * Its unit system converter and its own definition repository are separate objects. The
     * converter brings weight, length and distance converters, a second definition repository and
     * two UserDetails.
     */
    private fun createBodyMetricFactory(): BodyMetricFactory = BodyMetricFactory().apply {
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
            userDetails = createUserDetails()
            bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
        }

    private fun createBodyMetricMapper(): BodyMetricMapper = BodyMetricMapper().apply {
            unitSystemConverter = createBodyMetricUnitSystemConverter()
        }

    /**
     * One converter builds two UserDetails: its own and the one inside its DistanceConverter.
     */
    private fun createBodyMetricUnitSystemConverter(): BodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter().apply {
            weightConverter = createWeightConverter()
            lengthConverter = createLengthConverter()
            distanceConverter = createDistanceConverter()
            repository = createBodyMetricDefinitionRepository()
            userDetails = createUserDetails()
        }

    private fun createBodyMetricDefinitionMapper(): BodyMetricDefinitionMapper = BodyMetricDefinitionMapper()

    /**
     * Built from the module context and a new UserDetails; many objects here are given a
     * ClubFeatures, each its own instance.
     */
    private fun createClubFeatures(): ClubFeatures = ClubFeatures().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            userDetails = createUserDetails()
        }

    /**
     * Holds feature and subscribed content mappers, neither with dependencies.
     */
    private fun createClubMapper(): ClubMapper = ClubMapper().apply {
            clubFeatureMapper = createClubFeatureMapper()
            clubSubscribedContentMapper = createClubSubscribedContentMapper()
        }

    private fun createClubAppSettingsMapper(): ClubAppSettingsMapper = ClubAppSettingsMapper().apply {
            navigationItemMapper = createNavigationItemMapper()
            customHomeScreenSettingsMapper = createCustomHomeScreenSettingsMapper()
        }

    private fun createCustomHomeScreenSettingsMapper(): CustomHomeScreenSettingsMapper = CustomHomeScreenSettingsMapper()

    private fun createClubFeatureMapper(): ClubFeatureMapper = ClubFeatureMapper()

    private fun createClubMemberMapper(): ClubMemberMapper = ClubMemberMapper()

    private fun createNavigationItemMapper(): NavigationItemMapper = NavigationItemMapper()

    private fun createClubGoalMapper(): ClubGoalMapper = ClubGoalMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createClubSubscribedContentMapper(): ClubSubscribedContentMapper = ClubSubscribedContentMapper()

    /**
     * Brings three UserDetails through its goal repository, that repository's goal mapper and its
     * ClubFeatures.
     */
    private fun createGoalRetrieveInteractor(): GoalRetrieveInteractor = GoalRetrieveInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            clubGoalRepository = createClubGoalRepository()
            clubFeatures = createClubFeatures()
        }

    private fun createMessageMapper(): MessageMapper = MessageMapper()

    private fun createSocialUpdateMapper(): SocialUpdateMapper = SocialUpdateMapper()

    private fun createUserMapper(): UserMapper = UserMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createUserCompactMapper(): UserCompactMapper = UserCompactMapper()

    private fun createUserProfileMapper(): UserProfileMapper = UserProfileMapper().apply {
            userDetails = createUserDetails()
        }

    /**
     * Seven fields. Its ClubMemberInteractor holds yet another ClubMemberRepository, so one
     * SwitchClub builds two member repositories. The prefs data mapper is the one
     * applicationComponent returns.
     */
    private fun createSwitchClub(): SwitchClub = SwitchClub().apply {
            clubRepository = createClubRepository()
            clubFeatureRepository = createClubFeatureRepository()
            customHomeScreenSettingsRepository = createCustomHomeScreenSettingsRepository()
            clubPrefsDataMapper = applicationComponent.getClubPrefsDataMapper()
            clubMemberRepository = createClubMemberRepository()
            clubMemberInteractor = createClubMemberInteractor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Called only by createReplaceClubAppSettings; the other club objects use
     * applicationComponent's prefs data mapper.
     */
    private fun createClubPrefsDataMapper(): ClubPrefsDataMapper = ClubPrefsDataMapper()

    /**
     * Constructed with the module context, then given a data mapper and a mapper for body metric
     * definitions.
     */
    private fun createBodyMetricDefinitionPreloader(): BodyMetricDefinitionPreloader = BodyMetricDefinitionPreloader(AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context).apply {
            dataMapper = createBodyMetricDefinitionDataMapper()
            mapper = createBodyMetricDefinitionMapper()
        }

    /**
     * Returns a new SyncBus on each call, so no two fields assigned from it here hold the same
     * object.
     */
    private fun createSyncBus(): SyncBus = SyncBus()

    /**
     * Holds user details and club features, the latter with another UserDetails.
     */
    private fun createSyncPermissionInteractor(): SyncPermissionInteractor = SyncPermissionInteractor().apply {
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }

    /**
     * Holds its own ClubRepository, a settings requester and a ReplaceClubAppSettings.
     */
    private fun createClubAppSettingsSyncTask(): ClubAppSettingsSyncTask = ClubAppSettingsSyncTask().apply {
            clubRepository = createClubRepository()
            clubAppSettingsRequester = createClubAppSettingsRequester()
            replaceClubAppSettings = createReplaceClubAppSettings()
        }

    private fun createClubBannerSyncTask(): ClubBannerSyncTask = ClubBannerSyncTask().apply {
            bannerRequester = createBannerRequester()
            bannerDataMapper = createBannerDataMapper()
        }

    /**
     * Holds user details, a goal requester and a goal data mapper.
     */
    private fun createClubGoalSyncTask(): ClubGoalSyncTask = ClubGoalSyncTask().apply {
            userDetails = createUserDetails()
            clubGoalRequester = createClubGoalRequester()
            clubGoalDataMapper = createClubGoalDataMapper()
        }

    /**
     * Holds download steps for clubs and club entities, a club repository, a SyncBus and user
     * details. DownloadClubEntities in turn builds banner, app settings and goal sync tasks.
     */
    private fun createClubSyncTask(): ClubSyncTask = ClubSyncTask().apply {
            downloadClubs = createDownloadClubs()
            downloadClubEntities = createDownloadClubEntities()
            clubRepository = createClubRepository()
            syncBus = createSyncBus()
            userDetails = createUserDetails()
        }

    /**
     * Builds banner, app settings and goal sync tasks, each with its own requester.
     */
    private fun createDownloadClubEntities(): DownloadClubEntities = DownloadClubEntities().apply {
            clubBannerSyncTask = createClubBannerSyncTask()
            clubAppSettingsSyncTask = createClubAppSettingsSyncTask()
            clubGoalSyncTask = createClubGoalSyncTask()
        }

    /**
     * clubRequester is the one applicationComponent returns, not a createClubRequester result.
     */
    private fun createDownloadClubs(): DownloadClubs = DownloadClubs().apply {
            clubRequester = applicationComponent.getClubRequester()
            clubDataMapper = createClubDataMapper()
            clubFeatureDataMapper = createClubFeatureDataMapper()
            clubSubscribedContentDataMapper = createClubSubscribedContentDataMapper()
            userDetails = createUserDetails()
        }

    private fun createReplaceClubAppSettings(): ReplaceClubAppSettings = ReplaceClubAppSettings().apply {
            customHomeScreenSettingsDataMapper = createCustomHomeScreenSettingsDataMapper()
            navigationItemDataMapper = createNavigationItemDataMapper()
            clubPrefsDataMapper = createClubPrefsDataMapper()
        }

    /**
     * Only a context from the module; each presenter that holds a manager gets its own.
     */
    private fun createSyncWorkerManager(): SyncWorkerManager = SyncWorkerManager().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    /**
     * Given only the module lifecycle; the account settings screen and the access and coaching
     * access presenters each build one.
     */
    private fun createGoogleSmartLockPresenter(): GoogleSmartLockPresenter = GoogleSmartLockPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
        }

    /**
     * The context goes in through the constructor; platformUrl is set afterwards from
     * applicationComponent.
     */
    private fun createImageLoader(): ImageLoader = ImageLoader(AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context).apply {
            platformUrl = applicationComponent.getPlatformUrl()
        }

    /**
     * Wraps a new ImageUploadRequester.
     */
    private fun createImageUploaderInteractor(): ImageUploaderInteractor = ImageUploaderInteractor().apply {
            imageUploadRequester = createImageUploadRequester()
        }

    private fun createAdjustResizeKeyboardHelper(): AdjustResizeKeyboardHelper = AdjustResizeKeyboardHelper()

    /**
     * Brings a full analytics interactor with five UserDetails; each Navigator, FoodAppNavigator
     * and DeeplinkHandler builds one of its own.
     */
    private fun createExternalActionHandler(): ExternalActionHandler = ExternalActionHandler().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            primaryColor = applicationComponent.getPrimaryColor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createPermissionChecker(): PermissionChecker = PermissionChecker().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    /**
     * The as Activity cast throws ClassCastException if the module's value is not an Activity.
     */
    private fun createPermissionRequester(): PermissionRequester = PermissionRequester().apply {
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
        }

    private fun createBodyMetricDefinitionRepository(): BodyMetricDefinitionRepository = BodyMetricDefinitionRepository().apply {
            mapper = createBodyMetricDefinitionMapper()
        }

    /**
     * Holds a definition repository, a metric repository, a data mapper, a metric mapper and user
     * details.
     */
    private fun createProgressTrackerDetailInteractor(): ProgressTrackerDetailInteractor = ProgressTrackerDetailInteractor().apply {
            bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
            bodyMetricRepository = createBodyMetricRepository()
            bodyMetricDataMapper = createBodyMetricDataMapper()
            bodyMetricMapper = createBodyMetricMapper()
            userDetails = createUserDetails()
        }

    private fun createTimeFrameFactory(): TimeFrameFactory = TimeFrameFactory().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createTimeFrameSelector(): TimeFrameSelector = TimeFrameSelector().apply {
            timeframeFactory = createTimeFrameFactory()
            bodyMetricRepository = createBodyMetricRepository()
            userDetails = createUserDetails()
            // Runs as the last step of apply, so timeframeFactory, bodyMetricRepository and
            // userDetails are already set when it runs.
            TimeFrameSelector_MembersInjector.addDefaultTimeFrames(this)
        }

    /**
     * Seven fields; the lifecycle comes from the module, and the body metric dialog presenter and
     * pro navigator are built below.
     */
    private fun createProgressTrackerDetailPresenter(): ProgressTrackerDetailPresenter = ProgressTrackerDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            detailInteractor = createProgressTrackerDetailInteractor()
            timeFrameSelector = createTimeFrameSelector()
            userDetails = createUserDetails()
            bodyMetricDialogPresenter = createBodyMetricDialogPresenter()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            // proNavigator comes from FitnessLibraryNavigationModule's provide method, given a new
            // module object and a new Navigator. The activity detail presenter and both video
            // workout presenters get their navigators the same way.
            proNavigator = FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(FitnessLibraryNavigationModule(), createNavigator())
        }

    private fun createProgressOverviewBus(): ProgressOverviewBus = ProgressOverviewBus()

    /**
     * No lifecycle; holds a definition repository and an analytics interactor.
     */
    private fun createProgressMetricsSelectorPresenter(): ProgressMetricsSelectorPresenter = ProgressMetricsSelectorPresenter().apply {
            repository = createBodyMetricDefinitionRepository()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createDevSettingsModel(): DevSettingsModel = DevSettingsModel()

    private fun createDevSettingsPresenter(): DevSettingsPresenter = DevSettingsPresenter().apply {
            userDetails = createUserDetails()
            model = createDevSettingsModel()
        }

    /**
     * Gets an IAB payment data mapper, a sync worker manager, user details and an analytics
     * interactor; ProPricingPresenter and ProIabInteractor each build one.
     */
    private fun createBecomeProInteractor(): BecomeProInteractor = BecomeProInteractor().apply {
            iabPaymentDataMapper = createIABPaymentDataMapper()
            syncWorkerManager = createSyncWorkerManager()
            userDetails = createUserDetails()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Holds its own BecomeProInteractor, separate from the one ProPricingPresenter holds next to
     * it; HomePresenter also builds a ProIabInteractor.
     */
    private fun createProIabInteractor(): ProIabInteractor = ProIabInteractor().apply {
            iabInteractor = createIabInteractor()
            userDetails = createUserDetails()
            becomeProInteractor = createBecomeProInteractor()
            iabPaymentDataMapper = createIABPaymentDataMapper()
        }

    private fun createProPricingPresenter(): ProPricingPresenter = ProPricingPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            becomeProInteractor = createBecomeProInteractor()
            proIabInteractor = createProIabInteractor()
            userDetails = createUserDetails()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Its ExternalActionHandler is separate from the ones the web page and become-pro screens get
     * on the activity.
     */
    private fun createWebPagePresenter(): WebPagePresenter = WebPagePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            externalActionHandler = createExternalActionHandler()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            userDetails = createUserDetails()
        }

    /**
     * Seven fields: user details, the module-provided dialog factory, a data mapper, a unit
     * converter, a metric factory, analytics and a new ProgressOverviewBus.
     */
    private fun createBodyMetricDialogPresenter(): BodyMetricDialogPresenter = BodyMetricDialogPresenter().apply {
            userDetails = createUserDetails()
            // The dialog factory comes from fitnessProgressModule, which the builder fills with a
            // new FitnessProgressModule when none was set. It is given a
            // FitnessBodyMetricDialogFactory built here.
            bodyMetricDialogFactory = FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory.providesBodyMetricDialogFactory(fitnessProgressModule, createFitnessBodyMetricDialogFactory())
            bodyMetricDataMapper = createBodyMetricDataMapper()
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
            bodyMetricFactory = createBodyMetricFactory()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            progressTrackerBus = createProgressOverviewBus()
        }

    private fun createConfirmationTextFactory(): ConfirmationTextFactory = ConfirmationTextFactory().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Reads the module value as an Activity, and reads the accent colour, resource retriever,
     * velocity unit and distance unit from applicationComponent.
     */
    private fun createDialogFactory(): DialogFactory = DialogFactory().apply {
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            accentColor = applicationComponent.getAccentColor()
            resourceRetriever = applicationComponent.getResourceRetriever()
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
        }

    /**
     * Builds its own DialogFactory, so a screen that also sets a dialogFactory field holds two.
     */
    private fun createBecomeProController(): BecomeProController = BecomeProController().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            dialogFactory = createDialogFactory()
            userDetails = createUserDetails()
        }

    /**
     * Reads both the lifecycle and the Activity from the module.
     */
    private fun createFeedbackOptionsPresenter(): FeedbackOptionsPresenter = FeedbackOptionsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            externalActionHandler = createExternalActionHandler()
            dialogFactory = createDialogFactory()
            userDetails = createUserDetails()
            clubRepository = createClubRepository()
        }

    private fun createReviewDialogInteractor(): ReviewDialogInteractor = ReviewDialogInteractor()

    /**
     * Built for each base-field screen; its context comes from the module and its interactor has
     * no dependencies.
     */
    private fun createReviewDialogPresenter(): ReviewDialogPresenter = ReviewDialogPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            interactor = createReviewDialogInteractor()
            userDetails = createUserDetails()
        }

    private fun createAchievementRepository(): AchievementRepository = AchievementRepository().apply {
            mapper = createAchievementMapper()
        }

    private fun createAchievementMapper(): AchievementMapper = AchievementMapper().apply {
            instanceMapper = createAchievementInstanceMapper()
            definitionMapper = createAchievementDefinitionMapper()
        }

    private fun createAchievementDefinitionMapper(): AchievementDefinitionMapper = AchievementDefinitionMapper()

    private fun createAchievementInstanceMapper(): AchievementInstanceMapper = AchievementInstanceMapper()

    /**
     * Reads the module value as a FragmentActivity; the cast throws if it is not one.
     */
    private fun createHabitCompletedDialogInteractor(): HabitCompletedDialogInteractor = HabitCompletedDialogInteractor().apply {
            habitDataMapper = createHabitDataMapper()
            activity = AppActivityModule_ProvidesFragmentActivityFactory(appActivityModule).get() as FragmentActivity
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Holds only a UserDetails.
     */
    private fun createHabitFactory(): HabitFactory = HabitFactory().apply {
            userDetails = createUserDetails()
        }

    /**
     * Holds a data mapper, a HabitRepository and a HabitFactory.
     */
    private fun createHabitInteractor(): HabitInteractor = HabitInteractor().apply {
            habitDataMapper = createHabitDataMapper()
            habitRepository = createHabitRepository()
            habitFactory = createHabitFactory()
        }

    /**
     * Holds a HabitInteractor and a HabitActivityRepository with its own UserDetails.
     */
    private fun createHabitWeekInteractor(): HabitWeekInteractor = HabitWeekInteractor().apply {
            habitInteractor = createHabitInteractor()
            habitActivityRepository = createHabitActivityRepository()
        }

    private fun createHabitDataMapper(): HabitDataMapper = HabitDataMapper()

    private fun createHabitMapper(): HabitMapper = HabitMapper()

    private fun createHabitRepository(): HabitRepository = HabitRepository().apply {
            userDetails = createUserDetails()
            mapper = createHabitMapper()
        }

    /**
     * Holds its own ActivityMapper.
     */
    private fun createHabitActivityMapper(): HabitActivityMapper = HabitActivityMapper().apply {
            activityMapper = createActivityMapper()
        }

    private fun createHabitActivityRepository(): HabitActivityRepository = HabitActivityRepository().apply {
            mapper = createHabitActivityMapper()
            userDetails = createUserDetails()
        }

    /**
     * Holds only the module Activity, unlike Navigator, which builds a large tree.
     */
    private fun createNavigatorHabits(): NavigatorHabits = NavigatorHabits().apply {
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
        }

    /**
     * navigator is NavigatorHabits and syncBus is a new bus.
     */
    private fun createHabitsOverviewPresenter(): HabitsOverviewPresenter = HabitsOverviewPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigatorHabits()
            syncBus = createSyncBus()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            habitWeekInteractor = createHabitWeekInteractor()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createHabitSettingsDetailInteractor(): HabitSettingsDetailInteractor = HabitSettingsDetailInteractor()

    private fun createHabitSettingsDetailPresenter(): HabitSettingsDetailPresenter = HabitSettingsDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            habitFactory = createHabitFactory()
            habitDataMapper = createHabitDataMapper()
            interactor = createHabitSettingsDetailInteractor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Holds its own BluetoothController, so a heart rate controller that also gets a
     * BluetoothController holds two.
     */
    private fun createBLEController(): BLEController = BLEController().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            bluetoothController = createBluetoothController()
        }

    /**
     * Only the module context.
     */
    private fun createBluetoothController(): BluetoothController = BluetoothController().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    /**
     * Reads the package manager and resource retriever from applicationComponent and builds its
     * own club features and user details. The home, training details, heart rate and Go settings
     * objects each build their own NeoHealthGo.
     */
    private fun createNeoHealthGo(): NeoHealthGo = NeoHealthGo().apply {
            packageManager = applicationComponent.getPackageManager()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * The command factory needs only the module context.
     */
    private fun createNeoHealthGoCommandFactory(): NeoHealthGoCommandFactory = NeoHealthGoCommandFactory().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createNeoHealthGoController(): NeoHealthGoController = NeoHealthGoController().apply {
            commandFactory = createNeoHealthGoCommandFactory()
        }

    /**
     * Holds a BLEController, a direct BluetoothController and a NeoHealthGo; the BLEController
     * holds a second BluetoothController.
     */
    private fun createNeoHealthGoHeartRateController(): NeoHealthGoHeartRateController = NeoHealthGoHeartRateController().apply {
            bleController = createBLEController()
            bluetoothController = createBluetoothController()
            neoHealthGo = createNeoHealthGo()
        }

    private fun createNeoHealthGoServiceBus(): NeoHealthGoServiceBus = NeoHealthGoServiceBus()

    /**
     * The package manager is read from applicationComponent here and again inside its NeoHealthGo;
     * it also holds a PermissionChecker and the app package.
     */
    private fun createNeoHealthGoReminderInteractor(): NeoHealthGoReminderInteractor = NeoHealthGoReminderInteractor().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            appPackage = applicationComponent.getAppPackage()
            neoHealthGo = createNeoHealthGo()
            permissionChecker = createPermissionChecker()
            packageManager = applicationComponent.getPackageManager()
        }

    /**
     * Same four kinds of field as NeoHealthGo, assigned in a different order.
     */
    private fun createNeoHealthOne(): NeoHealthOne = NeoHealthOne().apply {
            clubFeatures = createClubFeatures()
            packageManager = applicationComponent.getPackageManager()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createNeoHealthOneCommandFactory(): NeoHealthOneCommandFactory = NeoHealthOneCommandFactory().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createNeoHealthOneController(): NeoHealthOneController = NeoHealthOneController().apply {
            commandFactory = createNeoHealthOneCommandFactory()
        }

    private fun createNeoHealthOneServiceBus(): NeoHealthOneServiceBus = NeoHealthOneServiceBus()

    /**
     * Holds a NeoHealthOnyx directly and another inside its UserProfilePacketFactory, plus a new
     * measurement bus.
     */
    private fun createNeoHealthOnyxController(): NeoHealthOnyxController = NeoHealthOnyxController().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            bluetoothController = createBluetoothController()
            neoHealthOnyx = createNeoHealthOnyx()
            userProfilePacketFactory = createUserProfilePacketFactory()
            measurementBus = createNeoHealthOnyxMeasurementBus()
        }

    private fun createNeoHealthOnyx(): NeoHealthOnyx = NeoHealthOnyx().apply {
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
            packageManager = applicationComponent.getPackageManager()
            clubFeatures = createClubFeatures()
        }

    private fun createNeoHealthOnyxMeasurementBus(): NeoHealthOnyxMeasurementBus = NeoHealthOnyxMeasurementBus()

    /**
     * Reads the app's weight unit system and builds its own NeoHealthOnyx.
     */
    private fun createUserProfilePacketFactory(): UserProfilePacketFactory = UserProfilePacketFactory().apply {
            weightUnitSystem = applicationComponent.getWeightUnitSystem()
            neoHealthOnyx = createNeoHealthOnyx()
        }

    /**
     * Reads the weight unit system from applicationComponent and holds a new WeightConverter.
     */
    private fun createNeoHealthOnyxMeasurementResponseDecoder(): NeoHealthOnyxMeasurementResponseDecoder = NeoHealthOnyxMeasurementResponseDecoder().apply {
            weightUnitSystem = applicationComponent.getWeightUnitSystem()
            weightConverter = createWeightConverter()
        }

    private fun createNeoHealthPulse(): NeoHealthPulse = NeoHealthPulse().apply {
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            resourceRetriever = applicationComponent.getResourceRetriever()
            packageManager = applicationComponent.getPackageManager()
        }

    /**
     * Built with no fields set, unlike the Go and One controllers, which get a command factory.
     */
    private fun createNeoHealthPulseController(): NeoHealthPulseController = NeoHealthPulseController()

    /**
     * Holds a NeoHealthPulse, a BLEController and a direct BluetoothController.
     */
    private fun createNeoHealthPulseHeartRateController(): NeoHealthPulseHeartRateController = NeoHealthPulseHeartRateController().apply {
            pulse = createNeoHealthPulse()
            bleController = createBLEController()
            bluetoothController = createBluetoothController()
        }

    /**
     * Five fields, including an ImageLoader and an ActivityCalorieCalculator; the VOD item mapper
     * below has neither.
     */
    private fun createVideoWorkoutClubItemMapper(): VideoWorkoutClubItemMapper = VideoWorkoutClubItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
            imageLoader = createImageLoader()
            calorieCalculator = createActivityCalorieCalculator()
        }

    private fun createVideoWorkoutVodItemMapper(): VideoWorkoutVodItemMapper = VideoWorkoutVodItemMapper().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Holds only the module Activity; each Navigator builds one as its videoWorkoutNavigator.
     */
    private fun createNavigatorVideoWorkout(): NavigatorVideoWorkout = NavigatorVideoWorkout().apply {
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
        }

    /**
     * Thirteen fields. The pro and coach navigators each come from a new
     * FitnessLibraryNavigationModule and a full Navigator of their own, so this presenter builds
     * two Navigators for those alone.
     */
    private fun createVideoWorkoutDetailPresenter(): VideoWorkoutDetailPresenter = VideoWorkoutDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            proNavigator = FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(FitnessLibraryNavigationModule(), createNavigator())
            becomeProController = createBecomeProController()
            coachNavigator = FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory.provideCoachNavigator(FitnessLibraryNavigationModule(), createNavigator())
            activityRepository = createActivityRepository()
            activityDataMapper = createActivityDataMapper()
            videoWorkoutRetrieveInteractor = createVideoWorkoutRetrieveInteractor()
            videoWorkoutSaveInteractor = createVideoWorkoutSaveInteractor()
            resourceRetriever = applicationComponent.getResourceRetriever()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
        }

    /**
     * Holds an equipment item repository that reads the module context, plus the resource
     * retriever.
     */
    private fun createVideoWorkoutClubFilterInteractor(): VideoWorkoutClubFilterInteractor = VideoWorkoutClubFilterInteractor().apply {
            activityFilterEquipmentItemRepository = createActivityFilterEquipmentItemRepository()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Holds the VOD filter interactor and both item mappers; the overview presenter holds a second
     * VOD filter interactor of its own.
     */
    private fun createVideoWorkoutRetrieveInteractor(): VideoWorkoutRetrieveInteractor = VideoWorkoutRetrieveInteractor().apply {
            filterInteractor = createVideoWorkoutVodFilterInteractor()
            vodVideoItemMapper = createVideoWorkoutVodItemMapper()
            clubVideoItemMapper = createVideoWorkoutClubItemMapper()
        }

    /**
     * Holds an ActivityFactory and an ActivityDataMapper.
     */
    private fun createVideoWorkoutSaveInteractor(): VideoWorkoutSaveInteractor = VideoWorkoutSaveInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
        }

    private fun createVideoWorkoutVodFilterInteractor(): VideoWorkoutVodFilterInteractor = VideoWorkoutVodFilterInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createVideoWorkoutOverviewPresenter(): VideoWorkoutOverviewPresenter = VideoWorkoutOverviewPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            becomeProController = createBecomeProController()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            videoWorkoutInteractor = createVideoWorkoutRetrieveInteractor()
            videoWorkoutVodFilterInteractor = createVideoWorkoutVodFilterInteractor()
            videoWorkoutClubFilterInteractor = createVideoWorkoutClubFilterInteractor()
            proNavigator = FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(FitnessLibraryNavigationModule(), createNavigator())
            navigator = createNavigatorVideoWorkout()
        }

    private fun createActivityPlayerBus(): ActivityPlayerBus = ActivityPlayerBus()

    private fun createActivityPlaylistFactory(): ActivityPlaylistFactory = ActivityPlaylistFactory()

    private fun createActivityRestPlayer(): ActivityRestPlayer = ActivityRestPlayer().apply {
            playerBus = createActivityPlayerBus()
            audioPlayer = createActivityAudioPlayer()
        }

    private fun createCardioActivityPlayer(): CardioActivityPlayer = CardioActivityPlayer().apply {
            audioPlayer = createActivityAudioPlayer()
            playerBus = createActivityPlayerBus()
        }

    private fun createStrengthRepSetActivityPlayer(): StrengthRepSetActivityPlayer = StrengthRepSetActivityPlayer().apply {
            audioPlayer = createActivityAudioPlayer()
            playerBus = createActivityPlayerBus()
        }

    private fun createStrengthTimeSetActivityPlayer(): StrengthTimeSetActivityPlayer = StrengthTimeSetActivityPlayer().apply {
            audioPlayer = createActivityAudioPlayer()
            playerBus = createActivityPlayerBus()
        }

    private fun createActivityEditableDataSaveInteractor(): ActivityEditableDataSaveInteractor = ActivityEditableDataSaveInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            activityCalorieCalculator = createActivityCalorieCalculator()
            activityRepository = createActivityRepository()
        }

    private fun createActivityMultipleSaveInteractor(): ActivityMultipleSaveInteractor = ActivityMultipleSaveInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            userDetails = createUserDetails()
        }

    private fun createSelectionLinkableValidator(): SelectionLinkableValidator = SelectionLinkableValidator()

    private fun createActivityBrowserResultSimpleHelper(): ActivityBrowserResultSimpleHelper = ActivityBrowserResultSimpleHelper().apply {
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
            activityMultipleSaveInteractor = createActivityMultipleSaveInteractor()
            userDetails = createUserDetails()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createActivityFilterEquipmentItemRepository(): ActivityFilterEquipmentItemRepository = ActivityFilterEquipmentItemRepository().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createActivityBrowserItemMapper(): ActivityBrowserItemMapper = ActivityBrowserItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
        }

    private fun createActivityBrowserItemRepository(): ActivityBrowserItemRepository = ActivityBrowserItemRepository().apply {
            mapper = createActivityBrowserItemMapper()
        }

    private fun createActivityBrowserPresenter(): ActivityBrowserPresenter = ActivityBrowserPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createActivityBrowserModel()
            resourceRetriever = applicationComponent.getResourceRetriever()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            primaryColor = applicationComponent.getPrimaryColor()
            activityFilterEquipmentItemRepository = createActivityFilterEquipmentItemRepository()
        }

    private fun createActivityBrowserModel(): ActivityBrowserModel = ActivityBrowserModel().apply {
            repository = createActivityBrowserItemRepository()
        }

    private fun createActivityDetailInteractor(): ActivityDetailInteractor = ActivityDetailInteractor().apply {
            activityRepository = createActivityRepository()
            definitionRepository = createActivityDefinitionRepository()
            instructionRepository = createActivityInstructionRepository()
            equipmentMapper = createActivityEquipmentMapper()
            activityFactory = createActivityFactory()
        }

    private fun createActivityDetailPresenter(): ActivityDetailPresenter = ActivityDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            activityInteractor = createActivityDetailInteractor()
            activityHistoryInteractor = createActivityHistoryInteractor()
            userDetails = createUserDetails()
            proNavigator = FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(FitnessLibraryNavigationModule(), createNavigator())
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createActivityDetailEquipmentAdapter(): ActivityDetailEquipmentAdapter = ActivityDetailEquipmentAdapter().apply {
            imageLoader = createImageLoader()
        }

    private fun createLinkedActivitiesListItemGrouper(): LinkedActivitiesListItemGrouper = LinkedActivitiesListItemGrouper()

    private fun createActivityEditorPresenter(): ActivityEditorPresenter = ActivityEditorPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            userDetails = createUserDetails()
            activityCalorieCalculator = createActivityCalorieCalculator()
        }

    private fun createStrengthActivityEditorPresenter(): StrengthActivityEditorPresenter = StrengthActivityEditorPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            resourceRetriever = applicationComponent.getResourceRetriever()
            weightUnit = applicationComponent.getWeightUnit()
            activityCalorieCalculator = createActivityCalorieCalculator()
        }

    private fun createAdjustResizeKeyboardScrollViewHelper(): AdjustResizeKeyboardScrollViewHelper = AdjustResizeKeyboardScrollViewHelper()

    private fun createActivityHistoryItemMapper(): ActivityHistoryItemMapper = ActivityHistoryItemMapper().apply {
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
            durationFormatter = createDurationFormatter()
        }

    private fun createActivityHistoryRepository(): ActivityHistoryRepository = ActivityHistoryRepository().apply {
            userDetails = createUserDetails()
            activityHistoryItemMapper = createActivityHistoryItemMapper()
        }

    private fun createActivityHistoryRetrieveInteractor(): ActivityHistoryRetrieveInteractor = ActivityHistoryRetrieveInteractor().apply {
            definitionRepository = createActivityDefinitionRepository()
            activityHistoryRepository = createActivityHistoryRepository()
        }

    private fun createActivityHistoryPresenter(): ActivityHistoryPresenter = ActivityHistoryPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            retrieveInteractor = createActivityHistoryRetrieveInteractor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createActivityHistoryBus(): ActivityHistoryBus = ActivityHistoryBus()

    private fun createActivityInstructionsPresenter(): ActivityInstructionsPresenter = ActivityInstructionsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createActivityNotesPresenter(): ActivityNotesPresenter = ActivityNotesPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            activityInfoInteractor = createActivityInfoInteractor()
        }

    private fun createActivityPlayerPageModel(): ActivityPlayerPageModel = ActivityPlayerPageModel().apply {
            activityInfoRepository = createActivityInfoRepository()
            activityDataMapper = createActivityDataMapper()
            activityRepository = createActivityRepository()
        }

    private fun createActivityPlayerRetrieveInteractor(): ActivityPlayerRetrieveInteractor = ActivityPlayerRetrieveInteractor().apply {
            activityInfoRepository = createActivityInfoRepository()
        }

    private fun createActivityAudioPlayer(): ActivityAudioPlayer = ActivityAudioPlayer().apply {
            audioPreferences = createAudioPreferences()
            assetManager = applicationComponent.getAssetManager()
            resourceRetriever = applicationComponent.getResourceRetriever()
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            durationFormatter = createDurationFormatter()
        }

    private fun createAudioPreferences(): AudioPreferences = AudioPreferences().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createTrainingSettingsDisplayDensityInteractor(): TrainingSettingsDisplayDensityInteractor = TrainingSettingsDisplayDensityInteractor().apply {
            activityFactory = createActivityFactory()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createTrainingDetailsOnboardingPresenter(): TrainingDetailsOnboardingPresenter = TrainingDetailsOnboardingPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
        }

    private fun createTrainingSummaryOptionsInteractor(): TrainingSummaryOptionsInteractor = TrainingSummaryOptionsInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            activityDurationCalculator = createActivityDurationCalculator()
            durationFormatter = createDurationFormatter()
            userDetails = createUserDetails()
        }

    private fun createTrainingSummaryPresenterV2(): TrainingSummaryPresenterV2 = TrainingSummaryPresenterV2().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            activityDurationCalculator = createActivityDurationCalculator()
            optionsInteractor = createTrainingSummaryOptionsInteractor()
            definitionRepository = createActivityDefinitionRepository()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createScheduleWorkout(): ScheduleWorkout = ScheduleWorkout().apply {
            planDefinitionRepository = createPlanDefinitionRepository()
            planInstanceDataMapper = createPlanInstanceDataMapper()
            activityDataMapper = createActivityDataMapper()
            activityFactory = createActivityFactory()
        }

    private fun createWorkoutDetailActivityItemMapper(): WorkoutDetailActivityItemMapper = WorkoutDetailActivityItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
            activityMapper = createActivityMapper()
            activityCalorieCalculator = createActivityCalorieCalculator()
        }

    private fun createWorkoutDetailActivityItemRepository(): WorkoutDetailActivityItemRepository = WorkoutDetailActivityItemRepository().apply {
            activityItemMapper = createWorkoutDetailActivityItemMapper()
        }

    private fun createWorkoutDetailHeaderItemMapper(): WorkoutDetailHeaderItemMapper = WorkoutDetailHeaderItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            durationFormatter = createDurationFormatter()
        }

    private fun createWorkoutDetailRetrieveInteractor(): WorkoutDetailRetrieveInteractor = WorkoutDetailRetrieveInteractor().apply {
            planDefinitionRepository = createPlanDefinitionRepository()
            headerItemMapper = createWorkoutDetailHeaderItemMapper()
            activityItemRepository = createWorkoutDetailActivityItemRepository()
            linkedActivitiesListItemGrouper = createLinkedActivitiesListItemGrouper()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
        }

    private fun createActivityHistoryInteractor(): ActivityHistoryInteractor = ActivityHistoryInteractor().apply {
            activityRepository = createActivityRepository()
            userDetails = createUserDetails()
        }

    private fun createActivityListItemLinkInteractor(): ActivityListItemLinkInteractor = ActivityListItemLinkInteractor().apply {
            activityRepository = createActivityRepository()
            activityDataMapper = createActivityDataMapper()
            orderInteractor = createActivityListItemOrderInteractor()
        }

    private fun createActivityListItemOrderInteractor(): ActivityListItemOrderInteractor = ActivityListItemOrderInteractor().apply {
            activityRepository = createActivityRepository()
            activityDataMapper = createActivityDataMapper()
        }

    private fun createActivityStatisticsInteractor(): ActivityStatisticsInteractor = ActivityStatisticsInteractor().apply {
            activityDurationCalculator = createActivityDurationCalculator()
        }

    private fun createActivityPlayerViewBus(): ActivityPlayerViewBus = ActivityPlayerViewBus()

    private fun createLocationSettingsBus(): LocationSettingsBus = LocationSettingsBus()

    private fun createReminderNotificationController(): ReminderNotificationController = ReminderNotificationController().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            diaryEventItemInteractor = createDiaryEventItemInteractor()
            clubFeatureRepository = createClubFeatureRepository()
        }

    private fun createWifiConnectInteractor(): WifiConnectInteractor = WifiConnectInteractor().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createFitnessApiClient(): FitnessApiClient = FitnessApiClient().apply {
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

    private fun createChallengeRequester(): ChallengeRequester = ChallengeRequester().apply {
            apiClient = createApiClient()
            challengeMapper = createChallengeMapper()
            challengeApiResponseParser = createChallengeApiResponseParser()
            challengesApiResponseParser = createChallengesApiResponseParser()
        }

    private fun createChallengeApiResponseParser(): ChallengeApiResponseParser = ChallengeApiResponseParser()

    private fun createChallengesApiResponseParser(): ChallengesApiResponseParser = ChallengesApiResponseParser()

    private fun createClubEventRequester(): ClubEventRequester = ClubEventRequester().apply {
            apiClient = createFitnessApiClient()
            mapper = createClubEventMapper()
        }

    private fun createNotificationRequester(): NotificationRequester = NotificationRequester().apply {
            apiClient = createFitnessApiClient()
            notificationMapper = createNotificationMapper()
        }

    private fun createPortalRequester(): PortalRequester = PortalRequester().apply {
            apiClient = createApiClient()
        }

    private fun createScheduleRequester(): ScheduleRequester = ScheduleRequester().apply {
            apiClient = createApiClient()
            eventDetailApiResponseParser = createScheduleEventDetailApiResponseParser()
            dateFormatter = createDateFormatter()
            retrofitApiClient = createRetrofitApiClient()
            scheduleEventMapper = createScheduleEventMapper()
        }

    private fun createScheduleEventDetailApiResponseParser(): ScheduleEventDetailApiResponseParser = ScheduleEventDetailApiResponseParser()

    private fun createSwitchClubCoach(): SwitchClubCoach = SwitchClubCoach().apply {
            userDetails = createUserDetails()
            switchClub = createSwitchClub()
            syncBus = createSyncBus()
            coachClientSyncTask = createCoachClientSyncTask()
            memberPermissionsSyncTask = createMemberPermissionsSyncTask()
            clubSyncTask = createClubSyncTask()
            syncWorkerManager = createSyncWorkerManager()
        }

    private fun createClubEventDataMapper(): ClubEventDataMapper = ClubEventDataMapper()

    private fun createDeviceRegistrationDataMapper(): DeviceRegistrationDataMapper = DeviceRegistrationDataMapper()

    private fun createNotificationDataMapper(): NotificationDataMapper = NotificationDataMapper()

    private fun createNotificationRepository(): NotificationRepository = NotificationRepository().apply {
            notificationMapper = createNotificationMapper()
        }

    private fun createRecentSearchDataMapper(): RecentSearchDataMapper = RecentSearchDataMapper()

    private fun createRecentSearchRepository(): RecentSearchRepository = RecentSearchRepository().apply {
            mapper = createRecentSearchMapper()
            userDetails = createUserDetails()
        }

    private fun createSocialUpdateDataMapper(): SocialUpdateDataMapper = SocialUpdateDataMapper()

    private fun createGoogleFitActivityInteractor(): GoogleFitActivityInteractor = GoogleFitActivityInteractor().apply {
            googleFitClient = createGoogleFitClient()
            googleFit = createGoogleFit()
            googleFitActivityMapper = createGoogleFitActivityMapper()
            permissionChecker = createPermissionChecker()
            activityDataMapper = createActivityDataMapper()
            userDetails = createUserDetails()
            activityRepository = createActivityRepository()
        }

    private fun createGoogleFitClient(): GoogleFitClient = GoogleFitClient().apply {
            applicationContext = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createGoogleFitInteractor(): GoogleFitInteractor = GoogleFitInteractor().apply {
            googleFit = createGoogleFit()
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            permissionRequester = createPermissionRequester()
            permissionChecker = createPermissionChecker()
            dialogFactory = createDialogFactory()
            googleFitClient = createGoogleFitClient()
        }

    private fun createChallengeMapper(): ChallengeMapper = ChallengeMapper()

    private fun createClubEventMapper(): ClubEventMapper = ClubEventMapper()

    private fun createGoogleFit(): GoogleFit = GoogleFit().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
        }

    private fun createGoogleFitActivityMapper(): GoogleFitActivityMapper = GoogleFitActivityMapper().apply {
            distanceConverter = createDistanceConverter()
            lengthUnitSystem = applicationComponent.getLengthUnitSystem()
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
            userDetails = createUserDetails()
        }

    private fun createNotificationMapper(): NotificationMapper = NotificationMapper()

    private fun createRecentSearchMapper(): RecentSearchMapper = RecentSearchMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createScheduleEventMapper(): ScheduleEventMapper = ScheduleEventMapper().apply {
            activityDefinitionRepository = createActivityDefinitionRepository()
        }

    private fun createFitnessPreloader(): FitnessPreloader = FitnessPreloader().apply {
            activityDefinitionPreloader = createActivityDefinitionPreloader()
            bodyMetricDefinitionPreloader = createBodyMetricDefinitionPreloader()
            planDefinitionPreloader = createPlanDefinitionPreloader()
        }

    private fun createBlockUserInteractor(): BlockUserInteractor = BlockUserInteractor()

    private fun createReportPresenter(): ReportPresenter = ReportPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            dialogFactory = createDialogFactory()
            apiClient = createRetrofitApiClient()
        }

    private fun createClubEventSyncTask(): ClubEventSyncTask = ClubEventSyncTask().apply {
            downloadClubEvents = createDownloadClubEvents()
            syncPermissionInteractor = createSyncPermissionInteractor()
        }

    private fun createDownloadClubEvents(): DownloadClubEvents = DownloadClubEvents().apply {
            clubEventRequester = createClubEventRequester()
            clubEventDataMapper = createClubEventDataMapper()
            userDetails = createUserDetails()
            reminderNotificationController = createReminderNotificationController()
        }

    private fun createCoachClientSyncTask(): CoachClientSyncTask = CoachClientSyncTask().apply {
            userDetails = createUserDetails()
            sendUnsyncedCoachClients = createSendUnsyncedCoachClients()
            sendUpdatedCoachClients = createSendUpdatedCoachClients()
            downloadCoachClients = createDownloadCoachClients()
            syncBus = createSyncBus()
        }

    private fun createDownloadCoachClients(): DownloadCoachClients = DownloadCoachClients().apply {
            coachClientRequester = createCoachClientRequester()
            coachClientDataMapper = createCoachClientDataMapper()
            coachClientRepository = createCoachClientRepository()
            userDetails = createUserDetails()
        }

    private fun createSendUnsyncedCoachClients(): SendUnsyncedCoachClients = SendUnsyncedCoachClients().apply {
            coachClientRepository = createCoachClientRepository()
            coachClientRequester = createCoachClientRequester()
            userDetails = createUserDetails()
            addCoachClientRemoteInteractor = createAddCoachClientRemoteInteractor()
        }

    private fun createSendUpdatedCoachClients(): SendUpdatedCoachClients = SendUpdatedCoachClients().apply {
            repository = createCoachClientRepository()
            requester = createClubMemberRequester()
            mapper = createCoachClientMapper()
            dataMapper = createCoachClientDataMapper()
            userDetails = createUserDetails()
        }

    private fun createMemberPermissionsSyncTask(): MemberPermissionsSyncTask = MemberPermissionsSyncTask().apply {
            requester = createMemberPermissionsRequester()
            dataMapper = createMemberPermissionPrefsDataMapper()
        }

    private fun createGoogleFitSyncTask(): GoogleFitSyncTask = GoogleFitSyncTask().apply {
            googleFitActivityInteractor = createGoogleFitActivityInteractor()
            syncBus = createSyncBus()
        }

    private fun createDownloadNotifications(): DownloadNotifications = DownloadNotifications().apply {
            requester = createNotificationRequester()
            dataMapper = createNotificationDataMapper()
        }

    private fun createNotificationSyncTask(): NotificationSyncTask = NotificationSyncTask().apply {
            downloadNotifications = createDownloadNotifications()
        }

    private fun createVirtualCyclingController(): VirtualCyclingController = VirtualCyclingController().apply {
            wifiConnectInteractor = createWifiConnectInteractor()
        }

    private fun createMerakiWifiInteractor(): MerakiWifiInteractor = MerakiWifiInteractor().apply {
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
            wifiConnectInteractor = createWifiConnectInteractor()
        }

    private fun createDeeplinkBus(): DeeplinkBus = DeeplinkBus()

    private fun createDeeplinkHandler(): DeeplinkHandler = DeeplinkHandler().apply {
            navigator = createNavigator()
            foodAppNavigator = createFoodAppNavigator()
            externalActionHandler = createExternalActionHandler()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            deeplinkBus = createDeeplinkBus()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            planDefinitionRepository = createPlanDefinitionRepository()
        }

    private fun createFoodAppNavigator(): FoodAppNavigator = FoodAppNavigator().apply {
            externalActionHandler = createExternalActionHandler()
            resourceRetriever = applicationComponent.getResourceRetriever()
            navigator = createNavigator()
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            becomeProController = createBecomeProController()
        }

    private fun createNavigator(): Navigator = Navigator().apply {
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            userDetails = createUserDetails()
            externalActionHandler = createExternalActionHandler()
            primaryColor = applicationComponent.getPrimaryColor()
            displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
            videoWorkoutNavigator = createNavigatorVideoWorkout()
        }

    private fun createCmaAccessPresenter(): CmaAccessPresenter = CmaAccessPresenter().apply {
            navigator = createNavigator()
            accessView = createAccessView()
            accessPresenter = createAccessPresenter()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
        }

    private fun createAccessModel(): AccessModel = AccessModel().apply {
            emailAccessRequester = createEmailAccessRequester()
            vgOauthAccessRequester = createVgOauthAccessRequester()
            preloader = createFitnessPreloader()
        }

    private fun createAccessPresenter(): AccessPresenter = AccessPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            accessModel = createAccessModel()
            syncBus = createSyncBus()
            syncWorkerManager = createSyncWorkerManager()
            sessionHandler = applicationComponent.getSessionHandler()
            userDetails = createUserDetails()
            networkDetector = createNetworkDetector()
            clubFeatures = createClubFeatures()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            deviceRegistrationDataMapper = createDeviceRegistrationDataMapper()
            googleSmartLockPresenter = createGoogleSmartLockPresenter()
        }

    private fun createAccessView(): AccessView = AccessView().apply {
            activity = AppActivityModule_ProvidesFragmentActivityFactory(appActivityModule).get() as FragmentActivity
            dialogFactory = createDialogFactory()
            accentColor = applicationComponent.getAccentColor()
        }

    private fun createActivityPlayerController(): ActivityPlayerController = ActivityPlayerController().apply {
            strengthRepSetActivityPlayer = createStrengthRepSetActivityPlayer()
            strengthTimeSetActivityPlayer = createStrengthTimeSetActivityPlayer()
            cardioActivityPlayer = createCardioActivityPlayer()
            activityRestPlayer = createActivityRestPlayer()
            audioPlayer = createActivityAudioPlayer()
            playerBus = createActivityPlayerBus()
        }

    private fun createActivityPlayerControlsPresenter(): ActivityPlayerControlsPresenter = ActivityPlayerControlsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            viewBus = createActivityPlayerViewBus()
            playerBus = createActivityPlayerBus()
            activityPlaylistFactory = createActivityPlaylistFactory()
            activityPlayerController = createActivityPlayerController()
            retrieveInteractor = createActivityPlayerRetrieveInteractor()
            durationFormatter = createDurationFormatter()
            activityInfoInteractor = createActivityInfoInteractor()
            userDetails = createUserDetails()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createActivityPlayerPresenter(): ActivityPlayerPresenter = ActivityPlayerPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            playerPresenter = createActivityPlayerControlsPresenter()
            userDetails = createUserDetails()
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
        }

    private fun createChallengeDetailPresenter(): ChallengeDetailPresenter = ChallengeDetailPresenter().apply {
            challengeRequester = createChallengeRequester()
            userDetails = createUserDetails()
            navigator = createNavigator()
            networkDetector = createNetworkDetector()
        }

    private fun createChallengeOverviewRetrieveInteractor(): ChallengeOverviewRetrieveInteractor = ChallengeOverviewRetrieveInteractor().apply {
            userDetails = createUserDetails()
            challengeRequester = createChallengeRequester()
        }

    private fun createChallengeOverviewPresenter(): ChallengeOverviewPresenter = ChallengeOverviewPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            networkDetector = createNetworkDetector()
            navigator = createNavigator()
            resourceRetriever = applicationComponent.getResourceRetriever()
            syncWorkerManager = createSyncWorkerManager()
            retrieveInteractor = createChallengeOverviewRetrieveInteractor()
        }

    private fun createClubDetailItemMapper(): ClubDetailItemMapper = ClubDetailItemMapper().apply {
            clubFeatures = createClubFeatures()
            platformUrl = applicationComponent.getPlatformUrl()
            userMapper = createUserMapper()
        }

    private fun createClubDetailPresenter(): ClubDetailPresenter = ClubDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            networkDetector = createNetworkDetector()
            clubDetailItemMapper = createClubDetailItemMapper()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            navigator = createNavigator()
            userDetails = createUserDetails()
            clubRepository = createClubRepository()
            clubRequester = createClubRequester()
            syncWorkerManager = createSyncWorkerManager()
            switchClub = createSwitchClub()
        }

    private fun createPrideRelBus(): PrideRelBus = PrideRelBus()

    private fun createFragmentBackStackHandlerBus(): FragmentBackStackHandlerBus = FragmentBackStackHandlerBus()

    private fun createCmaCustomAccessPresenter(): CmaCustomAccessPresenter = CmaCustomAccessPresenter().apply {
            accessPresenter = createAccessPresenter()
            accessView = createAccessView()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createCmaCustomLoginPresenter(): CmaCustomLoginPresenter = CmaCustomLoginPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            networkDetector = createNetworkDetector()
            customAccessPresenter = createCmaCustomAccessPresenter()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createCmaCustomRegistrationPresenter(): CmaCustomRegistrationPresenter = CmaCustomRegistrationPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            networkDetector = createNetworkDetector()
            customAccessPresenter = createCmaCustomAccessPresenter()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            dateFormatter = createDateFormatter()
        }

    private fun createCoachingAccessPresenter(): CoachingAccessPresenter = CoachingAccessPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            preloader = createFitnessPreloader()
            resourceRetriever = applicationComponent.getResourceRetriever()
            googleSmartLockPresenter = createGoogleSmartLockPresenter()
            syncBus = createSyncBus()
            syncWorkerManager = createSyncWorkerManager()
            userDetails = createUserDetails()
            emailAccessRequester = createEmailAccessRequester()
            accentColor = applicationComponent.getAccentColor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createAddCoachClientRemoteInteractor(): AddCoachClientRemoteInteractor = AddCoachClientRemoteInteractor().apply {
            clubMemberRequester = createClubMemberRequester()
            clubMemberCoachesRequester = createClubMemberCoachesRequester()
            mapper = createCoachClientMapper()
            datamapper = createCoachClientDataMapper()
        }

    private fun createAddClientPresenter(): AddClientPresenter = AddClientPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            networkDetector = createNetworkDetector()
            dateFormatter = createDateFormatter()
            coachClientDataMapper = createCoachClientDataMapper()
            remoteInteractor = createAddCoachClientRemoteInteractor()
            syncWorkerManager = createSyncWorkerManager()
            userDetails = createUserDetails()
        }

    private fun createIntakeModel(): IntakeModel = IntakeModel().apply {
            medicalInfoRepository = createMedicalInfoRepository()
            dataMapper = createMedicalInfoDataMapper()
        }

    private fun createIntakePresenter(): IntakePresenter = IntakePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            resourceRetriever = applicationComponent.getResourceRetriever()
            intakeModel = createIntakeModel()
            navigator = createNavigator()
            medicalInfoFactory = createMedicalInfoFactory()
            clubFeatures = createClubFeatures()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
            coachClientGoalInteractor = createCoachClientGoalInteractor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createMedicalInfoModel(): MedicalInfoModel = MedicalInfoModel().apply {
            medicalInfoRepository = createMedicalInfoRepository()
            medicalInfoDataMapper = createMedicalInfoDataMapper()
            medicalInfoFactory = createMedicalInfoFactory()
        }

    private fun createMemberPictureInteractor(): MemberPictureInteractor = MemberPictureInteractor().apply {
            coachClientRepository = createCoachClientRepository()
            coachClientDataMapper = createCoachClientDataMapper()
            imageUploadRequester = createImageUploadRequester()
        }

    private fun createActivateCoachClientPresenter(): ActivateCoachClientPresenter = ActivateCoachClientPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            coachClientRepository = createCoachClientRepository()
            activateClientBus = createActivateClientBus()
            apiRequester = createApiRequester()
            networkDetector = createNetworkDetector()
            userDetails = createUserDetails()
            syncBus = createSyncBus()
            syncWorkerManager = createSyncWorkerManager()
        }

    private fun createCoachClientDetailPresenter(): CoachClientDetailPresenter = CoachClientDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            imagePickerController = createImagePickerController()
            activity = AppActivityModule_ProvidesAppCompatActivityFactory(appActivityModule).get()
            bitmapResizer = createBitmapResizer()
            memberPictureInteractor = createMemberPictureInteractor()
            syncBus = createSyncBus()
            userDetails = createUserDetails()
            networkDetector = createNetworkDetector()
            resourceRetriever = applicationComponent.getResourceRetriever()
            coachClientRepository = createCoachClientRepository()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            externalActionHandler = createExternalActionHandler()
            navigationFabInteractor = createNavigationFabInteractor()
            coachClientGoalInteractor = createCoachClientGoalInteractor()
            weekDiaryBus = createWeekDiaryBus()
            syncWorkerManager = createSyncWorkerManager()
            clubFeatures = createClubFeatures()
            memberPermissionsRepository = createMemberPermissionsRepository()
        }

    private fun createEditCoachClientInteractor(): EditCoachClientInteractor = EditCoachClientInteractor().apply {
            coachClientRepository = createCoachClientRepository()
            coachClientDataMapper = createCoachClientDataMapper()
        }

    private fun createEditClientAddressPresenter(): EditClientAddressPresenter = EditClientAddressPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            editCoachClientInteractor = createEditCoachClientInteractor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createEditClientBankPresenter(): EditClientBankPresenter = EditClientBankPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            editCoachClientInteractor = createEditCoachClientInteractor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createEditClientBasicInfoPresenter(): EditClientBasicInfoPresenter = EditClientBasicInfoPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            editCoachClientInteractor = createEditCoachClientInteractor()
            dateFormatter = createDateFormatter()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createCoachClientGoalInteractor(): CoachClientGoalInteractor = CoachClientGoalInteractor().apply {
            medicalInfoRepository = createMedicalInfoRepository()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
        }

    private fun createComposeNoteSaveInteractor(): ComposeNoteSaveInteractor = ComposeNoteSaveInteractor().apply {
            coachClientRepository = createCoachClientRepository()
            userDetails = createUserDetails()
            dataMapper = createMemberNoteDataMapper()
        }

    private fun createComposeNotePresenter(): ComposeNotePresenter = ComposeNotePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            noteRepository = createMemberNoteRepository()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            syncWorkerManager = createSyncWorkerManager()
            createInteractor = createComposeNoteSaveInteractor()
            userDetails = createUserDetails()
        }

    private fun createSelectCoachClientPresenter(): SelectCoachClientPresenter = SelectCoachClientPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createCoachClientListModel()
            coachClientSelectInteractor = createSelectCoachClientPresenterCoachClientSelectInteractor()
            userDetails = createUserDetails()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createSelectCoachClientPresenterCoachClientSelectInteractor(): SelectCoachClientPresenter.CoachClientSelectInteractor = SelectCoachClientPresenter.CoachClientSelectInteractor()

    private fun createClubMemberCreditEditInteractor(): ClubMemberCreditEditInteractor = ClubMemberCreditEditInteractor().apply {
            requester = createClubMemberCreditApiRequester()
        }

    private fun createClubMemberCreditDetailPresenter(): ClubMemberCreditDetailPresenter = ClubMemberCreditDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            memberPermissionsRepository = createMemberPermissionsRepository()
            editInteractor = createClubMemberCreditEditInteractor()
            clubCreditRequester = createClubMemberCreditApiRequester()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createCoachClientListModel(): CoachClientListModel = CoachClientListModel().apply {
            repository = createCoachClientRepository()
            dataMapper = createCoachClientDataMapper()
            userDetails = createUserDetails()
        }

    private fun createCoachHomeNavigationPresenter(): CoachHomeNavigationPresenter = CoachHomeNavigationPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            resourceRetriever = applicationComponent.getResourceRetriever()
            contactRetriever = ContactRetriever().apply { context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context }
        }

    private fun createCoachIabInteractor(): CoachIabInteractor = CoachIabInteractor().apply {
            iabInteractor = createIabInteractor()
            iabPaymentDataMapper = createIABPaymentDataMapper()
        }

    private fun createCoachMembershipInteractor(): CoachMembershipInteractor = CoachMembershipInteractor()

    private fun createCoachMembershipPresenter(): CoachMembershipPresenter = CoachMembershipPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            coachIabInteractor = createCoachIabInteractor()
            coachMembershipInteractor = createCoachMembershipInteractor()
            syncWorkerManager = createSyncWorkerManager()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createCoachProfileRemoteInteractor(): CoachProfileRemoteInteractor = CoachProfileRemoteInteractor().apply {
            requester = createCoachProfileRequester()
        }

    private fun createProfessionalProfileEditorPresenter(): ProfessionalProfileEditorPresenter = ProfessionalProfileEditorPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            networkDetector = createNetworkDetector()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
            imagePickerController = createImagePickerController()
            bitmapResizer = createBitmapResizer()
            navigator = createNavigator()
            userProfileImageInteractor = createUserProfileImageInteractor()
            coachProfileRemoteInteractor = createCoachProfileRemoteInteractor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createRegisterNewCoachBus(): RegisterNewCoachBus = RegisterNewCoachBus()

    private fun createRegisterNewCoachInteractor(): RegisterNewCoachInteractor = RegisterNewCoachInteractor().apply {
            emailAccessRequester = createEmailAccessRequester()
            userRequester = createUserRequester()
            preloader = createFitnessPreloader()
            portalRequester = createPortalRequester()
            userMapper = createUserMapper()
        }

    private fun createCoachOnboardingPresenter(): CoachOnboardingPresenter = CoachOnboardingPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            registerNewCoachBus = createRegisterNewCoachBus()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createRegisterNewCoachPresenter(): RegisterNewCoachPresenter = RegisterNewCoachPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            interactor = createRegisterNewCoachInteractor()
            registerNewCoachBus = createRegisterNewCoachBus()
            syncBus = createSyncBus()
            syncWorkerManager = createSyncWorkerManager()
        }

    private fun createMessageInteractor(): MessageInteractor = MessageInteractor().apply {
            apiClient = createMessageInteractorApiClient()
        }

    private fun createMessageInteractorApiClient(): MessageInteractor.ApiClient = MessageInteractor.ApiClient().apply {
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

    private fun createComposePostPresenter(): ComposePostPresenter = ComposePostPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            userDetails = createUserDetails()
            imageUploadRequester = createImageUploadRequester()
            messageInteractor = createMessageInteractor()
            resourceRetriever = applicationComponent.getResourceRetriever()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createConnectionOverviewModel(): ConnectionOverviewModel = ConnectionOverviewModel().apply {
            neoHealthOverviewModel = createNeoHealthConnectionOverviewModel()
            googleFitOverviewModel = createGoogleFitConnectionOverviewModel()
        }

    private fun createConnectionOverviewPresenter(): ConnectionOverviewPresenter = ConnectionOverviewPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createConnectionOverviewModel()
            neoHealthConnectionOverviewPresenter = createNeoHealthConnectionOverviewPresenter()
            googleFitConnectionOverviewPresenter = createGoogleFitConnectionOverviewPresenter()
            neoHealthBus = createNeoHealthBus()
            neoHealthOneServiceBus = createNeoHealthOneServiceBus()
            neoHealthGoServiceBus = createNeoHealthGoServiceBus()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createGoogleFitConnectionOverviewModel(): GoogleFitConnectionOverviewModel = GoogleFitConnectionOverviewModel().apply {
            googleFit = createGoogleFit()
        }

    private fun createGoogleFitConnectionOverviewPresenter(): GoogleFitConnectionOverviewPresenter = GoogleFitConnectionOverviewPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            googleFitInteractor = createGoogleFitInteractor()
            dialogFactory = createDialogFactory()
        }

    private fun createNeoHealthBus(): NeoHealthBus = NeoHealthBus()

    private fun createNeoHealthConnectionOverviewModel(): NeoHealthConnectionOverviewModel = NeoHealthConnectionOverviewModel().apply {
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            neoHealthOne = createNeoHealthOne()
            neoHealthOneController = createNeoHealthOneController()
            neoHealthOnyx = createNeoHealthOnyx()
            neoHealthOnyxController = createNeoHealthOnyxController()
            neoHealthGo = createNeoHealthGo()
            neoHealthGoController = createNeoHealthGoController()
            neoHealthPulse = createNeoHealthPulse()
            neoHealthPulseController = createNeoHealthPulseController()
        }

    private fun createNeoHealthConnectionOverviewPresenter(): NeoHealthConnectionOverviewPresenter = NeoHealthConnectionOverviewPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            userDetails = createUserDetails()
            permissionRequester = createPermissionRequester()
            neoHealthBus = createNeoHealthBus()
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            model = createNeoHealthConnectionOverviewModel()
            navigator = createNavigator()
            clubFeatures = createClubFeatures()
        }

    private fun createActivityDiaryDayBus(): ActivityDiaryDayBus = ActivityDiaryDayBus()

    private fun createActivityDiaryDayFuturePlanDayRemoveInteractor(): ActivityDiaryDayFuturePlanDayRemoveInteractor = ActivityDiaryDayFuturePlanDayRemoveInteractor().apply {
            activityRepository = createActivityRepository()
            userDetails = createUserDetails()
            activityDataMapper = createActivityDataMapper()
        }

    private fun createActivityDiaryDayInteractor(): ActivityDiaryDayInteractor = ActivityDiaryDayInteractor().apply {
            activityRepository = createActivityRepository()
            repository = createActivityDiaryDayItemRepository()
            linkedActivitiesListItemGrouper = createLinkedActivitiesListItemGrouper()
        }

    private fun createActivityDiaryDayItemMapper(): ActivityDiaryDayItemMapper = ActivityDiaryDayItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
            activityMapper = createActivityMapper()
            displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
        }

    private fun createActivityDiaryDayItemRepository(): ActivityDiaryDayItemRepository = ActivityDiaryDayItemRepository().apply {
            mapper = createActivityDiaryDayItemMapper()
            userDetails = createUserDetails()
        }

    private fun createActivityDiaryDayMoveInteractor(): ActivityDiaryDayMoveInteractor = ActivityDiaryDayMoveInteractor()

    private fun createActivityDiaryDaySelectInteractor(): ActivityDiaryDaySelectInteractor = ActivityDiaryDaySelectInteractor().apply {
            activityRepository = createActivityRepository()
            activityDataMapper = createActivityDataMapper()
        }

    private fun createTrainingDetailsPresenter(): TrainingDetailsPresenter = TrainingDetailsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            selectInteractor = createActivityDiaryDaySelectInteractor()
            listItemOrderInteractor = createActivityListItemOrderInteractor()
            qrScannerResultHandler = createQrScannerResultHandler()
            confirmationTextFactory = createConfirmationTextFactory()
            planInstanceDurationInteractor = createPlanInstanceDurationInteractor()
            navigationFabInteractor = createNavigationFabInteractor()
            clubFeatures = createClubFeatures()
            neoHealthGo = createNeoHealthGo()
            neoHealthPulse = createNeoHealthPulse()
            userDetails = createUserDetails()
            habitCompletedDialogInteractor = createHabitCompletedDialogInteractor()
            habitWeekInteractor = createHabitWeekInteractor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
            multipleSaveInteractor = createActivityMultipleSaveInteractor()
            futurePlanDayRemoveInteractor = createActivityDiaryDayFuturePlanDayRemoveInteractor()
            statisticsInteractor = createActivityStatisticsInteractor()
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            bottomMenuPresenter = createTrainingDetailBottomMenuPresenter()
            linkInteractor = createActivityListItemLinkInteractor()
            playerPageModel = createActivityPlayerPageModel()
            displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
            deletePlanInstanceInteractor = createDeletePlanInstanceInteractor()
            diaryDayBus = createActivityDiaryDayBus()
            syncWorkerManager = createSyncWorkerManager()
            moveInteractor = createActivityDiaryDayMoveInteractor()
            diaryDayInteractor = createActivityDiaryDayInteractor()
            navigator = createNavigator()
        }

    private fun createTrainingDetailBottomMenuPresenter(): TrainingDetailBottomMenuPresenter = TrainingDetailBottomMenuPresenter().apply {
            selectionLinkableValidator = createSelectionLinkableValidator()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createDiaryActivityItemRepository(): DiaryActivityItemRepository = DiaryActivityItemRepository().apply {
            userDetails = createUserDetails()
            mapper = createDiaryDayInfoMapper()
        }

    private fun createDiaryDayInfoMapper(): DiaryDayInfoMapper = DiaryDayInfoMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
        }

    private fun createDiaryEventItemInteractor(): DiaryEventItemInteractor = DiaryEventItemInteractor().apply {
            mapper = createDiaryEventItemMapper()
            userDetails = createUserDetails()
            activityDataMapper = createActivityDataMapper()
        }

    private fun createDiaryEventItemMapper(): DiaryEventItemMapper = DiaryEventItemMapper()

    private fun createDiaryItemClickInteractor(): DiaryItemClickInteractor = DiaryItemClickInteractor().apply {
            navigator = createNavigator()
            activityRepository = createActivityRepository()
            userDetails = createUserDetails()
            dialogFactory = createDialogFactory()
        }

    private fun createDiaryItemInteractor(): DiaryItemInteractor = DiaryItemInteractor().apply {
            diaryVideoWorkoutItemInteractor = createDiaryVideoWorkoutItemInteractor()
            diaryActivityItemRepository = createDiaryActivityItemRepository()
            diaryEventItemInteractor = createDiaryEventItemInteractor()
            habitRepository = createHabitRepository()
            clubFeatures = createClubFeatures()
        }

    private fun createDiaryVideoWorkoutItemInteractor(): DiaryVideoWorkoutItemInteractor = DiaryVideoWorkoutItemInteractor().apply {
            userDetails = createUserDetails()
            imageLoader = createImageLoader()
        }

    private fun createDiaryPresenter(): DiaryPresenter = DiaryPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            diaryItemInteractor = createDiaryItemInteractor()
            diaryItemClickInteractor = createDiaryItemClickInteractor()
            confirmationTextFactory = createConfirmationTextFactory()
            clubFeatures = createClubFeatures()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            syncWorkerManager = createSyncWorkerManager()
            diaryEventItemInteractor = createDiaryEventItemInteractor()
        }

    private fun createUserFollowersPresenter(): UserFollowersPresenter = UserFollowersPresenter().apply {
            userProfileRequester = createUserProfileRequester()
            userListItemMapper = createUserListItemMapper()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createUserFollowingsPresenter(): UserFollowingsPresenter = UserFollowingsPresenter().apply {
            userProfileRequester = createUserProfileRequester()
            userListItemMapper = createUserListItemMapper()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createGroupMembersPresenter(): GroupMembersPresenter = GroupMembersPresenter().apply {
            groupRequester = createGroupRequester()
            userListItemMapper = createUserListItemMapper()
        }

    private fun createHeartRateMeasureBus(): HeartRateMeasureBus = HeartRateMeasureBus()

    private fun createHeartRateMeasureModel(): HeartRateMeasureModel = HeartRateMeasureModel().apply {
            activityInfoRepository = createActivityInfoRepository()
            activityFactory = createActivityFactory()
            activityRepository = createActivityRepository()
            neoHealthPulse = createNeoHealthPulse()
            neoHealthGo = createNeoHealthGo()
        }

    private fun createHeartRateNotificationManager(): HeartRateNotificationManager = HeartRateNotificationManager().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            resourceRetriever = applicationComponent.getResourceRetriever()
            notificationManager = applicationComponent.getNotificationManager()
            userDetails = createUserDetails()
            HeartRateNotificationManager_MembersInjector.injectNotificationBuilder(this)
        }

    private fun createHeartRateSquasher(): HeartRateSquasher = HeartRateSquasher()

    private fun createHeartRateMeasurePresenter(): HeartRateMeasurePresenter = HeartRateMeasurePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createHeartRateMeasureModel()
            navigator = createNavigator()
            userDetails = createUserDetails()
            dialogFactory = createDialogFactory()
            accentColor = applicationComponent.getAccentColor()
            heartRateMeasureBus = createHeartRateMeasureBus()
            notificationManager = createHeartRateNotificationManager()
            activityCalorieCalculator = createActivityCalorieCalculator()
            heartRateSquasher = createHeartRateSquasher()
            neoHealthGoHeartRateController = createNeoHealthGoHeartRateController()
            neoHealthPulseHeartRateController = createNeoHealthPulseHeartRateController()
            heartRateMeasurementDraftFactory = createHeartRateMeasurementDraftDataFactory()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            durationFormatter = createDurationFormatter()
        }

    private fun createHeartRateMeasurementModel(): HeartRateMeasurementModel = HeartRateMeasurementModel().apply {
            activityInfoRepository = createActivityInfoRepository()
            activityHeartRateSessionRepository = createActivityHeartRateSessionRepository()
            heartRateMapper = createActivityHeartRateSessionMapper()
            heartRateDataMapper = createActivityHeartRateSessionDataMapper()
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            activityInfoInteractor = createActivityInfoInteractor()
            activityCalorieCalculator = createActivityCalorieCalculator()
            heartRateRequester = createActivityHeartRateSessionRequester()
            coachClientHeartRateRequester = createCoachClientActivityHeartRateSessionRequester()
            coachClientRepository = createCoachClientRepository()
            userDetails = createUserDetails()
        }

    private fun createHeartRateMeasurementPresenter(): HeartRateMeasurementPresenter = HeartRateMeasurementPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createHeartRateMeasurementModel()
            heartRateJsonParser = createHeartRateJsonParser()
            activityHeartRateSessionMapper = createActivityHeartRateSessionMapper()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            dialogFactory = createDialogFactory()
        }

    private fun createHeartRateMeasurementDraftDataFactory(): HeartRateMeasurementDraftDataFactory = HeartRateMeasurementDraftDataFactory().apply {
            heartRateJsonParser = createHeartRateJsonParser()
        }

    private fun createHomeScreenTabsInteractor(): HomeScreenTabsInteractor = HomeScreenTabsInteractor().apply {
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }

    private fun createNavigationFabInteractor(): NavigationFabInteractor = NavigationFabInteractor().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
        }

    private fun createHomeNavigationPresenter(): HomeNavigationPresenter = HomeNavigationPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            syncBus = createSyncBus()
            homeScreenTabsInteractor = createHomeScreenTabsInteractor()
            accentColor = applicationComponent.getAccentColor()
            notificationRepository = createNotificationRepository()
        }

    private fun createHomePresenter(): HomePresenter = HomePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            bluetoothController = createBluetoothController()
            qrScannerResultHandler = createQrScannerResultHandler()
            virtualCyclingController = createVirtualCyclingController()
            deeplinkBus = createDeeplinkBus()
            resourceRetriever = applicationComponent.getResourceRetriever()
            locationSettingsBus = createLocationSettingsBus()
            syncBus = createSyncBus()
            navigationFabInteractor = createNavigationFabInteractor()
            navigator = createNavigator()
            foodAppNavigator = createFoodAppNavigator()
            merakiInteractor = createMerakiWifiInteractor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            activityBrowserResultHelper = createActivityBrowserResultSimpleHelper()
            syncWorkerManager = createSyncWorkerManager()
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
            proIabInteractor = createProIabInteractor()
            weekDiaryBus = createWeekDiaryBus()
            googleFitSyncTask = createGoogleFitSyncTask()
            notificationSyncTask = createNotificationSyncTask()
            neoHealthGo = createNeoHealthGo()
            neoHealthOne = createNeoHealthOne()
            neoHealthPulse = createNeoHealthPulse()
            neoHealthGoController = createNeoHealthGoController()
            neoHealthOneController = createNeoHealthOneController()
        }

    private fun createStreamItemLikersPresenter(): StreamItemLikersPresenter = StreamItemLikersPresenter().apply {
            socialUpdateRequester = createSocialUpdateRequester()
            messageRequester = createMessageRequester()
            mapper = createUserListItemMapper()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createUserLikersPresenter(): UserLikersPresenter = UserLikersPresenter().apply {
            userProfileRequester = createUserProfileRequester()
            userListItemMapper = createUserListItemMapper()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createNeoHealthOnyxMeasureModel(): NeoHealthOnyxMeasureModel = NeoHealthOnyxMeasureModel().apply {
            neoHealthOnyxController = createNeoHealthOnyxController()
            bluetoothController = createBluetoothController()
            userDetails = createUserDetails()
        }

    private fun createNeoHealthOnyxMeasurePresenter(): NeoHealthOnyxMeasurePresenter = NeoHealthOnyxMeasurePresenter().apply {
            navigator = createNavigator()
            model = createNeoHealthOnyxMeasureModel()
            measurementDecoder = createNeoHealthOnyxMeasurementResponseDecoder()
        }

    private fun createNeoHealthOnyxMeasurementItemMapper(): NeoHealthOnyxMeasurementItemMapper = NeoHealthOnyxMeasurementItemMapper()

    private fun createNeoHealthOnyxMeasurementMapper(): NeoHealthOnyxMeasurementMapper = NeoHealthOnyxMeasurementMapper().apply {
            bodyMetricFactory = createBodyMetricFactory()
        }

    private fun createNeoHealthOnyxMeasurementModel(): NeoHealthOnyxMeasurementModel = NeoHealthOnyxMeasurementModel().apply {
            measurementMapper = createNeoHealthOnyxMeasurementMapper()
            itemMapper = createNeoHealthOnyxMeasurementItemMapper()
            neoHealthOnyx = createNeoHealthOnyx()
            bodyMetricDataMapper = createBodyMetricDataMapper()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createNeoHealthGoSettingsModel(): NeoHealthGoSettingsModel = NeoHealthGoSettingsModel().apply {
            neoHealthGo = createNeoHealthGo()
            bluetoothController = createBluetoothController()
            neoHealthGoController = createNeoHealthGoController()
            userDetails = createUserDetails()
            distanceUnit = applicationComponent.getDistanceUnit()
        }

    private fun createNeoHealthGoSettingsPresenter(): NeoHealthGoSettingsPresenter = NeoHealthGoSettingsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
            resourceRetriever = applicationComponent.getResourceRetriever()
            neoHealthGoServiceBus = createNeoHealthGoServiceBus()
            dateFormatter = createDateFormatter()
            neoHealthGoReminderInteractor = createNeoHealthGoReminderInteractor()
            permissionRequester = createPermissionRequester()
            packageManager = applicationComponent.getPackageManager()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            userDetails = createUserDetails()
            accentColor = applicationComponent.getAccentColor()
            navigator = createNavigator()
            neoHealthGo = createNeoHealthGo()
            model = createNeoHealthGoSettingsModel()
        }

    private fun createNeoHealthOnyxSettingsModel(): NeoHealthOnyxSettingsModel = NeoHealthOnyxSettingsModel().apply {
            userDetails = createUserDetails()
            neoHealthOnyx = createNeoHealthOnyx()
        }

    private fun createNeoHealthOnyxSettingsPresenter(): NeoHealthOnyxSettingsPresenter = NeoHealthOnyxSettingsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createNeoHealthOnyxSettingsModel()
            userDetails = createUserDetails()
            navigator = createNavigator()
            settingsBus = createNeoHealthSettingsBus()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createNeoHealthPulseSettingsPresenter(): NeoHealthPulseSettingsPresenter = NeoHealthPulseSettingsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            userDetails = createUserDetails()
            accentColor = applicationComponent.getAccentColor()
            neoHealthPulse = createNeoHealthPulse()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createNeoHealthSettingsBus(): NeoHealthSettingsBus = NeoHealthSettingsBus()

    private fun createHabitIntakePresenter(): HabitIntakePresenter = HabitIntakePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            habitInteractor = createHabitInteractor()
            navigator = createNavigator()
            userDetails = createUserDetails()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createUserProfileBus(): UserProfileBus = UserProfileBus()

    private fun createUserProfileImageInteractor(): UserProfileImageInteractor = UserProfileImageInteractor().apply {
            userRepository = createUserRepository()
            userDataMapper = createUserDataMapper()
            imageUploaderInteractor = createImageUploaderInteractor()
            syncWorkerManager = createSyncWorkerManager()
        }

    private fun createUserProfileRetrieveInteractor(): UserProfileRetrieveInteractor = UserProfileRetrieveInteractor().apply {
            requester = createUserProfileRequester()
            userDetails = createUserDetails()
            socialUpdateRequester = createSocialUpdateRequester()
        }

    private fun createUserProfilePresenter(): UserProfilePresenter = UserProfilePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            retrieveInteractor = createUserProfileRetrieveInteractor()
            blockUserInteractor = createBlockUserInteractor()
            userProfileImageInteractor = createUserProfileImageInteractor()
            bitmapResizer = createBitmapResizer()
            resourceRetriever = applicationComponent.getResourceRetriever()
            userProfileBus = createUserProfileBus()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            userDetails = createUserDetails()
            accentColor = applicationComponent.getAccentColor()
            navigator = createNavigator()
            reportPresenter = createReportPresenter()
        }

    private fun createFitnessBodyMetricDialogFactory(): FitnessBodyMetricDialogFactory = FitnessBodyMetricDialogFactory().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            accentColor = applicationComponent.getAccentColor()
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
            neoHealthBodyMetricDialogFactory = createNeoHealthBodyMetricDialogFactory()
            neoHealthOnyx = createNeoHealthOnyx()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }

    private fun createFitnessProgressTrackerDetailPresenter(): FitnessProgressTrackerDetailPresenter = FitnessProgressTrackerDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            neoHealthOnyx = createNeoHealthOnyx()
        }

    private fun createNeoHealthBodyMetricDialogFactory(): NeoHealthBodyMetricDialogFactory = NeoHealthBodyMetricDialogFactory().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            accentColor = applicationComponent.getAccentColor()
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
        }

    private fun createJsonQrContentInteractor(): JsonQrContentInteractor = JsonQrContentInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            bodyMetricDataMapper = createBodyMetricDataMapper()
            activityRepository = createActivityRepository()
            activityDefinitionRepository = createActivityDefinitionRepository()
            userDetails = createUserDetails()
            bodyMetricFactory = createBodyMetricFactory()
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceConverter = createDistanceConverter()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createQrScannerResultHandler(): QrScannerResultHandler = QrScannerResultHandler().apply {
            interactor = createJsonQrContentInteractor()
            navigator = createNavigator()
            retrofitApiClient = createRetrofitApiClient()
            planDefinitionRepository = createPlanDefinitionRepository()
        }

    private fun createScheduleEventRetrieveInteractor(): ScheduleEventRetrieveInteractor = ScheduleEventRetrieveInteractor().apply {
            scheduleRequester = createScheduleRequester()
        }

    private fun createScheduleEventDetailPresenter(): ScheduleEventDetailPresenter = ScheduleEventDetailPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            scheduleEventRetrieveInteractor = createScheduleEventRetrieveInteractor()
            clubRequester = createClubRequester()
            userDetails = createUserDetails()
            clubRepository = createClubRepository()
            navigator = createNavigator()
            activityCalorieCalculator = createActivityCalorieCalculator()
            clubEventSync = createClubEventSyncTask()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            networkDetector = createNetworkDetector()
            externalActionHandler = createExternalActionHandler()
            syncWorkerManager = createSyncWorkerManager()
            clubFeatures = createClubFeatures()
        }

    private fun createScheduleRetrieveInteractor(): ScheduleRetrieveInteractor = ScheduleRetrieveInteractor().apply {
            scheduleRequester = createScheduleRequester()
        }

    private fun createSchedulePresenter(): SchedulePresenter = SchedulePresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            clubFeatures = createClubFeatures()
            networkDetector = createNetworkDetector()
            navigator = createNavigator()
            userDetails = createUserDetails()
            tipPrefsInteractor = TabTipPrefsInteractor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            interactor = createScheduleInteractor()
        }

    private fun createScheduleInteractor(): ScheduleInteractor = ScheduleInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            dateFormatter = createDateFormatter()
            filterInteractor = createScheduleFilterInteractor()
            scheduleRetrieveInteractor = createScheduleRetrieveInteractor()
            scheduleEventMapper = createScheduleEventMapper()
        }

    private fun createScheduleFilterInteractor(): ScheduleFilterInteractor = ScheduleFilterInteractor().apply {
            userDetails = createUserDetails()
            apiClient = createRetrofitApiClient()
            activityDefinitionRepository = createActivityDefinitionRepository()
            scheduleFilterPrefsInteractor = ScheduleFilterPrefsInteractor()
        }

    private fun createExploreSearchInteractor(): ExploreSearchInteractor = ExploreSearchInteractor().apply {
            activityRepository = createActivityBrowserItemRepository()
            workoutInteractor = createWorkoutPreviewRetrieveInteractor()
            challengeRequester = createChallengeRequester()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
            clubFeatures = createClubFeatures()
            eventExploreItemInteractor = createEventExploreItemInteractor()
            videoInteractor = createVideoWorkoutRetrieveInteractor()
            imageLoader = createImageLoader()
        }

    private fun createRecentSearchInteractor(): RecentSearchInteractor = RecentSearchInteractor().apply {
            repository = createRecentSearchRepository()
            dataMapper = createRecentSearchDataMapper()
            mapper = createRecentSearchMapper()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createExploreSearchPresenter(): ExploreSearchPresenter = ExploreSearchPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            searchInteractor = createExploreSearchInteractor()
            recentSearchInteractor = createRecentSearchInteractor()
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
            userDetails = createUserDetails()
        }

    private fun createNotificationSettingsPresenter(): NotificationSettingsPresenter = NotificationSettingsPresenter().apply {
            model = createNotificationSettingsModel()
            networkDetector = createNetworkDetector()
            clubFeatures = createClubFeatures()
            externalActionHandler = createExternalActionHandler()
            reminderNotificationController = createReminderNotificationController()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createNotificationSettingsModel(): NotificationSettingsModel = NotificationSettingsModel().apply {
            userSettingsRequester = UserSettingsRequester().apply {
                apiClient = createApiClient()
                userSettingsMapper = UserSettingsMapper()
                userDetails = createUserDetails()
            }
            deviceRegistrationDataMapper = createDeviceRegistrationDataMapper()
            reminderNotificationController = createReminderNotificationController()
        }

    private fun createUserPrivacyRemoteInteractor(): UserPrivacyRemoteInteractor = UserPrivacyRemoteInteractor().apply {
            requester = createUserPrivacyRemoteInteractorRequester()
        }

    private fun createUserPrivacyRemoteInteractorRequester(): UserPrivacyRemoteInteractor.Requester = UserPrivacyRemoteInteractor.Requester().apply {
            apiClient = createApiClient()
        }

    private fun createUserPrivacySettingsModel(): UserPrivacySettingsModel = UserPrivacySettingsModel().apply {
            userDetails = createUserDetails()
        }

    private fun createUserPrivacySettingsPresenter(): UserPrivacySettingsPresenter = UserPrivacySettingsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            networkDetector = createNetworkDetector()
            resourceRetriever = applicationComponent.getResourceRetriever()
            userPrivacySettingsModel = createUserPrivacySettingsModel()
            userPrivacyRemoteInteractor = createUserPrivacyRemoteInteractor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createAccountSettingsPresenter(): AccountSettingsPresenter = AccountSettingsPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            syncWorkerManager = createSyncWorkerManager()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            networkDetector = createNetworkDetector()
            weightConverter = createWeightConverter()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createSocialSearchBus(): SocialSearchBus = SocialSearchBus()

    private fun createSearchGroupsBus(): SearchGroupsBus = SearchGroupsBus()

    private fun createSocialSearchPresenter(): SocialSearchPresenter = SocialSearchPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            navigator = createNavigator()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            socialSearchBus = createSocialSearchBus()
            searchGroupsBus = createSearchGroupsBus()
            userListBus = createUserListBus()
        }

    private fun createStreamItemDetailRetrieveInteractor(): StreamItemDetailRetrieveInteractor = StreamItemDetailRetrieveInteractor().apply {
            socialUpdateRepository = createSocialUpdateRepository()
            socialUpdateDataMapper = createSocialUpdateDataMapper()
            socialUpdateRequester = createSocialUpdateRequester()
            messageRequester = createMessageRequester()
            commentRequester = createCommentRequester()
            blockUserInteractor = createBlockUserInteractor()
        }

    private fun createUserListBus(): UserListBus = UserListBus()

    private fun createUserListItemMapper(): UserListItemMapper = UserListItemMapper()

    private fun createWorkoutBus(): WorkoutBus = WorkoutBus()

    private fun createWorkoutInteractor(): WorkoutInteractor = WorkoutInteractor().apply {
            planDefinitionFactory = createPlanDefinitionFactory()
            planDefinitionRepository = createPlanDefinitionRepository()
        }

    private fun createWorkoutOverviewPresenter(): WorkoutOverviewPresenter = WorkoutOverviewPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            filterRetrieveInteractor = createWorkoutFilterRetrieveInteractor()
            collectionInteractor = createWorkoutCollectionRetrieveInteractor()
            previewInteractor = createWorkoutPreviewRetrieveInteractor()
            equipmentItemRepository = createWorkoutFilterEquipmentItemRepository()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
            resourceRetriever = applicationComponent.getResourceRetriever()
            workoutDurationFilterInteractor = createWorkoutDurationFilterInteractor()
            clubFeatures = createClubFeatures()
            workoutBus = createWorkoutBus()
            userDetails = createUserDetails()
            navigator = createNavigator()
            workoutInteractor = createWorkoutInteractor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createWorkoutCollectionRetrieveInteractor(): WorkoutCollectionRetrieveInteractor = WorkoutCollectionRetrieveInteractor().apply {
            planDefinitionRepository = createPlanDefinitionRepository()
            workoutPreviewListItemMapper = createWorkoutPreviewListItemMapper()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createWorkoutDurationFilterInteractor(): WorkoutDurationFilterInteractor = WorkoutDurationFilterInteractor().apply {
            filterRetrieveInteractor = createWorkoutFilterRetrieveInteractor()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createWorkoutPreviewListItemMapper(): WorkoutPreviewListItemMapper = WorkoutPreviewListItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createWorkoutPreviewRetrieveInteractor(): WorkoutPreviewRetrieveInteractor = WorkoutPreviewRetrieveInteractor().apply {
            planDefinitionRepository = createPlanDefinitionRepository()
            workoutPreviewListItemMapper = createWorkoutPreviewListItemMapper()
        }

    private fun createWorkoutEditorBus(): WorkoutEditorBus = WorkoutEditorBus()

    private fun createWorkoutEditorDaysInteractor(): WorkoutEditorDaysInteractor = WorkoutEditorDaysInteractor()

    private fun createWorkoutEditorItemMapper(): WorkoutEditorItemMapper = WorkoutEditorItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
            activityMapper = createActivityMapper()
        }

    private fun createWorkoutEditorItemRepository(): WorkoutEditorItemRepository = WorkoutEditorItemRepository().apply {
            cursorMapper = createWorkoutEditorItemMapper()
        }

    private fun createWorkoutEditorModel(): WorkoutEditorModel = WorkoutEditorModel().apply {
            planRepository = createPlanDefinitionRepository()
            activityRepository = createActivityRepository()
            activityDataMapper = createActivityDataMapper()
            planDefinitionDataMapper = createPlanDefinitionDataMapper()
            planDefinitionEquipmentRepository = createPlanDefinitionEquipmentRepository()
            activityDurationCalculator = createActivityDurationCalculator()
        }

    private fun createWorkoutEditorRetrieveInteractor(): WorkoutEditorRetrieveInteractor = WorkoutEditorRetrieveInteractor().apply {
            repository = createWorkoutEditorItemRepository()
            linkedActivitiesListItemGrouper = createLinkedActivitiesListItemGrouper()
        }

    private fun createWorkoutImagesInteractor(): WorkoutImagesInteractor = WorkoutImagesInteractor()

    private fun createWorkoutEditorPresenter(): WorkoutEditorPresenter = WorkoutEditorPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createWorkoutEditorModel()
            retrieveInteractor = createWorkoutEditorRetrieveInteractor()
            daysInteractor = createWorkoutEditorDaysInteractor()
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
            activityMultipleSaveInteractor = createActivityMultipleSaveInteractor()
            imagePickerController = createImagePickerController()
            imageUploaderInteractor = createImageUploaderInteractor()
            workoutImagesInteractor = createWorkoutImagesInteractor()
            activityDataMapper = createActivityDataMapper()
            navigator = createNavigator()
            resourceRetriever = applicationComponent.getResourceRetriever()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            workoutEditorBus = createWorkoutEditorBus()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
        }

    private fun createWorkoutFilterEquipmentItemRepository(): WorkoutFilterEquipmentItemRepository = WorkoutFilterEquipmentItemRepository().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            planDefinitionRepository = createPlanDefinitionRepository()
        }

    private fun createWorkoutFilterRetrieveInteractor(): WorkoutFilterRetrieveInteractor = WorkoutFilterRetrieveInteractor().apply {
            planDefinitionRepository = createPlanDefinitionRepository()
        }

    private fun createWorkoutHistoryItemRepository(): WorkoutHistoryItemRepository = WorkoutHistoryItemRepository().apply {
            mapper = createCurrentWorkoutPlanMapper()
        }

    private fun createWorkoutHistoryModel(): WorkoutHistoryModel = WorkoutHistoryModel().apply {
            workoutHistoryItemRepository = createWorkoutHistoryItemRepository()
            userDetails = createUserDetails()
        }

    private fun createWorkoutHistoryPresenter(): WorkoutHistoryPresenter = WorkoutHistoryPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            model = createWorkoutHistoryModel()
            deletePlanInstanceInteractor = createDeletePlanInstanceInteractor()
            navigator = createNavigator()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createScheduleWorkoutPresenter(): ScheduleWorkoutPresenter = ScheduleWorkoutPresenter().apply {
            lifecycle = AppActivityModule_ProvidesLifecycleFactory(appActivityModule).get()
            userDetails = createUserDetails()
            scheduleWorkout = createScheduleWorkout()
            planDefinitionRepository = createPlanDefinitionRepository()
            planInstanceRepository = createPlanInstanceRepository()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createActivateClientBus(): ActivateClientBus = ActivateClientBus()

    private fun createCurrentWorkoutPlanMapper(): CurrentWorkoutPlanMapper = CurrentWorkoutPlanMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createEventExploreItemInteractor(): EventExploreItemInteractor = EventExploreItemInteractor().apply {
            retrieveInteractor = createScheduleRetrieveInteractor()
            eventMapper = createScheduleEventMapper()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }

    private fun createFitnessDialogFactory(): FitnessDialogFactory = FitnessDialogFactory().apply {
            activity = AppActivityModule_ProvidesActivityFactory(appActivityModule).get() as Activity
        }

    private fun createEditNameDialog(): EditNameDialog = EditNameDialog()

    private fun createEditUserEmailDialog(): EditUserEmailDialog = EditUserEmailDialog()

    private fun createEditUsernameDialog(): EditUsernameDialog = EditUsernameDialog()

    private fun createImagePickerController(): ImagePickerController = ImagePickerController().apply {
            context = AppActivityModule_ProvidesContextFactory(appActivityModule).get() as Context
            fragmentActivity = AppActivityModule_ProvidesFragmentActivityFactory(appActivityModule).get() as FragmentActivity
            permissionRequester = createPermissionRequester()
        }

    private fun createWeekDiaryBus(): WeekDiaryBus = WeekDiaryBus()

    class Builder {
        var applicationComponent: ApplicationComponent? = null
        var appActivityModule: AppActivityModule? = null
        var fitnessProgressModule: FitnessProgressModule? = null

        fun applicationComponent(applicationComponent: ApplicationComponent) = apply { this.applicationComponent = applicationComponent }

        fun appActivityModule(appActivityModule: AppActivityModule) = apply { this.appActivityModule = appActivityModule }

        fun fitnessProgressModule(fitnessProgressModule: FitnessProgressModule) = apply { this.fitnessProgressModule = fitnessProgressModule }

        fun build(): DaggerFitnessActivityComponent = DaggerFitnessActivityComponent(
            applicationComponent!!,
            appActivityModule!!,
            fitnessProgressModule ?: FitnessProgressModule()
        )
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
