/*
 * Declares a Dagger component whose generated implementation fills the @Inject members of
 * fragments, dialogs, bottom sheets and lists across coaching, onboarding, home, schedule,
 * challenge, heart rate, search and calendar screens. An object passed to its matching inject
 * method gets its injected fields and methods set from this component's graph. The component also
 * inherits the inject methods of the common fragment component and four feature components, so one
 * instance serves all of them. Scoped bindings are shared for the life of a single component
 * instance.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component

import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.scope.app.AppFragmentScope
import velrato.android.features.achievements.injection.component.AchievementsFragmentComponent
import velrato.android.features.habits.injection.component.HabitFragmentComponent
import velrato.android.features.vod.injection.component.VideoWorkoutFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityRestSelectionBottomSheetFragment
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view.ChallengeUpdatesFragment
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelList
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchDialog
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipConfirmationFragment
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.pulse.view.HeartRatePulsePageFragment
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.goal.GoalIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.view.GoogleFitIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.name.NameIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsFragment
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersFragment
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderDetailFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerFragment

@AppFragmentScope
@Component
interface FitnessFragmentComponent : FragmentComponent,
    AchievementsFragmentComponent,
    ActivityUIFragmentComponent,
    HabitFragmentComponent,
    VideoWorkoutFragmentComponent {

    fun injectCoachHomeAccountFragment(coachHomeAccountFragment: CoachHomeAccountFragment)

    fun injectCoachHomeLibraryFragment(coachHomeLibraryFragment: CoachHomeLibraryFragment)

    fun injectCoachHomeClientListFragment(coachHomeClientListFragment: CoachHomeClientListFragment)

    fun injectCoachMembershipConfirmationFragment(coachMembershipConfirmationFragment: CoachMembershipConfirmationFragment)

    /**
     * Injection follows the declared parameter type, not the runtime class. A subclass passed here
     * would only get the members visible from MyCoachBreadCrumbFragment and its supertypes, so
     * each concrete type needs its own method.
     */
    fun injectMyCoachBreadCrumbFragment(myCoachBreadCrumbFragment: MyCoachBreadCrumbFragment)

    fun injectRegisterCoachBasicInfoFragment(registerCoachBasicInfoFragment: RegisterCoachBasicInfoFragment)

    fun injectRegisterCoachSurveyFragment(registerCoachSurveyFragment: RegisterCoachSurveyFragment)

    /**
     * Calling an inject method again on the same object assigns its members again. Scoped bindings
     * hand back the same object as on the first call, while unscoped bindings build a new one each
     * time.
     */
    fun injectHomeMyPlanFragment(homeMyPlanFragment: HomeMyPlanFragment)

    fun injectHomeCommunityFragment(homeCommunityFragment: HomeCommunityFragment)

    fun injectHomeMeFragment(homeMeFragment: HomeMeFragment)

    fun injectScheduleDayFragment(scheduleDayFragment: ScheduleDayFragment)

    fun injectCheckInBarcodeFragment(checkInBarcodeFragment: CheckInBarcodeFragment)

    fun injectBodyCompositionFragment(bodyCompositionFragment: BodyCompositionFragment)

    fun injectSearchUsersFragment(searchUsersFragment: SearchUsersFragment)

    fun injectSearchGroupsFragment(searchGroupsFragment: SearchGroupsFragment)

    fun injectPrideRelSearchDialog(prideRelSearchDialog: PrideRelSearchDialog)

    /**
     * The parameter name has no effect on injection, which is driven by the
     * CoachClientPlanFragment type alone.
     */
    fun injectCoachClientPlanFragment(coachClientDashboardFragment: CoachClientPlanFragment)

    fun injectCoachClientPerformanceFragment(coachClientPerformanceFragment: CoachClientPerformanceFragment)

    fun injectCoachClientAccountFragment(coachClientAccountFragment: CoachClientAccountFragment)

    fun injectCoachClientCoachingFragment(coachClientInfoFragment: CoachClientCoachingFragment)

    fun injectNoteOverviewFragment(noteOverviewFragment: NoteOverviewFragment)

    fun injectClientBasicInfoFragment(clientBasicInfoFragment: ClientBasicInfoFragment)

    fun injectAddClientAdvancedInfoFragment(addClientAdvancedInfoFragment: AddClientAdvancedInfoFragment)

    fun injectChallengeInformationFragment(challengeInformationFragment: ChallengeInformationFragment)

    /**
     * Bottom sheets are handled here exactly like the other fragments, each with its own method
     * keyed on its concrete type.
     */
    fun injectCalendarActionsBottomSheetFragment(calendarActionsBottomSheetFragment: CalendarActionsBottomSheetFragment)

    fun injectCalendarDayPageFragment(calendarDayPageFragment: CalendarDayPageFragment)

    fun injectHeartRateGraphPageFragment(heartRateGraphPageFragment: HeartRateGraphPageFragment)

    fun injectHeartRatePulsePageFragment(heartRatePulsePageFragment: HeartRatePulsePageFragment)

    /**
     * The digit at the end of the method name changes nothing in what Dagger does.
     * WorkoutDetailHeaderDetailFragment is injected like any other entry.
     */
    fun injectWorkoutDetailHeaderDetailFragment2(workoutDetailHeaderDetailFragment: WorkoutDetailHeaderDetailFragment)

    fun injectChallengeLeaderboardFragment(challengeLeaderboardFragment: ChallengeLeaderboardFragment)

    /**
     * The onboarding intake screens each have a separate method. Dagger injects by declared type,
     * so a shared parent type would not reach members declared only in a subclass.
     */
    fun injectNameIntakeFragment(nameIntakeFragment: NameIntakeFragment)

    fun injectGoalIntakeFragment(goalIntakeFragment: GoalIntakeFragment)

    fun injectLevelIntakeFragment(levelIntakeFragment: LevelIntakeFragment)

    fun injectGenderIntakeFragment(genderIntakeFragment: GenderIntakeFragment)

    fun injectBirthdayIntakeFragment(birthdayIntakeFragment: BirthdayIntakeFragment)

    fun injectHeightIntakeFragment(heightIntakeFragment: HeightIntakeFragment)

    fun injectWeightIntakeFragment(weightIntakeFragment: WeightIntakeFragment)

    fun injectGoogleFitIntakeFragment(googleFitIntakeFragment: GoogleFitIntakeFragment)

    fun injectAccessFragment(accessFragment: AccessFragment)

    fun injectWeekPagerFragment(weekPagerFragment: WeekPagerFragment)

    fun injectActivityPlayerPageFragment(activityPlayerPageFragment: ActivityPlayerPageFragment)

    fun injectChallengeUpdatesFragment(challengeUpdatesFragment: ChallengeUpdatesFragment)

    /**
     * CustomDialogFragment is member-injected the same way. Its injected values are only available
     * after this method has been called on that instance.
     */
    fun injectCustomDialogFragment(customDialogFragment: CustomDialogFragment)

    fun injectActivityRestSelectionBottomSheetFragment(activityRestSelectionBottomSheetFragment: ActivityRestSelectionBottomSheetFragment)

    fun injectHomeExploreFragment(homeExploreFragment: HomeExploreFragment)

    fun injectClubBannerItemFragment(clubBannerItemFragment: ClubBannerItemFragment)

    fun injectClubWebSchedule(clubSchedule: ClubWebSchedule)

    fun injectCustomHomeScreenFragment(customHomeScreenFragment: CustomHomeScreenFragment)

    /**
     * A new screen that needs injection gets a method of this same shape, one parameter of its
     * concrete type and no return value. Everything it requests must be reachable from this
     * component, or Dagger rejects the build.
     */
    fun injectPrideRelList(prideRelList: PrideRelList)
}
