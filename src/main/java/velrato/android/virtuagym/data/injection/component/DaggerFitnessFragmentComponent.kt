/*
 * Assigns the members of fitness, coaching, onboarding, progress and home screens from a tree of
 * private create methods. Each create method calls a constructor and then fills the new object's
 * fields inside apply. A caller gets an instance through builder(), supplies both inputs, calls
 * build(), and then calls the inject method whose parameter type matches the target. Every private
 * create method returns a new object on every call, so two fields filled by separate calls never
 * share an instance, even for buses, UserDetails or converters. Context, Activity,
 * FragmentActivity and Lifecycle are read from appFragmentModule at the moment a create method
 * runs, not once at construction.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import androidx.fragment.app.FragmentActivity
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionMapper
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.note.MemberNoteMapper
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
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponseParser
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateDetailApiResponseParser
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.api.userfollowings.requester.UserFollowingsRequester
import velrato.android.common.domain.api.usersearch.requester.UserSearchRequester
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.model.usercompact.UserCompactMapper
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
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameFactory
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector_MembersInjector
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.progress.overview.metrics.presenter.ProgressMetricsPresenter
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.screen.equipmentfilter.presenter.FilterEquipmentPresenter
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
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
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.AudioPreferences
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
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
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
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelList
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchDialog
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor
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
import velrato.android.virtuagym.presentation.screen.coach.home.clients.model.CoachClientListModel
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.CoachHomeClientListPresenter
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipConfirmationFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfoMapper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter.HeartRateGraphPagePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.presenter.HeartRatePulsePagePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.view.HeartRatePulsePageFragment
import velrato.android.virtuagym.presentation.screen.home.community.presenter.HomeCommunityPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardItemRepository
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerWidgetItemRepository
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerWidgetRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenItemMapper
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileRepository
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.ClubBannerItemPresenter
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
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemFactory
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemMapper
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.BodyCompositionPresenter
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.PieChartItemMapper
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsFragment
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.presenter.SearchUsersPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersFragment
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItemMapper
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model.CalendarDayPageInteractor
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.presenter.CalendarDayPagePagePresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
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

    /**
     * The Navigator and the UserDetails come from separate calls, so the fragment's userDetails is
     * a different object from the ten UserDetails instances built inside createNavigator.
     */
    override fun injectCoachHomeAccountFragment(coachHomeAccountFragment: CoachHomeAccountFragment) {
        coachHomeAccountFragment.navigator = createNavigator()
        coachHomeAccountFragment.userDetails = createUserDetails()
    }

    /**
     * The helper pulls in the whole activity-saving chain: two save interactors, each with its own
     * ActivityFactory and ActivityDataMapper, plus a FirebaseAnalyticsInteractor and a UserDetails
     * of its own.
     */
    override fun injectCoachHomeLibraryFragment(coachHomeLibraryFragment: CoachHomeLibraryFragment) {
        coachHomeLibraryFragment.navigator = createNavigator()
        coachHomeLibraryFragment.activityBrowserResultSimpleHelper = createActivityBrowserResultSimpleHelper()
    }

    /**
     * The presenter is the costliest member here, because it builds its own Navigator,
     * ApiRequester, sync helpers and client-list model. The upgrade dialog is only constructed,
     * with none of its fields set. The accent is read from applicationComponent instead of being
     * built.
     */
    override fun injectCoachHomeClientListFragment(coachHomeClientListFragment: CoachHomeClientListFragment) {
        coachHomeClientListFragment.presenter = createCoachHomeClientListPresenter()
        coachHomeClientListFragment.dialogFactory = createDialogFactory()
        coachHomeClientListFragment.dialogUpgradeMembership = createUpgradeMembershipDialog()
        coachHomeClientListFragment.accent = applicationComponent.getAccentColor()
    }

    /**
     * Empty body: the call returns without touching the fragment, so no member of
     * CoachMembershipConfirmationFragment is filled by this component.
     */
    override fun injectCoachMembershipConfirmationFragment(coachMembershipConfirmationFragment: CoachMembershipConfirmationFragment) {
    }

    /**
     * No fields are assigned; calling this only satisfies the component interface for
     * MyCoachBreadCrumbFragment.
     */
    override fun injectMyCoachBreadCrumbFragment(myCoachBreadCrumbFragment: MyCoachBreadCrumbFragment) {
    }

    /**
     * The presenter gets its own new RegisterNewCoachBus. injectRegisterCoachSurveyFragment builds
     * another bus, so these two presenters hold different bus instances when injected through this
     * component.
     */
    override fun injectRegisterCoachBasicInfoFragment(registerCoachBasicInfoFragment: RegisterCoachBasicInfoFragment) {
        registerCoachBasicInfoFragment.presenter = createRegisterCoachBasicInfoPresenter()
    }

    /**
     * Its RegisterNewCoachBus is created inside createRegisterCoachSurveyPresenter and is separate
     * from the bus given to the basic-info presenter.
     */
    override fun injectRegisterCoachSurveyFragment(registerCoachSurveyFragment: RegisterCoachSurveyFragment) {
        registerCoachSurveyFragment.presenter = createRegisterCoachSurveyPresenter()
    }

    /**
     * Nothing is assigned to HomeMyPlanFragment; the method body is empty.
     */
    override fun injectHomeMyPlanFragment(homeMyPlanFragment: HomeMyPlanFragment) {
    }

    /**
     * Only the presenter is set. Its Navigator, SocialUpdateRequester and SyncWorkerManager are
     * all built for this presenter alone.
     */
    override fun injectHomeCommunityFragment(homeCommunityFragment: HomeCommunityFragment) {
        homeCommunityFragment.presenter = createHomeCommunityPresenter()
    }

    /**
     * The SyncBus here is a new, empty instance made by createSyncBus. It is not the SyncBus held
     * by any presenter built elsewhere in this component.
     */
    override fun injectHomeMeFragment(homeMeFragment: HomeMeFragment) {
        homeMeFragment.imagePickerController = createImagePickerController()
        homeMeFragment.syncBus = createSyncBus()
    }

    /**
     * createScheduleDayPresenter only calls the constructor, so the presenter arrives with none of
     * its fields assigned by this component.
     */
    override fun injectScheduleDayFragment(scheduleDayFragment: ScheduleDayFragment) {
        scheduleDayFragment.presenter = createScheduleDayPresenter()
    }

    /**
     * Empty: CheckInBarcodeFragment receives no members here.
     */
    override fun injectCheckInBarcodeFragment(checkInBarcodeFragment: CheckInBarcodeFragment) {
    }

    /**
     * Building this presenter constructs a TimeFrameSelector, which runs addDefaultTimeFrames, a
     * NeoHealthOnyx, a ProgressOverviewBus and a BodyCompositionInteractor that has its own
     * converters and repositories.
     */
    override fun injectBodyCompositionFragment(bodyCompositionFragment: BodyCompositionFragment) {
        bodyCompositionFragment.presenter = createBodyCompositionPresenter()
    }

    /**
     * The presenter gets its own SocialSearchBus. The one created for SearchGroupsFragment is a
     * different instance.
     */
    override fun injectSearchUsersFragment(searchUsersFragment: SearchUsersFragment) {
        searchUsersFragment.presenter = createSearchUsersPresenter()
    }

    /**
     * Assigns a presenter whose GroupRequester and SocialSearchBus are built for it alone.
     */
    override fun injectSearchGroupsFragment(searchGroupsFragment: SearchGroupsFragment) {
        searchGroupsFragment.presenter = createSearchGroupsPresenter()
    }

    /**
     * A new PrideRelBus is created here. injectPrideRelList creates a separate one, so the dialog
     * and the list do not receive the same bus object from this component.
     */
    override fun injectPrideRelSearchDialog(prideRelSearchDialog: PrideRelSearchDialog) {
        prideRelSearchDialog.prideRelBus = createPrideRelBus()
    }

    /**
     * The parameter keeps the name coachClientDashboardFragment while its type is
     * CoachClientPlanFragment; only presenter is set.
     */
    override fun injectCoachClientPlanFragment(coachClientDashboardFragment: CoachClientPlanFragment) {
        coachClientDashboardFragment.presenter = createCoachClientPlanPresenter()
    }

    /**
     * The presenter carries its own lifecycle, ClubFeatures, SyncBus, UserDetails,
     * TabTipPrefsInteractor and SyncWorkerManager, none shared with other fragments.
     */
    override fun injectCoachClientPerformanceFragment(coachClientPerformanceFragment: CoachClientPerformanceFragment) {
        coachClientPerformanceFragment.presenter = createCoachClientPerformancePresenter()
    }

    /**
     * Five fields are set. The accent and the dimension converter come from applicationComponent,
     * while the presenter, the dialog factory and the UserDetails are new objects made for this
     * call.
     */
    override fun injectCoachClientAccountFragment(coachClientAccountFragment: CoachClientAccountFragment) {
        coachClientAccountFragment.presenter = createCoachClientAccountPresenter()
        coachClientAccountFragment.dialogFactory = createDialogFactory()
        coachClientAccountFragment.accent = applicationComponent.getAccentColor()
        coachClientAccountFragment.dimensionConverter = applicationComponent.getDimensionConverter()
        coachClientAccountFragment.userDetails = createUserDetails()
    }

    /**
     * The SyncBus and SyncWorkerManager given to this fragment are separate instances from those
     * inside any coach-client presenter.
     */
    override fun injectCoachClientCoachingFragment(coachClientInfoFragment: CoachClientCoachingFragment) {
        coachClientInfoFragment.syncBus = createSyncBus()
        coachClientInfoFragment.tabTipPrefsInteractor = createTabTipPrefsInteractor()
        coachClientInfoFragment.syncWorkerManager = createSyncWorkerManager()
    }

    /**
     * The image loader and the dialog factory are built independently of the presenter's own
     * dependencies. createDialogFactory reads the Activity from appFragmentModule at this moment.
     */
    override fun injectNoteOverviewFragment(noteOverviewFragment: NoteOverviewFragment) {
        noteOverviewFragment.presenter = createNoteOverviewPresenter()
        noteOverviewFragment.imageLoader = createImageLoader()
        noteOverviewFragment.dialogFactory = createDialogFactory()
        noteOverviewFragment.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * The presenter only receives ClubFeatures. The dialog factory and the accent color are set
     * directly on the fragment.
     */
    override fun injectClientBasicInfoFragment(clientBasicInfoFragment: ClientBasicInfoFragment) {
        clientBasicInfoFragment.presenter = createAddClientBasicInfoPresenter()
        clientBasicInfoFragment.dialogFactory = createDialogFactory()
        clientBasicInfoFragment.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * Empty body; AddClientAdvancedInfoFragment gets no fields from this component.
     */
    override fun injectAddClientAdvancedInfoFragment(addClientAdvancedInfoFragment: AddClientAdvancedInfoFragment) {
    }

    /**
     * No assignments; ChallengeInformationFragment is accepted and left as is.
     */
    override fun injectChallengeInformationFragment(challengeInformationFragment: ChallengeInformationFragment) {
    }

    /**
     * Nothing is injected into CalendarActionsBottomSheetFragment.
     */
    override fun injectCalendarActionsBottomSheetFragment(calendarActionsBottomSheetFragment: CalendarActionsBottomSheetFragment) {
    }

    /**
     * userDetails is set before presenter, but each is built independently, so the order of these
     * three lines does not affect the values assigned.
     */
    override fun injectCalendarDayPageFragment(calendarDayPageFragment: CalendarDayPageFragment) {
        calendarDayPageFragment.userDetails = createUserDetails()
        calendarDayPageFragment.presenter = createCalendarDayPagePagePresenter()
        calendarDayPageFragment.dialogFactory = createDialogFactory()
    }

    /**
     * The graph presenter's HeartRateMeasureBus is its own instance and is not the bus built for
     * HeartRatePulsePagePresenter.
     */
    override fun injectHeartRateGraphPageFragment(heartRateGraphPageFragment: HeartRateGraphPageFragment) {
        heartRateGraphPageFragment.presenter = createHeartRateGraphPagePresenter()
    }

    /**
     * The pulse presenter builds a separate HeartRateMeasureBus plus a lifecycle, a UserDetails
     * and a ResourceRetriever.
     */
    override fun injectHeartRatePulsePageFragment(heartRatePulsePageFragment: HeartRatePulsePageFragment) {
        heartRatePulsePageFragment.presenter = createHeartRatePulsePagePresenter()
    }

    /**
     * Takes the WorkoutDetailHeaderDetailFragment imported from the virtuagym package; the body is
     * empty.
     */
    override fun injectWorkoutDetailHeaderDetailFragment2(workoutDetailHeaderDetailFragment: WorkoutDetailHeaderDetailFragment) {
    }

    /**
     * The presenter gets its interactor, a NetworkDetector, a UserDetails and the fragment
     * lifecycle; the interactor holds its own ChallengeRequester.
     */
    override fun injectChallengeLeaderboardFragment(challengeLeaderboardFragment: ChallengeLeaderboardFragment) {
        challengeLeaderboardFragment.presenter = createChallengeLeaderboardPresenter()
    }

    /**
     * Only userDetails is set on NameIntakeFragment.
     */
    override fun injectNameIntakeFragment(nameIntakeFragment: NameIntakeFragment) {
        nameIntakeFragment.userDetails = createUserDetails()
    }

    /**
     * The analytics interactor set on the fragment is separate from any analytics object inside
     * the presenter's GoalRetrieveInteractor chain.
     */
    override fun injectGoalIntakeFragment(goalIntakeFragment: GoalIntakeFragment) {
        goalIntakeFragment.presenter = createGoalIntakePresenter()
        goalIntakeFragment.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    /**
     * Empty: LevelIntakeFragment receives nothing.
     */
    override fun injectLevelIntakeFragment(levelIntakeFragment: LevelIntakeFragment) {
    }

    /**
     * Two independent objects: a UserDetails, and a FirebaseAnalyticsInteractor that itself builds
     * five further UserDetails internally.
     */
    override fun injectGenderIntakeFragment(genderIntakeFragment: GenderIntakeFragment) {
        genderIntakeFragment.userDetails = createUserDetails()
        genderIntakeFragment.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    /**
     * No members are set on BirthdayIntakeFragment.
     */
    override fun injectBirthdayIntakeFragment(birthdayIntakeFragment: BirthdayIntakeFragment) {
    }

    /**
     * Sets only userDetails, which carries its own Context, ResourceRetriever and WeightConverter.
     */
    override fun injectHeightIntakeFragment(heightIntakeFragment: HeightIntakeFragment) {
        heightIntakeFragment.userDetails = createUserDetails()
    }

    /**
     * Six fields. The WeightConverter here is a separate instance from the one inside the assigned
     * UserDetails. The soft keyboard controller is the only member taken from
     * applicationComponent.
     */
    override fun injectWeightIntakeFragment(weightIntakeFragment: WeightIntakeFragment) {
        weightIntakeFragment.bodyMetricDataMapper = createBodyMetricDataMapper()
        weightIntakeFragment.bodyMetricFactory = createBodyMetricFactory()
        weightIntakeFragment.analyticsInteractor = createFirebaseAnalyticsInteractor()
        weightIntakeFragment.weightConverter = createWeightConverter()
        weightIntakeFragment.userDetails = createUserDetails()
        weightIntakeFragment.softKeyboardController = applicationComponent.getSoftKeyboardController()
    }

    /**
     * The fragment gets one GoogleFit directly, and the interactor builds a second GoogleFit
     * internally, so the fragment's googleFit and googleFitInteractor do not refer to the same
     * GoogleFit object.
     */
    override fun injectGoogleFitIntakeFragment(googleFitIntakeFragment: GoogleFitIntakeFragment) {
        googleFitIntakeFragment.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        googleFitIntakeFragment.presenter = createGoogleFitIntakePresenter()
        googleFitIntakeFragment.googleFit = createGoogleFit()
        googleFitIntakeFragment.googleFitInteractor = createGoogleFitInteractor()
    }

    /**
     * Empty body for AccessFragment.
     */
    override fun injectAccessFragment(accessFragment: AccessFragment) {
    }

    /**
     * Nothing assigned to WeekPagerFragment.
     */
    override fun injectWeekPagerFragment(weekPagerFragment: WeekPagerFragment) {
    }

    /**
     * The Navigator here is a third one: the presenter already holds two of its own, one as
     * navigator and one wrapped as proNavigator.
     */
    override fun injectActivityPlayerPageFragment(activityPlayerPageFragment: ActivityPlayerPageFragment) {
        activityPlayerPageFragment.presenter = createActivityPlayerPagePresenter()
        activityPlayerPageFragment.equipmentAdapter = createActivityDetailEquipmentAdapter()
        activityPlayerPageFragment.dialogFactory = createDialogFactory()
        activityPlayerPageFragment.navigator = createNavigator()
    }

    /**
     * Only presenter is set. Its SocialUpdateRequester carries its own parsers and mappers.
     */
    override fun injectChallengeUpdatesFragment(challengeUpdatesFragment: ChallengeUpdatesFragment) {
        challengeUpdatesFragment.presenter = createChallengeUpdatesPresenter()
    }

    /**
     * No fields for CustomDialogFragment.
     */
    override fun injectCustomDialogFragment(customDialogFragment: CustomDialogFragment) {
    }

    /**
     * Empty: ActivityRestSelectionBottomSheetFragment is left untouched.
     */
    override fun injectActivityRestSelectionBottomSheetFragment(activityRestSelectionBottomSheetFragment: ActivityRestSelectionBottomSheetFragment) {
    }

    /**
     * The presenter builds an ExploreSearchInteractor, one of the deepest graphs in this class,
     * covering activities, workouts, challenges, events and videos.
     */
    override fun injectHomeExploreFragment(homeExploreFragment: HomeExploreFragment) {
        homeExploreFragment.presenter = createHomeExplorePresenter()
    }

    /**
     * The image loader is built independently of the presenter, whose DeeplinkHandler constructs
     * its own navigators.
     */
    override fun injectClubBannerItemFragment(clubBannerItemFragment: ClubBannerItemFragment) {
        clubBannerItemFragment.presenter = createClubBannerItemPresenter()
        clubBannerItemFragment.imageLoader = createImageLoader()
    }

    /**
     * The parameter name clubSchedule is used for a ClubWebSchedule. It receives analytics and a
     * new FragmentBackStackHandlerBus that no other target in this component shares.
     */
    override fun injectClubWebSchedule(clubSchedule: ClubWebSchedule) {
        clubSchedule.analyticsInteractor = createFirebaseAnalyticsInteractor()
        clubSchedule.fragmentBackStackHandlerBus = createFragmentBackStackHandlerBus()
    }

    /**
     * The primary color comes from applicationComponent. The presenter, the external action
     * handler and the image loader are all new objects for this call.
     */
    override fun injectCustomHomeScreenFragment(customHomeScreenFragment: CustomHomeScreenFragment) {
        customHomeScreenFragment.presenter = createCustomHomeScreenPresenter()
        customHomeScreenFragment.externalActionHandler = createExternalActionHandler()
        customHomeScreenFragment.primaryColor = applicationComponent.getPrimaryColor()
        customHomeScreenFragment.imageLoader = createImageLoader()
    }

    /**
     * A fresh PrideRelBus, distinct from the one assigned in injectPrideRelSearchDialog.
     */
    override fun injectPrideRelList(prideRelList: PrideRelList) {
        prideRelList.prideRelBus = createPrideRelBus()
    }

    /**
     * The presenter receives only the lifecycle read from appFragmentModule.
     */
    override fun injectFilterEquipmentBottomSheetFragment(filterEquipmentBottomSheetFragment: FilterEquipmentBottomSheetFragment) {
        filterEquipmentBottomSheetFragment.presenter = createFilterEquipmentPresenter()
    }

    /**
     * The presenter holds its own TimeFrameSelector and BodyMetricRepository. The accent color is
     * set on the fragment from applicationComponent.
     */
    override fun injectProgressMetricsFragment(progressMetricsFragment: ProgressMetricsFragment) {
        progressMetricsFragment.presenter = createProgressMetricsPresenter()
        progressMetricsFragment.accentColor = applicationComponent.getAccentColor()
    }

    /**
     * Only the adapter is set, and its ImageLoader is built with the Context from
     * appFragmentModule.
     */
    override fun injectBottomSheetFilterOptionFragment(bottomSheetFilterOptionFragment: BottomSheetFilterOptionFragment) {
        bottomSheetFilterOptionFragment.adapter = createBottomSheetFilterOptionAdapter()
    }

    /**
     * The audio player reads the Activity and the AssetManager at construction time, so
     * appFragmentModule must already be able to provide an Activity when this runs.
     */
    override fun injectWorkoutPause(workoutPause: WorkoutPause) {
        workoutPause.audioPlayer = createActivityAudioPlayer()
        workoutPause.imageLoader = createImageLoader()
    }

    /**
     * Overload for the WorkoutDetailHeaderDetailFragment from the ui.activity package. The fully
     * qualified type keeps it apart from the imported class of the same simple name; the body is
     * empty.
     */
    override fun injectWorkoutDetailHeaderDetailFragment(workoutDetailHeaderDetailFragment: velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment) {
    }

    /**
     * The presenter builds its own ActivityCalendarPageBus and day-item repository. The
     * DateFormatter is a plain new instance.
     */
    override fun injectActivityCalendarPageFragment(activityCalendarPageFragment: ActivityCalendarPageFragment) {
        activityCalendarPageFragment.presenter = createActivityCalendarPagePresenter()
        activityCalendarPageFragment.dateFormatter = createDateFormatter()
    }

    /**
     * Only the lifecycle reaches this presenter.
     */
    override fun injectFilterMuscleGroupBottomSheetFragment(filterMuscleGroupBottomSheetFragment: FilterMuscleGroupBottomSheetFragment) {
        filterMuscleGroupBottomSheetFragment.presenter = createFilterMuscleGroupPresenter()
    }

    /**
     * Both members are new objects; ClubFeatures carries its own Context and UserDetails.
     */
    override fun injectMonthCalendarBottomSheetFragment(monthCalendarBottomSheetFragment: MonthCalendarBottomSheetFragment) {
        monthCalendarBottomSheetFragment.dateFormatter = createDateFormatter()
        monthCalendarBottomSheetFragment.clubFeatures = createClubFeatures()
    }

    /**
     * A fresh ActivityPlayerBus, not shared with any other target injected through this component.
     */
    override fun injectActivityMuscleGroupsFragment(activityMuscleGroupsFragment: ActivityMuscleGroupsFragment) {
        activityMuscleGroupsFragment.activityPlayerBus = createActivityPlayerBus()
    }

    /**
     * Empty: WorkoutCompleted gets no fields.
     */
    override fun injectWorkoutCompleted(workoutCompleted: WorkoutCompleted) {
    }

    /**
     * Each ActivityDataMapper gets its own ActivityMapper, which in turn reads the three units
     * from applicationComponent.
     */
    private fun createActivityDataMapper(): ActivityDataMapper = ActivityDataMapper().apply {
            activityMapper = createActivityMapper()
        }

    /**
     * The repository's ActivityMapper is a new instance for every call, like every other object
     * built here.
     */
    private fun createActivityRepository(): ActivityRepository = ActivityRepository().apply {
            activityMapper = createActivityMapper()
        }

    /**
     * Through createActivityDefinitionMapper, each repository triggers one createUserDetails call.
     */
    private fun createActivityDefinitionRepository(): ActivityDefinitionRepository = ActivityDefinitionRepository().apply {
            mapper = createActivityDefinitionMapper()
        }

    /**
     * Built with no fields to set.
     */
    private fun createActivityInstructionMapper(): ActivityInstructionMapper = ActivityInstructionMapper()

    /**
     * The mapper is the only dependency and is created fresh per repository.
     */
    private fun createActivityInstructionRepository(): ActivityInstructionRepository = ActivityInstructionRepository().apply {
            mapper = createActivityInstructionMapper()
        }

    /**
     * Builds four dependencies. ClubFeatures and ClubSubscribedContentRepository each add a
     * UserDetails, so one repository brings two UserDetails.
     */
    private fun createPlanDefinitionRepository(): PlanDefinitionRepository = PlanDefinitionRepository().apply {
            planDefinitionMapper = createPlanDefinitionMapper()
            activityRepository = createActivityRepository()
            clubFeatures = createClubFeatures()
            subscribedContentRepository = createClubSubscribedContentRepository()
        }

    /**
     * Constructor only; ActivityFactory and ActivityCalorieCalculator each receive their own
     * instance.
     */
    private fun createActivityDurationCalculator(): ActivityDurationCalculator = ActivityDurationCalculator()

    /**
     * One factory constructs 3 UserDetails (definition mapper, factory, calorie calculator), 2
     * ActivityDurationCalculators (its own and the calculator's) and 1 ActivityMapper inside the
     * activity repository. The three units come from applicationComponent.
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
     * All three unit fields come from applicationComponent getters on every call; whether those
     * return shared objects is decided by the application component.
     */
    private fun createActivityMapper(): ActivityMapper = ActivityMapper().apply {
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
            weightUnit = applicationComponent.getWeightUnit()
        }

    /**
     * The only dependency is a UserDetails, built anew for each mapper.
     */
    private fun createActivityDefinitionMapper(): ActivityDefinitionMapper = ActivityDefinitionMapper().apply {
            userDetails = createUserDetails()
        }

    /**
     * No fields are set on the equipment mapper.
     */
    private fun createActivityEquipmentMapper(): ActivityEquipmentMapper = ActivityEquipmentMapper()

    /**
     * Holds its own ActivityDurationCalculator, separate from the one given to ActivityFactory
     * beside it.
     */
    private fun createActivityCalorieCalculator(): ActivityCalorieCalculator = ActivityCalorieCalculator().apply {
            userDetails = createUserDetails()
            activityDurationCalculator = createActivityDurationCalculator()
        }

    /**
     * Combines an ActivityMapper with the app-wide ResourceRetriever.
     */
    private fun createPlanDefinitionMapper(): PlanDefinitionMapper = PlanDefinitionMapper().apply {
            activityMapper = createActivityMapper()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Wraps a new CoachClientMapper.
     */
    private fun createCoachClientDataMapper(): CoachClientDataMapper = CoachClientDataMapper().apply {
            coachClientMapper = createCoachClientMapper()
        }

    /**
     * Each repository gets a distinct CoachClientMapper.
     */
    private fun createCoachClientRepository(): CoachClientRepository = CoachClientRepository().apply {
            mapper = createCoachClientMapper()
        }

    /**
     * The nested CoachClientRepository is separate from any CoachClientRepository given to
     * presenters alongside this note repository.
     */
    private fun createMemberNoteRepository(): MemberNoteRepository = MemberNoteRepository().apply {
            mapper = createMemberNoteMapper()
            coachClientRepository = createCoachClientRepository()
        }

    /**
     * Constructor only.
     */
    private fun createCoachClientMapper(): CoachClientMapper = CoachClientMapper()

    /**
     * Constructor only, no fields.
     */
    private fun createMemberNoteMapper(): MemberNoteMapper = MemberNoteMapper()

    /**
     * The Context is passed to the constructor rather than set afterwards. The result of get() is
     * cast with as Context, which throws ClassCastException if the module yields anything else.
     * Building one interactor costs five UserDetails: one direct, one inside ClubFeatures, and
     * three inside GoalRetrieveInteractor.
     */
    private fun createFirebaseAnalyticsInteractor(): FirebaseAnalyticsInteractor = FirebaseAnalyticsInteractor(AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context).apply {
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
        }

    /**
     * The DevSettingsModel is constructed empty, with no fields assigned.
     */
    private fun createActAsOtherAccountProvider(): ActAsOtherAccountProvider = ActAsOtherAccountProvider().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            devSettingsModel = createDevSettingsModel()
        }

    /**
     * Each ApiClient gets its own ApiErrorHandler; every requester below calls this method
     * separately.
     */
    private fun createApiClient(): ApiClient = ApiClient().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            apiErrorHandler = createApiErrorHandler()
        }

    /**
     * Plain constructor call.
     */
    private fun createAppInformationProvider(): AppInformationProvider = AppInformationProvider()

    /**
     * Plain constructor call, shared by neither retrofit factory: each asks for its own.
     */
    private fun createCertificateTransparencyProvider(): CertificateTransparencyProvider = CertificateTransparencyProvider()

    /**
     * Unlike the monolith factory, this one takes a UserDetails directly. With its credentials
     * provider and its RunBeforeEachApiRequest, one instance builds 8 UserDetails.
     */
    private fun createMicroservicesRetrofitFactory(): MicroservicesRetrofitFactory = MicroservicesRetrofitFactory().apply {
            platformUrl = applicationComponent.getPlatformUrl()
            userDetails = createUserDetails()
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            userCredentialsProvider = createUserCredentialsProvider()
            certificateTransparencyProvider = createCertificateTransparencyProvider()
            appInformationProvider = createAppInformationProvider()
            runBeforeEachApiRequest = createRunBeforeEachApiRequest()
        }

    /**
     * Adds an ActAsOtherAccountProvider that the microservices factory lacks. It gets its own
     * credentials provider and RunBeforeEachApiRequest, adding 7 UserDetails (1 + 6).
     */
    private fun createMonolithRetrofitFactory(): MonolithRetrofitFactory = MonolithRetrofitFactory().apply {
            platformUrl = applicationComponent.getPlatformUrl()
            userCredentialsProvider = createUserCredentialsProvider()
            actAsOtherAccountProvider = createActAsOtherAccountProvider()
            certificateTransparencyProvider = createCertificateTransparencyProvider()
            appInformationProvider = createAppInformationProvider()
            runBeforeEachApiRequest = createRunBeforeEachApiRequest()
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    /**
     * One client builds two retrofit factories, 8 + 7 = 15 UserDetails, and two
     * FirebaseAnalyticsInteractors, one inside each factory's RunBeforeEachApiRequest.
     */
    private fun createRetrofitApiClient(): RetrofitApiClient = RetrofitApiClient().apply {
            microservicesRetrofitFactory = createMicroservicesRetrofitFactory()
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }

    /**
     * The analytics interactor brings 5 UserDetails, plus the direct one, for 6 per instance.
     */
    private fun createRunBeforeEachApiRequest(): RunBeforeEachApiRequest = RunBeforeEachApiRequest().apply {
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            userDetails = createUserDetails()
        }

    /**
     * Pairs a UserDetails with the Context read from appFragmentModule.
     */
    private fun createUserCredentialsProvider(): UserCredentialsProvider = UserCredentialsProvider().apply {
            userDetails = createUserDetails()
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    /**
     * No dependencies.
     */
    private fun createApiErrorHandler(): ApiErrorHandler = ApiErrorHandler()

    /**
     * Each requester owns a new ApiClient.
     */
    private fun createApiRequester(): ApiRequester = ApiRequester().apply {
            apiClient = createApiClient()
        }

    /**
     * Needs only the Context read from appFragmentModule.
     */
    private fun createNetworkDetector(): NetworkDetector = NetworkDetector().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    /**
     * Almost every graph in this class ends here, and each call creates a new UserDetails with its
     * own WeightConverter. Any state kept inside a UserDetails object is therefore not shared
     * between the holders built here. The Context is cast from the module's result just as in the
     * other create methods.
     */
    private fun createUserDetails(): UserDetails = UserDetails().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            resourceRetriever = applicationComponent.getResourceRetriever()
            weightConverter = createWeightConverter()
        }

    /**
     * Gets its own ApiClient and nothing else.
     */
    private fun createGroupRequester(): GroupRequester = GroupRequester().apply {
            apiClient = createApiClient()
        }

    /**
     * The parsers and mappers are new per requester. Its userCompactApiResponseParser is a
     * separate instance from those in the user search and followings requesters.
     */
    private fun createSocialUpdateRequester(): SocialUpdateRequester = SocialUpdateRequester().apply {
            apiClient = createApiClient()
            apiResponseParser = createSocialUpdateApiResponseParser()
            detailResponseParser = createSocialUpdateDetailApiResponseParser()
            socialUpdateMapper = createSocialUpdateMapper()
            userCompactApiResponseParser = createUserCompactApiResponseParser()
            userCompactMapper = createUserCompactMapper()
        }

    /**
     * Constructor only.
     */
    private fun createSocialUpdateApiResponseParser(): SocialUpdateApiResponseParser = SocialUpdateApiResponseParser()

    /**
     * Constructor only.
     */
    private fun createSocialUpdateDetailApiResponseParser(): SocialUpdateDetailApiResponseParser = SocialUpdateDetailApiResponseParser()

    /**
     * Shared by type across three requesters, but each receives a separate instance.
     */
    private fun createUserCompactApiResponseParser(): UserCompactApiResponseParser = UserCompactApiResponseParser()

    /**
     * Differs from the search requester by also holding a UserDetails.
     */
    private fun createUserFollowingsRequester(): UserFollowingsRequester = UserFollowingsRequester().apply {
            apiClient = createApiClient()
            userDetails = createUserDetails()
            apiResponseParser = createUserCompactApiResponseParser()
            userMapper = createUserCompactMapper()
        }

    /**
     * Same parser and mapper types as the followings requester, built afresh.
     */
    private fun createUserSearchRequester(): UserSearchRequester = UserSearchRequester().apply {
            apiClient = createApiClient()
            apiResponseParser = createUserCompactApiResponseParser()
            userMapper = createUserCompactMapper()
        }

    /**
     * Stateless from this component's view: no fields are set.
     */
    private fun createDateFormatter(): DateFormatter = DateFormatter()

    /**
     * The only dependency is a new UserDetails.
     */
    private fun createDistanceConverter(): DistanceConverter = DistanceConverter().apply {
            userDetails = createUserDetails()
        }

    /**
     * Needs only the app-wide ResourceRetriever.
     */
    private fun createDurationFormatter(): DurationFormatter = DurationFormatter().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Plain constructor.
     */
    private fun createLengthConverter(): LengthConverter = LengthConverter()

    /**
     * Called by createUserDetails, so every UserDetails owns one of these. Callers such as
     * WeightIntakeFragment receive another, separate instance.
     */
    private fun createWeightConverter(): WeightConverter = WeightConverter()

    /**
     * No fields set.
     */
    private fun createBodyMetricDataMapper(): BodyMetricDataMapper = BodyMetricDataMapper()

    /**
     * The mapper brings a BodyMetricUnitSystemConverter, which builds five further dependencies of
     * its own.
     */
    private fun createBodyMetricRepository(): BodyMetricRepository = BodyMetricRepository().apply {
            mapper = createBodyMetricMapper()
        }

    /**
     * The mapper and the repository each hold their own UserDetails, so one repository accounts
     * for two.
     */
    private fun createClubGoalRepository(): ClubGoalRepository = ClubGoalRepository().apply {
            mapper = createClubGoalMapper()
            userDetails = createUserDetails()
        }

    /**
     * Pairs a new mapper with a UserDetails.
     */
    private fun createClubSubscribedContentRepository(): ClubSubscribedContentRepository = ClubSubscribedContentRepository().apply {
            mapper = createClubSubscribedContentMapper()
            userDetails = createUserDetails()
        }

    /**
     * The factory and its unit-system converter each get their own BodyMetricDefinitionRepository
     * and UserDetails; neither pair is shared.
     */
    private fun createBodyMetricFactory(): BodyMetricFactory = BodyMetricFactory().apply {
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
            userDetails = createUserDetails()
            bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
        }

    /**
     * Each mapper owns a unit-system converter.
     */
    private fun createBodyMetricMapper(): BodyMetricMapper = BodyMetricMapper().apply {
            unitSystemConverter = createBodyMetricUnitSystemConverter()
        }

    /**
     * Builds three converters, a definition repository and a UserDetails. DistanceConverter adds a
     * second UserDetails, so each converter brings two.
     */
    private fun createBodyMetricUnitSystemConverter(): BodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter().apply {
            weightConverter = createWeightConverter()
            lengthConverter = createLengthConverter()
            distanceConverter = createDistanceConverter()
            repository = createBodyMetricDefinitionRepository()
            userDetails = createUserDetails()
        }

    /**
     * Constructor only.
     */
    private fun createBodyMetricDefinitionMapper(): BodyMetricDefinitionMapper = BodyMetricDefinitionMapper()

    /**
     * Needs both the Context and a UserDetails. Many graphs here build several ClubFeatures, e.g.
     * two per FirebaseAnalyticsInteractor.
     */
    private fun createClubFeatures(): ClubFeatures = ClubFeatures().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            userDetails = createUserDetails()
        }

    /**
     * The mapper's own UserDetails.
     */
    private fun createClubGoalMapper(): ClubGoalMapper = ClubGoalMapper().apply {
            userDetails = createUserDetails()
        }

    /**
     * No fields set.
     */
    private fun createClubSubscribedContentMapper(): ClubSubscribedContentMapper = ClubSubscribedContentMapper()

    /**
     * Holds its own ClubFeatures, separate from the one its caller may also hold;
     * FirebaseAnalyticsInteractor is one such caller.
     */
    private fun createGoalRetrieveInteractor(): GoalRetrieveInteractor = GoalRetrieveInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            clubGoalRepository = createClubGoalRepository()
            clubFeatures = createClubFeatures()
        }

    /**
     * Constructor only.
     */
    private fun createSocialUpdateMapper(): SocialUpdateMapper = SocialUpdateMapper()

    /**
     * Holds a UserDetails and nothing else.
     */
    private fun createUserMapper(): UserMapper = UserMapper().apply {
            userDetails = createUserDetails()
        }

    /**
     * Constructor only.
     */
    private fun createUserCompactMapper(): UserCompactMapper = UserCompactMapper()

    /**
     * Each call yields a distinct bus. Code that posts on one SyncBus and listens on another
     * obtained here is working with two separate objects.
     */
    private fun createSyncBus(): SyncBus = SyncBus()

    /**
     * Reads the Context from appFragmentModule.
     */
    private fun createSyncWorkerManager(): SyncWorkerManager = SyncWorkerManager().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    /**
     * The Context goes to the constructor; the platform URL is set afterwards from
     * applicationComponent.
     */
    private fun createImageLoader(): ImageLoader = ImageLoader(AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context).apply {
            platformUrl = applicationComponent.getPlatformUrl()
        }

    /**
     * Each handler builds its own FirebaseAnalyticsInteractor, so every Navigator, DeeplinkHandler
     * and FoodAppNavigator also carries one through this field.
     */
    private fun createExternalActionHandler(): ExternalActionHandler = ExternalActionHandler().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            primaryColor = applicationComponent.getPrimaryColor()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Uses the module's Context.
     */
    private fun createPermissionChecker(): PermissionChecker = PermissionChecker().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    /**
     * Uses the Activity rather than the Context, read through the static provideActivity at the
     * moment this runs.
     */
    private fun createPermissionRequester(): PermissionRequester = PermissionRequester().apply {
            activity = AppFragmentModule_ProvidesActivityFactory.provideActivity(appFragmentModule)
        }

    /**
     * Wraps a new BodyMetricDefinitionMapper.
     */
    private fun createBodyMetricDefinitionRepository(): BodyMetricDefinitionRepository = BodyMetricDefinitionRepository().apply {
            mapper = createBodyMetricDefinitionMapper()
        }

    /**
     * Combines a duration formatter with a full unit-system converter.
     */
    private fun createBodyMetricValueUnitFormatter(): BodyMetricValueUnitFormatter = BodyMetricValueUnitFormatter().apply {
            durationFormatter = createDurationFormatter()
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        }

    /**
     * Needs only the ResourceRetriever.
     */
    private fun createTimeFrameFactory(): TimeFrameFactory = TimeFrameFactory().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Three fields are set before the last line of the block.
     */
    private fun createTimeFrameSelector(): TimeFrameSelector = TimeFrameSelector().apply {
            timeframeFactory = createTimeFrameFactory()
            bodyMetricRepository = createBodyMetricRepository()
            userDetails = createUserDetails()
            // Runs after timeframeFactory, bodyMetricRepository and userDetails are assigned, so
            // whatever it reads from those fields is already present. Moving it above them would
            // pass it a partly filled selector.
            TimeFrameSelector_MembersInjector.addDefaultTimeFrames(this)
        }

    /**
     * Constructor only; each presenter asking for one gets its own.
     */
    private fun createProgressOverviewBus(): ProgressOverviewBus = ProgressOverviewBus()

    /**
     * Constructor only, no fields.
     */
    private fun createDevSettingsModel(): DevSettingsModel = DevSettingsModel()

    /**
     * Only the lifecycle, read from appFragmentModule when this runs.
     */
    private fun createFilterEquipmentPresenter(): FilterEquipmentPresenter = FilterEquipmentPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
        }

    /**
     * Needs only the ResourceRetriever.
     */
    private fun createConfirmationTextFactory(): ConfirmationTextFactory = ConfirmationTextFactory().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Reads the Activity at creation time, and the accent color, ResourceRetriever and two units
     * from applicationComponent. Each fragment that takes a dialog factory gets its own.
     */
    private fun createDialogFactory(): DialogFactory = DialogFactory().apply {
            activity = AppFragmentModule_ProvidesActivityFactory.provideActivity(appFragmentModule)
            accentColor = applicationComponent.getAccentColor()
            resourceRetriever = applicationComponent.getResourceRetriever()
            velocityUnit = applicationComponent.getVelocityUnit()
            distanceUnit = applicationComponent.getDistanceUnit()
        }

    /**
     * The controller holds its own DialogFactory, so it reads the Activity too.
     */
    private fun createBecomeProController(): BecomeProController = BecomeProController().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            dialogFactory = createDialogFactory()
            userDetails = createUserDetails()
        }

    /**
     * Only an ImageLoader is set.
     */
    private fun createBottomSheetFilterOptionAdapter(): BottomSheetFilterOptionAdapter = BottomSheetFilterOptionAdapter().apply {
            imageLoader = createImageLoader()
        }

    /**
     * Mixes four sources: a UserDetails and a ClubFeatures built here, and the ResourceRetriever
     * and PackageManager from applicationComponent.
     */
    private fun createNeoHealthOnyx(): NeoHealthOnyx = NeoHealthOnyx().apply {
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
            packageManager = applicationComponent.getPackageManager()
            clubFeatures = createClubFeatures()
        }

    /**
     * Includes an ActivityCalorieCalculator, which adds its own UserDetails and
     * ActivityDurationCalculator.
     */
    private fun createVideoWorkoutClubItemMapper(): VideoWorkoutClubItemMapper = VideoWorkoutClubItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
            imageLoader = createImageLoader()
            calorieCalculator = createActivityCalorieCalculator()
        }

    /**
     * ClubFeatures, UserDetails and ResourceRetriever; no image loader, unlike the club item
     * mapper.
     */
    private fun createVideoWorkoutVodItemMapper(): VideoWorkoutVodItemMapper = VideoWorkoutVodItemMapper().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Only the Activity is set.
     */
    private fun createNavigatorVideoWorkout(): NavigatorVideoWorkout = NavigatorVideoWorkout().apply {
            activity = AppFragmentModule_ProvidesActivityFactory.provideActivity(appFragmentModule)
        }

    /**
     * Combines one filter interactor with two item mappers that are built independently.
     */
    private fun createVideoWorkoutRetrieveInteractor(): VideoWorkoutRetrieveInteractor = VideoWorkoutRetrieveInteractor().apply {
            filterInteractor = createVideoWorkoutVodFilterInteractor()
            vodVideoItemMapper = createVideoWorkoutVodItemMapper()
            clubVideoItemMapper = createVideoWorkoutClubItemMapper()
        }

    /**
     * Needs only the ResourceRetriever.
     */
    private fun createVideoWorkoutVodFilterInteractor(): VideoWorkoutVodFilterInteractor = VideoWorkoutVodFilterInteractor().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Constructor only; each call is a separate bus.
     */
    private fun createActivityPlayerBus(): ActivityPlayerBus = ActivityPlayerBus()

    /**
     * Holds both an ActivityFactory and an ActivityCalorieCalculator. The factory builds another
     * calculator internally, so this interactor indirectly holds two calculators.
     */
    private fun createActivityEditableDataSaveInteractor(): ActivityEditableDataSaveInteractor = ActivityEditableDataSaveInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            activityCalorieCalculator = createActivityCalorieCalculator()
            activityRepository = createActivityRepository()
        }

    /**
     * Each instance gets its own ActivityFactory and ActivityDataMapper, apart from those in the
     * editable-data interactor.
     */
    private fun createActivityMultipleSaveInteractor(): ActivityMultipleSaveInteractor = ActivityMultipleSaveInteractor().apply {
            activityFactory = createActivityFactory()
            activityDataMapper = createActivityDataMapper()
            userDetails = createUserDetails()
        }

    /**
     * Combines two save interactors with a UserDetails and analytics; all four are new for each
     * helper.
     */
    private fun createActivityBrowserResultSimpleHelper(): ActivityBrowserResultSimpleHelper = ActivityBrowserResultSimpleHelper().apply {
            editableDataSaveInteractor = createActivityEditableDataSaveInteractor()
            activityMultipleSaveInteractor = createActivityMultipleSaveInteractor()
            userDetails = createUserDetails()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Only the lifecycle is assigned.
     */
    private fun createFilterMuscleGroupPresenter(): FilterMuscleGroupPresenter = FilterMuscleGroupPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
        }

    /**
     * ResourceRetriever, UserDetails and DurationFormatter, all per instance except the
     * ResourceRetriever, which comes from applicationComponent.
     */
    private fun createActivityBrowserItemMapper(): ActivityBrowserItemMapper = ActivityBrowserItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
            userDetails = createUserDetails()
            durationFormatter = createDurationFormatter()
        }

    /**
     * The mapper is the sole dependency.
     */
    private fun createActivityBrowserItemRepository(): ActivityBrowserItemRepository = ActivityBrowserItemRepository().apply {
            mapper = createActivityBrowserItemMapper()
        }

    /**
     * Combines two repositories, an instruction repository, an equipment mapper and an
     * ActivityFactory. The factory builds its own activity and definition repositories, separate
     * from the two set here.
     */
    private fun createActivityDetailInteractor(): ActivityDetailInteractor = ActivityDetailInteractor().apply {
            activityRepository = createActivityRepository()
            definitionRepository = createActivityDefinitionRepository()
            instructionRepository = createActivityInstructionRepository()
            equipmentMapper = createActivityEquipmentMapper()
            activityFactory = createActivityFactory()
        }

    /**
     * Only an ImageLoader, using the module Context.
     */
    private fun createActivityDetailEquipmentAdapter(): ActivityDetailEquipmentAdapter = ActivityDetailEquipmentAdapter().apply {
            imageLoader = createImageLoader()
        }

    /**
     * Needs an Activity as well as the AssetManager, so creation reads both the fragment module
     * and applicationComponent.
     */
    private fun createActivityAudioPlayer(): ActivityAudioPlayer = ActivityAudioPlayer().apply {
            audioPreferences = createAudioPreferences()
            assetManager = applicationComponent.getAssetManager()
            resourceRetriever = applicationComponent.getResourceRetriever()
            activity = AppFragmentModule_ProvidesActivityFactory.provideActivity(appFragmentModule)
            durationFormatter = createDurationFormatter()
        }

    /**
     * Needs only the ResourceRetriever.
     */
    private fun createAudioPreferences(): AudioPreferences = AudioPreferences().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Contains a full ActivityFactory, so this interactor costs 3 UserDetails from the factory
     * plus its own, 4 in total.
     */
    private fun createTrainingSettingsDisplayDensityInteractor(): TrainingSettingsDisplayDensityInteractor = TrainingSettingsDisplayDensityInteractor().apply {
            activityFactory = createActivityFactory()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * An ActivityRepository plus a UserDetails.
     */
    private fun createActivityHistoryInteractor(): ActivityHistoryInteractor = ActivityHistoryInteractor().apply {
            activityRepository = createActivityRepository()
            userDetails = createUserDetails()
        }

    /**
     * Constructor only.
     */
    private fun createActivityCalendarPageBus(): ActivityCalendarPageBus = ActivityCalendarPageBus()

    /**
     * Only a UserDetails.
     */
    private fun createActivityCalendarDayItemRepository(): ActivityCalendarDayItemRepository = ActivityCalendarDayItemRepository().apply {
            userDetails = createUserDetails()
        }

    /**
     * The presenter's bus is new here, so no other object built by this component posts on the
     * same ActivityCalendarPageBus.
     */
    private fun createActivityCalendarPagePresenter(): ActivityCalendarPagePresenter = ActivityCalendarPagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            dayItemRepository = createActivityCalendarDayItemRepository()
            bus = createActivityCalendarPageBus()
        }

    /**
     * One ApiClient, one mapper and two parsers, all new.
     */
    private fun createChallengeRequester(): ChallengeRequester = ChallengeRequester().apply {
            apiClient = createApiClient()
            challengeMapper = createChallengeMapper()
            challengeApiResponseParser = createChallengeApiResponseParser()
            challengesApiResponseParser = createChallengesApiResponseParser()
        }

    /**
     * Constructor only.
     */
    private fun createChallengeApiResponseParser(): ChallengeApiResponseParser = ChallengeApiResponseParser()

    /**
     * Constructor only.
     */
    private fun createChallengesApiResponseParser(): ChallengesApiResponseParser = ChallengesApiResponseParser()

    /**
     * Holds both an ApiClient and a RetrofitApiClient. The latter alone costs 15 UserDetails and
     * two analytics interactors, which makes this requester one of the heaviest leaves.
     */
    private fun createScheduleRequester(): ScheduleRequester = ScheduleRequester().apply {
            apiClient = createApiClient()
            eventDetailApiResponseParser = createScheduleEventDetailApiResponseParser()
            dateFormatter = createDateFormatter()
            retrofitApiClient = createRetrofitApiClient()
            scheduleEventMapper = createScheduleEventMapper()
        }

    /**
     * Constructor only.
     */
    private fun createScheduleEventDetailApiResponseParser(): ScheduleEventDetailApiResponseParser = ScheduleEventDetailApiResponseParser()

    /**
     * The Context is assigned to a field named applicationContext, but the value is whatever
     * appFragmentModule provides.
     */
    private fun createGoogleFitClient(): GoogleFitClient = GoogleFitClient().apply {
            applicationContext = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
        }

    /**
     * Gathers the Activity, a permission requester and checker, a dialog factory, a GoogleFit and
     * a GoogleFitClient. Creation therefore reads the Activity twice: once directly and once
     * inside the permission requester.
     */
    private fun createGoogleFitInteractor(): GoogleFitInteractor = GoogleFitInteractor().apply {
            googleFit = createGoogleFit()
            activity = AppFragmentModule_ProvidesActivityFactory.provideActivity(appFragmentModule)
            permissionRequester = createPermissionRequester()
            permissionChecker = createPermissionChecker()
            dialogFactory = createDialogFactory()
            googleFitClient = createGoogleFitClient()
        }

    /**
     * Constructor only.
     */
    private fun createChallengeMapper(): ChallengeMapper = ChallengeMapper()

    /**
     * ClubFeatures and UserDetails, each new.
     */
    private fun createGoogleFit(): GoogleFit = GoogleFit().apply {
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
        }

    /**
     * Each mapper owns an ActivityDefinitionRepository and, through it, a UserDetails.
     */
    private fun createScheduleEventMapper(): ScheduleEventMapper = ScheduleEventMapper().apply {
            activityDefinitionRepository = createActivityDefinitionRepository()
        }

    /**
     * Constructor only.
     */
    private fun createTabTipPrefsInteractor(): TabTipPrefsInteractor = TabTipPrefsInteractor()

    /**
     * Constructor only.
     */
    private fun createBlockUserInteractor(): BlockUserInteractor = BlockUserInteractor()

    /**
     * Constructor only; the DeeplinkHandler gets its own copy.
     */
    private fun createDeeplinkBus(): DeeplinkBus = DeeplinkBus()

    /**
     * Builds two Navigators, one directly and one inside FoodAppNavigator, so one handler carries
     * at least 20 UserDetails from navigators alone, plus those in its ExternalActionHandlers,
     * ClubFeatures and PlanDefinitionRepository.
     */
    private fun createDeeplinkHandler(): DeeplinkHandler = DeeplinkHandler().apply {
            navigator = createNavigator()
            foodAppNavigator = createFoodAppNavigator()
            externalActionHandler = createExternalActionHandler()
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            deeplinkBus = createDeeplinkBus()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            planDefinitionRepository = createPlanDefinitionRepository()
        }

    /**
     * Holds its own Navigator, ExternalActionHandler and BecomeProController. The handler's
     * FirebaseAnalyticsInteractor is separate from the one inside the navigator's own handler.
     */
    private fun createFoodAppNavigator(): FoodAppNavigator = FoodAppNavigator().apply {
            externalActionHandler = createExternalActionHandler()
            resourceRetriever = applicationComponent.getResourceRetriever()
            navigator = createNavigator()
            activity = AppFragmentModule_ProvidesActivityFactory.provideActivity(appFragmentModule)
            becomeProController = createBecomeProController()
        }

    /**
     * The chain behind one Navigator calls createUserDetails 10 times: 1 directly, 5 inside the
     * ExternalActionHandler's analytics interactor, and 4 inside the display-density interactor.
     * None of these create methods calls back into createNavigator; because nothing is cached, any
     * cycle among them would recurse until StackOverflowError.
     */
    private fun createNavigator(): Navigator = Navigator().apply {
            activity = AppFragmentModule_ProvidesActivityFactory.provideActivity(appFragmentModule)
            userDetails = createUserDetails()
            externalActionHandler = createExternalActionHandler()
            primaryColor = applicationComponent.getPrimaryColor()
            displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
            videoWorkoutNavigator = createNavigatorVideoWorkout()
        }

    /**
     * createNavigator runs twice in this block. Building the presenter therefore costs 20
     * UserDetails for the navigators alone.
     */
    private fun createActivityPlayerPagePresenter(): ActivityPlayerPagePresenter = ActivityPlayerPagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            activityInteractor = createActivityDetailInteractor()
            activityHistoryInteractor = createActivityHistoryInteractor()
            userDetails = createUserDetails()
            // A new FitnessLibraryNavigationModule is created on each call and given a Navigator
            // that is separate from the one assigned to navigator on the next line.
            proNavigator = FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(FitnessLibraryNavigationModule(), createNavigator())
            navigator = createNavigator()
        }

    /**
     * Only a ChallengeRequester.
     */
    private fun createChallengeLeaderboardInteractor(): ChallengeLeaderboardInteractor = ChallengeLeaderboardInteractor().apply {
            challengeRequester = createChallengeRequester()
        }

    /**
     * Lifecycle, NetworkDetector, interactor and UserDetails; the interactor's requester brings
     * its own ApiClient.
     */
    private fun createChallengeLeaderboardPresenter(): ChallengeLeaderboardPresenter = ChallengeLeaderboardPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            networkDetector = createNetworkDetector()
            interactor = createChallengeLeaderboardInteractor()
            userDetails = createUserDetails()
        }

    /**
     * Receives a SocialUpdateRequester, a NetworkDetector and a BlockUserInteractor. No lifecycle
     * field is assigned in this block.
     */
    private fun createChallengeUpdatesPresenter(): ChallengeUpdatesPresenter = ChallengeUpdatesPresenter().apply {
            socialUpdateRequester = createSocialUpdateRequester()
            networkDetector = createNetworkDetector()
            blockUserInteractor = createBlockUserInteractor()
        }

    /**
     * Constructor only; each call is a distinct bus.
     */
    private fun createPrideRelBus(): PrideRelBus = PrideRelBus()

    /**
     * Constructor only.
     */
    private fun createFragmentBackStackHandlerBus(): FragmentBackStackHandlerBus = FragmentBackStackHandlerBus()

    /**
     * Combines a repository, an ApiRequester and a data mapper, and each brings its own
     * CoachClientMapper, so one interactor holds two mappers.
     */
    private fun createCoachClientDisconnectInteractor(): CoachClientDisconnectInteractor = CoachClientDisconnectInteractor().apply {
            coachClientRepository = createCoachClientRepository()
            apiRequester = createApiRequester()
            coachClientDataMapper = createCoachClientDataMapper()
        }

    /**
     * Lifecycle, two sync helpers, a NetworkDetector, the ResourceRetriever and the disconnect
     * interactor.
     */
    private fun createCoachClientAccountPresenter(): CoachClientAccountPresenter = CoachClientAccountPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            syncBus = createSyncBus()
            syncWorkerManager = createSyncWorkerManager()
            networkDetector = createNetworkDetector()
            resourceRetriever = applicationComponent.getResourceRetriever()
            disconnectInteractor = createCoachClientDisconnectInteractor()
        }

    /**
     * Only ClubFeatures; no lifecycle is set here.
     */
    private fun createAddClientBasicInfoPresenter(): AddClientBasicInfoPresenter = AddClientBasicInfoPresenter().apply {
            clubFeatures = createClubFeatures()
        }

    /**
     * The note repository carries its own CoachClientRepository, which is separate from the
     * coachClientRepository field set on the next line.
     */
    private fun createNoteOverviewPresenter(): NoteOverviewPresenter = NoteOverviewPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            noteRepository = createMemberNoteRepository()
            coachClientRepository = createCoachClientRepository()
            syncWorkerManager = createSyncWorkerManager()
            syncBus = createSyncBus()
            navigator = createNavigator()
            userDetails = createUserDetails()
        }

    /**
     * Six fields, none shared with the plan or account presenters for the same client.
     */
    private fun createCoachClientPerformancePresenter(): CoachClientPerformancePresenter = CoachClientPerformancePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            clubFeatures = createClubFeatures()
            syncBus = createSyncBus()
            userDetails = createUserDetails()
            tabTipPrefsInteractor = createTabTipPrefsInteractor()
            syncWorkerManager = createSyncWorkerManager()
        }

    /**
     * Includes an ActivityBrowserResultSimpleHelper, which pulls the activity-save chain into this
     * presenter.
     */
    private fun createCoachClientPlanPresenter(): CoachClientPlanPresenter = CoachClientPlanPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            syncWorkerManager = createSyncWorkerManager()
            syncBus = createSyncBus()
            userDetails = createUserDetails()
            tabTipPrefsInteractor = createTabTipPrefsInteractor()
            confirmationTextFactory = createConfirmationTextFactory()
            activityBrowserResultSimpleHelper = createActivityBrowserResultSimpleHelper()
        }

    /**
     * The repository and the data mapper each build their own CoachClientMapper.
     */
    private fun createCoachClientListModel(): CoachClientListModel = CoachClientListModel().apply {
            repository = createCoachClientRepository()
            dataMapper = createCoachClientDataMapper()
            userDetails = createUserDetails()
        }

    /**
     * Builds seven dependencies besides the lifecycle, including a Navigator (10 UserDetails) and
     * ClubFeatures (1 more).
     */
    private fun createCoachHomeClientListPresenter(): CoachHomeClientListPresenter = CoachHomeClientListPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            model = createCoachClientListModel()
            navigator = createNavigator()
            networkDetector = createNetworkDetector()
            syncBus = createSyncBus()
            syncWorkerManager = createSyncWorkerManager()
            apiRequester = createApiRequester()
            clubFeatures = createClubFeatures()
        }

    /**
     * Constructor only; each presenter that asks gets a separate bus.
     */
    private fun createRegisterNewCoachBus(): RegisterNewCoachBus = RegisterNewCoachBus()

    /**
     * The lifecycle is read from appFragmentModule, and a new bus is created.
     */
    private fun createRegisterCoachSurveyPresenter(): RegisterCoachSurveyPresenter = RegisterCoachSurveyPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            registerNewCoachBus = createRegisterNewCoachBus()
        }

    /**
     * Same two fields as the survey presenter, but with a bus instance of its own.
     */
    private fun createRegisterCoachBasicInfoPresenter(): RegisterCoachBasicInfoPresenter = RegisterCoachBasicInfoPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            registerNewCoachBus = createRegisterNewCoachBus()
        }

    /**
     * A Navigator, an ActivityRepository, a UserDetails and a DialogFactory, all new.
     */
    private fun createDiaryItemClickInteractor(): DiaryItemClickInteractor = DiaryItemClickInteractor().apply {
            navigator = createNavigator()
            activityRepository = createActivityRepository()
            userDetails = createUserDetails()
            dialogFactory = createDialogFactory()
        }

    /**
     * Constructor only; the graph and pulse presenters each receive a separate one.
     */
    private fun createHeartRateMeasureBus(): HeartRateMeasureBus = HeartRateMeasureBus()

    /**
     * Lifecycle, a new measure bus, and a UserDetails.
     */
    private fun createHeartRateGraphPagePresenter(): HeartRateGraphPagePresenter = HeartRateGraphPagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            heartRateMeasureBus = createHeartRateMeasureBus()
            userDetails = createUserDetails()
        }

    /**
     * Same as the graph presenter, plus the ResourceRetriever.
     */
    private fun createHeartRatePulsePagePresenter(): HeartRatePulsePagePresenter = HeartRatePulsePagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            heartRateMeasureBus = createHeartRateMeasureBus()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * Lifecycle, Navigator, requester, group repository, UserDetails and SyncWorkerManager.
     */
    private fun createHomeCommunityPresenter(): HomeCommunityPresenter = HomeCommunityPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            navigator = createNavigator()
            socialUpdateRequester = createSocialUpdateRequester()
            groupCardItemRepository = createGroupCardItemRepository()
            userDetails = createUserDetails()
            syncWorkerManager = createSyncWorkerManager()
        }

    /**
     * Only a UserDetails.
     */
    private fun createGroupCardItemRepository(): GroupCardItemRepository = GroupCardItemRepository().apply {
            userDetails = createUserDetails()
        }

    /**
     * Only a UserDetails.
     */
    private fun createClubBannerWidgetItemRepository(): ClubBannerWidgetItemRepository = ClubBannerWidgetItemRepository().apply {
            userDetails = createUserDetails()
        }

    /**
     * The repository holds its own UserDetails, separate from the one set here.
     */
    private fun createClubBannerWidgetRetrieveInteractor(): ClubBannerWidgetRetrieveInteractor = ClubBannerWidgetRetrieveInteractor().apply {
            repository = createClubBannerWidgetItemRepository()
            userDetails = createUserDetails()
        }

    /**
     * Primary color, a tile repository, and a banner interactor of its own.
     */
    private fun createCustomHomeScreenClubInteractor(): CustomHomeScreenClubInteractor = CustomHomeScreenClubInteractor().apply {
            primaryColor = applicationComponent.getPrimaryColor()
            tileRepository = createCustomHomeScreenTileRepository()
            clubBannerWidgetRetrieveInteractor = createClubBannerWidgetRetrieveInteractor()
        }

    /**
     * Builds a second ClubBannerWidgetRetrieveInteractor, distinct from the one in the club
     * interactor.
     */
    private fun createCustomHomeScreenDefaultInteractor(): CustomHomeScreenDefaultInteractor = CustomHomeScreenDefaultInteractor().apply {
            primaryColor = applicationComponent.getPrimaryColor()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            clubBannerWidgetRetrieveInteractor = createClubBannerWidgetRetrieveInteractor()
        }

    /**
     * Only an ImageLoader.
     */
    private fun createCustomHomeScreenItemMapper(): CustomHomeScreenItemMapper = CustomHomeScreenItemMapper().apply {
            imageLoader = createImageLoader()
        }

    /**
     * A mapper and a UserDetails.
     */
    private fun createCustomHomeScreenTileRepository(): CustomHomeScreenTileRepository = CustomHomeScreenTileRepository().apply {
            mapper = createCustomHomeScreenItemMapper()
            userDetails = createUserDetails()
        }

    /**
     * The DeeplinkHandler brings two Navigators and its own PlanDefinitionRepository.
     */
    private fun createClubBannerItemPresenter(): ClubBannerItemPresenter = ClubBannerItemPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            deeplinkHandler = createDeeplinkHandler()
        }

    /**
     * Eleven fields. The default and club interactors, the deeplink handler and the navigator each
     * build their own dependency trees, so this presenter holds three Navigators in total.
     */
    private fun createCustomHomeScreenPresenter(): CustomHomeScreenPresenter = CustomHomeScreenPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            defaultChsInteractor = createCustomHomeScreenDefaultInteractor()
            clubChsInteractor = createCustomHomeScreenClubInteractor()
            userMapper = createUserMapper()
            clubFeatures = createClubFeatures()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
            deeplinkHandler = createDeeplinkHandler()
            navigator = createNavigator()
            syncBus = createSyncBus()
            primaryColor = applicationComponent.getPrimaryColor()
            userDetails = createUserDetails()
        }

    /**
     * The ExploreSearchInteractor is the heaviest member, pulling in activity, workout, challenge,
     * event and video retrieval.
     */
    private fun createHomeExplorePresenter(): HomeExplorePresenter = HomeExplorePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            navigator = createNavigator()
            userDetails = createUserDetails()
            exploreSearchInteractor = createExploreSearchInteractor()
        }

    /**
     * Lifecycle and a GoalRetrieveInteractor.
     */
    private fun createGoalIntakePresenter(): GoalIntakePresenter = GoalIntakePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
        }

    /**
     * Lifecycle and a SyncWorkerManager.
     */
    private fun createGoogleFitIntakePresenter(): GoogleFitIntakePresenter = GoogleFitIntakePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            syncWorkerManager = createSyncWorkerManager()
        }

    /**
     * No fields set.
     */
    private fun createBodyCompositionListItemFactory(): BodyCompositionListItemFactory = BodyCompositionListItemFactory()

    /**
     * Context, definition repository and value formatter.
     */
    private fun createBodyCompositionListItemMapper(): BodyCompositionListItemMapper = BodyCompositionListItemMapper().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            definitionRepository = createBodyMetricDefinitionRepository()
            valueUnitFormatter = createBodyMetricValueUnitFormatter()
        }

    /**
     * Seven fields. The TimeFrameSelector runs addDefaultTimeFrames while it is being built.
     */
    private fun createBodyCompositionPresenter(): BodyCompositionPresenter = BodyCompositionPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            navigator = createNavigator()
            timeFrameSelector = createTimeFrameSelector()
            neoHealthOnyx = createNeoHealthOnyx()
            syncBus = createSyncBus()
            progressOverviewBus = createProgressOverviewBus()
            bodyCompositionInteractor = createBodyCompositionInteractor()
        }

    /**
     * Context, a unit-system converter and a definition repository; the converter holds a second
     * definition repository.
     */
    private fun createPieChartItemMapper(): PieChartItemMapper = PieChartItemMapper().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
            repository = createBodyMetricDefinitionRepository()
        }

    /**
     * Only a ScheduleRequester, which brings a RetrofitApiClient.
     */
    private fun createScheduleRetrieveInteractor(): ScheduleRetrieveInteractor = ScheduleRetrieveInteractor().apply {
            scheduleRequester = createScheduleRequester()
        }

    /**
     * Only the constructor runs, and no field of ScheduleDayPresenter is assigned here.
     */
    private fun createScheduleDayPresenter(): ScheduleDayPresenter = ScheduleDayPresenter()

    /**
     * Nine fields. Every nested create call builds a separate tree; for example, the workout and
     * event interactors bring their own definition repositories and ClubFeatures.
     */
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

    /**
     * Constructor only; the two search presenters do not receive the same instance.
     */
    private fun createSocialSearchBus(): SocialSearchBus = SocialSearchBus()

    /**
     * Lifecycle, a GroupRequester, and a new SocialSearchBus.
     */
    private fun createSearchGroupsPresenter(): SearchGroupsPresenter = SearchGroupsPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            groupRequester = createGroupRequester()
            socialSearchBus = createSocialSearchBus()
        }

    /**
     * Five fields. No lifecycle field is assigned in this block.
     */
    private fun createSearchUsersPresenter(): SearchUsersPresenter = SearchUsersPresenter().apply {
            userSearchRequester = createUserSearchRequester()
            userFollowingsRequester = createUserFollowingsRequester()
            userListItemMapper = createUserListItemMapper()
            socialSearchBus = createSocialSearchBus()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * Constructor only.
     */
    private fun createUserListItemMapper(): UserListItemMapper = UserListItemMapper()

    /**
     * Only the ResourceRetriever.
     */
    private fun createWorkoutPreviewListItemMapper(): WorkoutPreviewListItemMapper = WorkoutPreviewListItemMapper().apply {
            resourceRetriever = applicationComponent.getResourceRetriever()
        }

    /**
     * A PlanDefinitionRepository, which brings an ActivityRepository, ClubFeatures and a
     * subscribed-content repository, plus a list mapper.
     */
    private fun createWorkoutPreviewRetrieveInteractor(): WorkoutPreviewRetrieveInteractor = WorkoutPreviewRetrieveInteractor().apply {
            planDefinitionRepository = createPlanDefinitionRepository()
            workoutPreviewListItemMapper = createWorkoutPreviewListItemMapper()
        }

    /**
     * Combines three diary sources with ClubFeatures and a HabitRepository.
     */
    private fun createCalendarDayPageInteractor(): CalendarDayPageInteractor = CalendarDayPageInteractor().apply {
            diaryVideoWorkoutItemInteractor = createDiaryVideoWorkoutItemInteractor()
            diaryActivityItemRepository = createDiaryActivityItemRepository()
            diaryEventItemInteractor = createDiaryEventItemInteractor()
            clubFeatures = createClubFeatures()
            habitRepository = createHabitRepository()
        }

    /**
     * The DiaryDayInfoMapper is constructed inline instead of through a create method. Its
     * UserDetails is separate from the repository's own.
     */
    private fun createDiaryActivityItemRepository(): DiaryActivityItemRepository = DiaryActivityItemRepository().apply {
            userDetails = createUserDetails()
            mapper = DiaryDayInfoMapper().apply {
                resourceRetriever = applicationComponent.getResourceRetriever()
                userDetails = createUserDetails()
            }
        }

    /**
     * UserDetails and ImageLoader.
     */
    private fun createDiaryVideoWorkoutItemInteractor(): DiaryVideoWorkoutItemInteractor = DiaryVideoWorkoutItemInteractor().apply {
            userDetails = createUserDetails()
            imageLoader = createImageLoader()
        }

    /**
     * DiaryEventItemMapper is built inline with no fields assigned.
     */
    private fun createDiaryEventItemInteractor(): DiaryEventItemInteractor = DiaryEventItemInteractor().apply {
            mapper = DiaryEventItemMapper()
            userDetails = createUserDetails()
            activityDataMapper = createActivityDataMapper()
        }

    /**
     * HabitMapper is created inline with a plain constructor call.
     */
    private fun createHabitRepository(): HabitRepository = HabitRepository().apply {
            userDetails = createUserDetails()
            mapper = HabitMapper()
        }

    /**
     * Lifecycle, a day-page interactor, a click interactor and analytics.
     */
    private fun createCalendarDayPagePagePresenter(): CalendarDayPagePagePresenter = CalendarDayPagePagePresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            interactor = createCalendarDayPageInteractor()
            diaryItemClickInteractor = createDiaryItemClickInteractor()
            analyticsInteractor = createFirebaseAnalyticsInteractor()
        }

    /**
     * The TimeFrameSelector already holds a BodyMetricRepository, and the presenter receives a
     * separate one here.
     */
    private fun createProgressMetricsPresenter(): ProgressMetricsPresenter = ProgressMetricsPresenter().apply {
            lifecycle = AppFragmentModule_ProvidesLifecycleFactory(appFragmentModule).get()
            timeFrameSelector = createTimeFrameSelector()
            userDetails = createUserDetails()
            bodyMetricRepository = createBodyMetricRepository()
        }

    /**
     * Nine fields. The unit-system converter, the definition repository and the value formatter
     * appear both here and inside the nested mappers, each as a distinct object.
     */
    private fun createBodyCompositionInteractor(): BodyCompositionInteractor = BodyCompositionInteractor().apply {
            pieChartItemMapper = createPieChartItemMapper()
            resourceRetriever = applicationComponent.getResourceRetriever()
            listItemMapper = createBodyCompositionListItemMapper()
            listItemFactory = createBodyCompositionListItemFactory()
            valueUnitFormatter = createBodyMetricValueUnitFormatter()
            userDetails = createUserDetails()
            bodyMetricRepository = createBodyMetricRepository()
            definitionRepository = createBodyMetricDefinitionRepository()
            unitSystemConverter = createBodyMetricUnitSystemConverter()
        }

    /**
     * A retrieve interactor, an event mapper, a UserDetails and ClubFeatures.
     */
    private fun createEventExploreItemInteractor(): EventExploreItemInteractor = EventExploreItemInteractor().apply {
            retrieveInteractor = createScheduleRetrieveInteractor()
            eventMapper = createScheduleEventMapper()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }

    /**
     * Constructor only; no fields are set.
     */
    private fun createUpgradeMembershipDialog(): UpgradeMembershipDialog = UpgradeMembershipDialog()

    /**
     * Needs the Context, the FragmentActivity read through provideFragmentActivity, and a
     * permission requester that reads the Activity.
     */
    private fun createImagePickerController(): ImagePickerController = ImagePickerController().apply {
            context = AppFragmentModule_ProvidesContextFactory(appFragmentModule).get() as Context
            fragmentActivity = AppFragmentModule_ProvidesFragmentActivityFactory.provideFragmentActivity(appFragmentModule)
            permissionRequester = createPermissionRequester()
        }

    /**
     * Holds the two inputs until build(). Both start null, so they may be set in either order
     * before build() is called.
     */
    class Builder {
        /**
         * Stays null until applicationComponent(...) is called; build() dereferences it with !!.
         */
        var applicationComponent: ApplicationComponent? = null
        /**
         * Stays null until appFragmentModule(...) is called; build() dereferences it with !!.
         */
        var appFragmentModule: AppFragmentModule? = null

        /**
         * apply returns this Builder, so calls chain, e.g.
         * builder().applicationComponent(app).appFragmentModule(module).build(). A second call
         * replaces the earlier value.
         */
        fun applicationComponent(applicationComponent: ApplicationComponent) = apply { this.applicationComponent = applicationComponent }

        /**
         * Same chaining as the other setter; passing a new module later replaces the earlier one.
         */
        fun appFragmentModule(appFragmentModule: AppFragmentModule) = apply { this.appFragmentModule = appFragmentModule }

        /**
         * Throws NullPointerException if either setter was skipped. Otherwise it hands both values
         * to the constructor, and each call returns a separate component.
         */
        fun build(): DaggerFitnessFragmentComponent = DaggerFitnessFragmentComponent(
            applicationComponent!!,
            appFragmentModule!!
        )
    }

    /**
     * builder() is the entry point for creating a component, and each call returns a new, empty
     * Builder.
     */
    companion object {
        fun builder(): Builder = Builder()
    }
}
