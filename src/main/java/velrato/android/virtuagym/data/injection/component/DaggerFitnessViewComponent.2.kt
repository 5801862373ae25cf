package velrato.android.virtuagym.data.injection.component

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBarPresenter
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.dialog.base.BrandAwareBaseDialog
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.features.achievements.domain.db.AchievementDataMapper
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.model.achievement.AchievementMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.habits.presentation.dialog.HabitIntroductionDialog
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.AudioPreferences
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleApiResponseParser
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventApiResponseParser
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventDetailApiResponseParser
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubDetailServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.account.model.CoachClientDisconnectInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEventDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayStepsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayVideoWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateGraphView
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubViewPresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItemRepository
import velrato.android.virtuagym.presentation.widget.NavigationItemView
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.presentation.widget.card.achievement.presenter.AchievementCardPresenter
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.presenter.DisconnectClientCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanMapper
import velrato.android.virtuagym.presentation.widget.card.explore.event.model.EventExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCardAdapter
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryItemView
import velrato.android.virtuagym.presentation.widget.card.productscard.presenter.HomeMeProductsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard
import java.util.Objects

/**
 * Builds each target's dependencies by hand and assigns them to its fields. Every value is fetched
 * or constructed when its inject method runs, and nothing is cached here. The ViewModule supplies
 * the lifecycle and activity of the view being injected, so an instance of this class belongs to
 * that one view host.
 */
