/*
 * Wires the fitness-screen views. Each inject method receives a view, card, dialog, adapter or
 * view holder that already exists and assigns its fields, building presenters, interactors,
 * repositories and mappers on the spot through the create helpers. Every create helper constructs
 * a brand-new object tree on each call and nothing is cached, so two fields of one view that both
 * hold, say, a UserDetails point to different instances. Colors, units, contexts, the
 * PackageManager and the platform URL come from the ApplicationComponent given at construction.
 * The Activity, AppCompatActivity, screen Context and Lifecycle come from the ViewModule through
 * its static factory helpers. A component is obtained through builder(), which needs a ViewModule
 * and an ApplicationComponent before build(); the inject methods keep no state between calls, so
 * they may then run in any order and any number of times.
 */
package velrato.android.virtuagym.data.injection.component

import java.util.Objects
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.UnusedPlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBarPresenter
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage
import velrato.android.coaching.presentation.widget.fab.CoachSelectedClientImagePresenter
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
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.groupmember.requester.GroupMembersRequester
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponseParser
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateDetailApiResponseParser
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.common.domain.api.userprofile.response.UserProfileApiResponseParser
import velrato.android.common.domain.asset.VideoClient
import velrato.android.common.domain.asset.requester.VideoRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.ibanvalidation.IbanValidationRequester
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.model.message.MessageMapper
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.domain.model.userprofile.UserProfileMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.vimeothumbnail.VimeoMetaDetailRequester
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesAppCompatActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesContextFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.color.ColorFilterFactory
import velrato.android.common.presentation.dialog.UserHeightDialogFragment
import velrato.android.common.presentation.dialog.UserWeightDialogFragment
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.model.graph.ChartYAxisDurationFormatter
import velrato.android.common.presentation.progress.detail.model.graph.DeltaValueFormatter
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameFactory
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector_MembersInjector
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItemDelegateAdapter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter
import velrato.android.common.presentation.widget.button.BrandAwareFlatButton
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.card.base.ActionCard
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.card.base.DoubleButtonActionCard
import velrato.android.common.presentation.widget.card.progress.model.ProgressCardModel
import velrato.android.common.presentation.widget.card.progress.presenter.BodyMetricDialogPresenter
import velrato.android.common.presentation.widget.card.progress.presenter.ProgressCardPresenter
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.chip.BrandAwareChip
import velrato.android.common.presentation.widget.circle.BrandAwareCircle
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.BrandAwareBaseDialog
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter_MembersInjector
import velrato.android.common.presentation.widget.edittext.BrandAwareEditText
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker
import velrato.android.common.presentation.widget.radio.BrandAwareRadioButtonView
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.common.presentation.widget.subheader.BrandAwareSubHeaderView
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.common.presentation.widget.tab.BrandAwareTabLayout
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.achievements.domain.db.AchievementDataMapper
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.model.achievement.AchievementMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.achievements.presentation.AchievementBus
import velrato.android.features.achievements.presentation.view.AchievementViewHolder
import velrato.android.features.achievements.presentation.widget.AchievementBadge
import velrato.android.features.achievements.presentation.widget.AchievementDialog
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitplanoverview.presenter.HabitPlanOverviewWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.data.bluetooth.BluetoothController_MembersInjector
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoCommandFactory
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOne
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneCommandFactory
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneController
import velrato.android.features.neohealth.domain.model.onyx.NeoHealthOnyxController
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.neohealth.domain.model.onyx.request.write.UserProfilePacketFactory
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulseController
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder
import velrato.android.features.vod.presentation.widget.videocollection.presenter.VideoWorkoutCollectionPresenter
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.ActivityNoteCardPresenter
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNoteCard
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.AudioPreferences
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemImage
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemViewHolder
import velrato.android.ui.activity.presentation.screen.workout.overview.view.WorkoutItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataBus
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataPresenter
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataView
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataBus
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataPresenter
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataView
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.model.MuscleGroupsUsedInteractor
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter.MuscleGroupsUsedPresenter
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.ui.activity.presentation.widget.dialog.ActivityUIDialogFactory
import velrato.android.ui.activity.presentation.widget.dialog.activity.ActivityInstructionsDialog
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalVideoDownloadInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityVideoViewPresenter
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.ui.activity.presentation.widget.video.youtube.view.YoutubeVideoView
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideProNavigatorFactory
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.api.challenge.response.ChallengeApiResponseParser
import velrato.android.virtuagym.domain.api.challenge.response.ChallengesApiResponseParser
import velrato.android.virtuagym.domain.api.nutrition.history.requester.NutritionHistoryRequester
import velrato.android.virtuagym.domain.api.nutrition.history.response.NutritionHistoryItemApiResponseParser
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleApiResponseParser
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventApiResponseParser
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventDetailApiResponseParser
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.CardioEditorView
import velrato.android.virtuagym.presentation.screen.activity.editor.view.StrengthEditorView
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeViewHolder
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItemPresenter
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItemPresenter
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubDetailServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.ClientInfoCardPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model.NeoHealthConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfoMapper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEventDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDaySingleActivitiesDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayStepsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayVideoWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayWorkoutsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.group.detail.GroupDetailBus
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder
import velrato.android.virtuagym.presentation.screen.heartrate.info.HeartRateZoneInfoView
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateGraphView
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateZoneBar
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateResultCircle
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter.CommunityComposeItemPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.CommunityGroupsItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemBannerDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemTileDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubViewPresenter
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsView
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsViewPresenter
import velrato.android.virtuagym.presentation.screen.home.me.view.pro.ProPromotionCard
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.StepSlider
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProSubscriptionCard
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileFollowInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileLikeInteractor
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.HomeMeHeaderPresenter
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.UserProfileHeaderItemPresenter
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.HomeMeHeaderView
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.UserProfileHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.UserProfileHeaderView
import velrato.android.virtuagym.presentation.screen.progress.FitnessBodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemFactory
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemMapper
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.PieChartItemMapper
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.NeoHealthBodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.NeoHealthOnyxUnitPickerDialog
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsItemAdapter
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailBus
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailCommentItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import velrato.android.virtuagym.presentation.screen.workout.detail.view.activity.WorkoutDetailDayHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemRepository
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder
import velrato.android.virtuagym.presentation.widget.NavigationItemView
import velrato.android.virtuagym.presentation.widget.activity.explore.model.ActivitiesExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.activity.explore.presenter.ActivitiesExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalPresenter
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalView
import velrato.android.virtuagym.presentation.widget.calendar.model.CalendarWidgetInteractor
import velrato.android.virtuagym.presentation.widget.calendar.presenter.CalendarWidgetPresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter.AccountNavigationCardPresenter
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.presentation.widget.card.achievement.presenter.AchievementCardPresenter
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardItemView
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter.BodyCompositionCardPresenter
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel
import velrato.android.virtuagym.presentation.widget.card.challenge.presenter.ChallengeCardPresenter
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeItemView
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter.CoachUserProfilePresenter
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.presenter.ActivityLibraryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view.ActivityLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model.WorkoutsCardRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachContactInfoPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter.DisconnectClientCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanMapper
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanModel
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.presenter.CurrentWorkoutPlanPresenter
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view.CurrentWorkoutPlanCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.ChallengeExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter.ChallengeExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCardAdapter
import velrato.android.virtuagym.presentation.widget.card.explore.mindvibe.MindvibeCard
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter.FitnessAppCardPresenter
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.view.FitnessAppCard
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.history.HistoryCardBus
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardMapper
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardRepository
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter.NutritionPlanCardPresenter
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view.NutritionPlanCard
import velrato.android.virtuagym.presentation.widget.card.productscard.presenter.HomeMeProductsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard
import velrato.android.virtuagym.presentation.widget.card.progress.FitnessProgressCardBottomBarPresenter
import velrato.android.virtuagym.presentation.widget.card.statistics.model.StatisticsCardRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.discoverworkouts.model.DiscoverWorkoutsInteractor
import velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter.WorkoutsCardPresenter
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor
import velrato.android.virtuagym.presentation.widget.explore.vod.presenter.VideoWorkoutExplorePresenter
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.progressindicator.BrandAwareStepsProgressIndicator
import velrato.android.virtuagym.presentation.widget.settings.SettingsNavigationView
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikeInteractor
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter.StreamItemBasePresenter
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryBus
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryInteractor
import velrato.android.virtuagym.presentation.widget.weekschedule.presenter.WeekScheduleWidgetPresenter
import velrato.android.virtuagym.presentation.widget.weekschedule.view.WeekDiaryWidget

