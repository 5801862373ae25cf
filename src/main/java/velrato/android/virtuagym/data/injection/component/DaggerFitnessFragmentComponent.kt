package velrato.android.virtuagym.data.injection.component

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionMapper
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.api.userfollowings.requester.UserFollowingsRequester
import velrato.android.common.domain.api.usersearch.requester.UserSearchRequester
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.app.AppFragmentModule
import velrato.android.common.injection.module.app.AppFragmentModule_ProvidesActivityFactory
import velrato.android.common.injection.module.app.AppFragmentModule_ProvidesContextFactory
import velrato.android.common.injection.module.app.AppFragmentModule_ProvidesFragmentActivityFactory
import velrato.android.common.injection.module.app.AppFragmentModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameFactory
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutVodFilterInteractor
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.presenter.FilterMuscleGroupPresenter
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemRepository
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.screen.musclegroups.ActivityMuscleGroupsFragment
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutCompleted
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutPause
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.ActivityCalendarDayItemRepository
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter.ActivityCalendarPagePresenter
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageFragment
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideProNavigatorFactory
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.api.challenge.response.ChallengeApiResponseParser
import velrato.android.virtuagym.domain.api.challenge.response.ChallengesApiResponseParser
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventDetailApiResponseParser
import velrato.android.virtuagym.domain.googlefit.GoogleFitClient
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityRestSelectionBottomSheetFragment
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPagePresenter
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardInteractor
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.presenter.ChallengeLeaderboardPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.presenter.ChallengeUpdatesPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view.ChallengeUpdatesFragment
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelList
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchDialog
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.CoachClientAccountPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo.AddClientBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.CoachClientPlanPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachHomeClientListPresenter
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipConfirmationFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter.HeartRateGraphPagePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.view.HeartRatePulsePageFragment
import velrato.android.virtuagym.presentation.screen.home.community.presenter.HomeCommunityPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerWidgetItemRepository
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerWidgetRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileRepository
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.explore.presenter.HomeExplorePresenter
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.goal.GoalIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.goal.presenter.GoalIntakePresenter
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.presenter.GoogleFitIntakePresenter
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.view.GoogleFitIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.name.NameIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.BodyCompositionPresenter
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsFragment
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.presenter.SearchUsersPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersFragment
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.presenter.CalendarDayPagePagePresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerFragment

/**
 * Sets the injected fields of each target of FitnessFragmentComponent and builds the objects they depend on:
 * app-wide values come from applicationComponent, the fragment and its lifecycle from appFragmentModule.
 */