class DaggerFitnessViewComponent(
    val applicationComponent: ApplicationComponent,
    val viewModule: ViewModule,
    val fitnessLibraryNavigationModule: FitnessLibraryNavigationModule
) : FitnessViewComponent {

    /**
     * Every injection gets a newly built audio player; two countdowns never share one.
     */
    override fun injectActivityPlayerCountdown(activityPlayerCountdown: ActivityPlayerCountdown) {
        activityPlayerCountdown.audioPlayer = createActivityAudioPlayer()
    }

    override fun injectStrengthSetRowView(strengthSetRowView: StrengthSetRowView) {
        // Objects.requireNonNull throws a NullPointerException with this message when the
        // application component returns null. Injection then stops at that line, and any fields
        // assigned above it stay assigned.
        strengthSetRowView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        strengthSetRowView.softKeyboardController = Objects.requireNonNull(applicationComponent.getSoftKeyboardController(), "Cannot return null from a non-@Nullable component method")
        // The lifecycle comes from the ViewModule given to the constructor, so this row view is
        // tied to the host that built this component.
        strengthSetRowView.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
    }

    override fun injectDisconnectClientCard(disconnectClientCard: DisconnectClientCard) {
        disconnectClientCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        disconnectClientCard.clubFeatures = createClubFeatures()
        // The presenter is fully wired in a local before it is stored on the card, so the card
        // never holds a half-built presenter.
        val disconnectClientCardPresenter = DisconnectClientCardPresenter()
        disconnectClientCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        disconnectClientCardPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        disconnectClientCardPresenter.userDetails = createUserDetails()
        // A new NetworkDetector is made per card and gets the context from the application
        // component.
        disconnectClientCardPresenter.networkDetector = NetworkDetector().apply {
            context = Objects.requireNonNull(applicationComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        }
        // This interactor gets its own repository, requester and data mapper. None of them are
        // shared with the presenter's fields set below.
        disconnectClientCardPresenter.coachClientDisconnectInteractor = CoachClientDisconnectInteractor().apply {
            coachClientRepository = createCoachClientRepository()
            clubMemberCoachesRequester = ClubMemberCoachesRequester().apply {
                coachApiClient = createCoachApiClient()
            }
            coachClientDataMapper = CoachClientDataMapper().apply {
                coachClientMapper = CoachClientMapper()
            }
        }
        // This is a separate createCoachClientRepository() call from the one inside the
        // interactor.
        disconnectClientCardPresenter.coachClientRepository = createCoachClientRepository()
        disconnectClientCard.presenter = disconnectClientCardPresenter

        disconnectClientCard.imageLoader = createImageLoader()
        disconnectClientCard.dialogFactory = createDialogFactory()
    }

    override fun injectAchievementCard(achievementCard: AchievementCard) {
        achievementCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        // The whole presenter graph is built inside apply and assigned to the card in one step.
        achievementCard.presenter = AchievementCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
            achievementRepository = AchievementRepository().apply {
                mapper = AchievementMapper().apply {
                    instanceMapper = AchievementInstanceMapper()
                    definitionMapper = AchievementDefinitionMapper()
                }
            }
            dataMapper = AchievementDataMapper()
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            // A new card bus and sync bus are constructed for each injected card. They are not
            // shared with any other object built here.
            cardBus = AchievementCardBus()
            syncBus = SyncBus()
            navigator = createNavigator()
            clubFeatures = createClubFeatures()
        }
    }

    override fun injectBrandAwareToggleOption(brandAwareToggleOption: BrandAwareToggleOption) {
        brandAwareToggleOption.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectDiaryDayStepsDelegateAdapter(diaryDayStepsDelegateAdapter: DiaryDayStepsDelegateAdapter) {
        diaryDayStepsDelegateAdapter.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectHabitIntroductionDialog(habitIntroductionDialog: HabitIntroductionDialog) {
        habitIntroductionDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareRoundedButton(brandAwareRoundedButton: BrandAwareRoundedButton) {
        brandAwareRoundedButton.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectNavigationItemView(navigationItemView: NavigationItemView) {
        navigationItemView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        navigationItemView.analyticsInteractor = createFirebaseAnalyticsInteractor()
    }

    override fun injectEventExploreCard(eventExploreCard: EventExploreCard) {
        eventExploreCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        // The presenter, its interactor and the schedule requester chain are all constructed new
        // on each injection.
        eventExploreCard.presenter = EventExploreCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
            interactor = EventExploreItemInteractor().apply {
                retrieveInteractor = ScheduleRetrieveInteractor().apply {
                    scheduleRequester = ScheduleRequester().apply {
                        apiClient = createApiClient()
                        // These parsers are constructed but not injected
                        ScheduleApiResponseParser()
                        ScheduleEventApiResponseParser()
                        // Of the parsers constructed here, only the event detail parser is kept,
                        // as a field of the requester.
                        eventDetailApiResponseParser = ScheduleEventDetailApiResponseParser()
                        dateFormatter = DateFormatter()
                        retrofitApiClient = createRetrofitApiClient()
                    }
                }
                eventMapper = ScheduleEventMapper().apply {
                        activityDefinitionRepository = createActivityDefinitionRepository()
                    }
                userDetails = createUserDetails()
                clubFeatures = createClubFeatures()
            }
            navigator = createNavigator()
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }
        // The card's clubFeatures comes from its own createClubFeatures() call, separate from the
        // interactor's.
        eventExploreCard.clubFeatures = createClubFeatures()

        eventExploreCard.adapter = EventExploreCardAdapter().apply {
            imageLoader = createImageLoader()
        }
    }

    override fun injectUserListItemViewHolder(userListItemViewHolder: UserListItemViewHolder) {
        userListItemViewHolder.imageLoader = createImageLoader()
        // Each view holder gets a newly constructed UserListBus.
        userListItemViewHolder.userListBus = UserListBus()
    }

    override fun injectDiaryDayVideoWorkoutDelegateAdapter(
        diaryDayVideoWorkoutDelegateAdapter: DiaryDayVideoWorkoutDelegateAdapter
    ) {
        diaryDayVideoWorkoutDelegateAdapter.primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
        diaryDayVideoWorkoutDelegateAdapter.imageLoader = createImageLoader()
        // Provided but not injected
        createActivityDefinitionRepository()
    }

    /**
     * This override is named plainly inject, unlike the other injectX methods of the component.
     */
    override fun inject(videoWorkoutViewHolder: VideoWorkoutViewHolder) {
        videoWorkoutViewHolder.imageLoader = createImageLoader()
    }

    override fun injectNutritionHistoryItemView(nutritionHistoryItemView: NutritionHistoryItemView) {
        nutritionHistoryItemView.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The target is the nested ViewHolder, not DiaryDayHeaderDelegateAdapter itself.
     */
    override fun injectDiaryDayHeaderViewHolder(diaryDayHeaderViewHolder: DiaryDayHeaderDelegateAdapter.ViewHolder) {
        diaryDayHeaderViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectDiaryDayEventViewHolder(diaryDayEventViewHolder: DiaryDayEventDelegateAdapter.ViewHolder) {
        diaryDayEventViewHolder.imageLoader = createImageLoader()
        // Provided but not injected
        createUserDetails()
    }

    override fun injectClubDetailServiceItemViewHolder(clubDetailServiceItemViewHolder: ClubDetailServiceItemViewHolder) {
        clubDetailServiceItemViewHolder.imageLoader = createImageLoader()
        clubDetailServiceItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectIntakeCard(intakeCard: IntakeCard) {
        intakeCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        // All of the intake card's dependencies are built fresh here on each injection.
        intakeCard.intakePresenter = IntakePresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            intakeModel = IntakeModel().apply {
                medicalInfoRepository = createMedicalInfoRepository()
                medicalInfoDataMapper = MedicalInfoDataMapper().apply {
                    coachClientRepository = createCoachClientRepository()
                    medicalInfoMapper = MedicalInfoMapper()
                }
                // Provided but not injected
                createUserDetails()
            }
            navigator = createNavigator()
            medicalInfoFactory = MedicalInfoFactory().apply {
                coachClientRepository = createCoachClientRepository()
            }
            clubFeatures = createClubFeatures()
            goalRetrieveInteractor = createGoalRetrieveInteractor()
            coachClientGoalInteractor = CoachClientGoalInteractor().apply {
                medicalInfoRepository = createMedicalInfoRepository()
                goalRetrieveInteractor = createGoalRetrieveInteractor()
            }
            firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        }
    }

    override fun injectWorkoutEditorAddDayItemViewHolder(workoutEditorAddDayItemViewHolder: WorkoutEditorAddDayItemViewHolder) {
        // A new WorkoutEditorBus is constructed for each view holder.
        workoutEditorAddDayItemViewHolder.workoutEditorBus = WorkoutEditorBus()
        workoutEditorAddDayItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectHomeMeProductsCard(homeMeProductsCard: HomeMeProductsCard) {
        homeMeProductsCard.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        homeMeProductsCard.presenter = HomeMeProductsCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
            clubMemberCreditApiRequester = createClubMemberCreditApiRequester()
            userDetails = createUserDetails()
            // Provided but not injected
            createCoachClientRepository()
            createClubFeatures()
            deeplinkHandler = createDeeplinkHandler()
            clubMemberCreditMapper = ClubMemberCreditMapper()
        }

        // The card and its presenter each get their own createUserDetails() result.
        homeMeProductsCard.userDetails = createUserDetails()
        homeMeProductsCard.clubFeatures = createClubFeatures()
    }

    override fun injectAccountClubView(accountClubView: AccountClubView) {
        accountClubView.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        accountClubView.presenter = AccountClubViewPresenter().apply {
            navigator = createNavigator()
            userDetails = createUserDetails()
            clubRepository = createClubRepository()
            // The presenter receives the primary color, while the view itself gets the accent
            // color.
            primaryColor = Objects.requireNonNull(applicationComponent.getPrimaryColor(), "Cannot return null from a non-@Nullable component method")
            clubFeatures = createClubFeatures()
        }
        accountClubView.imageLoader = createImageLoader()
        accountClubView.userDetails = createUserDetails()
    }

    override fun injectCoachSelectedClientBottomBar(coachSelectedClientBottomBar: CoachSelectedClientBottomBar) {
        coachSelectedClientBottomBar.presenter = CoachSelectedClientBottomBarPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
            // Checked and provided but not injected
            Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            createImageLoader()
            // This local shadows the presenter's navigator property inside apply, so the
            // assignment below needs this. to reach the field. Keeping it in a local lets the same
            // navigator instance go both to the coach navigator factory and to the presenter.
            val navigator = createNavigator()
            FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory.provideCoachNavigator(fitnessLibraryNavigationModule, navigator)
            this.navigator = navigator
            userDetails = createUserDetails()
        }
    }

    override fun injectBrandAwareBaseDialog(brandAwareBaseDialog: BrandAwareBaseDialog) {
        brandAwareBaseDialog.accentColor = Objects.requireNonNull(applicationComponent.getAccentColor(), "Cannot return null from a non-@Nullable component method")
        brandAwareBaseDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.getDimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Only userDetails is set for the graph view; no colors or converters.
     */
    override fun injectHeartRateGraphView(heartRateGraphView: HeartRateGraphView) {
        heartRateGraphView.userDetails = createUserDetails()
    }

    /**
     * Builds a new player per call. It holds the Activity from the ViewModule, so keeping the
     * player longer than that activity keeps the activity reachable. AudioPreferences and the
     * player each fetch the resource retriever separately, and each fetch is null-checked.
     */
    fun createActivityAudioPlayer(): ActivityAudioPlayer {
        return ActivityAudioPlayer().apply {
            audioPreferences = AudioPreferences().apply {
                resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            }
            assetManager = Objects.requireNonNull(applicationComponent.getAssetManager(), "Cannot return null from a non-@Nullable component method")
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
            activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
            durationFormatter = createDurationFormatter()
        }
    }

    /**
     * Each call returns a new repository with its own mapper and its own createUserDetails()
     * result.
     */
    fun createActivityDefinitionRepository() = ActivityDefinitionRepository().apply {
        this.activityDefinitionMapper = ActivityDefinitionMapper().apply {
            userDetails = createUserDetails()
        }
    }

    /**
     * The velocity, distance and weight units are read from the application component once, when
     * the mapper is built. A null for any of them throws before the mapper is returned.
     */
    fun createActivityMapper(): ActivityMapper {
        return ActivityMapper().apply {
            velocityUnit = Objects.requireNonNull(applicationComponent.getVelocityUnit(), "Cannot return null from a non-@Nullable component method")
            distanceUnit = Objects.requireNonNull(applicationComponent.getDistanceUnit(), "Cannot return null from a non-@Nullable component method")
            weightUnit = Objects.requireNonNull(applicationComponent.getWeightUnit(), "Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * Each call returns a new repository wrapping a new ActivityMapper.
     */
    fun createActivityRepository() = ActivityRepository().apply {
        activityMapper = createActivityMapper()
    }

    /**
     * Each call returns a new repository whose mapper uses the application's resource retriever.
     */
    fun createWorkoutHistoryItemRepository() = WorkoutHistoryItemRepository().apply {
        currentWorkoutPlanMapper = CurrentWorkoutPlanMapper().apply {
            resourceRetriever = Objects.requireNonNull(applicationComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        }
    }

    /**
     * Each call returns a new calculator with its own WeightConverter and
     * ActivityDurationCalculator, and user details from createUserDetails().
     */
    fun createActivityCalorieCalculator() = ActivityCalorieCalculator().apply {
        userDetails = createUserDetails()
        weightConverter = WeightConverter()
        activityDurationCalculator = ActivityDurationCalculator()
    }
}