// Injects the fitness views and builds the objects they depend on.
class DaggerFitnessViewComponent(
        val viewModule: ViewModule,
        val fitnessProgressModule: FitnessProgressModule,
        val fitnessLibraryNavigationModule: FitnessLibraryNavigationModule,
        val applicationComponent: ApplicationComponent
) : FitnessViewComponent {

    /**
     * Fills every field of the explore card in one pass. The card's own userDetails is a different
     * UserDetails instance from the one inside the presenter's interactor, because each
     * createUserDetails call constructs a new object.
     */
    override fun injectChallengeExploreCard(challengeExploreCard: ChallengeExploreCard) {
        challengeExploreCard.apply {
            // Objects.requireNonNull throws a NullPointerException carrying this message when the
            // application component returns null. A missing accent color therefore stops the
            // injection here, before the presenter or any other field is assigned. The same guard
            // wraps nearly every component getter below, and fields set before a failing guard
            // stay set.
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            // Inside this nested apply, an unqualified assignment goes to the innermost receiver
            // that declares the property, here the presenter. If a presenter property were
            // renamed, an assignment such as navigator = ... would resolve to the enclosing card
            // instead, provided the card has such a property, and would still compile.
            presenter = ChallengeExploreCardPresenter().apply {
                // The lifecycle is looked up from the ViewModule this component was built with, so
                // every presenter injected through one component gets its lifecycle from that same
                // module.
                lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
                // The interactor is built inline and owned by this presenter alone; no other
                // injection receives this ChallengeExploreItemInteractor.
                interactor = ChallengeExploreItemInteractor().apply {
                    // createChallengeRequester constructs a new ApiClient, with its own
                    // ApiErrorHandler, plus a mapper and two parsers, all for this interactor
                    // only.
                    challengeRequester = createChallengeRequester()
                    userDetails = createUserDetails()
                }
                // A full Navigator tree is built here. createNavigator alone constructs ten
                // UserDetails instances and a complete ActivityFactory, so this card's injection
                // is far heavier than its few field assignments suggest.
                navigator = createNavigator()
                // The analytics interactor brings its own UserDetails, ClubFeatures and
                // GoalRetrieveInteractor, none of them shared with the interactor or navigator
                // above.
                firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            }
            // A further UserDetails for the card itself, distinct from the presenter's and the
            // interactor's.
            userDetails = createUserDetails()
            // createClubFeatures pairs the application context with yet another new UserDetails.
            clubFeatures = createClubFeatures()
            // A new ImageLoader for this card; loaders are never reused across injections in this
            // component.
            imageLoader = createImageLoader()
        }
    }

    /**
     * The empty-state view needs only the primary color. If the component returns null the guard
     * throws and the field stays unset.
     */
    override fun injectNoContentView(noContentView: NoContentView) {
        noContentView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The image widget receives an ImageLoader directly and a presenter that navigates through a
     * coach navigator and reads the user through its own UserDetails.
     */
    override fun injectCoachSelectedClientImage(coachSelectedClientImage: CoachSelectedClientImage) {
        coachSelectedClientImage.apply {
            presenter = CoachSelectedClientImagePresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
                // The resource retriever is assigned right after the lifecycle; a null retriever
                // throws before the navigator is built.
                resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
                createImageLoader()
                // The Navigator passed to the module's coach-navigator provider is the same
                // instance stored as coachNavigator on the next line.
                val navigator = createNavigator()
                FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory.provideCoachNavigator(fitnessLibraryNavigationModule, navigator)
                coachNavigator = navigator
                // The presenter's UserDetails is a separate instance from the ten built inside the
                // navigator above.
                userDetails = createUserDetails()
            }
            // The widget's ImageLoader is built after the presenter is complete and assigned; it
            // is its own instance, not one held by the presenter.
            imageLoader = createImageLoader()
        }
    }

    /**
     * Builds the presenter used by both stream-item view holders. Each call constructs two
     * MessageRequesters and two SocialUpdateRequesters, one pair per interactor. That means four
     * ApiClients and, through the two message requesters, two RetrofitApiClients, each with a
     * microservices factory and a monolith factory of its own.
     */
    fun createStreamItemBasePresenter(): StreamItemBasePresenter {
        return StreamItemBasePresenter().apply {
            // The presenter's Navigator is built before either interactor, so a null primary color
            // inside createNavigator aborts the call before any requester exists.
            navigator = createNavigator()
            // The like interactor talks to both the message and the social-update requesters, so
            // it needs one of each kind.
            likeInteractor = StreamItemLikeInteractor().apply {
                messageRequester = createMessageRequester()
                socialUpdateRequester = createSocialUpdateRequester()
            }
            // The likers interactor gets the same two requester types as the like interactor, but
            // as separate instances, plus a UserDetails and a resource retriever that the like
            // interactor does not receive.
            likersInteractor = StreamItemLikersInteractor().apply {
                userDetails = createUserDetails()
                resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
                socialUpdateRequester = createSocialUpdateRequester()
                messageRequester = createMessageRequester()
            }
        }
    }

    /**
     * Every achievement view holder gets its own newly constructed AchievementBus rather than one
     * kept by this component.
     */
    override fun injectAchievementViewHolder(achievementViewHolder: AchievementViewHolder) {
        achievementViewHolder.achievementBus = AchievementBus()
    }

    /**
     * Only the primary color is injected into the step indicator; nothing else about it depends on
     * this component.
     */
    override fun injectBrandAwareStepsProgressIndicator(progressIndicator: BrandAwareStepsProgressIndicator) {
        progressIndicator.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Tip cards receive only the primary color, while most other cards here take the accent color.
     */
    override fun injectTipCard(tipCard: TipCard) {
        tipCard.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The header card and its presenter share no objects. The card keeps the accent color and a
     * loader; the presenter gets its own CoachDetailsBus and ClubFeatures.
     */
    override fun injectCoachProfileHeaderCard(coachProfileHeaderCard: CoachProfileHeaderCard) {
        coachProfileHeaderCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = CoachProfileHeaderCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
                // A new CoachDetailsBus for this presenter. The skills, contact-info, products and
                // connect cards each construct their own as well, so no two of them hold the same
                // bus object.
                coachDetailsBus = CoachDetailsBus()
                clubFeatures = createClubFeatures()
            }
            imageLoader = createImageLoader()
        }
    }

    /**
     * Constructs the display-density interactor. createNavigator also calls this, so every
     * Navigator built in this component carries one of these together with a complete
     * ActivityFactory. One call creates four UserDetails: one each for the definition mapper, the
     * factory, the calorie calculator and the interactor itself.
     */
    fun createTrainingSettingsDisplayDensityInteractor(): TrainingSettingsDisplayDensityInteractor {
        return TrainingSettingsDisplayDensityInteractor().apply {
            // The ActivityFactory gets the activity-definition and activity repositories, the
            // three user units and both calculators before the interactor receives it.
            activityFactory = ActivityFactory().apply {
                definitionRepository = createActivityDefinitionRepository()
                activityRepository = createActivityRepository()
                // The velocity, distance and weight units are read in this order. A null unit
                // throws at its guard and aborts the whole call, so no partly built interactor is
                // ever returned.
                velocityUnit = Objects.requireNonNull(applicationComponent.getVelocityUnit(), "Cannot return null from a non-@Nullable component method")
                distanceUnit = Objects.requireNonNull(applicationComponent.getDistanceUnit(), "Cannot return null from a non-@Nullable component method")
                weightUnit = Objects.requireNonNull(applicationComponent.getWeightUnit(), "Cannot return null from a non-@Nullable component method")
                userDetails = createUserDetails()
                activityCalorieCalculator = createActivityCalorieCalculator()
                // This ActivityDurationCalculator is separate from the one
                // createActivityCalorieCalculator builds inside the calorie calculator on the line
                // above.
                activityDurationCalculator = ActivityDurationCalculator()
            }
            // The interactor's own UserDetails, a fourth instance besides the three inside the
            // factory.
            userDetails = createUserDetails()
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * The address form's presenter gets only a resource retriever and, unlike most presenters
     * here, no lifecycle.
     */
    override fun injectCoachClientAddressForm(coachClientAddressForm: CoachClientAddressForm) {
        coachClientAddressForm.presenter = ClientAddressPresenter().apply {
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * The joined-groups card takes the accent color and a full Navigator and has no presenter of
     * its own.
     */
    override fun injectJoinedGroupsCard(joinedGroupsCard: JoinedGroupsCard) {
        joinedGroupsCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            navigator = createNavigator()
        }
    }

    /**
     * The profile card's presenter gets a fresh ProfilePickerBus, a different instance from the
     * one HomeMeHeaderPresenter is given.
     */
    override fun injectCoachUserProfileCard(coachUserProfileCard: CoachUserProfileCard) {
        coachUserProfileCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = CoachUserProfilePresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
                profilePickerBus = ProfilePickerBus()
                userDetails = createUserDetails()
            }
            imageLoader = createImageLoader()
        }
    }

    /**
     * The history list holder and the history graph holder each receive a fresh
     * ActivityHistoryBus, so no two holders injected here hold the same bus object.
     */
    override fun injectActivityHistoryListItemViewHolder(activityHistoryListItemViewHolder: ActivityHistoryListItemViewHolder) {
        activityHistoryListItemViewHolder.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        activityHistoryListItemViewHolder.activityHistoryBus = ActivityHistoryBus()
    }

    /**
     * The provider's context and the context inside its UserDetails come from two separate calls
     * to applicationComponent.getContext().
     */
    fun createUserCredentialsProvider(): UserCredentialsProvider {
        // Every call builds a new provider. Both createMonolithRetrofitFactory and the
        // microservices factory in createRetrofitApiClient call this, so one RetrofitApiClient
        // carries two providers.
        return UserCredentialsProvider().apply {
            userDetails = createUserDetails()
            context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * The history card's model is a three-level chain of model, repository and mapper, and only
     * the repository needs a UserDetails.
     */
    override fun injectHistoryCard(card: HistoryCard) {
        card.apply {
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = HistoryCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
                model = HistoryCardModel().apply {
                    repository = HistoryCardRepository().apply {
                        mapper = HistoryCardMapper()
                        userDetails = createUserDetails()
                    }
                }
                // A new HistoryCardBus for the presenter. Each HistoryCardItemView also gets its
                // own, so the card and its items hold different bus objects.
                bus = HistoryCardBus()
                navigator = createNavigator()
            }
            // The card's UserDetails and ClubFeatures are new instances, separate from the
            // repository's UserDetails above.
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }
    }

    /**
     * The search-groups holder gets a loader and its own SearchGroupsBus, built fresh for every
     * holder.
     */
    override fun injectSearchGroupsViewHolder(searchGroupsItemViewHolder: SearchGroupsItemAdapter.ViewHolder) {
        searchGroupsItemViewHolder.imageLoader = createImageLoader()
        searchGroupsItemViewHolder.searchGroupsBus = SearchGroupsBus()
    }

    override fun injectBrandAwareCircledCharacter(brandAwareCircleView: BrandAwareCircledCharacter) {
        brandAwareCircleView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The note card's presenter needs only the lifecycle; nothing else is injected into it.
     */
    override fun injectActivityNoteCard(activityNoteCardView: ActivityNoteCard) {
        activityNoteCardView.apply {
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = ActivityNoteCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            }
        }
    }

    /**
     * Leaf of almost every object tree here. It uses only component getters and a new
     * WeightConverter and calls no other create method, so any create method may call it without
     * causing recursion. A null context or resource retriever throws before the UserDetails is
     * returned.
     */
    fun createUserDetails(): UserDetails {
        return UserDetails().apply {
            context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            // Each UserDetails owns a separate WeightConverter; the weight dialog fragment later
            // receives yet another one alongside its UserDetails.
            weightConverter = WeightConverter()
        }
    }

    /**
     * Workout rows in the diary list need only an image loader.
     */
    override fun injectDiaryDayWorkoutsViewHolder(diaryDayWorkoutsViewHolder: DiaryDayWorkoutsDelegateAdapter.ViewHolder) {
        diaryDayWorkoutsViewHolder.imageLoader = createImageLoader()
    }

    override fun injectProSubscriptionCard(card: ProSubscriptionCard) {
        // The subscription card takes the accent color and nothing else.
        card.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The completed-workout view and the player countdown each construct their own
     * ActivityAudioPlayer with separate AudioPreferences, so they never hold the same player
     * object.
     */
    override fun injectWorkoutCompletedView(workoutCompletedView: WorkoutCompletedView) {
        workoutCompletedView.activityAudioPlayer = createActivityAudioPlayer()
    }

    /**
     * The card takes the accent color while its presenter takes the primary color. The presenter
     * also reads clubs through a new ClubRepository.
     */
    override fun injectFitnessAppCard(fitnessAppCard: FitnessAppCard) {
        fitnessAppCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = FitnessAppCardPresenter().apply {
                navigator = createNavigator()
                clubRepository = createClubRepository()
                primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
            }
            clubFeatures = createClubFeatures()
            imageLoader = createImageLoader()
        }
    }

    /**
     * Builds a user-profile requester with its own ApiClient. The profile mapper and the requester
     * each hold a different UserDetails, while both parsers and the compact-user mapper are plain
     * constructions with no dependencies.
     */
    fun createUserProfileRequester(): UserProfileRequester {
        return UserProfileRequester().apply {
            apiClient = createApiClient()
            userProfileApiResponseParser = UserProfileApiResponseParser()
            userProfileMapper = UserProfileMapper().apply {
                userDetails = createUserDetails()
            }
            userCompactApiResponseParser = UserCompactApiResponseParser()
            userCompactMapper = UserCompactMapper()
            userDetails = createUserDetails()
        }
    }

    /**
     * The default stream holder gets the same core fields as StreamItemBaseViewHolder plus a
     * navigator and a thumbnail requester. Its deeplink handler alone pulls in two Navigators, one
     * directly and one inside the food-app navigator.
     */
    override fun injectStreamItemDefaultViewHolder(viewHolder: StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder) {
        viewHolder.apply {
            deeplinkHandler = createDeeplinkHandler()
            imageLoader = createImageLoader()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            // createStreamItemBasePresenter builds four requesters for this holder; see that
            // method for the full count.
            presenter = createStreamItemBasePresenter()
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            // The report presenter needs the view lifecycle, the view-module context, a
            // DialogFactory and a RetrofitApiClient.
            reportPresenter = createReportPresenter()
            navigator = createNavigator()
            // Client is an inner class of VimeoMetaDetailRequester, so requester.Client() creates
            // a client bound to this very requester. The two are created as a pair and only then
            // assigned to the holder.
            val requester = VimeoMetaDetailRequester()
            requester.client = requester.Client()
            vimeoThumbnailRequester = requester
            createExternalActionHandler()
        }
    }

    /**
     * List items format dates with a new DateFormatter and values with a formatter that carries
     * its own DurationFormatter and unit-system converter.
     */
    override fun injectProgressDetailListItemViewHolder(viewHolder: ProgressDetailListItemDelegateAdapter.ViewHolder) {
        viewHolder.dateFormatter = DateFormatter()
        viewHolder.bodyMetricValueUnitFormatter = createBodyMetricValueUnitFormatter()
    }

    /**
     * The skills card takes both brand colors: accent first, then primary once the presenter is
     * built and assigned.
     */
    override fun injectCoachSkillsCard(coachSkillsCard: CoachSkillsCard) {
        coachSkillsCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = CoachSkillsCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
                coachDetailsBus = CoachDetailsBus()
            }
            primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        }
    }

    override fun injectBrandAwareSubHeaderView(brandAwareSubHeaderView: BrandAwareSubHeaderView) {
        // The sub-header view needs only the primary color.
        brandAwareSubHeaderView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Used by both VideoWorkoutCollectionWidget and VideoWorkoutExploreWidget, yet each call still
     * returns a new presenter. It holds a pro navigator and a BecomeProController, and the
     * controller brings its own DialogFactory and UserDetails.
     */
    fun createVideoWorkoutCollectionPresenter(): VideoWorkoutCollectionPresenter {
        return VideoWorkoutCollectionPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            userDetails = createUserDetails()
            val navigator = createNavigator()
            // The Navigator passed to the module's pro-navigator provider is the same instance
            // stored as proNavigator on the next line.
            FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(fitnessLibraryNavigationModule, navigator)
            proNavigator = navigator
            becomeProController = createBecomeProController()
        }
    }

    override fun injectGroupCardMoreItemViewHolder(groupCardMoreItemViewHolder: GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder) {
        // The bus is only referenced, not handed to the view holder.
        val workoutBus: Any = WorkoutBus
        // Only the accent color and a navigator end up on this view holder.
        groupCardMoreItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        groupCardMoreItemViewHolder.navigator = createNavigator()
    }

    /**
     * The graph holder mirrors the list holder: the primary color and its own ActivityHistoryBus.
     */
    override fun injectActivityHistoryGraphItemViewHolder(activityHistoryGraphItemViewHolder: ActivityHistoryGraphItemViewHolder) {
        activityHistoryGraphItemViewHolder.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        createUserDetails()
        activityHistoryGraphItemViewHolder.activityHistoryBus = ActivityHistoryBus()
    }


    /**
     * The countdown's audio player is a new instance, so its AudioPreferences are not shared with
     * the completed-workout view's.
     */
    override fun injectActivityPlayerCountdown(activityPlayerCountdown: ActivityPlayerCountdown) {
        activityPlayerCountdown.audioPlayer = createActivityAudioPlayer()
    }

    /**
     * Set rows need the soft-keyboard controller and the view-module lifecycle as well as the
     * accent color. A null keyboard controller throws after the accent color is already set.
     */
    override fun injectStrengthSetRowView(strengthSetRowView: StrengthSetRowView) {
        strengthSetRowView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        strengthSetRowView.softKeyboardController = Objects.requireNonNull(applicationComponent.getSoftKeyboardController(), "Cannot return null from a non-@Nullable component method")
        strengthSetRowView.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
    }

    /**
     * Builds the disconnect presenter step by step in a local variable and assigns it to the card
     * only when it is complete. If any guard throws midway, the card keeps no presenter although
     * its accent color and ClubFeatures are already set.
     */
    override fun injectDisconnectClientCard(disconnectClientCard: DisconnectClientCard) {
        disconnectClientCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        disconnectClientCard.clubFeatures = createClubFeatures()
        val disconnectClientCardPresenter = DisconnectClientCardPresenter()
        disconnectClientCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        disconnectClientCardPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        disconnectClientCardPresenter.userDetails = createUserDetails()
        // The network detector needs only a context; a null context throws before the detector is
        // attached to the presenter.
        disconnectClientCardPresenter.networkDetector = NetworkDetector().apply {
            context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        }
        // The disconnect interactor owns its own CoachClientRepository, ApiRequester and data
        // mapper, and the ApiRequester wraps a fresh ApiClient.
        disconnectClientCardPresenter.coachClientDisconnectInteractor = CoachClientDisconnectInteractor().apply {
            coachClientRepository = createCoachClientRepository()
            apiRequester = ApiRequester().apply {
                apiClient = createApiClient()
            }
            // The data mapper carries its own CoachClientMapper, separate from the mapper inside
            // the repository above.
            coachClientDataMapper = CoachClientDataMapper().apply {
                coachClientMapper = CoachClientMapper()
            }
        }
        // A second CoachClientRepository instance, not the one inside the interactor; each has its
        // own CoachClientMapper.
        disconnectClientCardPresenter.coachClientRepository = createCoachClientRepository()
        disconnectClientCard.presenter = disconnectClientCardPresenter

        // The loader and dialog factory go on the card after the presenter; the dialog factory
        // uses the view-module Activity.
        disconnectClientCard.imageLoader = createImageLoader()
        disconnectClientCard.dialogFactory = createDialogFactory()
    }

    /**
     * The achievement presenter reads achievements through a repository whose mapper combines an
     * instance mapper and a definition mapper. None of these need a UserDetails.
     */
    override fun injectAchievementCard(achievementCard: AchievementCard) {
        achievementCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        achievementCard.presenter = AchievementCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            achievementRepository = AchievementRepository().apply {
                mapper = AchievementMapper().apply {
                    instanceMapper = AchievementInstanceMapper()
                    definitionMapper = AchievementDefinitionMapper()
                }
            }
            dataMapper = AchievementDataMapper()
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            // The card bus and SyncBus are new for this presenter. AchievementCardItemView
            // receives its own AchievementCardBus, so the card and its items do not hold the same
            // bus object.
            cardBus = AchievementCardBus()
            syncBus = SyncBus()
            navigator = createNavigator()
            clubFeatures = createClubFeatures()
        }
    }

    override fun injectBrandAwareToggleOption(brandAwareToggleOption: BrandAwareToggleOption) {
        brandAwareToggleOption.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The steps delegate adapter itself, rather than one of its view holders, receives the primary
     * color.
     */
    override fun injectDiaryDayStepsDelegateAdapter(diaryDayStepsDelegateAdapter: DiaryDayStepsDelegateAdapter) {
        diaryDayStepsDelegateAdapter.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectHabitIntroductionDialog(habitIntroductionDialog: HabitIntroductionDialog) {
        // The habit introduction dialog takes only the accent color; the completed-habit dialog is
        // injected the same way.
        habitIntroductionDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareRoundedButton(brandAwareRoundedButton: BrandAwareRoundedButton) {
        brandAwareRoundedButton.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Navigation items log through a full FirebaseAnalyticsInteractor, which alone brings five
     * UserDetails instances.
     */
    override fun injectNavigationItemView(navigationItemView: NavigationItemView) {
        navigationItemView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        navigationItemView.analyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    /**
     * The event explore card has one of the deepest chains here: presenter, item interactor,
     * retrieve interactor, then ScheduleRequester, which holds both an ApiClient and a
     * RetrofitApiClient.
     */
    override fun injectEventExploreCard(eventExploreCard: EventExploreCard) {
        eventExploreCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        eventExploreCard.presenter = EventExploreCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            interactor = EventExploreItemInteractor().apply {
                retrieveInteractor = ScheduleRetrieveInteractor().apply {
                    scheduleRequester = ScheduleRequester().apply {
                        apiClient = createApiClient()
                        // These parsers are constructed but not injected
                        ScheduleApiResponseParser()
                        ScheduleEventApiResponseParser()
                        // The requester keeps the event-detail parser and a new DateFormatter.
                        eventDetailApiResponseParser = ScheduleEventDetailApiResponseParser()
                        dateFormatter = DateFormatter()
                        // createRetrofitApiClient builds both a microservices factory and a
                        // monolith factory, so this requester carries two complete Retrofit setups
                        // besides its ApiClient.
                        retrofitApiClient = createRetrofitApiClient()
                    }
                }
                // The event mapper looks up activity definitions through its own repository, which
                // carries another UserDetails.
                eventMapper = ScheduleEventMapper().apply {
                        activityDefinitionRepository = createActivityDefinitionRepository()
                    }
                // The item interactor's UserDetails and ClubFeatures are separate from the card's.
                userDetails = createUserDetails()
                clubFeatures = createClubFeatures()
            }
            // The presenter's Navigator and analytics interactor are built after the interactor,
            // so a failure in either leaves the interactor unattached.
            navigator = createNavigator()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }
        // The card gets its own ClubFeatures, separate from the interactor's.
        eventExploreCard.clubFeatures = createClubFeatures()

        // The list adapter is injected as well, built with its own ImageLoader.
        eventExploreCard.adapter = EventExploreCardAdapter().apply {
            imageLoader = createImageLoader()
        }
    }

    override fun injectUserListItemViewHolder(userListItemViewHolder: UserListItemViewHolder) {
        // User list rows get a loader and a fresh UserListBus for each holder.
        userListItemViewHolder.imageLoader = createImageLoader()
        userListItemViewHolder.userListBus = UserListBus()
    }

    /**
     * The video-workout delegate adapter receives the primary color and a loader directly.
     */
    override fun injectDiaryDayVideoWorkoutDelegateAdapter(
        diaryDayVideoWorkoutDelegateAdapter: DiaryDayVideoWorkoutDelegateAdapter
    ) {
        diaryDayVideoWorkoutDelegateAdapter.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        diaryDayVideoWorkoutDelegateAdapter.imageLoader = createImageLoader()
        // Provided but not injected
        createActivityDefinitionRepository()
    }

    /**
     * One of several overloads named inject; Kotlin picks the overload from the argument's static
     * type, so callers must pass a reference typed as VideoWorkoutViewHolder.
     */
    override fun inject(videoWorkoutViewHolder: VideoWorkoutViewHolder) {
        videoWorkoutViewHolder.imageLoader = createImageLoader()
    }

    /**
     * The nutrition history item view needs only a dimension converter.
     */
    override fun injectNutritionHistoryItemView(nutritionHistoryItemView: NutritionHistoryItemView) {
        nutritionHistoryItemView.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectDiaryDayHeaderViewHolder(diaryDayHeaderViewHolder: DiaryDayHeaderDelegateAdapter.ViewHolder) {
        // Diary day headers take only the accent color.
        diaryDayHeaderViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectDiaryDayEventViewHolder(diaryDayEventViewHolder: DiaryDayEventDelegateAdapter.ViewHolder) {
        // Diary event rows get an image loader.
        diaryDayEventViewHolder.imageLoader = createImageLoader()
        // Provided but not injected
        createUserDetails()
    }

    /**
     * Club service rows get a loader and the accent color; a null accent color throws after the
     * loader is set.
     */
    override fun injectClubDetailServiceItemViewHolder(clubDetailServiceItemViewHolder: ClubDetailServiceItemViewHolder) {
        clubDetailServiceItemViewHolder.imageLoader = createImageLoader()
        clubDetailServiceItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The intake presenter has the largest medical tree: a model with its own
     * MedicalInfoRepository and data mapper, a MedicalInfoFactory, a goal interactor, and a
     * coach-client goal interactor with yet another MedicalInfoRepository. Counting only
     * CoachClientRepository, four separate instances are built: two inside the repositories, one
     * in the data mapper and one in the factory.
     */
    override fun injectIntakeCard(intakeCard: IntakeCard) {
        intakeCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        intakeCard.intakePresenter = IntakePresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            intakeModel = IntakeModel().apply {
                medicalInfoRepository = createMedicalInfoRepository()
                // The data mapper resolves coach clients through its own CoachClientRepository and
                // maps with a new MedicalInfoMapper.
                dataMapper = MedicalInfoDataMapper().apply {
                    coachClientRepository = createCoachClientRepository()
                    medicalInfoMapper = MedicalInfoMapper()
                }
                // Provided but not injected
                createUserDetails()
            }
            navigator = createNavigator()
            // The factory gets a CoachClientRepository of its own, not the one inside the model.
            medicalInfoFactory = MedicalInfoFactory().apply {
                coachClientRepository = createCoachClientRepository()
            }
            clubFeatures = createClubFeatures()
            // The presenter and the coach-client goal interactor each build their own
            // GoalRetrieveInteractor, each with three UserDetails.
            goalRetrieveInteractor = createGoalRetrieveInteractor()
            coachClientGoalInteractor = CoachClientGoalInteractor().apply {
                medicalInfoRepository = createMedicalInfoRepository()
                goalRetrieveInteractor = createGoalRetrieveInteractor()
            }
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }
    }

    /**
     * Add-day and day holders in the workout editor each receive a new WorkoutEditorBus.
     */
    override fun injectWorkoutEditorAddDayItemViewHolder(workoutEditorAddDayItemViewHolder: WorkoutEditorAddDayItemViewHolder) {
        workoutEditorAddDayItemViewHolder.bus = WorkoutEditorBus()
        workoutEditorAddDayItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The products card's presenter fetches member credits through a requester backed by the
     * monolith Retrofit factory, and gets a deeplink handler that itself builds two Navigators.
     */
    override fun injectHomeMeProductsCard(homeMeProductsCard: HomeMeProductsCard) {
        homeMeProductsCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        homeMeProductsCard.presenter = HomeMeProductsCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            // createClubMemberCreditApiRequester builds a CoachApiClient and with it a full
            // monolith Retrofit factory for this presenter alone.
            clubMemberCreditApiRequester = createClubMemberCreditApiRequester()
            userDetails = createUserDetails()
            // Provided but not injected
            createCoachClientRepository()
            createClubFeatures()
            // createDeeplinkHandler constructs a Navigator, a FoodAppNavigator with another
            // Navigator and a BecomeProController, an ExternalActionHandler and a
            // PlanDefinitionRepository.
            deeplinkHandler = createDeeplinkHandler()
            clubMemberCreditMapper = ClubMemberCreditMapper()
        }

        // The card's UserDetails and ClubFeatures are new instances, separate from the
        // presenter's.
        homeMeProductsCard.userDetails = createUserDetails()
        homeMeProductsCard.clubFeatures = createClubFeatures()
    }

    /**
     * The club view and its presenter both get a UserDetails, as separate instances. The presenter
     * also receives the primary color while the view takes the accent color.
     */
    override fun injectAccountClubView(accountClubView: AccountClubView) {
        accountClubView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        accountClubView.presenter = AccountClubViewPresenter().apply {
            navigator = createNavigator()
            userDetails = createUserDetails()
            clubRepository = createClubRepository()
            primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
            clubFeatures = createClubFeatures()
        }
        accountClubView.imageLoader = createImageLoader()
        accountClubView.userDetails = createUserDetails()
    }

    /**
     * The bottom bar gets only a presenter; every other dependency is set on the presenter.
     */
    override fun injectCoachSelectedClientBottomBar(coachSelectedClientBottomBar: CoachSelectedClientBottomBar) {
        coachSelectedClientBottomBar.presenter = CoachSelectedClientBottomBarPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            // Checked and provided but not injected
            Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            createImageLoader()
            val navigator = createNavigator()
            FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory.provideCoachNavigator(fitnessLibraryNavigationModule, navigator)
            // The local val navigator shadows the presenter property of the same name inside this
            // block, so this.navigator is needed to assign the property rather than the local.
            this.navigator = navigator
            userDetails = createUserDetails()
        }
    }

    override fun injectBrandAwareBaseDialog(brandAwareBaseDialog: BrandAwareBaseDialog) {
        // Base dialogs need the accent color and a dimension converter; a null converter throws
        // after the color is set.
        brandAwareBaseDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareBaseDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectHeartRateGraphView(heartRateGraphView: HeartRateGraphView) {
        // The heart-rate graph reads the user through UserDetails; no color is injected.
        heartRateGraphView.userDetails = createUserDetails()
    }

    /**
     * Builds an audio player. AudioPreferences and the player each get a resource retriever; the
     * player also gets an AssetManager, the view-module Activity and a DurationFormatter. A new
     * player per call means two views never hold the same player object.
     */
    fun createActivityAudioPlayer(): ActivityAudioPlayer {
        return ActivityAudioPlayer().apply {
            audioPreferences = AudioPreferences().apply {
                resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            }
            // A null AssetManager throws after the preferences are built, so the player is never
            // returned.
            assetManager = Objects.requireNonNull(applicationComponent.getAssetManager(), "Cannot return null from a non-@Nullable component method")
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
            durationFormatter = createDurationFormatter()
        }
    }

    /**
     * Expression-bodied, so the return type is inferred as ActivityDefinitionRepository. Its
     * mapper needs a UserDetails, so each repository brings one.
     */
    fun createActivityDefinitionRepository() = ActivityDefinitionRepository().apply {
        mapper = ActivityDefinitionMapper().apply {
            userDetails = createUserDetails()
        }
    }

    /**
     * The activity mapper takes the three user units from the component; any of them being null
     * throws before a mapper is returned.
     */
    fun createActivityMapper(): ActivityMapper {
        return ActivityMapper().apply {
            velocityUnit = Objects.requireNonNull(applicationComponent.getVelocityUnit(), "Cannot return null from a non-@Nullable component method")
            distanceUnit = Objects.requireNonNull(applicationComponent.getDistanceUnit(), "Cannot return null from a non-@Nullable component method")
            weightUnit = Objects.requireNonNull(applicationComponent.getWeightUnit(), "Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * The activity repository depends only on an activity mapper, so building one costs no
     * UserDetails.
     */
    fun createActivityRepository() = ActivityRepository().apply {
        activityMapper = createActivityMapper()
    }

    /**
     * The workout-history repository maps through CurrentWorkoutPlanMapper, which needs only a
     * resource retriever.
     */
    fun createWorkoutHistoryItemRepository() = WorkoutHistoryItemRepository().apply {
        mapper = CurrentWorkoutPlanMapper().apply {
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * The calorie calculator gets a UserDetails and its own duration calculator.
     */
    fun createActivityCalorieCalculator() = ActivityCalorieCalculator().apply {
        userDetails = createUserDetails()
        activityDurationCalculator = ActivityDurationCalculator()
    }


    /**
     * A new ColorFilterFactory per holder, alongside a loader, resources and a full Navigator.
     */
    override fun injectWorkoutHistoryItemViewHolder(workoutHistoryItemViewHolder: WorkoutHistoryItemViewHolder) {
        workoutHistoryItemViewHolder.imageLoader = createImageLoader()
        workoutHistoryItemViewHolder.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        workoutHistoryItemViewHolder.colorFilterFactory = ColorFilterFactory()
        workoutHistoryItemViewHolder.navigator = createNavigator()
    }

    /**
     * The YouTube view takes the AppCompatActivity from the view module rather than the plain
     * Activity.
     */
    override fun injectYoutubeVideoView(youtubeVideoView: YoutubeVideoView) {
        youtubeVideoView.imageLoader = createImageLoader()
        youtubeVideoView.appCompatActivity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
    }

    override fun injectWorkoutEditorDayItemViewHolder(workoutEditorDayItemViewHolder: WorkoutEditorDayItemViewHolder) {
        // Same bus type and accent color as the add-day holder, but a separate bus object.
        workoutEditorDayItemViewHolder.bus = WorkoutEditorBus()
        workoutEditorDayItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectGroupOverviewItemViewHolder(groupOverviewItemViewHolder: GroupOverviewItemViewHolder) {
        groupOverviewItemViewHolder.imageLoader = createImageLoader()
        groupOverviewItemViewHolder.groupOverviewBus = GroupOverviewBus()
    }

    /**
     * Challenge tiles get a loader, the accent color and a DurationFormatter.
     */
    override fun injectChallengeViewHolder(challengeViewHolder: ChallengeViewHolder) {
        challengeViewHolder.imageLoader = createImageLoader()
        challengeViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        challengeViewHolder.durationFormatter = createDurationFormatter()
    }

    /**
     * Leaderboard user rows get a loader, a full Navigator and their own UserDetails.
     */
    override fun injectChallengeLeaderboardUserItemViewHolder(challengeLeaderboardUserItemViewHolder: ChallengeLeaderboardUserItemViewHolder) {
        challengeLeaderboardUserItemViewHolder.imageLoader = createImageLoader()
        challengeLeaderboardUserItemViewHolder.navigator = createNavigator()
        challengeLeaderboardUserItemViewHolder.userDetails = createUserDetails()
    }

    /**
     * The fragment gets both a UserDetails, which holds its own WeightConverter, and a second,
     * separate WeightConverter.
     */
    override fun injectUserWeightDialogFragment(fragment: UserWeightDialogFragment) {
        fragment.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        fragment.userDetails = createUserDetails()
        fragment.weightConverter = WeightConverter()
    }

    /**
     * Height dialogs get a LengthConverter instead; the rest mirrors the weight dialog.
     */
    override fun injectUserHeightDialogFragment(fragment: UserHeightDialogFragment) {
        fragment.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        fragment.userDetails = createUserDetails()
        fragment.lengthConverter = LengthConverter()
    }

    override fun injectContentBaseWidget(contentBaseWidget: ContentBaseWidget) {
        // Content widgets take only the accent color.
        contentBaseWidget.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareTabLayout(brandAwareTabLayout: BrandAwareTabLayout) {
        // The tab layout needs the primary color and a resource retriever.
        brandAwareTabLayout.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareTabLayout.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareEditText(brandAwareEditText: BrandAwareEditText) {
        brandAwareEditText.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareFabMenu(brandAwareFabMenu: BrandAwareFabMenu) {
        brandAwareFabMenu.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The devices view's presenter receives the whole connection-overview model, which builds the
     * NeoHealth device objects, their controllers and a GoogleFit wrapper, plus one more
     * NeoHealthOnyx of its own. The presenter is assigned to the view only after all its fields
     * are set.
     */
    override fun injectDevicesConnectionsView(devicesConnectionsView: DevicesConnectionsView) {
        devicesConnectionsView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        val presenter = DevicesConnectionsViewPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.navigator = createNavigator()
        // getConnectionOverviewModel builds a fresh set of device objects and controllers, none
        // shared with this presenter's other fields.
        presenter.connectionOverviewModel = getConnectionOverviewModel()
        presenter.userDetails = createUserDetails()
        // This NeoHealthOnyx is separate from the three created inside the overview model.
        presenter.neoHealthOnyx = createNeoHealthOnyx()
        devicesConnectionsView.presenter = presenter
        devicesConnectionsView.clubFeatures = createClubFeatures()
    }

    /**
     * The contact presenter gets its own ExternalActionHandler; the card shows dialogs through a
     * DialogFactory built on the view-module Activity.
     */
    override fun injectClubContactCard(clubContactCard: ClubContactCard) {
        clubContactCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        val presenter = ClubContactItemPresenter()
        presenter.navigator = createNavigator()
        presenter.userDetails = createUserDetails()
        presenter.externalActionHandler = createExternalActionHandler()
        presenter.clubFeatures = createClubFeatures()
        clubContactCard.presenter = presenter
        clubContactCard.imageLoader = createImageLoader()
        clubContactCard.dialogFactory = createDialogFactory()
    }

    /**
     * Six fields are set in order. If the primary dark color is null, the guard on the last line
     * throws after the other five are assigned, leaving the card partly injected.
     */
    override fun injectProPromotionCard(proPromotionCard: ProPromotionCard) {
        proPromotionCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        proPromotionCard.navigator = createNavigator()
        proPromotionCard.userDetails = createUserDetails()
        proPromotionCard.clubFeatures = createClubFeatures()
        proPromotionCard.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        proPromotionCard.primaryDarkColor = Objects.requireNonNull(applicationComponent.getPrimaryDarkColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Builds the video presenter in locals and assigns it before the dialog factory, loader, pro
     * controller, lifecycle and activity, so a throw in any of those leaves the presenter in place
     * but the later fields unset.
     */
    override fun injectActivityVideoView(activityVideoView: ActivityVideoView) {
        val presenter = ActivityVideoViewPresenter()
        // The presenter and the local-URI interactor use getContext(), whereas the video requester
        // below uses getApplicationContext().
        presenter.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        presenter.userDetails = createUserDetails()
        // Four separate buses are created for the presenter: its own view bus, the player bus, and
        // the cardio and strength data buses.
        presenter.bus = ActivityPlayerViewBus()
        presenter.activityPlayerBus = ActivityPlayerBus()
        presenter.activityCardioDataBus = ActivityCardioDataBus()
        presenter.activityStrengthDataBus = ActivityStrengthDataBus()
        val localUriRetrieveInteractor = LocalUriRetrieveInteractor()
        localUriRetrieveInteractor.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        presenter.localUriRetrieveInteractor = localUriRetrieveInteractor
        val localVideoDownloadInteractor = LocalVideoDownloadInteractor()
        // The download chain is interactor, requester, client; the client needs only a resource
        // retriever and the requester the application context.
        val videoRequester = VideoRequester()
        val videoClient = VideoClient()
        videoClient.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        videoRequester.videoClient = videoClient
        videoRequester.context = Objects.requireNonNull(applicationComponent.getApplicationContext(), "Cannot return null from a non-@Nullable component method")
        localVideoDownloadInteractor.videoRequester = videoRequester
        presenter.localVideoDownloadInteractor = localVideoDownloadInteractor
        activityVideoView.presenter = presenter
        // The view's dialog factory is an ActivityUIDialogFactory with only a resource retriever,
        // not the DialogFactory that createDialogFactory returns.
        val dialogFactory = ActivityUIDialogFactory()
        ViewModule_ProvidesContextFactory.provideContext(viewModule)
        dialogFactory.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        createDialogFactory()
        activityVideoView.dialogFactory = dialogFactory
        activityVideoView.imageLoader = createImageLoader()
        // The pro controller brings its own DialogFactory and UserDetails.
        activityVideoView.becomeProController = createBecomeProController()
        activityVideoView.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        // activity here comes from the AppCompatActivity provider, while the audio player and
        // DialogFactory use the plain Activity provider.
        activityVideoView.activity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
    }

    /**
     * The calendar day holder takes the component context directly, not one from the view module,
     * and gets its own ActivityCalendarPageBus.
     */
    override fun injectActivityCalendarDayViewHolder(activityCalendarDayViewHolder: ActivityCalendarDayViewHolder) {
        activityCalendarDayViewHolder.bus = ActivityCalendarPageBus()
        activityCalendarDayViewHolder.clubFeatures = createClubFeatures()
        createUserDetails()
        activityCalendarDayViewHolder.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        activityCalendarDayViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectHeartRateZoneInfoView(heartRateZoneInfoView: HeartRateZoneInfoView) {
        heartRateZoneInfoView.userDetails = createUserDetails()
    }

    override fun injectHabitCompletedDialog(habitCompletedDialog: HabitCompletedDialog) {
        habitCompletedDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * History detail uses NavigatorActivityUI, which needs only the view-module Activity, instead
     * of the heavier Navigator.
     */
    override fun injectActivityDetailHistoryView(activityDetailHistoryView: ActivityDetailHistoryView) {
        val presenter = ActivityDetailHistoryPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        // The history interactor reads activities through a new ActivityRepository and its own
        // UserDetails.
        val interactor = ActivityHistoryInteractor()
        interactor.activityRepository = createActivityRepository()
        interactor.userDetails = createUserDetails()
        presenter.activityHistoryInteractor = interactor
        presenter.navigator = createNavigatorActivityUI()
        activityDetailHistoryView.presenter = presenter
        // The view's UserDetails differs from the interactor's; both are set before the guarded
        // primary color at the end.
        activityDetailHistoryView.userDetails = createUserDetails()
        activityDetailHistoryView.durationFormatter = createDurationFormatter()
        activityDetailHistoryView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Each ApiClient is new and gets its own ApiErrorHandler, so no two requesters in this
     * component hold the same ApiClient.
     */
    fun createApiClient(): ApiClient {
        val client = ApiClient()
        client.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        client.apiErrorHandler = ApiErrorHandler()
        return client
    }

    /**
     * The pro controller shows dialogs through its own DialogFactory and reads the user through
     * its own UserDetails.
     */
    fun createBecomeProController(): BecomeProController {
        val controller = BecomeProController()
        ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        controller.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        controller.dialogFactory = createDialogFactory()
        controller.userDetails = createUserDetails()
        return controller
    }

    fun createBodyMetricDataMapper(): BodyMetricDataMapper {
        val mapper = BodyMetricDataMapper()
        // Dependencies are resolved here but not set on the mapper.
        createBodyMetricMapper()
        createUserDetails()
        return mapper
    }

    /**
     * A definition repository needs only its mapper, so it is cheap and the body-metric helpers
     * call it freely.
     */
    fun createBodyMetricDefinitionRepository(): BodyMetricDefinitionRepository {
        val repository = BodyMetricDefinitionRepository()
        repository.mapper = BodyMetricDefinitionMapper()
        return repository
    }

    /**
     * Builds the body-metric dialog presenter. Its dialog factory is a
     * FitnessBodyMetricDialogFactory that wraps a NeoHealthBodyMetricDialogFactory; both get the
     * view-module context, the accent color and separate unit-system converters. The presenter and
     * the BodyMetricFactory also get converters of their own, so four converters are assigned in
     * one call.
     */
    fun createBodyMetricDialogPresenter(): BodyMetricDialogPresenter {
        val presenter = BodyMetricDialogPresenter()
        presenter.userDetails = createUserDetails()
        val fitnessFactory = FitnessBodyMetricDialogFactory()
        // The context comes from the view module rather than from the application component.
        fitnessFactory.context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
        fitnessFactory.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        createBodyMetricDataMapper()
        fitnessFactory.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        // The NeoHealth factory is configured like the fitness one but also receives the
        // view-module Activity.
        val neoHealthFactory = NeoHealthBodyMetricDialogFactory()
        neoHealthFactory.context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
        neoHealthFactory.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        createBodyMetricDataMapper()
        neoHealthFactory.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        neoHealthFactory.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        // The fitness factory holds the NeoHealth factory, a NeoHealthOnyx, its own UserDetails
        // and ClubFeatures.
        fitnessFactory.neoHealthBodyMetricDialogFactory = neoHealthFactory
        fitnessFactory.neoHealthOnyx = createNeoHealthOnyx()
        fitnessFactory.userDetails = createUserDetails()
        fitnessFactory.clubFeatures = createClubFeatures()
        // The fitness factory passed to the module's provider is the same instance assigned to the
        // presenter on the next line.
        FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory.providesBodyMetricDialogFactory(fitnessProgressModule, fitnessFactory)
        presenter.bodyMetricDialogFactory = fitnessFactory
        presenter.bodyMetricDataMapper = createBodyMetricDataMapper()
        presenter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        // BodyMetricFactory creates metrics with its own converter, UserDetails and definition
        // repository.
        val bodyMetricFactory = BodyMetricFactory()
        bodyMetricFactory.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        bodyMetricFactory.userDetails = createUserDetails()
        bodyMetricFactory.bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
        presenter.bodyMetricFactory = bodyMetricFactory
        // Analytics is built near the end, so a null context in createFirebaseAnalyticsInteractor
        // leaves no presenter returned.
        presenter.analyticsInteractor = createFirebaseAnalyticsInteractor()
        // A new ProgressOverviewBus for each presenter.
        presenter.progressTrackerBus = ProgressOverviewBus()
        return presenter
    }

    /**
     * The body-metric mapper needs only a unit-system converter, which in turn builds a distance
     * converter, a definition repository and two UserDetails.
     */
    fun createBodyMetricMapper(): BodyMetricMapper {
        val mapper = BodyMetricMapper()
        mapper.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        return mapper
    }

    /**
     * A repository with its own mapper; injectProgressCard, for one, creates several of these for
     * a single card.
     */
    fun createBodyMetricRepository(): BodyMetricRepository {
        val repository = BodyMetricRepository()
        repository.mapper = createBodyMetricMapper()
        return repository
    }

    /**
     * Combines the NeoHealth and Google Fit overview models, both built fresh on every call, so
     * every devices view gets its own device objects.
     */
    private fun getConnectionOverviewModel(): ConnectionOverviewModel {
        val connectionOverviewModel = ConnectionOverviewModel()
        connectionOverviewModel.neoHealthOverviewModel = getNeoHealthOverviewModel()
        connectionOverviewModel.googleFitOverviewModel = getGoogleFitOverviewModel()
        return connectionOverviewModel
    }

    /**
     * Builds the NeoHealth overview model with one device object and one controller per device:
     * One, Onyx, Go and Pulse. Onyx appears three times as separate instances: on the model, on
     * its controller and on the controller's packet factory.
     */
    private fun getNeoHealthOverviewModel(): NeoHealthConnectionOverviewModel {
        val neoHealthOverviewModel = NeoHealthConnectionOverviewModel()
        val userDetails = createUserDetails()
        neoHealthOverviewModel.userDetails = userDetails
        // NeoHealthOne is built inline with the same four fields that createNeoHealthGo,
        // createNeoHealthOnyx and createNeoHealthPulse set for the other devices.
        val neoHealthOne = NeoHealthOne()
        neoHealthOne.clubFeatures = createClubFeatures()
        neoHealthOne.packageManager = Objects.requireNonNull(applicationComponent.getPackageManager(), "Cannot return null from a non-@Nullable component method")
        neoHealthOne.userDetails = createUserDetails()
        neoHealthOne.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        neoHealthOverviewModel.neoHealthOne = neoHealthOne
        // The One controller uses a command factory that needs only a context.
        val neoHealthOneController = NeoHealthOneController()
        val neoHealthOneCommandFactory = NeoHealthOneCommandFactory()
        neoHealthOneCommandFactory.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        neoHealthOneController.commandFactory = neoHealthOneCommandFactory
        neoHealthOverviewModel.neoHealthOneController = neoHealthOneController

        neoHealthOverviewModel.neoHealthOnyx = createNeoHealthOnyx()
        // The Onyx controller takes the application context, while its BluetoothController takes
        // getContext().
        val neoHealthOnyxController = NeoHealthOnyxController()
        neoHealthOnyxController.context = Objects.requireNonNull(applicationComponent.getApplicationContext(), "Cannot return null from a non-@Nullable component method")
        val bluetoothController = BluetoothController()
        bluetoothController.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        // Member injection runs after the context assignment, so the controller already has its
        // context when injectMembers runs.
        BluetoothController_MembersInjector.injectMembers(bluetoothController)
        neoHealthOnyxController.bluetoothController = bluetoothController

        neoHealthOnyxController.neoHealthOnyx = createNeoHealthOnyx()

        // The packet factory needs the weight unit system and its own NeoHealthOnyx; a null unit
        // system throws before the factory reaches the controller.
        val userProfilePacketFactory = UserProfilePacketFactory()
        userProfilePacketFactory.weightUnitSystem = Objects.requireNonNull(applicationComponent.getWeightUnitSystem(), "Cannot return null from a non-@Nullable component method")
        userProfilePacketFactory.neoHealthOnyx = createNeoHealthOnyx()

        neoHealthOnyxController.userProfilePacketFactory = userProfilePacketFactory
        // Each Onyx controller gets its own measurement bus.
        neoHealthOnyxController.measurementBus = NeoHealthOnyxMeasurementBus()

        neoHealthOverviewModel.neoHealthOnyxController = neoHealthOnyxController

        neoHealthOverviewModel.neoHealthGo = createNeoHealthGo()
        // The Go controller is wired the same way as the One controller, through its own command
        // factory and context.
        val neoHealthGoController = NeoHealthGoController()
        val neoHealthGoCommandFactory = NeoHealthGoCommandFactory()
        neoHealthGoCommandFactory.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        neoHealthGoController.commandFactory = neoHealthGoCommandFactory
        neoHealthOverviewModel.neoHealthGoController = neoHealthGoController

        neoHealthOverviewModel.neoHealthPulse = createNeoHealthPulse()
        // The Pulse controller is constructed with no dependencies.
        neoHealthOverviewModel.neoHealthPulseController = NeoHealthPulseController()
        neoHealthOverviewModel.clubFeatures = createClubFeatures()
        return neoHealthOverviewModel
    }

    /**
     * GoogleFit needs only ClubFeatures and UserDetails; the overview model wraps it.
     */
    private fun getGoogleFitOverviewModel(): GoogleFitConnectionOverviewModel {
        val googleFitConnectionOverviewModel = GoogleFitConnectionOverviewModel()
        val googleFit = GoogleFit()
        googleFit.clubFeatures = createClubFeatures()
        googleFit.userDetails = createUserDetails()

        googleFitConnectionOverviewModel.googleFit = googleFit
        return googleFitConnectionOverviewModel
    }


    override fun injectJStyleSyncingDialog(jStyleSyncingDialog: JStyleSyncingDialog) {
        // The syncing dialog takes only the accent color.
        jStyleSyncingDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Every converter owns fresh weight, length and distance converters plus a definition
     * repository. The distance converter and the converter itself each bring one UserDetails, so a
     * call builds two.
     */
    fun createBodyMetricUnitSystemConverter(): BodyMetricUnitSystemConverter {
        val bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter()
        bodyMetricUnitSystemConverter.weightConverter = WeightConverter()
        bodyMetricUnitSystemConverter.lengthConverter = LengthConverter()
        bodyMetricUnitSystemConverter.distanceConverter = createDistanceConverter()
        bodyMetricUnitSystemConverter.repository = createBodyMetricDefinitionRepository()
        bodyMetricUnitSystemConverter.userDetails = createUserDetails()
        return bodyMetricUnitSystemConverter
    }

    override fun injectBrandAwareRaisedButton(brandAwareRaisedButton: BrandAwareRaisedButton) {
        brandAwareRaisedButton.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareSwipeRefreshLayout(brandAwareSwipeRefreshLayout: BrandAwareSwipeRefreshLayout) {
        brandAwareSwipeRefreshLayout.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectRadioGroupDialog(radioGroupDialog: RadioGroupDialog) {
        // Radio group dialogs need the accent color and a dimension converter, like the base
        // dialog.
        radioGroupDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        radioGroupDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The value-unit formatter pairs a DurationFormatter with its own unit-system converter.
     */
    fun createBodyMetricValueUnitFormatter(): BodyMetricValueUnitFormatter {
        val bodyMetricValueUnitFormatter = BodyMetricValueUnitFormatter()
        bodyMetricValueUnitFormatter.durationFormatter = createDurationFormatter()
        bodyMetricValueUnitFormatter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        return bodyMetricValueUnitFormatter
    }

    override fun injectActivityPlayerTimelineItemImage(activityPlayerTimelineItemImage: ActivityPlayerTimelineItemImage) {
        // Player timeline images need only a loader.
        activityPlayerTimelineItemImage.imageLoader = createImageLoader()
    }

    override fun injectConnectionOverviewViewHolder(viewHolder: ConnectionOverviewAdapter.ViewHolder) {
        // Connection rows get a UserDetails and the accent color.
        viewHolder.userDetails = createUserDetails()
        viewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectWorkoutDetailHeaderViewHolder(viewHolder: WorkoutDetailHeaderItemDelegateAdapter.ViewHolder) {
        // The workout detail header holder needs the AppCompatActivity and the primary color.
        viewHolder.appCompatActivity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
        viewHolder.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * A challenge requester owns an ApiClient, a mapper and two response parsers.
     */
    fun createChallengeRequester(): ChallengeRequester {
        val challengeRequester = ChallengeRequester()
        challengeRequester.apiClient = createApiClient()
        challengeRequester.challengeMapper = ChallengeMapper()
        challengeRequester.challengeApiResponseParser = ChallengeApiResponseParser()
        challengeRequester.challengesApiResponseParser = ChallengesApiResponseParser()
        return challengeRequester
    }

    override fun injectSettingsNavigationView(settingsNavigationView: SettingsNavigationView) {
        // Settings navigation views take only the primary color.
        settingsNavigationView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectScheduleEventItemViewHolder(scheduleEventItemViewHolder: ScheduleEventItemViewHolder) {
        // Schedule rows receive an image loader.
        scheduleEventItemViewHolder.imageLoader = createImageLoader()
        createUserDetails()
    }

    override fun injectNavigationFabItemHolder(navigationFabItemHolder: NavigationFabItemHolder) {
        // Navigation fab items get their own UserDetails and nothing else.
        navigationFabItemHolder.userDetails = createUserDetails()
    }

    /**
     * ClubFeatures reads through the application context, not getContext() as UserDetails does,
     * and holds its own UserDetails, so each call builds one UserDetails.
     */
    fun createClubFeatures(): ClubFeatures {
        val clubFeatures = ClubFeatures()
        clubFeatures.context = Objects.requireNonNull(applicationComponent.getApplicationContext(), "Cannot return null from a non-@Nullable component method")
        clubFeatures.userDetails = createUserDetails()
        return clubFeatures
    }

    override fun injectBrandAwareNumberPicker(brandAwareNumberPicker: BrandAwareNumberPicker) {
        // Number pickers need the accent color and the soft-keyboard controller.
        brandAwareNumberPicker.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareNumberPicker.softKeyboardController = Objects.requireNonNull(applicationComponent.getSoftKeyboardController(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The strength data presenter and the view each get their own NavigatorActivityUI. The
     * presenter is stored on the view before the accent color, so a null accent color leaves the
     * presenter in place but no color or navigator on the view.
     */
    override fun injectActivityStrengthDataView(activityStrengthDataView: ActivityStrengthDataView) {
        val activityStrengthDataPresenter = ActivityStrengthDataPresenter()
        // The presenter's data bus and player view bus are new instances created for it alone.
        activityStrengthDataPresenter.bus = ActivityStrengthDataBus()
        activityStrengthDataPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        activityStrengthDataPresenter.dialogFactory = createDialogFactory()
        createActivityCalorieCalculator()
        activityStrengthDataPresenter.activityPlayerViewBus = ActivityPlayerViewBus()
        // Shared bus instance, not stored by the presenter.
        ActivityPlayerBus
        activityStrengthDataPresenter.navigator = createNavigatorActivityUI()
        createUserDetails()
        activityStrengthDataView.presenter = activityStrengthDataPresenter
        activityStrengthDataView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        activityStrengthDataView.navigator = createNavigatorActivityUI()
    }

    /**
     * The credit requester talks through a CoachApiClient, which builds a complete monolith
     * Retrofit factory for this requester alone.
     */
    fun createClubMemberCreditApiRequester(): ClubMemberCreditApiRequester {
        val clubMemberCreditApiRequester = ClubMemberCreditApiRequester()
        clubMemberCreditApiRequester.clubMemberCreditMapper = ClubMemberCreditMapper()
        clubMemberCreditApiRequester.clubMemberCreditHistoryItemMapper = ClubMemberCreditHistoryItemMapper()
        clubMemberCreditApiRequester.coachApiClient = createCoachApiClient()
        return clubMemberCreditApiRequester
    }

    override fun injectNoteOverviewViewHolder(viewHolder: NoteOverviewAdapter.ViewHolder) {
        // Note rows get a loader, their own UserDetails and a new DateFormatter.
        viewHolder.imageLoader = createImageLoader()
        viewHolder.userDetails = createUserDetails()
        viewHolder.dateFormatter = DateFormatter()
    }

    override fun injectWorkoutDetailHeaderItemViewHolder(viewHolder: WorkoutDetailHeaderItemViewHolder) {
        // The workout header item holder takes resources, the AppCompatActivity and the accent
        // color.
        viewHolder.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        viewHolder.appCompatActivity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
        viewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The club repository's mapper combines a feature mapper and a subscribed-content mapper.
     */
    fun createClubRepository(): ClubRepository {
        val clubRepository = ClubRepository()
        val clubMapper = ClubMapper()
        clubMapper.clubFeatureMapper = ClubFeatureMapper()

        val clubSubscribedContentMapper = ClubSubscribedContentMapper()
        createUserDetails()
        clubMapper.clubSubscribedContentMapper = clubSubscribedContentMapper

        clubRepository.clubMapper = clubMapper
        return clubRepository
    }

    override fun injectClubOpeninghoursCard(clubOpeninghoursCard: ClubOpeninghoursCard) {
        // The opening-hours card takes only the accent color.
        clubOpeninghoursCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectDaySelectorWidget(daySelectorWidget: DaySelectorWidget) {
        daySelectorWidget.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareSwitch(brandAwareSwitch: BrandAwareSwitch) {
        brandAwareSwitch.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectHeartRateZoneBar(heartRateZoneBar: HeartRateZoneBar) {
        // The heart-rate zone bar needs only a dimension converter.
        heartRateZoneBar.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * A CoachApiClient only wraps the monolith factory; each call builds a new factory with its
     * own credentials provider, act-as provider and analytics interactor.
     */
    fun createCoachApiClient(): CoachApiClient {
        val coachApiClient = CoachApiClient()
        coachApiClient.monolithRetrofitFactory = createMonolithRetrofitFactory()
        return coachApiClient
    }

    /**
     * Statistics totals need the distance unit and a converter; the view itself receives nothing
     * else.
     */
    override fun injectActivityStatisticsTotalView(activityStatisticsTotalView: ActivityStatisticsTotalView) {
        val presenter = ActivityStatisticsTotalPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.distanceUnit = Objects.requireNonNull(applicationComponent.getDistanceUnit(), "Cannot return null from a non-@Nullable component method")
        presenter.distanceConverter = createDistanceConverter()

        activityStatisticsTotalView.presenter = presenter
    }

    override fun injectWorkoutItemViewHolder(viewHolder: WorkoutItemViewHolder) {
        // Workout rows get a loader and a DurationFormatter.
        viewHolder.imageLoader = createImageLoader()
        viewHolder.durationFormatter = createDurationFormatter()
    }

    /**
     * The progress card gets a presenter with a model, formatters, two Navigators, a dialog
     * presenter and a bottom-bar presenter, all built here from scratch. The presenter is assigned
     * to the card only when complete; the card's pro controller, UserDetails and ClubFeatures
     * follow it.
     */
    override fun injectProgressCard(progressCard: ProgressCard) {
        progressCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")

        val presenter = ProgressCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)

        // The model holds a mapper, a definition repository, a repository, a unit-system
        // converter, a UserDetails and the time-frame selector, each a separate instance.
        val model = ProgressCardModel()

        model.bodyMetricMapper = createBodyMetricMapper()
        model.bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
        model.bodyMetricRepository = createBodyMetricRepository()
        model.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        model.userDetails = createUserDetails()

        // The time-frame selector takes a factory, a body-metric repository and a UserDetails.
        val timeFrameSelector = TimeFrameSelector()

        val timeFrameFactory = TimeFrameFactory()
        ViewModule_ProvidesContextFactory.provideContext(viewModule)
        timeFrameFactory.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        timeFrameSelector.timeframeFactory = timeFrameFactory
        createBodyMetricDataMapper()
        timeFrameSelector.bodyMetricRepository = createBodyMetricRepository()
        timeFrameSelector.userDetails = createUserDetails()
        // addDefaultTimeFrames runs only after the factory, repository and UserDetails are on the
        // selector, and before the selector goes to the model; moving it earlier would run it
        // against a selector whose fields are still unset.
        TimeFrameSelector_MembersInjector.addDefaultTimeFrames(timeFrameSelector)

        model.timeFrameSelector = timeFrameSelector

        presenter.model = model

        // The value and delta formatters each carry their own DurationFormatter and unit-system
        // converter.
        presenter.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        val deltaValueFormatter = DeltaValueFormatter()
        deltaValueFormatter.durationFormatter = createDurationFormatter()
        deltaValueFormatter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        presenter.deltaValueFormatter = deltaValueFormatter

        // progressNavigator and proNavigator are two separate Navigators; the second is also
        // handed to the module's pro-navigator provider.
        presenter.progressNavigator = createNavigator()
        val proNavigator = createNavigator()
        FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(fitnessLibraryNavigationModule, proNavigator)
        presenter.proNavigator = proNavigator

        // The presenter gets the accent color as well, read again from the component rather than
        // copied from the card.
        presenter.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")

        createUserDetails()
        createClubFeatures()
        // createBodyMetricDialogPresenter builds its own dialog factories and NeoHealthOnyx for
        // the card's dialogs.
        presenter.bodyMetricDialogPresenter = createBodyMetricDialogPresenter()
        // The bottom-bar presenter takes an Onyx device, a Navigator, resources and the
        // view-module Activity.
        val bottomBarPresenter = FitnessProgressCardBottomBarPresenter()
        bottomBarPresenter.neoHealthOnyx = createNeoHealthOnyx()
        bottomBarPresenter.navigator = createNavigator()
        bottomBarPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        bottomBarPresenter.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        presenter.bottomBarPresenter = bottomBarPresenter

        progressCard.presenter = presenter
        progressCard.becomeProController = createBecomeProController()
        progressCard.userDetails = createUserDetails()
        progressCard.clubFeatures = createClubFeatures()
    }

    override fun injectFilterEquipmentViewHolder(viewHolder: FilterEquipmentAdapter.ViewHolder) {
        // Equipment filter rows need the primary color, a loader and a dimension converter.
        viewHolder.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        viewHolder.imageLoader = createImageLoader()
        viewHolder.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * A coach-client repository needs only a CoachClientMapper, so callers build these freely and
     * no two callers hold the same one.
     */
    fun createCoachClientRepository(): CoachClientRepository {
        val coachClientRepository = CoachClientRepository()
        coachClientRepository.mapper = CoachClientMapper()
        return coachClientRepository
    }

    /**
     * The library card's retrieve interactor wires a PlanDefinitionRepository inline with the same
     * fields createPlanDefinitionRepository sets, plus a WorkoutPreviewListItemMapper.
     */
    override fun injectWorkoutsLibraryCard(workoutsLibraryCard: WorkoutsLibraryCard) {
        workoutsLibraryCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")

        val workoutsLibraryCardPresenter = WorkoutsLibraryCardPresenter()
        workoutsLibraryCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        workoutsLibraryCardPresenter.navigator = createNavigator()

        val retrieveInteractor = WorkoutsCardRetrieveInteractor()
        val planDefinitionRepository = PlanDefinitionRepository()
        planDefinitionRepository.planDefinitionMapper = createPlanDefinitionMapper()
        planDefinitionRepository.activityRepository = createActivityRepository()
        planDefinitionRepository.clubFeatures = createClubFeatures()
        val clubSubscribedContentRepository = ClubSubscribedContentRepository()
        val contentMapper = ClubSubscribedContentMapper()
        createUserDetails()
        clubSubscribedContentRepository.mapper = contentMapper
        clubSubscribedContentRepository.userDetails = createUserDetails()
        planDefinitionRepository.subscribedContentRepository = clubSubscribedContentRepository
        retrieveInteractor.planDefinitionRepository = planDefinitionRepository
        // The preview mapper needs only a resource retriever.
        val workoutPreviewListItemMapper = WorkoutPreviewListItemMapper()
        workoutPreviewListItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        retrieveInteractor.workoutPreviewListItemMapper = workoutPreviewListItemMapper

        workoutsLibraryCardPresenter.retrieveInteractor = retrieveInteractor

        // A new WorkoutBus for this presenter; workout preview holders and the compact action
        // holder each receive their own as well.
        workoutsLibraryCardPresenter.workoutBus = WorkoutBus()

        workoutsLibraryCard.presenter = workoutsLibraryCardPresenter
    }

    /**
     * The badge receives the platform URL directly as well as inside its ImageLoader.
     */
    override fun inject(achievementBadge: AchievementBadge) {
        achievementBadge.imageLoader = createImageLoader()
        achievementBadge.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        achievementBadge.platformUrl = Objects.requireNonNull(applicationComponent.getPlatformUrl(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareFab(brandAwareFab: BrandAwareFab) {
        brandAwareFab.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectActionCard(actionCard: ActionCard) {
        actionCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Builds a deeplink handler from a Navigator, a FoodAppNavigator, an ExternalActionHandler,
     * the component context, a new DeeplinkBus, ClubFeatures, UserDetails and a
     * PlanDefinitionRepository. Counting only Navigators, one call builds two: one directly and
     * one inside the FoodAppNavigator.
     */
    fun createDeeplinkHandler(): DeeplinkHandler {
        val deeplinkHandler = DeeplinkHandler()
        deeplinkHandler.navigator = createNavigator()
        deeplinkHandler.foodAppNavigator = createFoodAppNavigator()
        deeplinkHandler.externalActionHandler = createExternalActionHandler()
        deeplinkHandler.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        deeplinkHandler.deeplinkBus = DeeplinkBus()
        deeplinkHandler.clubFeatures = createClubFeatures()
        deeplinkHandler.userDetails = createUserDetails()
        deeplinkHandler.planDefinitionRepository = createPlanDefinitionRepository()
        return deeplinkHandler
    }

    /**
     * Private and used only by createDeeplinkHandler; its subscribed-content repository gets a new
     * mapper and its own UserDetails.
     */
    private fun createPlanDefinitionRepository(): PlanDefinitionRepository = PlanDefinitionRepository().apply {
        planDefinitionMapper = createPlanDefinitionMapper()
        activityRepository = createActivityRepository()
        clubFeatures = createClubFeatures()
        subscribedContentRepository = ClubSubscribedContentRepository().apply {
            mapper = ClubSubscribedContentMapper()
            userDetails = createUserDetails()
        }
    }

    override fun injectBrandAwareFilterButton(brandAwareFilterButton: BrandAwareFilterButton) {
        brandAwareFilterButton.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }


    override fun injectGroupCardGroupItemViewHolder(target: GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder) {
        // Group card items get a loader and a full Navigator.
        target.imageLoader = createImageLoader()
        target.navigator = createNavigator()
    }

    /**
     * The cardio editor gets a keyboard controller, a new keyboard scroll helper and the
     * view-module lifecycle.
     */
    override fun injectCardioEditorView(target: CardioEditorView) {
        target.softKeyboardController = applicationComponent.getSoftKeyboardController()
        target.keyboardHelper = AdjustResizeKeyboardScrollViewHelper()
        target.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
    }

    override fun injectUserProfileHeaderItemViewHolder(target: UserProfileHeaderItemViewHolder) {
        // The result is not used.
        createImageLoader()
    }

    override fun injectBrandAwareCheckBox(target: BrandAwareCheckBox) {
        target.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * The medical card's presenter builds a MedicalInfoModel with the same repository and
     * data-mapper wiring as the intake model, plus a MedicalInfoFactory, an ExternalActionHandler
     * and analytics. Three CoachClientRepository instances end up inside it.
     */
    override fun injectMedicalCard(target: MedicalCard) {
        target.accentColor = applicationComponent.getAccentColor()
        val medicalInfoPresenter = MedicalInfoPresenter()
        medicalInfoPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        val medicalInfoModel = MedicalInfoModel()
        medicalInfoModel.medicalInfoRepository = createMedicalInfoRepository()
        val medicalInfoDataMapper = MedicalInfoDataMapper()
        medicalInfoDataMapper.coachClientRepository = createCoachClientRepository()
        medicalInfoDataMapper.medicalInfoMapper = MedicalInfoMapper()
        medicalInfoModel.medicalInfoDataMapper = medicalInfoDataMapper
        // The result is not used.
        createUserDetails()
        // The model is attached to the presenter only after both of its fields are set.
        medicalInfoPresenter.model = medicalInfoModel
        medicalInfoPresenter.resourceRetriever = applicationComponent.getResourceRetriever()
        medicalInfoPresenter.navigator = createNavigator()
        val medicalInfoFactory = MedicalInfoFactory()
        medicalInfoFactory.coachClientRepository = createCoachClientRepository()
        medicalInfoPresenter.medicalInfoFactory = medicalInfoFactory
        medicalInfoPresenter.externalActionHandler = createExternalActionHandler()
        medicalInfoPresenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        target.presenter = medicalInfoPresenter
    }

    /**
     * The body composition card's interactor uses two mappers, a list-item factory, a formatter, a
     * UserDetails, a repository, a definition repository and a converter, each built fresh. The
     * pie-chart and list mappers both use the view-module context.
     */
    override fun injectBodyCompositionCard(target: BodyCompositionCard) {
        target.accentColor = applicationComponent.getAccentColor()
        val presenter = BodyCompositionCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.syncBus = SyncBus()
        presenter.neoHealthOnyx = createNeoHealthOnyx()
        val interactor = BodyCompositionInteractor()
        val pieChartItemMapper = PieChartItemMapper()
        // The context comes from viewModule, not from applicationComponent.getContext() as in
        // createExternalActionHandler.
        pieChartItemMapper.context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
        pieChartItemMapper.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        pieChartItemMapper.repository = createBodyMetricDefinitionRepository()
        interactor.pieChartItemMapper = pieChartItemMapper
        interactor.resourceRetriever = applicationComponent.getResourceRetriever()
        val listItemMapper = BodyCompositionListItemMapper()
        listItemMapper.context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
        listItemMapper.definitionRepository = createBodyMetricDefinitionRepository()
        listItemMapper.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        // The result is not used.
        createBodyMetricUnitSystemConverter()
        interactor.listItemMapper = listItemMapper
        // The list-item factory is constructed with no dependencies.
        interactor.listItemFactory = BodyCompositionListItemFactory()
        interactor.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        interactor.userDetails = createUserDetails()
        interactor.bodyMetricRepository = createBodyMetricRepository()
        interactor.definitionRepository = createBodyMetricDefinitionRepository()
        interactor.unitSystemConverter = createBodyMetricUnitSystemConverter()
        presenter.bodyCompositionInteractor = interactor
        presenter.userDetails = createUserDetails()
        presenter.navigator = createNavigator()
        target.presenter = presenter
        target.clubFeatures = createClubFeatures()
        target.userDetails = createUserDetails()
    }

    /**
     * The library card's presenter only navigates, so it gets a lifecycle and a Navigator.
     */
    override fun injectActivityLibraryCard(target: ActivityLibraryCard) {
        target.accentColor = applicationComponent.getAccentColor()
        val presenter = ActivityLibraryCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.navigator = createNavigator()
        target.presenter = presenter
    }

    /**
     * The current-plan presenter keeps the AppCompatActivity, a model over the workout-history
     * repository, and its own Navigator and UserDetails.
     */
    override fun injectCurrentWorkoutPlanCard(target: CurrentWorkoutPlanCard) {
        target.accentColor = applicationComponent.getAccentColor()
        target.imageLoader = createImageLoader()
        val presenter = CurrentWorkoutPlanPresenter()
        val currentWorkoutPlanModel = CurrentWorkoutPlanModel()
        currentWorkoutPlanModel.workoutHistoryItemRepository = createWorkoutHistoryItemRepository()
        currentWorkoutPlanModel.userDetails = createUserDetails()
        presenter.currentWorkoutPlanModel = currentWorkoutPlanModel
        presenter.resourceRetriever = applicationComponent.getResourceRetriever()
        presenter.navigator = createNavigator()
        presenter.userDetails = createUserDetails()
        presenter.activity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
        target.presenter = presenter
        target.clubFeatures = createClubFeatures()
        target.userDetails = createUserDetails()
    }

    /**
     * The club requester is taken straight from the application component and guarded like the
     * color getters.
     */
    override fun injectPrideRelSearchServiceItemViewHolder(target: PrideRelSearchServiceItemViewHolder) {
        target.imageLoader = createImageLoader()
        // Each view holder gets its own PrideRelBus. It is never shared with other holders
        // injected here.
        target.prideRelBus = PrideRelBus()
        target.clubRepository = createClubRepository()
        target.clubRequester = Objects.requireNonNull(applicationComponent.getClubRequester(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectExploreSearchResultItemViewHolder(target: ExploreSearchResultItemViewHolder) {
        target.imageLoader = createImageLoader()
    }

    /**
     * The density selector gets the interactor directly; it is the same type createNavigator
     * embeds in every Navigator, but a separate instance.
     */
    override fun injectActivityListDisplayDensitySelectorView(target: ActivityListDisplayDensitySelectorView) {
        target.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        target.displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
    }

    override fun injectWeekPagerDayView(target: WeekPagerDayView) {
        // Week pager days get the primary color and a new DateFormatter.
        target.primaryColor = applicationComponent.getPrimaryColor()
        target.dateFormatter = DateFormatter()
    }

    override fun injectBaseCardView(target: BaseCardView) {
        target.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * The group header holder receives a loader, a new GroupDetailBus and ClubFeatures.
     */
    override fun injectGroupDetailHeaderViewHolder(target: GroupDetailHeaderItemDelegateAdapter.ViewHolder) {
        target.imageLoader = createImageLoader()
        target.groupDetailBus = GroupDetailBus()
        // Built but not handed to the view holder.
        val groupMembersRequester = GroupMembersRequester()
        groupMembersRequester.apiClient = createApiClient()
        groupMembersRequester.userCompactApiResponseParser = UserCompactApiResponseParser()
        groupMembersRequester.userCompactMapper = UserCompactMapper()
        groupMembersRequester.userDetails = createUserDetails()
        target.clubFeatures = createClubFeatures()
    }

    /**
     * The connect card and its presenter each get a UserDetails. The presenter reads coaches
     * through a requester backed by a CoachApiClient and members through a ClubMemberRepository.
     */
    override fun injectConnectDisconnectWithCoachCard(card: ConnectDisconnectWithCoachCard) {
        card.accentColor = applicationComponent.getAccentColor()
        card.userDetails = createUserDetails()
        card.imageLoader = createImageLoader()
        val presenter = ConnectDisconnectWithCoachCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.userDetails = createUserDetails()
        val clubMemberCoachesRequester = ClubMemberCoachesRequester()
        clubMemberCoachesRequester.coachApiClient = createCoachApiClient()
        presenter.clubMemberCoachesRequester = clubMemberCoachesRequester
        // The member repository carries its own UserDetails and a ClubMemberMapper.
        val clubMemberRepository = ClubMemberRepository()
        clubMemberRepository.userDetails = createUserDetails()
        clubMemberRepository.mapper = ClubMemberMapper()
        presenter.clubMemberRepository = clubMemberRepository
        // The result is not used.
        createClubFeatures()
        presenter.coachDetailsBus = CoachDetailsBus()
        card.presenter = presenter
        card.dimensionConverter = applicationComponent.getDimensionConverter()
        card.dialogFactory = createDialogFactory()
        card.clubFeatures = createClubFeatures()
    }

    /**
     * The nutrition plan presenter reads plans from a FoodPlanRepository and reaches the food app
     * through a FoodAppNavigator, which contains its own Navigator; the card then gets a further
     * Navigator.
     */
    override fun injectNutritionPlanCard(card: NutritionPlanCard) {
        card.accentColor = applicationComponent.getAccentColor()
        val presenter = NutritionPlanCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        val foodPlanRepository = FoodPlanRepository()
        foodPlanRepository.mapper = FoodPlanMapper()
        presenter.foodPlanRepository = foodPlanRepository
        presenter.foodAppNavigator = createFoodAppNavigator()
        presenter.userDetails = createUserDetails()
        presenter.resourceRetriever = applicationComponent.getResourceRetriever()
        card.presenter = presenter
        card.userDetails = createUserDetails()
        card.clubFeatures = createClubFeatures()
        card.navigator = createNavigator()
    }

    /**
     * The client info card takes a MemberPermissionsRepository constructed with no dependencies.
     */
    override fun injectClientInfoCard(card: ClientInfoCard) {
        card.accentColor = applicationComponent.getAccentColor()
        val presenter = ClientInfoCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        // The result is not used.
        createUserDetails()
        presenter.resourceRetriever = applicationComponent.getResourceRetriever()
        presenter.navigator = createNavigator()
        presenter.coachClientRepository = createCoachClientRepository()
        card.presenter = presenter
        card.memberPermissionsRepository = MemberPermissionsRepository()
    }

    override fun injectBrandAwareFlatButton(target: BrandAwareFlatButton) {
        target.accentColor = applicationComponent.getAccentColor()
    }

    override fun injectBrandAwareCircle(target: BrandAwareCircle) {
        target.accentColor = applicationComponent.getAccentColor()
        target.primaryColor = applicationComponent.getPrimaryColor()
    }

    override fun injectHistoryCardItemView(target: HistoryCardItemView) {
        // History item views get their own HistoryCardBus, not the card presenter's.
        target.historyCardBus = HistoryCardBus()
    }

    override fun injectCompactWorkoutActionViewHolder(target: CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder) {
        // The compact action holder gets a new WorkoutBus and the accent color.
        target.workoutBus = WorkoutBus()
        target.accentColor = applicationComponent.getAccentColor()
    }

    override fun injectBrandAwareOutlinedChip(target: BrandAwareOutlinedChip) {
        target.accentColor = applicationComponent.getAccentColor()
        target.primaryColor = applicationComponent.getPrimaryColor()
    }

    /**
     * NavigatorHabits is built inline with only the view-module Activity; HabitsWeekOverviewWidget
     * builds another one the same way.
     */
    override fun inject(target: HabitPlanOverviewWidget) {
        target.accentColor = applicationComponent.getAccentColor()
        val habitPlanOverviewWidgetPresenter = HabitPlanOverviewWidgetPresenter()
        habitPlanOverviewWidgetPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        val navigatorHabits = NavigatorHabits()
        navigatorHabits.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        habitPlanOverviewWidgetPresenter.navigatorHabits = navigatorHabits
        // createHabitInteractor gives the presenter a repository and a factory, each with its own
        // UserDetails.
        habitPlanOverviewWidgetPresenter.habitInteractor = createHabitInteractor()
        target.presenter = habitPlanOverviewWidgetPresenter
        target.clubFeatures = createClubFeatures()
    }

    override fun inject(target: VideoWorkoutCollectionWidget) {
        target.accentColor = applicationComponent.getAccentColor()
        // The collection widget gets the shared collection presenter and its own UserDetails and
        // ClubFeatures.
        target.presenter = createVideoWorkoutCollectionPresenter()
        target.userDetails = createUserDetails()
        target.clubFeatures = createClubFeatures()
    }

    /**
     * DialogFactory is a leaf like UserDetails: the view-module Activity plus five component
     * values, with no other create call.
     */
    fun createDialogFactory(): DialogFactory {
        val dialogFactory = DialogFactory()
        dialogFactory.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        dialogFactory.accentColor = applicationComponent.getAccentColor()
        dialogFactory.resourceRetriever = applicationComponent.getResourceRetriever()
        dialogFactory.velocityUnit = applicationComponent.getVelocityUnit()
        dialogFactory.distanceUnit = applicationComponent.getDistanceUnit()
        return dialogFactory
    }

    /**
     * ExternalActionHandler needs the component context, the primary color and an analytics
     * interactor; the interactor alone costs five UserDetails.
     */
    fun createExternalActionHandler(): ExternalActionHandler {
        val externalActionHandler = ExternalActionHandler()
        externalActionHandler.context = applicationComponent.getContext()
        externalActionHandler.primaryColor = applicationComponent.getPrimaryColor()
        externalActionHandler.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        return externalActionHandler
    }

    /**
     * The diary repository and its day-info mapper each have their own UserDetails.
     */
    fun createDiaryActivityItemRepository(): DiaryActivityItemRepository {
        val diaryActivityItemRepository = DiaryActivityItemRepository()
        val dayInfoMapper = DiaryDayInfoMapper()
        dayInfoMapper.resourceRetriever = applicationComponent.getResourceRetriever()
        dayInfoMapper.userDetails = createUserDetails()
        diaryActivityItemRepository.mapper = dayInfoMapper
        diaryActivityItemRepository.userDetails = createUserDetails()
        return diaryActivityItemRepository
    }

    /**
     * The event interactor maps events with DiaryEventItemMapper and activities through an
     * ActivityDataMapper with a new ActivityMapper.
     */
    fun createDiaryEventItemInteractor(): DiaryEventItemInteractor {
        val interactor = DiaryEventItemInteractor()
        interactor.mapper = DiaryEventItemMapper()
        interactor.userDetails = createUserDetails()
        // The result is not used.
        createActivityRepository()
        val activityDataMapper = ActivityDataMapper()
        activityDataMapper.activityMapper = createActivityMapper()
        interactor.activityDataMapper = activityDataMapper
        return interactor
    }

    /**
     * Each DistanceConverter carries its own UserDetails.
     */
    fun createDistanceConverter(): DistanceConverter {
        val distanceConverter = DistanceConverter()
        distanceConverter.userDetails = createUserDetails()
        return distanceConverter
    }

    /**
     * A DurationFormatter needs only a resource retriever, which makes it one of the cheapest
     * helpers here.
     */
    fun createDurationFormatter(): DurationFormatter {
        val formatter = DurationFormatter()
        formatter.resourceRetriever = applicationComponent.getResourceRetriever()
        return formatter
    }


    /**
     * The notification presenter resolves deeplinks through a full DeeplinkHandler and maps
     * notifications with a new NotificationDataMapper.
     */
    override fun injectNotificationItemViewHolder(notificationItemViewHolder: NotificationItemViewHolder) {
        notificationItemViewHolder.imageLoader = createImageLoader()
        val notificationItemPresenter = NotificationItemPresenter()
        notificationItemPresenter.deeplinkHandler = createDeeplinkHandler()
        notificationItemPresenter.notificationDataMapper = NotificationDataMapper()
        notificationItemViewHolder.presenter = notificationItemPresenter
    }

    override fun injectSearchBar(searchBar: SearchBar) {
        // The search bar needs the primary color and a dimension converter.
        searchBar.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        searchBar.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Builds the analytics interactor: the context goes into its constructor, then UserDetails,
     * ClubFeatures and a GoalRetrieveInteractor are set. Tracing createUserDetails calls gives one
     * here, one inside ClubFeatures and three inside the goal interactor (mapper, repository and
     * its ClubFeatures), five in all.
     */
    fun createFirebaseAnalyticsInteractor(): FirebaseAnalyticsInteractor {
        val context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        val firebaseAnalyticsInteractor = FirebaseAnalyticsInteractor(context)
        firebaseAnalyticsInteractor.userDetails = createUserDetails()
        firebaseAnalyticsInteractor.clubFeatures = createClubFeatures()
        firebaseAnalyticsInteractor.goalRetrieveInteractor = createGoalRetrieveInteractor()
        return firebaseAnalyticsInteractor
    }

    /**
     * The explore widget carries two presenters: the shared collection presenter and an explore
     * presenter that maps on-demand and club videos through separate mappers.
     */
    override fun injectVideoWorkoutExploreWidget(videoWorkoutExploreWidget: VideoWorkoutExploreWidget) {
        videoWorkoutExploreWidget.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        videoWorkoutExploreWidget.presenter = createVideoWorkoutCollectionPresenter()
        videoWorkoutExploreWidget.userDetails = createUserDetails()
        videoWorkoutExploreWidget.clubFeatures = createClubFeatures()
        val videoWorkoutExplorePresenter = VideoWorkoutExplorePresenter()
        videoWorkoutExplorePresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        val videoWorkoutExploreInteractor = VideoWorkoutExploreInteractor()
        val videoWorkoutVodItemMapper = VideoWorkoutVodItemMapper()
        videoWorkoutVodItemMapper.clubFeatures = createClubFeatures()
        videoWorkoutVodItemMapper.userDetails = createUserDetails()
        videoWorkoutVodItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        videoWorkoutExploreInteractor.videoOnDemandVideoMapper = videoWorkoutVodItemMapper
        // The club-video mapper needs more than the on-demand mapper: a DurationFormatter, an
        // ImageLoader and a calorie calculator as well.
        val videoWorkoutClubItemMapper = VideoWorkoutClubItemMapper()
        videoWorkoutClubItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        videoWorkoutClubItemMapper.userDetails = createUserDetails()
        videoWorkoutClubItemMapper.durationFormatter = createDurationFormatter()
        videoWorkoutClubItemMapper.imageLoader = createImageLoader()
        videoWorkoutClubItemMapper.calorieCalculator = createActivityCalorieCalculator()
        videoWorkoutExploreInteractor.clubVideoMapper = videoWorkoutClubItemMapper
        videoWorkoutExplorePresenter.interactor = videoWorkoutExploreInteractor
        // The explore presenter's analytics, Navigator and UserDetails are new instances, not the
        // collection presenter's.
        videoWorkoutExplorePresenter.analyticsInteractor = createFirebaseAnalyticsInteractor()
        videoWorkoutExplorePresenter.navigator = createNavigator()
        videoWorkoutExplorePresenter.userDetails = createUserDetails()
        videoWorkoutExploreWidget.explorePresenter = videoWorkoutExplorePresenter
    }

    /**
     * The contact presenter gets resources, an ExternalActionHandler and its own CoachDetailsBus;
     * the card gets a DialogFactory.
     */
    override fun injectCoachContactInfoCard(coachContactInfoCard: CoachContactInfoCard) {
        coachContactInfoCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        val coachContactInfoPresenter = CoachContactInfoPresenter()
        coachContactInfoPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        coachContactInfoPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        coachContactInfoPresenter.externalActionHandler = createExternalActionHandler()
        coachContactInfoPresenter.coachDetailsBus = CoachDetailsBus()
        coachContactInfoCard.presenter = coachContactInfoPresenter
        coachContactInfoCard.dialogFactory = createDialogFactory()
    }

    /**
     * The cardio data presenter gets a DialogFactory, the velocity and distance units, a calorie
     * calculator, resources, two buses and the NeoHealth Go and Pulse devices. It is stored on the
     * view before the accent color and navigator.
     */
    override fun injectActivityCardioDataView(activityCardioDataView: ActivityCardioDataView) {
        val activityCardioDataPresenter = ActivityCardioDataPresenter()
        activityCardioDataPresenter.dialogFactory = createDialogFactory()
        activityCardioDataPresenter.velocityUnit = Objects.requireNonNull(applicationComponent.getVelocityUnit(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataPresenter.distanceUnit = Objects.requireNonNull(applicationComponent.getDistanceUnit(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataPresenter.activityCalorieCalculator = createActivityCalorieCalculator()
        activityCardioDataPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataPresenter.cardioDataBus = ActivityCardioDataBus()
        // Touches the player bus singleton so it is initialised.
        ActivityPlayerBus
        activityCardioDataPresenter.playerViewBus = ActivityPlayerViewBus()
        // The Go and Pulse device objects are built fresh for this presenter, each with its own
        // ClubFeatures and UserDetails.
        activityCardioDataPresenter.neoHealthGo = createNeoHealthGo()
        activityCardioDataPresenter.neoHealthPulse = createNeoHealthPulse()
        createUserDetails()
        activityCardioDataView.presenter = activityCardioDataPresenter
        activityCardioDataView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataView.navigator = createNavigatorActivityUI()
    }

    /**
     * The graph holder gets a chart axis formatter, a value formatter and a delta formatter, each
     * wrapping its own DurationFormatter.
     */
    override fun injectProgressDetailGraphItemViewHolder(progressDetailGraphItemViewHolder: ProgressDetailGraphItemDelegateAdapter.ViewHolder) {
        val chartYAxisDurationFormatter = ChartYAxisDurationFormatter()
        chartYAxisDurationFormatter.durationFormatter = createDurationFormatter()
        progressDetailGraphItemViewHolder.chartYAxisDurationFormatter = chartYAxisDurationFormatter
        progressDetailGraphItemViewHolder.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        val deltaValueFormatter = DeltaValueFormatter()
        deltaValueFormatter.durationFormatter = createDurationFormatter()
        deltaValueFormatter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        progressDetailGraphItemViewHolder.deltaValueFormatter = deltaValueFormatter
        progressDetailGraphItemViewHolder.dateFormatter = DateFormatter()
        createUserDetails()
        createFirebaseAnalyticsInteractor()
        createBodyMetricDialogPresenter()
        progressDetailGraphItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        progressDetailGraphItemViewHolder.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
    }

    /**
     * Builds the food-app navigator from an ExternalActionHandler, resources, a full Navigator,
     * the view-module Activity and a BecomeProController.
     */
    fun createFoodAppNavigator(): FoodAppNavigator {
        val foodAppNavigator = FoodAppNavigator()
        foodAppNavigator.externalActionHandler = createExternalActionHandler()
        foodAppNavigator.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        createDialogFactory()
        foodAppNavigator.navigator = createNavigator()
        foodAppNavigator.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        foodAppNavigator.becomeProController = createBecomeProController()
        return foodAppNavigator
    }

    override fun injectExploreSearchHeaderItemViewHolder(exploreSearchHeaderItemViewHolder: ExploreSearchHeaderItemViewHolder) {
        createImageLoader()
    }

    override fun injectActivityInstructionsDialog(activityInstructionsDialog: ActivityInstructionsDialog) {
        // The instructions dialog takes the accent color, a dimension converter and the primary
        // color, in that order.
        activityInstructionsDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        activityInstructionsDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
        activityInstructionsDialog.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectDoubleButtonActionCard(doubleButtonActionCard: DoubleButtonActionCard) {
        doubleButtonActionCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The header presenter gets follow and like interactors, each with its own
     * UserProfileRequester and therefore its own ApiClient.
     */
    override fun injectUserProfileHeaderView(userProfileHeaderView: UserProfileHeaderView) {
        val userProfileHeaderItemPresenter = UserProfileHeaderItemPresenter()
        userProfileHeaderItemPresenter.userProfileBus = UserProfileBus()
        userProfileHeaderItemPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        userProfileHeaderItemPresenter.userDetails = createUserDetails()
        val userProfileFollowInteractor = UserProfileFollowInteractor()
        userProfileFollowInteractor.userProfileRequester = createUserProfileRequester()
        userProfileHeaderItemPresenter.followInteractor = userProfileFollowInteractor
        val userProfileLikeInteractor = UserProfileLikeInteractor()
        userProfileLikeInteractor.userProfileRequester = createUserProfileRequester()
        userProfileHeaderItemPresenter.likeInteractor = userProfileLikeInteractor
        userProfileHeaderItemPresenter.navigator = createNavigator()
        userProfileHeaderItemPresenter.clubFeatures = createClubFeatures()
        userProfileHeaderView.presenter = userProfileHeaderItemPresenter
        userProfileHeaderView.imageLoader = createImageLoader()
        userProfileHeaderView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Builds a goal interactor over a ClubGoalRepository. The mapper and the repository each hold
     * a UserDetails and the interactor a ClubFeatures, so each call builds three UserDetails.
     */
    fun createGoalRetrieveInteractor(): GoalRetrieveInteractor {
        val goalRetrieveInteractor = GoalRetrieveInteractor()
        goalRetrieveInteractor.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        val clubGoalRepository = ClubGoalRepository()
        val clubGoalMapper = ClubGoalMapper()
        clubGoalMapper.userDetails = createUserDetails()
        clubGoalRepository.mapper = clubGoalMapper
        clubGoalRepository.userDetails = createUserDetails()
        goalRetrieveInteractor.clubGoalRepository = clubGoalRepository
        goalRetrieveInteractor.clubFeatures = createClubFeatures()
        return goalRetrieveInteractor
    }

    /**
     * The week diary presenter gets a week interactor and a click interactor, each with separate
     * repositories and UserDetails, plus a Navigator and a new WeekDiaryBus.
     */
    override fun injectWeekDiaryWidget(weekDiaryWidget: WeekDiaryWidget) {
        weekDiaryWidget.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        val weekScheduleWidgetPresenter = WeekScheduleWidgetPresenter()
        weekScheduleWidgetPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        val weekDiaryInteractor = WeekDiaryInteractor()
        createUserDetails()
        // The video-workout item interactor gets its own UserDetails and loader; CalendarWidget
        // builds another one the same way.
        val diaryVideoWorkoutItemInteractor = DiaryVideoWorkoutItemInteractor()
        diaryVideoWorkoutItemInteractor.userDetails = createUserDetails()
        diaryVideoWorkoutItemInteractor.imageLoader = createImageLoader()
        weekDiaryInteractor.diaryVideoWorkoutItemInteractor = diaryVideoWorkoutItemInteractor
        weekDiaryInteractor.activityItemRepository = createDiaryActivityItemRepository()
        weekDiaryInteractor.eventItemInteractor = createDiaryEventItemInteractor()
        weekDiaryInteractor.clubFeatures = createClubFeatures()
        weekScheduleWidgetPresenter.weekDiaryInteractor = weekDiaryInteractor
        // The click interactor holds a Navigator, an activity repository, a UserDetails and a
        // DialogFactory.
        val diaryItemClickInteractor = DiaryItemClickInteractor()
        diaryItemClickInteractor.navigator = createNavigator()
        diaryItemClickInteractor.activityRepository = createActivityRepository()
        diaryItemClickInteractor.userDetails = createUserDetails()
        diaryItemClickInteractor.dialogFactory = createDialogFactory()
        weekScheduleWidgetPresenter.diaryItemClickInteractor = diaryItemClickInteractor
        weekScheduleWidgetPresenter.navigator = createNavigator()
        weekScheduleWidgetPresenter.weekDiaryBus = WeekDiaryBus()
        weekDiaryWidget.presenter = weekScheduleWidgetPresenter
        weekDiaryWidget.userDetails = createUserDetails()
        weekDiaryWidget.clubFeatures = createClubFeatures()
    }

    /**
     * MindvibeCard gets navigation, deeplink handling, analytics and a pro controller directly,
     * with no presenter.
     */
    override fun injectMindvibeCard(mindvibeCard: MindvibeCard) {
        mindvibeCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        mindvibeCard.navigator = createNavigator()
        mindvibeCard.userDetails = createUserDetails()
        mindvibeCard.clubFeatures = createClubFeatures()
        mindvibeCard.deeplinkHandler = createDeeplinkHandler()
        mindvibeCard.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        mindvibeCard.becomeProController = createBecomeProController()
    }

    override fun injectCoachClientListViewHolder(coachClientListViewHolder: CoachClientListAdapter.ViewHolder) {
        // Client list rows need only a loader.
        coachClientListViewHolder.imageLoader = createImageLoader()
    }

    override fun injectStepSlider(stepSlider: StepSlider) {
        // The step slider takes only the primary color.
        stepSlider.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The habit interactor gets a data mapper, a repository with its own mapper and UserDetails,
     * and a factory with another UserDetails.
     */
    fun createHabitInteractor(): HabitInteractor {
        val habitInteractor = HabitInteractor()
        habitInteractor.habitDataMapper = HabitDataMapper()
        val habitRepository = HabitRepository()
        habitRepository.mapper = HabitMapper()
        habitRepository.userDetails = createUserDetails()
        habitInteractor.habitRepository = habitRepository
        val habitFactory = HabitFactory()
        habitFactory.userDetails = createUserDetails()
        habitInteractor.habitFactory = habitFactory
        return habitInteractor
    }

    /**
     * The explore presenter maps browser items with ActivityBrowserItemMapper, which needs
     * resources, a UserDetails and a DurationFormatter.
     */
    override fun injectActivitiesExploreCard(activitiesExploreCard: ActivitiesExploreCard) {
        activitiesExploreCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        val activitiesExploreCardPresenter = ActivitiesExploreCardPresenter()
        activitiesExploreCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        activitiesExploreCardPresenter.navigator = createNavigator()
        val activitiesExploreItemInteractor = ActivitiesExploreItemInteractor()
        val activityBrowserItemMapper = ActivityBrowserItemMapper()
        activityBrowserItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        activityBrowserItemMapper.userDetails = createUserDetails()
        activityBrowserItemMapper.durationFormatter = createDurationFormatter()
        activitiesExploreItemInteractor.activityBrowserItemMapper = activityBrowserItemMapper
        activitiesExploreCardPresenter.interactor = activitiesExploreItemInteractor
        activitiesExploreCardPresenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        activitiesExploreCard.presenter = activitiesExploreCardPresenter
        activitiesExploreCard.clubFeatures = createClubFeatures()
    }

    override fun injectEditMaxHeartRateDialog(editMaxHeartRateDialog: EditMaxHeartRateDialog) {
        // The max heart-rate dialog takes the accent color, a dimension converter and its own
        // UserDetails.
        editMaxHeartRateDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        editMaxHeartRateDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
        editMaxHeartRateDialog.userDetails = createUserDetails()
    }

    override fun injectActivityListItemViewHolder(activityListItemViewHolder: ActivityListItemViewHolder) {
        // Activity list rows need only a loader.
        activityListItemViewHolder.imageLoader = createImageLoader()
    }

    override fun injectAchievementDialog(achievementDialog: AchievementDialog) {
        achievementDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        achievementDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
        createImageLoader()
    }

    /**
     * Builds a loader from the component context and the platform URL; the context goes to the
     * constructor and the URL is set afterwards. A null context or URL throws before a loader is
     * returned.
     */
    fun createImageLoader(): ImageLoader {
        val context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        val imageLoader = ImageLoader(context)
        imageLoader.platformUrl = Objects.requireNonNull(applicationComponent.getPlatformUrl(), "Cannot return null from a non-@Nullable component method")
        return imageLoader
    }

    override fun injectClubNameHeader(clubNameHeader: ClubNameHeader) {
        // The club name header needs only a loader.
        clubNameHeader.imageLoader = createImageLoader()
    }

    override fun injectTrainingDetailsActivityItemViewHolder(trainingDetailsActivityItemViewHolder: TrainingDetailsActivityItemViewHolder) {
        trainingDetailsActivityItemViewHolder.imageLoader = createImageLoader()
        Objects.requireNonNull(applicationComponent.getWeightUnit(), "Cannot return null from a non-@Nullable component method")
        trainingDetailsActivityItemViewHolder.durationFormatter = createDurationFormatter()
        Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectNeoHealthOnyxUnitPickerDialog(neoHealthOnyxUnitPickerDialog: NeoHealthOnyxUnitPickerDialog) {
        // The unit picker dialog gets colors, a converter, a Navigator and an
        // ExternalActionHandler.
        neoHealthOnyxUnitPickerDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        neoHealthOnyxUnitPickerDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
        neoHealthOnyxUnitPickerDialog.navigator = createNavigator()
        neoHealthOnyxUnitPickerDialog.externalActionHandler = createExternalActionHandler()
    }

    /**
     * The activate-client presenter gets a new ActivateClientBus each time, plus a UserDetails and
     * a coach-client repository.
     */
    override fun injectActivateCoachClientCard(activateCoachClientCard: ActivateCoachClientCard) {
        activateCoachClientCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        val activateCoachClientCardPresenter = ActivateCoachClientCardPresenter()
        activateCoachClientCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        activateCoachClientCardPresenter.userDetails = createUserDetails()
        activateCoachClientCardPresenter.coachClientRepository = createCoachClientRepository()
        activateCoachClientCardPresenter.activateClientBus = ActivateClientBus()
        activateCoachClientCard.presenter = activateCoachClientCardPresenter
    }

    /**
     * Each medical repository holds a mapper and its own CoachClientRepository.
     */
    fun createMedicalInfoRepository(): MedicalInfoRepository {
        val medicalInfoRepository = MedicalInfoRepository()
        medicalInfoRepository.medicalInfoMapper = MedicalInfoMapper()
        medicalInfoRepository.coachClientRepository = createCoachClientRepository()
        return medicalInfoRepository
    }


    override fun injectCustomHomeScreenItemHeaderViewHolder(customHomeScreenItemHeaderViewHolder: CustomHomeScreenItemHeaderDelegateAdapter.ViewHolder) {
        // Custom home header rows get a loader and the primary color.
        customHomeScreenItemHeaderViewHolder.imageLoader = createImageLoader()
        customHomeScreenItemHeaderViewHolder.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The header presenter gets no lifecycle, unlike most presenters here, and reads notifications
     * through a NotificationRepository built inline.
     */
    override fun injectHomeMeHeaderView(headerView: HomeMeHeaderView) {
        headerView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        val presenter = HomeMeHeaderPresenter()
        presenter.profilePickerBus = ProfilePickerBus()

        presenter.userDetails = createUserDetails()
        presenter.navigator = createNavigator()
        presenter.clubFeatures = createClubFeatures()

        val notificationRepository = NotificationRepository()
        notificationRepository.notificationMapper = NotificationMapper()
        presenter.notificationRepository = notificationRepository
        headerView.presenter = presenter

        headerView.imageLoader = createImageLoader()
    }

    override fun injectBrandAwareToolbar(brandAwareToolbar: BrandAwareToolbar) {
        // The toolbar takes both brand colors, primary before accent.
        brandAwareToolbar.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareToolbar.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The workouts card presenter gets a discover interactor, a history model, navigation and
     * analytics; the card gets a UserDetails, ClubFeatures, a pro controller and a remote-config
     * interactor.
     */
    override fun injectWorkoutsCard(workoutsCard: WorkoutsCard) {
        workoutsCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")

        val presenter = WorkoutsCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        val discoverWorkoutsInteractor = DiscoverWorkoutsInteractor()
        // The discover interactor's repository is an UnusedPlanDefinitionRepository that receives
        // only a plan-definition mapper.
        val planDefinitionRepository = UnusedPlanDefinitionRepository()
        planDefinitionRepository.planDefinitionMapper = createPlanDefinitionMapper()
        discoverWorkoutsInteractor.planDefinitionRepository = planDefinitionRepository
        discoverWorkoutsInteractor.activityRepository = createActivityRepository()
        val workoutPreviewListItemMapper = WorkoutPreviewListItemMapper()
        workoutPreviewListItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        discoverWorkoutsInteractor.workoutPreviewListItemMapper = workoutPreviewListItemMapper
        discoverWorkoutsInteractor.userDetails = createUserDetails()
        discoverWorkoutsInteractor.clubFeatures = createClubFeatures()
        presenter.discoverWorkoutsInteractor = discoverWorkoutsInteractor
        val currentWorkoutPlanModel = CurrentWorkoutPlanModel()
        currentWorkoutPlanModel.workoutHistoryItemRepository = createWorkoutHistoryItemRepository()
        currentWorkoutPlanModel.userDetails = createUserDetails()
        presenter.navigator = createNavigator()
        presenter.userDetails = createUserDetails()

        // The history model uses its own workout-history repository and UserDetails.
        val workoutHistoryModel = WorkoutHistoryModel()
        workoutHistoryModel.workoutHistoryItemRepository = createWorkoutHistoryItemRepository()
        val activityDataMapper = ActivityDataMapper()
        activityDataMapper.activityMapper = createActivityMapper()
        workoutHistoryModel.userDetails = createUserDetails()
        presenter.workoutHistoryModel = workoutHistoryModel
        ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
        presenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        workoutsCard.presenter = presenter
        workoutsCard.userDetails = createUserDetails()
        workoutsCard.clubFeatures = createClubFeatures()
        workoutsCard.becomeProController = createBecomeProController()
        // FirebaseRemoteConfigInteractor is constructed with no arguments.
        workoutsCard.remoteConfigInteractor = FirebaseRemoteConfigInteractor()
    }

    /**
     * The message requester holds an ApiClient, a RetrofitApiClient, a message mapper, the
     * compact-user parser and mapper, and a UserDetails.
     */
    fun createMessageRequester(): MessageRequester {
        val messageRequester = MessageRequester()
        messageRequester.apiClient = createApiClient()
        messageRequester.messageMapper = MessageMapper()
        messageRequester.userCompactApiResponseParser = UserCompactApiResponseParser()
        messageRequester.userCompactMapper = UserCompactMapper()
        messageRequester.userDetails = createUserDetails()
        messageRequester.retrofitApiClient = createRetrofitApiClient()
        return messageRequester
    }

    override fun injectBrandAwareTextView(brandAwareTextView: BrandAwareTextView) {
        // Text views take both brand colors.
        brandAwareTextView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareTextView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectRoundedCornersInputEditText(roundedCornersInputEditText: RoundedCornersInputEditText) {
        // Rounded input fields get a DialogFactory built on the view-module Activity.
        roundedCornersInputEditText.dialogFactory = createDialogFactory()
    }

    override fun injectSelectedCoachClientViewHolder(
        selectedCoachClientViewHolder: SelectedCoachClientAdapter.ViewHolder
    ) {
        selectedCoachClientViewHolder.imageLoader = createImageLoader()
    }

    override fun injectAchievementCardItemView(achievementCardItemView: AchievementCardItemView) {
        // Item views get a separate AchievementCardBus from the card presenter's.
        achievementCardItemView.achievementCardBus = AchievementCardBus()
    }

    /**
     * Builds the monolith Retrofit factory from the platform URL, a credentials provider, an
     * act-as-other-account provider with a fresh DevSettingsModel, certificate-transparency and
     * app-information providers, a pre-request hook and the component context. A null platform URL
     * throws before any provider is built.
     */
    fun createMonolithRetrofitFactory(): MonolithRetrofitFactory {
        val monolithRetrofitFactory = MonolithRetrofitFactory()
        monolithRetrofitFactory.platformUrl = Objects.requireNonNull(applicationComponent.getPlatformUrl(), "Cannot return null from a non-@Nullable component method")
        monolithRetrofitFactory.userCredentialsProvider = createUserCredentialsProvider()
        val actAsOtherAccountProvider = ActAsOtherAccountProvider()
        actAsOtherAccountProvider.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        actAsOtherAccountProvider.devSettingsModel = DevSettingsModel()
        monolithRetrofitFactory.actAsOtherAccountProvider = actAsOtherAccountProvider
        monolithRetrofitFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
        monolithRetrofitFactory.appInformationProvider = AppInformationProvider()

        // The hook run before each request carries its own analytics interactor and UserDetails.
        val runBeforeEachApiRequest = RunBeforeEachApiRequest()
        runBeforeEachApiRequest.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        runBeforeEachApiRequest.userDetails = createUserDetails()

        monolithRetrofitFactory.runBeforeEachApiRequest = runBeforeEachApiRequest
        monolithRetrofitFactory.context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        return monolithRetrofitFactory
    }

    override fun injectBrandAwareImageView(brandAwareImageView: BrandAwareImageView) {
        brandAwareImageView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareImageView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectStrengthEditorView(strengthEditorView: StrengthEditorView) {
        // The strength editor gets the keyboard controller, a new scroll helper and the accent
        // color, but no lifecycle, unlike the cardio editor.
        strengthEditorView.softKeyboardController = Objects.requireNonNull(applicationComponent.getSoftKeyboardController(), "Cannot return null from a non-@Nullable component method")
        strengthEditorView.keyboardHelper = AdjustResizeKeyboardScrollViewHelper()
        strengthEditorView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectChallengeItemView(challengeItemView: ChallengeItemView) {
        challengeItemView.imageLoader = createImageLoader()
    }

    override fun injectWorkoutPreviewViewHolder(workoutPreviewViewHolder: WorkoutPreviewViewHolder) {
        workoutPreviewViewHolder.imageLoader = createImageLoader()
        // Workout preview holders get a loader and a new WorkoutBus.
        workoutPreviewViewHolder.workoutBus = WorkoutBus()
    }

    /**
     * Builds the main Navigator. Tracing createUserDetails gives one for the navigator, five
     * inside the ExternalActionHandler's analytics interactor and four inside the display-density
     * interactor: ten per call, plus a full ActivityFactory. Nearly every injection calls this,
     * often more than once, so it accounts for a large share of the objects built here.
     */
    fun createNavigator(): Navigator {
        val navigator = Navigator()
        navigator.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        navigator.userDetails = createUserDetails()
        navigator.externalActionHandler = createExternalActionHandler()
        navigator.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        navigator.displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
        // The video-workout navigator needs only the view-module Activity.
        val navigatorVideoWorkout = NavigatorVideoWorkout()
        navigatorVideoWorkout.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        navigator.videoWorkoutNavigator = navigatorVideoWorkout
        FirebaseRemoteConfigInteractor()
        return navigator
    }

    /**
     * The bank form presenter gets a lifecycle and an IbanValidationRequester constructed with no
     * dependencies.
     */
    override fun injectCoachClientBankForm(coachClientBankForm: CoachClientBankForm) {
        val presenter = ClientBankInfoPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.ibanValidationRequester = IbanValidationRequester()
        coachClientBankForm.presenter = presenter
    }

    override fun injectPrideRelListItemViewHolder(clubListItemViewHolder: PrideRelListItemViewHolder) {
        // Club list rows get a loader.
        clubListItemViewHolder.imageLoader = createImageLoader()
        // A new PrideRelBus is constructed for each list item view holder.
        clubListItemViewHolder.prideRelBus = PrideRelBus()
    }

    /**
     * Same diary wiring as the week widget, but through CalendarWidgetInteractor; the widget also
     * gets the AppCompatActivity.
     */
    override fun injectCalendarWidget(calendarWidget: CalendarWidget) {
        calendarWidget.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")

        val presenter = CalendarWidgetPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)

        val calendarWidgetInteractor = CalendarWidgetInteractor()
        createUserDetails()

        val diaryVideoWorkoutItemInteractor = DiaryVideoWorkoutItemInteractor()
        diaryVideoWorkoutItemInteractor.userDetails = createUserDetails()
        diaryVideoWorkoutItemInteractor.imageLoader = createImageLoader()

        calendarWidgetInteractor.diaryVideoWorkoutItemInteractor = diaryVideoWorkoutItemInteractor
        calendarWidgetInteractor.diaryActivityItemRepository = createDiaryActivityItemRepository()
        calendarWidgetInteractor.diaryEventItemInteractor = createDiaryEventItemInteractor()
        calendarWidgetInteractor.clubFeatures = createClubFeatures()
        presenter.calendarWidgetInteractor = calendarWidgetInteractor
        presenter.dateFormatter = DateFormatter()
        // this.createNavigator() is the same call as createNavigator(); the qualifier changes
        // nothing.
        presenter.navigator = this.createNavigator()
        presenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")


        calendarWidget.presenter = presenter
        calendarWidget.userDetails = createUserDetails()
        calendarWidget.activity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
    }

    override fun injectBrandAwareRadioButtonView(brandAwareRadioButtonView: BrandAwareRadioButtonView) {
        brandAwareRadioButtonView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareRadioButtonView.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * NavigatorActivityUI is a light navigator holding only the view-module Activity.
     */
    fun createNavigatorActivityUI(): NavigatorActivityUI {
        val navigatorActivityUI = NavigatorActivityUI()
        navigatorActivityUI.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        return navigatorActivityUI
    }

    /**
     * Base stream holders get the same fields as the default holder, without the navigator and
     * thumbnail requester.
     */
    override fun injectStreamItemBaseViewHolder(streamItemBaseViewHolder: StreamItemBaseViewHolder) {
        streamItemBaseViewHolder.deeplinkHandler = createDeeplinkHandler()
        streamItemBaseViewHolder.imageLoader = createImageLoader()
        streamItemBaseViewHolder.userDetails = createUserDetails()
        streamItemBaseViewHolder.clubFeatures = createClubFeatures()
        streamItemBaseViewHolder.presenter = createStreamItemBasePresenter()
        streamItemBaseViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        streamItemBaseViewHolder.reportPresenter = createReportPresenter()
    }

    override fun injectHabitWeekWidgetView(habitWeekWidgetView: HabitWeekWidgetView) {
        // Habit week widgets get only a Navigator.
        habitWeekWidgetView.navigator = createNavigator()
    }

    override fun injectCoachProfileViewHolder(coachProfileViewHolder: CoachOverviewAdapter.CoachProfileViewHolder) {
        coachProfileViewHolder.imageLoader = createImageLoader()
    }

    /**
     * The habits week widget's interactor combines a habit interactor with a habit-activity
     * repository whose mapper wraps a new ActivityMapper.
     */
    override fun injectHabitsWeekOverviewWidget(habitsWeekOverviewWidget: HabitsWeekOverviewWidget) {
        val presenter = HabitsWeekOverviewWidgetPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.clubFeatures = createClubFeatures()
        val weekInteractor =
            HabitWeekInteractor()
        weekInteractor.habitInteractor = createHabitInteractor()
        val habitActivityRepository = HabitActivityRepository()
        habitActivityRepository.userDetails = createUserDetails()
        val habitActivityMapper = HabitActivityMapper()
        habitActivityMapper.activityMapper = createActivityMapper()
        habitActivityRepository.mapper = habitActivityMapper
        weekInteractor.habitActivityRepository = habitActivityRepository
        presenter.habitWeekInteractor = weekInteractor
        presenter.navigatorHabits =
            NavigatorHabits().apply {
                activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
            }
        habitsWeekOverviewWidget.presenter = presenter
    }

    /**
     * NeoHealthGo has the same four fields as the other NeoHealth devices: ClubFeatures,
     * PackageManager, UserDetails and resources.
     */
    fun createNeoHealthGo(): NeoHealthGo {
        val neoHealthGo = NeoHealthGo()
        neoHealthGo.clubFeatures = createClubFeatures()
        neoHealthGo.packageManager = Objects.requireNonNull(applicationComponent.getPackageManager(), "Cannot return null from a non-@Nullable component method")
        neoHealthGo.userDetails = createUserDetails()
        neoHealthGo.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        return neoHealthGo
    }

    /**
     * The nutrition history presenter fetches items through a requester with its own ApiClient and
     * parser, and reaches the food app through a FoodAppNavigator.
     */
    override fun injectNutritionHistoryCard(nutritionHistoryCard: NutritionHistoryCard) {
        nutritionHistoryCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")

        val presenter = NutritionHistoryCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)

        val nutritionHistoryRetrieveInteractor = NutritionHistoryRetrieveInteractor()
        val nutritionHistoryRequester = NutritionHistoryRequester()
        nutritionHistoryRequester.apiClient = createApiClient()
        nutritionHistoryRequester.nutritionHistoryItemApiResponseParser =
            NutritionHistoryItemApiResponseParser()
        nutritionHistoryRetrieveInteractor.requester = nutritionHistoryRequester
        nutritionHistoryRetrieveInteractor.userDetails = createUserDetails()
        presenter.interactor = nutritionHistoryRetrieveInteractor
        presenter.dateFormatter = DateFormatter()
        presenter.foodAppNavigator = createFoodAppNavigator()
        presenter.userDetails = createUserDetails()

        nutritionHistoryCard.presenter = presenter
        nutritionHistoryCard.userDetails = createUserDetails()
        nutritionHistoryCard.clubFeatures = createClubFeatures()
    }

    override fun injectCustomHomeScreenItemBannerViewHolder(customHomeScreenItemBannerViewHolder: CustomHomeScreenItemBannerDelegateAdapter.ViewHolder) {
        // Banner rows need only the AppCompatActivity.
        customHomeScreenItemBannerViewHolder.activity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
    }

    override fun injectWorkoutImageViewHolder(workoutImageViewHolder: WorkoutEditorImagesAdapter.WorkoutImageViewHolder) {
        // Editor image rows get a loader and the accent color.
        workoutImageViewHolder.imageLoader = createImageLoader()
        workoutImageViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Comment holders get a new StreamItemDetailBus, a loader, a UserDetails, ClubFeatures, the
     * accent color and a report presenter.
     */
    override fun injectStreamItemDetailCommentItemViewHolder(streamItemDetailCommentItemViewHolder: StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder) {
        streamItemDetailCommentItemViewHolder.streamItemDetailBus = StreamItemDetailBus()
        streamItemDetailCommentItemViewHolder.imageLoader = createImageLoader()
        streamItemDetailCommentItemViewHolder.userDetails = createUserDetails()
        streamItemDetailCommentItemViewHolder.clubFeatures = createClubFeatures()
        streamItemDetailCommentItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        BlockUserInteractor()
        streamItemDetailCommentItemViewHolder.reportPresenter = createReportPresenter()
    }

    /**
     * Built like the other NeoHealth devices; getNeoHealthOverviewModel alone calls this three
     * times, producing three separate Onyx objects.
     */
    fun createNeoHealthOnyx(): NeoHealthOnyx {
        val neoHealthOnyx = NeoHealthOnyx()
        neoHealthOnyx.clubFeatures = createClubFeatures()
        neoHealthOnyx.packageManager = Objects.requireNonNull(applicationComponent.getPackageManager(), "Cannot return null from a non-@Nullable component method")
        neoHealthOnyx.userDetails = createUserDetails()
        neoHealthOnyx.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        return neoHealthOnyx
    }


    /**
     * Nothing is injected into product item views; the call returns without touching the view.
     */
    override fun injectCoachProductItemView(coachProductItemView: CoachProductItemView) { }

    /**
     * Nothing is injected into the seconds counter.
     */
    override fun injectSecondsCounter(secondsCounter: SecondsCounter) { }

    override fun injectCustomHomeScreenItemTileViewHolder(holder: CustomHomeScreenItemTileDelegateAdapter.ViewHolder) {
        // Tile rows need only a loader.
        holder.imageLoader = createImageLoader()
    }

    /**
     * The compose presenter gets a new HomeCommunityBus along with a Navigator and a UserDetails.
     */
    override fun injectCommunityComposeItemViewHolder(holder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder) {
        holder.presenter = CommunityComposeItemPresenter().apply {
            userDetails = createUserDetails()
            navigator = createNavigator()
            bus = HomeCommunityBus()
        }
        holder.imageLoader = createImageLoader()
        // The elvis throw behaves like the requireNonNull guards elsewhere: a null accent color
        // raises a NullPointerException with the same message.
        holder.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    /**
     * Nothing is injected into joined-groups holders.
     */
    override fun injectGroupsJoinedViewHolder(holder: CommunityGroupsItemDelegateAdapter.GroupsJoinedViewHolder) { }

    override fun injectStrengthSetContainerView(strengthSetContainer: StrengthSetContainerView) {
        // Set containers take only the weight unit; a null unit throws.
        strengthSetContainer.weightUnit = applicationComponent.getWeightUnit()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    /**
     * The coach selector gets a UserDetails and a new UserSettingsPrefsDataMapper.
     */
    override fun injectMyCoachSelectorView(myCoachSelectorView: MyCoachSelectorView) {
        myCoachSelectorView.userDetails = createUserDetails()
        myCoachSelectorView.prefsDataMapper = UserSettingsPrefsDataMapper()
    }

    override fun injectHeartRateResultCircle(heartRateResultCircle: HeartRateResultCircle) {
        // The result circle takes a UserDetails, a dimension converter and resources.
        heartRateResultCircle.userDetails = createUserDetails()
        heartRateResultCircle.dimensionConverter = applicationComponent.getDimensionConverter()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        heartRateResultCircle.resourceRetriever = applicationComponent.getResourceRetriever()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    /**
     * The products card presenter gets a lifecycle, resources and its own CoachDetailsBus.
     */
    override fun injectCoachProductsCard(coachProductsCard: CoachProductsCard) {
        coachProductsCard.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        coachProductsCard.presenter = CoachProductsCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            resourceRetriever = applicationComponent.getResourceRetriever()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            bus = CoachDetailsBus()
        }
    }

    /**
     * The statistics presenter pulls user data through a UserProfileRequester wrapped in
     * StatisticsCardRetrieveInteractor.
     */
    override fun injectStatisticsCard(statisticsCard: StatisticsCard) {
        statisticsCard.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        statisticsCard.presenter = StatisticsCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            distanceUnit = applicationComponent.getDistanceUnit()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            distanceConverter = createDistanceConverter()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            retrieveInteractor = StatisticsCardRetrieveInteractor().apply {
                userProfileRequester = createUserProfileRequester()
            }
        }
        statisticsCard.userDetails = createUserDetails()
        statisticsCard.clubFeatures = createClubFeatures()
    }

    override fun injectRotatingSelectMuscleGroupView(rotatingSelectMuscleGroupView: RotatingSelectMuscleGroupView) {
        // The muscle-group selector presenter needs only a lifecycle and resources.
        rotatingSelectMuscleGroupView.presenter = SelectMuscleGroupPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            resourceRetriever = applicationComponent.getResourceRetriever()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * The view gets the Activity and the primary color; its presenter gets an interactor over
     * activity definitions.
     */
    override fun injectMuscleGroupsView(muscleGroupsView: MuscleGroupsView) {
        muscleGroupsView.activity =
            ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        muscleGroupsView.presenter = MuscleGroupsUsedPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            interactor = MuscleGroupsUsedInteractor().apply {
                activityDefinitionRepository = createActivityDefinitionRepository()
            }
            ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        }
        muscleGroupsView.primaryColor = applicationComponent.getPrimaryColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    /**
     * Nothing is injected into workout day headers.
     */
    override fun injectWorkoutDetailDayHeaderViewHolder(workoutDayHeaderItem: WorkoutDetailDayHeaderItemDelegateAdapter.ViewHolder) { }

    override fun injectDiaryDaySingleActivitiesViewHolder(diaryDaySingleActivitiesViewHolder: DiaryDaySingleActivitiesDelegateAdapter.ViewHolder) {
        // Single-activity rows get the primary color and a loader.
        diaryDaySingleActivitiesViewHolder.primaryColor = applicationComponent.getPrimaryColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        diaryDaySingleActivitiesViewHolder.imageLoader = createImageLoader()
    }

    override fun injectChallengeLeaderboardHeaderItemViewHolder(leaderboardHeaderItem: ChallengeLeaderboardHeaderItemViewHolder) {
        // Leaderboard headers get the accent color and a loader.
        leaderboardHeaderItem.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        leaderboardHeaderItem.imageLoader = createImageLoader()
    }

    /**
     * The scanner dialog gets its own BluetoothController, and member injection runs after the
     * context is set, as in getNeoHealthOverviewModel.
     */
    override fun injectBLEDeviceScannerDialog(bleDeviceScannerDialog: BLEDeviceScannerDialog) {
        bleDeviceScannerDialog.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        bleDeviceScannerDialog.dimensionConverter = applicationComponent.getDimensionConverter()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        bleDeviceScannerDialog.bluetoothController = BluetoothController().apply {
            context = applicationComponent.getContext()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            BluetoothController_MembersInjector.injectMembers(this)
        }
    }

    /**
     * The navigation card gets an account presenter and a separate feedback presenter. The account
     * presenter holds two CoachProfileMappers, one inside the CoachProfileRequester and one of its
     * own.
     */
    override fun injectAccountNavigationCard(accountNavigationCard: AccountNavigationCard) {
        accountNavigationCard.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        accountNavigationCard.presenter = AccountNavigationCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            navigator = createNavigator()
            networkDetector = NetworkDetector().apply {
                context = applicationComponent.getContext()
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            }
            // The coach membership interactor is constructed with no dependencies.
            coachMembershipInteractor = CoachMembershipInteractor()
            requester = CoachProfileRequester().apply {
                apiClient = createCoachApiClient()
                mapper = CoachProfileMapper().apply {
                    userDetails = createUserDetails()
                }
            }
            mapper = CoachProfileMapper().apply {
                userDetails = createUserDetails()
            }
        }
        accountNavigationCard.dialogFactory = createDialogFactory()

        // The feedback presenter's member injection runs last, after every field above it is
        // assigned.
        accountNavigationCard.feedbackPresenter = FeedbackOptionsPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
            externalActionHandler = createExternalActionHandler()
            dialogFactory = createDialogFactory()
            userDetails = createUserDetails()
            clubRepository = createClubRepository()
            FeedbackOptionsPresenter_MembersInjector.injectMembers(this)
        }
    }

    /**
     * The challenge card presenter reads challenges through a model with its own requester and
     * UserDetails.
     */
    override fun injectChallengeCard(challengeCard: ChallengeCard) {
        challengeCard.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        challengeCard.presenter = ChallengeCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            model = ChallengeCardModel().apply {
                userDetails = createUserDetails()
                challengeRequester = createChallengeRequester()
            }
            navigator = createNavigator()
            resourceRetriever = applicationComponent.getResourceRetriever()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }
        challengeCard.userDetails = createUserDetails()
        challengeCard.clubFeatures = createClubFeatures()
    }

    /**
     * NeoHealthPulse gets the same four fields as the other devices, though in a different order.
     */
    fun createNeoHealthPulse(): NeoHealthPulse {
        return NeoHealthPulse().apply {
            clubFeatures = createClubFeatures()
            packageManager = applicationComponent.getPackageManager()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            resourceRetriever = applicationComponent.getResourceRetriever()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            userDetails = createUserDetails()
        }
    }

    override fun injectBrandAwareLoader(loader: BrandAwareLoader) {
        // The loader takes only the accent color.
        loader.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun injectCardioDataCollectionView(cardioDataCollectionView: CardioDataCollectionView) {
        // Cardio data collection views need only a DurationFormatter.
        cardioDataCollectionView.durationFormatter = createDurationFormatter()
    }

    override fun injectClubLocationCard(clubLocationCard: ClubLocationCard) {
        clubLocationCard.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        // The location presenter is constructed with no dependencies.
        clubLocationCard.presenter = ClubLocationItemPresenter()
    }

    override fun injectBrandAwareChip(chip: BrandAwareChip) {
        // Chips take only the primary color.
        chip.primaryColor = applicationComponent.getPrimaryColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareNavigationFab(navigationFab: BrandAwareNavigationFab) {
        navigationFab.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    /**
     * The product card presenter reads credits through its own requester and client data through a
     * new CoachClientRepository.
     */
    override fun injectClubMemberProductCard(clubMemberProductCard: ClubMemberProductCard) {
        clubMemberProductCard.accentColor = applicationComponent.getAccentColor()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        clubMemberProductCard.presenter = ClubMemberProductCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            apiRequester = createClubMemberCreditApiRequester()
            userDetails = createUserDetails()
            memberPermissionsRepository = MemberPermissionsRepository()
            coachClientRepository = createCoachClientRepository()
            createClubFeatures()
            mapper = ClubMemberCreditMapper()
        }
        clubMemberProductCard.userDetails = createUserDetails()
    }

    /**
     * The plan-definition mapper needs an activity mapper and resources.
     */
    fun createPlanDefinitionMapper(): PlanDefinitionMapper {
        return PlanDefinitionMapper().apply {
            activityMapper = createActivityMapper()
            resourceRetriever = applicationComponent.getResourceRetriever()
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * The report presenter takes the view-module context rather than the component context, plus a
     * DialogFactory and a RetrofitApiClient.
     */
    fun createReportPresenter(): ReportPresenter {
        return ReportPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
            dialogFactory = createDialogFactory()
            apiClient = createRetrofitApiClient()
        }
    }

    /**
     * Builds the Retrofit client with both a microservices factory and a monolith factory. Each
     * factory builds its own credentials provider and pre-request hook, so one RetrofitApiClient
     * carries two credentials providers and two analytics interactors.
     */
    fun createRetrofitApiClient(): RetrofitApiClient {
        return RetrofitApiClient().apply {
            microservicesRetrofitFactory = MicroservicesRetrofitFactory().apply {
                platformUrl = applicationComponent.getPlatformUrl()
                userDetails = createUserDetails()
                context = applicationComponent.getContext()
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
                userCredentialsProvider = createUserCredentialsProvider()
                certificateTransparencyProvider = CertificateTransparencyProvider()
                appInformationProvider = AppInformationProvider()
                runBeforeEachApiRequest = RunBeforeEachApiRequest().apply {
                    firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
                    userDetails = createUserDetails()
                }
            }
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }
    }

    /**
     * The social-update requester needs an ApiClient, two response parsers, a mapper and the
     * compact-user parser and mapper, and uses no UserDetails.
     */
    fun createSocialUpdateRequester(): SocialUpdateRequester {
        return SocialUpdateRequester().apply {
            apiClient = createApiClient()
            apiResponseParser = SocialUpdateApiResponseParser()
            detailResponseParser = SocialUpdateDetailApiResponseParser()
            socialUpdateMapper = SocialUpdateMapper()
            userCompactApiResponseParser = UserCompactApiResponseParser()
            userCompactMapper = UserCompactMapper()
        }
    }

    /**
     * Every module field starts as null; build() requires the view module and the application
     * component and creates the modules that were not set.
     */
    class Builder {
        /**
         * Public vars, so they can also be set directly; the fluent setters below make the same
         * assignments.
         */
        var viewModule: ViewModule? = null
        var fitnessProgressModule: FitnessProgressModule? = null
        var fitnessLibraryNavigationModule: FitnessLibraryNavigationModule? = null
        var applicationComponent: ApplicationComponent? = null

        /**
         * Each setter stores its argument and returns this same Builder through apply, so calls
         * chain; calling a setter twice keeps the last value.
         */
        fun viewModule(viewModule: ViewModule) = apply { this.viewModule = viewModule }

        fun fitnessProgressModule(fitnessProgressModule: FitnessProgressModule) =
            apply { this.fitnessProgressModule = fitnessProgressModule }

        fun fitnessLibraryNavigationModule(fitnessLibraryNavigationModule: FitnessLibraryNavigationModule) =
            apply { this.fitnessLibraryNavigationModule = fitnessLibraryNavigationModule }

        fun applicationComponent(applicationComponent: ApplicationComponent) =
            apply { this.applicationComponent = applicationComponent }

        /**
         * viewModule!! and applicationComponent!! throw a NullPointerException when their setters
         * were never called. The two other modules fall back to newly constructed instances, so
         * builder().viewModule(v).applicationComponent(a).build() is enough.
         */
        fun build(): DaggerFitnessViewComponent = DaggerFitnessViewComponent(
            viewModule!!,
            fitnessProgressModule ?: FitnessProgressModule(),
            fitnessLibraryNavigationModule ?: FitnessLibraryNavigationModule(),
            applicationComponent!!
        )
    }

    companion object {
        /**
         * Returns a fresh Builder on each call, so partly configured builders are never shared
         * between callers.
         */
        fun builder(): Builder = Builder()
    }
}