class DaggerFitnessFragmentComponent(
    val applicationComponent: ApplicationComponent,
    val appFragmentModule: AppFragmentModule
) : FitnessFragmentComponent {

    override fun injectCoachHomeAccountFragment(coachHomeAccountFragment: CoachHomeAccountFragment) {
    }

    override fun injectCoachHomeLibraryFragment(coachHomeLibraryFragment: CoachHomeLibraryFragment) {
    }

    override fun injectCoachHomeClientListFragment(coachHomeClientListFragment: CoachHomeClientListFragment) {
        coachHomeClientListFragment.presenter = CoachHomeClientListPresenter()
        coachHomeClientListFragment.dialogFactory = createDialogFactory()
        coachHomeClientListFragment.dialogUpgradeMembership = UpgradeMembershipDialog()
        coachHomeClientListFragment.accent = applicationComponent.getAccentColor()
    }

    override fun injectCoachMembershipConfirmationFragment(coachMembershipConfirmationFragment: CoachMembershipConfirmationFragment) {
    }

    override fun injectMyCoachBreadCrumbFragment(myCoachBreadCrumbFragment: MyCoachBreadCrumbFragment) {
    }

    override fun injectRegisterCoachBasicInfoFragment(registerCoachBasicInfoFragment: RegisterCoachBasicInfoFragment) {
        registerCoachBasicInfoFragment.presenter = createRegisterCoachBasicInfoPresenter()
    }

    override fun injectRegisterCoachSurveyFragment(registerCoachSurveyFragment: RegisterCoachSurveyFragment) {
        registerCoachSurveyFragment.presenter = createRegisterCoachSurveyPresenter()
    }

    override fun injectHomeMyPlanFragment(homeMyPlanFragment: HomeMyPlanFragment) {
    }

    override fun injectHomeCommunityFragment(homeCommunityFragment: HomeCommunityFragment) {
        homeCommunityFragment.presenter = HomeCommunityPresenter()
    }

    override fun injectHomeMeFragment(homeMeFragment: HomeMeFragment) {
    }

    override fun injectScheduleDayFragment(scheduleDayFragment: ScheduleDayFragment) {
    }

    override fun injectCheckInBarcodeFragment(checkInBarcodeFragment: CheckInBarcodeFragment) {
    }

    override fun injectBodyCompositionFragment(bodyCompositionFragment: BodyCompositionFragment) {
        bodyCompositionFragment.presenter = createBodyCompositionPresenter()
    }

    override fun injectSearchUsersFragment(searchUsersFragment: SearchUsersFragment) {
        searchUsersFragment.presenter = createSearchUsersPresenter()
    }

    override fun injectSearchGroupsFragment(searchGroupsFragment: SearchGroupsFragment) {
        searchGroupsFragment.presenter = createSearchGroupsPresenter()
    }

    override fun injectPrideRelSearchDialog(prideRelSearchDialog: PrideRelSearchDialog) {
    }

    override fun injectCoachClientPlanFragment(coachClientDashboardFragment: CoachClientPlanFragment) {
        coachClientDashboardFragment.presenter = createCoachClientPlanPresenter()
    }

    override fun injectCoachClientPerformanceFragment(coachClientPerformanceFragment: CoachClientPerformanceFragment) {
        coachClientPerformanceFragment.presenter = createCoachClientPerformancePresenter()
    }

    override fun injectCoachClientAccountFragment(coachClientAccountFragment: CoachClientAccountFragment) {
        coachClientAccountFragment.presenter = CoachClientAccountPresenter()
        coachClientAccountFragment.dialogFactory = createDialogFactory()
        coachClientAccountFragment.accent = applicationComponent.getAccentColor()
        coachClientAccountFragment.dimensionConverter = applicationComponent.getDimensionConverter()
        coachClientAccountFragment.userDetails = createUserDetails()
    }

    override fun injectCoachClientCoachingFragment(coachClientInfoFragment: CoachClientCoachingFragment) {
        coachClientInfoFragment.syncBus = createSyncBus()
        coachClientInfoFragment.tabTipPrefsInteractor = createTabTipPrefsInteractor()
        coachClientInfoFragment.syncWorkerManager = createSyncWorkerManager()
    }

    override fun injectNoteOverviewFragment(noteOverviewFragment: NoteOverviewFragment) {
        noteOverviewFragment.presenter = NoteOverviewPresenter()
        noteOverviewFragment.imageLoader = createImageLoader()
        noteOverviewFragment.dialogFactory = createDialogFactory()
        noteOverviewFragment.accentColor = applicationComponent.getAccentColor()
    }

    override fun injectClientBasicInfoFragment(clientBasicInfoFragment: ClientBasicInfoFragment) {
        clientBasicInfoFragment.presenter = AddClientBasicInfoPresenter()
        clientBasicInfoFragment.dialogFactory = createDialogFactory()
        clientBasicInfoFragment.accentColor = applicationComponent.getAccentColor()
    }

    override fun injectAddClientAdvancedInfoFragment(addClientAdvancedInfoFragment: AddClientAdvancedInfoFragment) {
    }

    override fun injectChallengeInformationFragment(challengeInformationFragment: ChallengeInformationFragment) {
    }

    override fun injectCalendarActionsBottomSheetFragment(calendarActionsBottomSheetFragment: CalendarActionsBottomSheetFragment) {
    }

    override fun injectCalendarDayPageFragment(calendarDayPageFragment: CalendarDayPageFragment) {
        calendarDayPageFragment.userDetails = createUserDetails()
        calendarDayPageFragment.presenter = CalendarDayPagePagePresenter()
        calendarDayPageFragment.dialogFactory = createDialogFactory()
    }

    override fun injectHeartRateGraphPageFragment(heartRateGraphPageFragment: HeartRateGraphPageFragment) {
        heartRateGraphPageFragment.presenter = createHeartRateGraphPagePresenter()
    }

    override fun injectHeartRatePulsePageFragment(heartRatePulsePageFragment: HeartRatePulsePageFragment) {
    }

    override fun injectWorkoutDetailHeaderDetailFragment2(workoutDetailHeaderDetailFragment: WorkoutDetailHeaderDetailFragment) {
    }

    override fun injectChallengeLeaderboardFragment(challengeLeaderboardFragment: ChallengeLeaderboardFragment) {
        challengeLeaderboardFragment.presenter = createChallengeLeaderboardPresenter()
    }

    override fun injectNameIntakeFragment(nameIntakeFragment: NameIntakeFragment) {
    }

    override fun injectGoalIntakeFragment(goalIntakeFragment: GoalIntakeFragment) {
        goalIntakeFragment.presenter = GoalIntakePresenter()
        goalIntakeFragment.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    override fun injectLevelIntakeFragment(levelIntakeFragment: LevelIntakeFragment) {
    }

    override fun injectGenderIntakeFragment(genderIntakeFragment: GenderIntakeFragment) {
        genderIntakeFragment.userDetails = createUserDetails()
        genderIntakeFragment.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    override fun injectBirthdayIntakeFragment(birthdayIntakeFragment: BirthdayIntakeFragment) {
    }

    override fun injectHeightIntakeFragment(heightIntakeFragment: HeightIntakeFragment) {
    }

    override fun injectWeightIntakeFragment(weightIntakeFragment: WeightIntakeFragment) {
        weightIntakeFragment.bodyMetricDataMapper = createBodyMetricDataMapper()
        weightIntakeFragment.bodyMetricFactory = BodyMetricFactory()
        weightIntakeFragment.analyticsInteractor = createFirebaseAnalyticsInteractor()
        weightIntakeFragment.weightConverter = createWeightConverter()
        weightIntakeFragment.userDetails = createUserDetails()
        weightIntakeFragment.softKeyboardController = applicationComponent.getSoftKeyboardController()
    }

    override fun injectGoogleFitIntakeFragment(googleFitIntakeFragment: GoogleFitIntakeFragment) {
        googleFitIntakeFragment.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        googleFitIntakeFragment.presenter = GoogleFitIntakePresenter()
        googleFitIntakeFragment.googleFit = createGoogleFit()
        googleFitIntakeFragment.googleFitInteractor = createGoogleFitInteractor()
    }

    override fun injectAccessFragment(accessFragment: AccessFragment) {
    }

    override fun injectWeekPagerFragment(weekPagerFragment: WeekPagerFragment) {
    }

    override fun injectActivityPlayerPageFragment(activityPlayerPageFragment: ActivityPlayerPageFragment) {
        activityPlayerPageFragment.presenter = createActivityPlayerPagePresenter()
        activityPlayerPageFragment.equipmentAdapter = createActivityDetailEquipmentAdapter()
        activityPlayerPageFragment.dialogFactory = createDialogFactory()
        activityPlayerPageFragment.navigator = createNavigator()
    }

    override fun injectChallengeUpdatesFragment(challengeUpdatesFragment: ChallengeUpdatesFragment) {
        challengeUpdatesFragment.presenter = ChallengeUpdatesPresenter()
    }

    override fun injectCustomDialogFragment(customDialogFragment: CustomDialogFragment) {
    }

    override fun injectActivityRestSelectionBottomSheetFragment(activityRestSelectionBottomSheetFragment: ActivityRestSelectionBottomSheetFragment) {
    }

    override fun injectHomeExploreFragment(homeExploreFragment: HomeExploreFragment) {
        homeExploreFragment.presenter = createHomeExplorePresenter()
    }

    override fun injectClubBannerItemFragment(clubBannerItemFragment: ClubBannerItemFragment) {
    }

    override fun injectClubWebSchedule(clubSchedule: ClubWebSchedule) {
        clubSchedule.analyticsInteractor = createFirebaseAnalyticsInteractor()
        clubSchedule.fragmentBackStackHandlerBus = FragmentBackStackHandlerBus()
    }

    override fun injectCustomHomeScreenFragment(customHomeScreenFragment: CustomHomeScreenFragment) {
        customHomeScreenFragment.presenter = createCustomHomeScreenPresenter()
        customHomeScreenFragment.externalActionHandler = createExternalActionHandler()
        customHomeScreenFragment.primaryColor = applicationComponent.getPrimaryColor()
        customHomeScreenFragment.imageLoader = createImageLoader()
    }

    override fun injectPrideRelList(prideRelList: PrideRelList) {
    }

    override fun injectFilterEquipmentBottomSheetFragment(filterEquipmentBottomSheetFragment: FilterEquipmentBottomSheetFragment) {
    }

    override fun injectProgressMetricsFragment(progressMetricsFragment: ProgressMetricsFragment) {
    }

    override fun injectBottomSheetFilterOptionFragment(bottomSheetFilterOptionFragment: BottomSheetFilterOptionFragment) {
        bottomSheetFilterOptionFragment.adapter = createBottomSheetFilterOptionAdapter()
    }

    override fun injectWorkoutPause(workoutPause: WorkoutPause) {
        workoutPause.audioPlayer = ActivityAudioPlayer()
        workoutPause.imageLoader = createImageLoader()
    }

    override fun injectWorkoutDetailHeaderDetailFragment(workoutDetailHeaderDetailFragment: velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment) {
    }

    override fun injectActivityCalendarPageFragment(activityCalendarPageFragment: ActivityCalendarPageFragment) {
        activityCalendarPageFragment.presenter = createActivityCalendarPagePresenter()
        activityCalendarPageFragment.dateFormatter = createDateFormatter()
    }

    override fun injectFilterMuscleGroupBottomSheetFragment(filterMuscleGroupBottomSheetFragment: FilterMuscleGroupBottomSheetFragment) {
        filterMuscleGroupBottomSheetFragment.presenter = createFilterMuscleGroupPresenter()
    }

    override fun injectMonthCalendarBottomSheetFragment(monthCalendarBottomSheetFragment: MonthCalendarBottomSheetFragment) {
        monthCalendarBottomSheetFragment.dateFormatter = createDateFormatter()
        monthCalendarBottomSheetFragment.clubFeatures = createClubFeatures()
    }

    override fun injectActivityMuscleGroupsFragment(activityMuscleGroupsFragment: ActivityMuscleGroupsFragment) {
        activityMuscleGroupsFragment.activityPlayerBus = createActivityPlayerBus()
    }

    override fun injectWorkoutCompleted(workoutCompleted: WorkoutCompleted) {
    }

    private fun createActivityDataMapper(): ActivityDataMapper = ActivityDataMapper().apply {
            activityMapper = createActivityMapper()
        }

    private fun createActivityRepository(): ActivityRepository = ActivityRepository().apply {
            activityMapper = createActivityMapper()
        }

    private fun createActivityDefinitionRepository(): ActivityDefinitionRepository = ActivityDefinitionRepository().apply {
            mapper = createActivityDefinitionMapper()
        }

    private fun createActivityInstructionMapper(): ActivityInstructionMapper = ActivityInstructionMapper()

    private fun createActivityInstructionRepository(): ActivityInstructionRepository = ActivityInstructionRepository().apply {
            mapper = createActivityInstructionMapper()
        }

    private fun createActivityFactory(): ActivityFactory = ActivityFactory().apply {
            definitionRepository = createActivityDefinitionRepository()
            activityRepository = createActivityRepository()
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
            weightUnit = applicationComponent.getWeightUnit()
            userDetails = createUserDetails()
            activityCalorieCalculator = ActivityCalorieCalculator()
            activityDurationCalculator = ActivityDurationCalculator()
        }

    private fun createActivityMapper(): ActivityMapper = ActivityMapper().apply {
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
            weightUnit = applicationComponent.getWeightUnit()
        }

    private fun createActivityDefinitionMapper(): ActivityDefinitionMapper = ActivityDefinitionMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createActivityEquipmentMapper(): ActivityEquipmentMapper = ActivityEquipmentMapper()

    private fun createFirebaseAnalyticsInteractor(): FirebaseAnalyticsInteractor = FirebaseAnalyticsInteractor(AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context).apply {
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
        }

    private fun createApiClient(): ApiClient = ApiClient().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            apiErrorHandler = createApiErrorHandler()
        }

    private fun createApiErrorHandler(): ApiErrorHandler = ApiErrorHandler()

    private fun createNetworkDetector(): NetworkDetector = NetworkDetector().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    private fun createUserDetails(): UserDetails = UserDetails().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            resourceRetriever = applicationComponent.getResourceRetriever()
            weightConverter = createWeightConverter()
        }

    private fun createDateFormatter(): DateFormatter = DateFormatter()

    private fun createDurationFormatter(): DurationFormatter = DurationFormatter().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createWeightConverter(): WeightConverter = WeightConverter()

    private fun createBodyMetricDataMapper(): BodyMetricDataMapper = BodyMetricDataMapper()

    private fun createBodyMetricRepository(): BodyMetricRepository = BodyMetricRepository().apply {
            mapper = BodyMetricMapper()
        }

    private fun createClubGoalRepository(): ClubGoalRepository = ClubGoalRepository().apply {
            mapper = createClubGoalMapper()
            userDetails = createUserDetails()
        }

    private fun createClubFeatures(): ClubFeatures = ClubFeatures().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            userDetails = createUserDetails()
        }

    private fun createClubGoalMapper(): ClubGoalMapper = ClubGoalMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createGoalRetrieveInteractor(): GoalRetrieveInteractor = GoalRetrieveInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            clubGoalRepository = createClubGoalRepository()
            clubFeatures = createClubFeatures()
        }

    private fun createUserMapper(): UserMapper = UserMapper().apply {
            userDetails = createUserDetails()
        }

    private fun createSyncBus(): SyncBus = SyncBus()

    private fun createSyncWorkerManager(): SyncWorkerManager = SyncWorkerManager().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    private fun createImageLoader(): ImageLoader = ImageLoader(AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context).apply {
            platformUrl = applicationComponent.getPlatformUrl()
        }

    private fun createExternalActionHandler(): ExternalActionHandler = ExternalActionHandler().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            primaryColor = applicationComponent.getPrimaryColor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createPermissionChecker(): PermissionChecker = PermissionChecker().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    private fun createPermissionRequester(): PermissionRequester = PermissionRequester().apply {
            activity = AppFragmentModule_ProvidesActivityFactory(appFragmentModule).get() as Activity
        }

    private fun createTimeFrameFactory(): TimeFrameFactory = TimeFrameFactory().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createTimeFrameSelector(): TimeFrameSelector = TimeFrameSelector().apply {
            timeframeFactory = createTimeFrameFactory()
            bodyMetricRepository = createBodyMetricRepository()
            userDetails = createUserDetails()
        }

    private fun createProgressOverviewBus(): ProgressOverviewBus = ProgressOverviewBus()

    private fun createConfirmationTextFactory(): ConfirmationTextFactory = ConfirmationTextFactory().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createDialogFactory(): DialogFactory = DialogFactory().apply {
            activity = AppFragmentModule_ProvidesActivityFactory(appFragmentModule).get() as Activity
            accentColor = applicationComponent.getAccentColor()
            resourceRetriever = applicationComponent.getResourceRetriever()
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
        }

    private fun createBottomSheetFilterOptionAdapter(): BottomSheetFilterOptionAdapter = BottomSheetFilterOptionAdapter().apply {
            imageLoader = createImageLoader()
        }

    private fun createNeoHealthOnyx(): NeoHealthOnyx = NeoHealthOnyx().apply {
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
            packageManager = applicationComponent.getPackageManager()
            clubFeatures = createClubFeatures()
        }

    private fun createVideoWorkoutClubItemMapper(): VideoWorkoutClubItemMapper = VideoWorkoutClubItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
            imageLoader = createImageLoader()
            calorieCalculator = ActivityCalorieCalculator()
        }

    private fun createVideoWorkoutVodItemMapper(): VideoWorkoutVodItemMapper = VideoWorkoutVodItemMapper().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createNavigatorVideoWorkout(): NavigatorVideoWorkout = NavigatorVideoWorkout().apply {
            activity = AppFragmentModule_ProvidesActivityFactory(appFragmentModule).get() as Activity
        }

    private fun createVideoWorkoutRetrieveInteractor(): VideoWorkoutRetrieveInteractor = VideoWorkoutRetrieveInteractor().apply {
            filterInteractor = createVideoWorkoutVodFilterInteractor()
            vodVideoItemMapper = createVideoWorkoutVodItemMapper()
            clubVideoItemMapper = createVideoWorkoutClubItemMapper()
        }

    private fun createVideoWorkoutVodFilterInteractor(): VideoWorkoutVodFilterInteractor = VideoWorkoutVodFilterInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    private fun createActivityPlayerBus(): ActivityPlayerBus = ActivityPlayerBus()

    private fun createActivityEditableDataSaveInteractor(): ActivityEditableDataSaveInteractor = ActivityEditableDataSaveInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            activityCalorieCalculator = ActivityCalorieCalculator()
            activityRepository = createActivityRepository()
        }

    private fun createActivityMultipleSaveInteractor(): ActivityMultipleSaveInteractor = ActivityMultipleSaveInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            userDetails = createUserDetails()
        }

    private fun createActivityBrowserResultSimpleHelper(): ActivityBrowserResultSimpleHelper = ActivityBrowserResultSimpleHelper().apply {
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
            activityMultipleSaveInteractor = createActivityMultipleSaveInteractor()
            userDetails = createUserDetails()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createFilterMuscleGroupPresenter(): FilterMuscleGroupPresenter = FilterMuscleGroupPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
        }

    private fun createActivityBrowserItemMapper(): ActivityBrowserItemMapper = ActivityBrowserItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
        }

    private fun createActivityBrowserItemRepository(): ActivityBrowserItemRepository = ActivityBrowserItemRepository().apply {
            mapper = createActivityBrowserItemMapper()
        }

    private fun createActivityDetailInteractor(): ActivityDetailInteractor = ActivityDetailInteractor().apply {
            activityRepository = createActivityRepository()
            definitionRepository = createActivityDefinitionRepository()
            instructionRepository = createActivityInstructionRepository()
            equipmentMapper = createActivityEquipmentMapper()
            activityFactory = createActivityFactory()
        }

    private fun createActivityDetailEquipmentAdapter(): ActivityDetailEquipmentAdapter = ActivityDetailEquipmentAdapter().apply {
            imageLoader = createImageLoader()
        }

    private fun createActivityHistoryInteractor(): ActivityHistoryInteractor = ActivityHistoryInteractor().apply {
            activityRepository = createActivityRepository()
            userDetails = createUserDetails()
        }

    private fun createActivityCalendarDayItemRepository(): ActivityCalendarDayItemRepository = ActivityCalendarDayItemRepository().apply {
            userDetails = createUserDetails()
        }

    private fun createActivityCalendarPagePresenter(): ActivityCalendarPagePresenter = ActivityCalendarPagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            dayItemRepository = createActivityCalendarDayItemRepository()
            bus = ActivityCalendarPageBus()
        }

    private fun createChallengeRequester(): ChallengeRequester = ChallengeRequester().apply {
            apiClient = createApiClient()
            challengeMapper = createChallengeMapper()
            challengeApiResponseParser = createChallengeApiResponseParser()
            challengesApiResponseParser = createChallengesApiResponseParser()
        }

    private fun createChallengeApiResponseParser(): ChallengeApiResponseParser = ChallengeApiResponseParser()

    private fun createChallengesApiResponseParser(): ChallengesApiResponseParser = ChallengesApiResponseParser()

    private fun createScheduleRequester(): ScheduleRequester = ScheduleRequester().apply {
            apiClient = createApiClient()
            eventDetailApiResponseParser = createScheduleEventDetailApiResponseParser()
            dateFormatter = createDateFormatter()
            retrofitApiClient = RetrofitApiClient()
        }

    private fun createScheduleEventDetailApiResponseParser(): ScheduleEventDetailApiResponseParser = ScheduleEventDetailApiResponseParser()

    private fun createGoogleFitClient(): GoogleFitClient = GoogleFitClient().apply {
            applicationContext = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    private fun createGoogleFitInteractor(): GoogleFitInteractor = GoogleFitInteractor().apply {
            googleFit = createGoogleFit()
            activity = AppFragmentModule_ProvidesActivityFactory(appFragmentModule).get() as Activity
            permissionRequester = createPermissionRequester()
            permissionChecker = createPermissionChecker()
            dialogFactory = createDialogFactory()
            googleFitClient = createGoogleFitClient()
        }

    private fun createChallengeMapper(): ChallengeMapper = ChallengeMapper()

    private fun createGoogleFit(): GoogleFit = GoogleFit().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
        }

    private fun createScheduleEventMapper(): ScheduleEventMapper = ScheduleEventMapper().apply {
            activityDefinitionRepository = createActivityDefinitionRepository()
        }

    private fun createTabTipPrefsInteractor(): TabTipPrefsInteractor = TabTipPrefsInteractor()

    private fun createNavigator(): Navigator = Navigator().apply {
            activity = AppFragmentModule_ProvidesActivityFactory(appFragmentModule).get() as Activity
            userDetails = createUserDetails()
            externalActionHandler = createExternalActionHandler()
            primaryColor = applicationComponent.getPrimaryColor()
            displayDensityInteractor = TrainingSettingsDisplayDensityInteractor()
            videoWorkoutNavigator = createNavigatorVideoWorkout()
        }

    private fun createActivityPlayerPagePresenter(): ActivityPlayerPagePresenter = ActivityPlayerPagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            activityInteractor = createActivityDetailInteractor()
            activityHistoryInteractor = createActivityHistoryInteractor()
            userDetails = createUserDetails()
            proNavigator = FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(FitnessLibraryNavigationModule(), createNavigator())
            navigator = createNavigator()
        }

    private fun createChallengeLeaderboardPresenter(): ChallengeLeaderboardPresenter = ChallengeLeaderboardPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            networkDetector = createNetworkDetector()
            interactor = ChallengeLeaderboardInteractor()
            userDetails = createUserDetails()
        }

    private fun createCoachClientPerformancePresenter(): CoachClientPerformancePresenter = CoachClientPerformancePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            clubFeatures = createClubFeatures()
            syncBus = createSyncBus()
            userDetails = createUserDetails()
            tabTipPrefsInteractor = createTabTipPrefsInteractor()
            syncWorkerManager = createSyncWorkerManager()
        }

    private fun createCoachClientPlanPresenter(): CoachClientPlanPresenter = CoachClientPlanPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            syncWorkerManager = createSyncWorkerManager()
            syncBus = createSyncBus()
            userDetails = createUserDetails()
            tabTipPrefsInteractor = createTabTipPrefsInteractor()
            confirmationTextFactory = createConfirmationTextFactory()
            activityBrowserResultSimpleHelper = createActivityBrowserResultSimpleHelper()
        }

    private fun createRegisterCoachSurveyPresenter(): RegisterCoachSurveyPresenter = RegisterCoachSurveyPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            registerNewCoachBus = RegisterNewCoachBus()
        }

    private fun createRegisterCoachBasicInfoPresenter(): RegisterCoachBasicInfoPresenter = RegisterCoachBasicInfoPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            registerNewCoachBus = RegisterNewCoachBus()
        }

    private fun createHeartRateGraphPagePresenter(): HeartRateGraphPagePresenter = HeartRateGraphPagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            heartRateMeasureBus = HeartRateMeasureBus()
            userDetails = createUserDetails()
        }

    private fun createClubBannerWidgetRetrieveInteractor(): ClubBannerWidgetRetrieveInteractor = ClubBannerWidgetRetrieveInteractor().apply {
            repository = ClubBannerWidgetItemRepository()
            userDetails = createUserDetails()
        }

    private fun createCustomHomeScreenClubInteractor(): CustomHomeScreenClubInteractor = CustomHomeScreenClubInteractor().apply {
            primaryColor = applicationComponent.getPrimaryColor()
            tileRepository = CustomHomeScreenTileRepository()
            clubBannerWidgetRetrieveInteractor = createClubBannerWidgetRetrieveInteractor()
        }

    private fun createCustomHomeScreenDefaultInteractor(): CustomHomeScreenDefaultInteractor = CustomHomeScreenDefaultInteractor().apply {
            primaryColor = applicationComponent.getPrimaryColor()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            clubBannerWidgetRetrieveInteractor = createClubBannerWidgetRetrieveInteractor()
        }

    private fun createCustomHomeScreenPresenter(): CustomHomeScreenPresenter = CustomHomeScreenPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            defaultChsInteractor = createCustomHomeScreenDefaultInteractor()
            clubChsInteractor = createCustomHomeScreenClubInteractor()
            userMapper = createUserMapper()
            clubFeatures = createClubFeatures()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            deeplinkHandler = DeeplinkHandler()
            navigator = createNavigator()
            syncBus = createSyncBus()
            primaryColor = applicationComponent.getPrimaryColor()
            userDetails = createUserDetails()
        }

    private fun createHomeExplorePresenter(): HomeExplorePresenter = HomeExplorePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            navigator = createNavigator()
            userDetails = createUserDetails()
            exploreSearchInteractor = createExploreSearchInteractor()
        }

    private fun createBodyCompositionPresenter(): BodyCompositionPresenter = BodyCompositionPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            navigator = createNavigator()
            timeFrameSelector = createTimeFrameSelector()
            neoHealthOnyx = createNeoHealthOnyx()
            syncBus = createSyncBus()
            progressOverviewBus = createProgressOverviewBus()
            bodyCompositionInteractor = BodyCompositionInteractor()
        }

    private fun createScheduleRetrieveInteractor(): ScheduleRetrieveInteractor = ScheduleRetrieveInteractor().apply {
            scheduleRequester = createScheduleRequester()
        }

    private fun createExploreSearchInteractor(): ExploreSearchInteractor = ExploreSearchInteractor().apply {
            activityRepository = createActivityBrowserItemRepository()
            workoutInteractor = WorkoutPreviewRetrieveInteractor()
            challengeRequester = createChallengeRequester()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
            clubFeatures = createClubFeatures()
            eventExploreItemInteractor = createEventExploreItemInteractor()
            videoInteractor = createVideoWorkoutRetrieveInteractor()
            imageLoader = createImageLoader()
        }

    private fun createSearchGroupsPresenter(): SearchGroupsPresenter = SearchGroupsPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get() as Lifecycle
            groupRequester = GroupRequester()
            socialSearchBus = SocialSearchBus()
        }

    private fun createSearchUsersPresenter(): SearchUsersPresenter = SearchUsersPresenter().apply {
            userSearchRequester = UserSearchRequester()
            userFollowingsRequester = UserFollowingsRequester()
            userListItemMapper = UserListItemMapper()
            socialSearchBus = SocialSearchBus()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    private fun createEventExploreItemInteractor(): EventExploreItemInteractor = EventExploreItemInteractor().apply {
            retrieveInteractor = createScheduleRetrieveInteractor()
            eventMapper = createScheduleEventMapper()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }

    class Builder {
        var applicationComponent: ApplicationComponent? = null
        var appFragmentModule: AppFragmentModule? = null

        fun applicationComponent(applicationComponent: ApplicationComponent) = apply { this.applicationComponent = applicationComponent }

        fun appFragmentModule(appFragmentModule: AppFragmentModule) = apply { this.appFragmentModule = appFragmentModule }

        fun build(): DaggerFitnessFragmentComponent = DaggerFitnessFragmentComponent(
            applicationComponent!!,
            appFragmentModule!!
        )
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
