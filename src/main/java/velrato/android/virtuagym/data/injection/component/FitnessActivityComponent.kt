/*
 * Declares the Dagger component that fills the @Inject members of the app's activity screens.
 * Dagger generates an implementation of this interface at build time. Code holding an instance
 * passes an already-created activity to the matching method, and the generated code assigns each
 * injectable field and calls each injectable method declared on that activity's class and its
 * superclasses. The interface also inherits the methods of ActivityComponent and four other
 * activity-level component interfaces, so one generated object serves those feature areas too and
 * can be handed to code that expects any of those supertypes. Scoped objects are shared only
 * within one instance of the generated component.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component
import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.scope.app.AppActivityScope
import velrato.android.features.achievements.injection.component.AchievementsActivityComponent
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.virtuagym.presentation.base.BaseFragmentActivity
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.presentation.screen.following.view.UserFollowingsActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.NeoHealthOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.measurement.result.view.NeoHealthOnyxMeasurementActivity
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.one.setting.view.NeoHealthOneSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.NeoHealthPulseSettingsActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.loading.view.LoadingIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.screen.settings.help.view.HelpSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.training.view.TrainingSettingsActivity
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.video.StreamingVideoActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity

@AppActivityScope
@Component
interface FitnessActivityComponent : ActivityComponent, ActivityUIActivityComponent, AchievementsActivityComponent, HabitActivityComponent, VideoWorkoutActivityComponent {

    /**
     * Each method in this interface takes the screen to fill and returns nothing. Dagger decides
     * what to inject from the parameter's declared type, so the method name means nothing to the
     * generated code.
     */
    fun injectCoachMembershipActivity(coachMembershipActivity: CoachMembershipActivity)
    fun injectCovidConfirmationActivity(covidConfirmationActivity: CovidConfirmationActivity)
    fun injectFitnessProgressTrackerDetailActivity(fitnessProgressTrackerDetailActivity: FitnessProgressTrackerDetailActivity)
    fun injectCmaCustomRegistrationActivity(cmaCustomRegistrationActivity: CmaCustomRegistrationActivity)
    fun injectHabitIntakeActivity(habitIntakeActivity: HabitIntakeActivity)
    fun injectLoadingIntakeActivity(loadingIntakeActivity: LoadingIntakeActivity)
    fun injectProIntakeActivity(proIntakeActivity: ProIntakeActivity)
    fun injectTrainingDetailsOnboardingActivity(trainingDetailsOnboardingActivity: TrainingDetailsOnboardingActivity)
    fun injectExploreSearchActivity(exploreSearchActivity: ExploreSearchActivity)
    fun injectUserFollowersActivity(userFollowersActivity: UserFollowersActivity)
    fun injectUserFollowingsActivity(userFollowingsActivity: UserFollowingsActivity)
    fun injectPrideRelActivity(prideRelActivity: PrideRelActivity)
    fun injectNotificationSettingsActivity(notificationSettingsActivity: NotificationSettingsActivity)
    fun injectHelpSettingsActivity(helpSettingsActivity: HelpSettingsActivity)
    fun injectTrainingSettingsActivity(trainingSettingsActivity: TrainingSettingsActivity)
    fun injectSettingsActivity(settingsActivity: SettingsActivity)
    /**
     * The parameter is named userSearchActivity, but its type is GroupMembersActivity. Only the
     * type counts, so this method fills GroupMembersActivity and its superclasses.
     */
    fun injectGroupMembersActivity(userSearchActivity: GroupMembersActivity)
    fun injectNotificationCenterActivity(notificationCenterActivity: NotificationCenterActivity)
    fun injectTrainingDetailsActivity(trainingDetailsActivity: TrainingDetailsActivity)
    fun injectHomeActivity(homeActivity: HomeActivity)
    fun injectClubDetailActivity(clubDetailActivity: ClubDetailActivity)
    fun injectClubSwitcherActivity(clubSwitcherActivity: ClubSwitcherActivity)
    fun injectActivityPlayerActivity(activityPlayerActivity: ActivityPlayerActivity)
    fun injectWorkoutDetailActivity(workoutDetailActivity: WorkoutDetailActivity)
    fun injectActivityDetailActivity(activityDetailActivity: ActivityDetailActivity)
    fun injectActivityEditorActivity(activityEditorActivity: ActivityEditorActivity)
    fun injectActivityBrowserActivity(activityBrowserActivity: ActivityBrowserActivity)
    fun injectWorkoutOverviewActivity(workoutOverviewActivity: WorkoutOverviewActivity)
    fun injectWorkoutEditorActivity(workoutEditorActivity: WorkoutEditorActivity)
    fun injectWorkoutHistoryActivity(workoutHistoryActivity: WorkoutHistoryActivity)
    fun injectImageZoomActivity(imageZoomActivity: ImageZoomActivity)
    fun injectComposePostActivity(composePostActivity: ComposePostActivity)
    /**
     * Screens from the inherited feature interfaces have no method in this list. Their methods
     * come from the supertypes and are generated on the same object as these.
     */
    fun injectStreamItemDetailActivity(streamItemDetailActivity: StreamItemDetailActivity)
    fun injectActivityInstructionsActivity(activityInstructionsActivity: ActivityInstructionsActivity)
    fun injectYoutubeVideoActivity(youtubeVideoActivity: YoutubeVideoActivity)
    fun injectStreamingVideoActivity(streamingVideoActivity: StreamingVideoActivity)
    fun injectScheduleActivity(scheduleActivity: ScheduleActivity)
    fun injectStreamItemLikersActivity(streamItemLikersActivity: StreamItemLikersActivity)
    /**
     * Each parameter type appears exactly once in this interface, so every listed screen has a
     * single entry point and no two methods compete for the same class.
     */
    fun injectUserLikersActivity(userLikersActivity: UserLikersActivity)
    fun injectSearchUsersActivity(searchUsersActivity: SearchUsersActivity)
    fun injectGroupOverviewActivity(groupOverviewActivity: GroupOverviewActivity)
    fun injectQrCaptureActivity(qrCaptureActivity: QrCaptureActivity)
    fun injectGroupDetailActivity(groupDetailActivity: GroupDetailActivity)
    fun injectFitnessOnboardingActivity(fitnessOnboardingActivity: FitnessOnboardingActivity)
    fun injectOnboardingActivity(onboardingActivity: OnboardingActivity)
    fun injectBaseFragmentActivity(baseFragmentActivity: BaseFragmentActivity)
    fun injectNeoHealthOneSettingsActivity(neoHealthOneSettingsActivity: NeoHealthOneSettingsActivity)
    fun injectNeoHealthOnyxSettingsActivity(neoHealthOnyxSettingsActivity: NeoHealthOnyxSettingsActivity)
    fun injectNeoHealthPulseSettingsActivity(neoHealthPulseSettingsActivity: NeoHealthPulseSettingsActivity)
    fun injectAccountSettingsActivity(accountSettingsActivity: AccountSettingsActivity)
    fun injectNeoHealthGoSettingsActivity(neoHealthGoSettingsActivity: NeoHealthGoSettingsActivity)
    fun injectNeoHealthOnyxMeasureActivity(neoHealthOnyxMeasureActivity: NeoHealthOnyxMeasureActivity)
    fun injectChallengeDetailActivity(challengeDetailActivity: ChallengeDetailActivity)
    fun injectChallengeOverviewActivity(challengeOverviewActivity: ChallengeOverviewActivity)
    fun injectNeoHealthOnyxMeasurementActivity(neoHealthOnyxMeasurementActivity: NeoHealthOnyxMeasurementActivity)
    fun injectAccessActivity(accessActivity: AccessActivity)
    fun injectCmaAccessActivity(cmaAccessActivity: CmaAccessActivity)
    fun injectCmaCustomLoginActivity(cmaCustomLoginActivity: CmaCustomLoginActivity)
    fun injectHeartRateMeasurementActivity(heartRateMeasurementActivity: HeartRateMeasurementActivity)
    fun injectHeartRateMeasureActivity(heartRateMeasureActivity: HeartRateMeasureActivity)
    fun injectCoachOverviewActivity(coachOverviewActivity: CoachOverviewActivity)
    /**
     * The parameter is named coachWelcomeActivity, but its type is CoachOnboardingActivity.
     * Injection follows the type, not the name.
     */
    fun injectCoachOnboardingActivity(coachWelcomeActivity: CoachOnboardingActivity)
    fun injectCoachDetailActivity(coachDetailActivity: CoachDetailActivity)
    fun injectSocialSearchActivity(socialSearchActivity: SocialSearchActivity)
    fun injectAddClientActivity(addClientActivity: AddClientActivity)
    fun injectCoachHomeActivity(coachHomeActivity: CoachHomeActivity)
    fun injectCoachClubSwitcherActivity(coachClubSwitcherActivity: CoachClubSwitcherActivity)
    fun injectCoachClientDetailActivity(coachClientDetailActivity: CoachClientDetailActivity)
    /**
     * As with every method here, the generated body only assigns members. It never creates the
     * screen, and it does not check whether the activity has already been created or destroyed.
     */
    fun injectClubMemberCreditDetailActivity(clubMemberCreditDetailActivity: ClubMemberCreditDetailActivity)
    fun injectClubMemberProDetailActivity(clubMemberProDetailActivity: ClubMemberProDetailActivity)
    fun injectEditIntakeActivity(editIntakeActivity: EditIntakeActivity)
    fun injectEditMedicalInfoActivity(editMedicalInfoActivity: EditMedicalInfoActivity)
    fun injectEditClientBasicInfoActivity(editClientBasicInfoActivity: EditClientBasicInfoActivity)
    fun injectComposeNoteActivity(composeNoteActivity: ComposeNoteActivity)
    fun injectEditClientAddressActivity(editClientAddressActivity: EditClientAddressActivity)
    fun injectEditClientBankActivity(editClientBankActivity: EditClientBankActivity)
    fun injectCheckInBarcodesActivity(checkInBarcodesActivity: CheckInBarcodesActivity)
    /**
     * The method name and the parameter type differ in wording: the type is
     * CheckInCheckInBarcodeCreateActivity. Callers must pass that exact type, and the method name
     * plays no part in what gets injected.
     */
    fun injectCheckInBarcodeCreateActivity(checkInBarcodeCreateActivity: CheckInCheckInBarcodeCreateActivity)
    fun injectSelectCoachClientActivity(selectCoachClientActivity: SelectCoachClientActivity)
    fun injectActivateCoachClientWebViewActivity(activateCoachClientWebViewActivity: ActivateCoachClientWebViewActivity)
    fun injectProfessionalProfileEditorActivity(professionalProfileEditorActivity: ProfessionalProfileEditorActivity)
    fun injectFitnessBaseActivity(fitnessBaseActivity: FitnessBaseActivity)
    fun injectHeaderImageViewActivity(headerImageViewActivity: HeaderImageViewActivity)
    fun injectConnectionOverviewActivity(connectionOverviewActivity: ConnectionOverviewActivity)
    fun injectDiaryActivity(diaryActivity: DiaryActivity)
    fun injectUserProfileActivity(userProfileActivity: UserProfileActivity)
    fun injectTrainingSummaryActivity(trainingSummaryActivity: TrainingSummaryActivity)
    fun injectScheduleEventDetailActivity(scheduleEventDetailActivity: ScheduleEventDetailActivity)
    fun injectScheduleWebviewActivity(scheduleWebviewActivity: ScheduleWebviewActivity)
    fun injectBecomeProPlatformActivity(becomeProPlatformActivity: BecomeProPlatformActivity)
    /**
     * The name says PrivacySettingsActivity, but the parameter type is
     * UserPrivacySettingsActivity, and that is the class whose members get filled.
     */
    fun injectPrivacySettingsActivity(privacySettingsActivity: UserPrivacySettingsActivity)
    fun injectMyPlanActivity(myPlanActivity: MyPlanActivity)
    fun injectCoachingAccessActivity(coachingAccessActivity: CoachingAccessActivity)
    fun injectProgressOverviewActivity(progressOverviewActivity: ProgressOverviewActivity)
    fun injectQrCodeGeneratorActivity(qrCodeGeneratorActivity: QrCodeGeneratorActivity)
    /**
     * Declaration order in this interface has no effect on the generated code, so a new screen's
     * method can go anywhere. If a method's target needs a binding the graph lacks, the Dagger
     * build fails rather than the app crashing at run time.
     */
    fun injectScheduleWorkoutActivity(scheduleWorkoutActivity: ScheduleWorkoutActivity)
}
