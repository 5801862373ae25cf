package velrato.android.virtuagym.data.injection.component

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponseParser
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateDetailApiResponseParser
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesContextFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.widget.chip.BrandAwareChip
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter
import velrato.android.common.presentation.widget.dialog.feedback.FeedbackOptionsPresenter_MembersInjector
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.data.bluetooth.BluetoothController_MembersInjector
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.model.MuscleGroupsUsedInteractor
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter.MuscleGroupsUsedPresenter
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItemPresenter
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDaySingleActivitiesDelegateAdapter
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateResultCircle
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter.CommunityComposeItemPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.CommunityGroupsItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemTileDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.activity.WorkoutDetailDayHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter.AccountNavigationCardPresenter
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard
import velrato.android.virtuagym.presentation.widget.card.challenge.model.ChallengeCardModel
import velrato.android.virtuagym.presentation.widget.card.challenge.presenter.ChallengeCardPresenter
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.statistics.model.StatisticsCardRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab

// Injects the fitness views and builds the objects they depend on.
class DaggerFitnessViewComponent private constructor(
    val applicationComponent: ApplicationComponent,
    val viewModule: ViewModule
) : FitnessViewComponent {

    /**
     * Nothing is assigned here. The override only fulfils FitnessViewComponent.
     */
    override fun inject(coachProductItemView: CoachProductItemView) { }

    /**
     * Nothing is assigned here. The override only fulfils FitnessViewComponent.
     */
    override fun inject(secondsCounter: SecondsCounter) { }

    override fun inject(holder: CustomHomeScreenItemTileDelegateAdapter.ViewHolder) {
        holder.imageLoader = createImageLoader()
    }

    override fun inject(holder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder) {
        // A new HomeCommunityBus is built for each holder, so no two holders injected here share a
        // bus instance.
        holder.presenter = CommunityComposeItemPresenter().apply {
            userDetails = createUserDetails()
            navigator = createNavigator()
            bus = HomeCommunityBus()
        }
        holder.imageLoader = createImageLoader()
        // A null accentColor throws NullPointerException here, after presenter and imageLoader are
        // already set on the holder, so a failed inject can leave a view partly filled. Every
        // application component value read in this class goes through the same null check.
        holder.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    /**
     * Nothing is assigned here. The override only fulfils FitnessViewComponent.
     */
    override fun inject(holder: CommunityGroupsItemDelegateAdapter.GroupsJoinedViewHolder) { }

    override fun inject(strengthSetContainer: StrengthSetContainerView) {
        strengthSetContainer.weightUnit = applicationComponent.weightUnit
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun inject(myCoachSelectorView: MyCoachSelectorView) {
        myCoachSelectorView.userDetails = createUserDetails()
        myCoachSelectorView.prefsDataMapper = UserSettingsPrefsDataMapper()
    }

    override fun inject(heartRateResultCircle: HeartRateResultCircle) {
        heartRateResultCircle.userDetails = createUserDetails()
        heartRateResultCircle.dimensionConverter = applicationComponent.dimensionConverter
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        heartRateResultCircle.resourceRetriever = applicationComponent.resourceRetriever
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun inject(coachProductsCard: CoachProductsCard) {
        coachProductsCard.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        coachProductsCard.presenter = CoachProductsCardPresenter().apply {
            // The lifecycle comes from the view module, so the presenter follows the screen that
            // owns the card rather than the application.
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            resourceRetriever = applicationComponent.resourceRetriever
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            // CoachDetailsBus is created fresh for each card, so this presenter shares no bus
            // instance with other views injected here.
            bus = CoachDetailsBus()
        }
    }

    override fun inject(statisticsCard: StatisticsCard) {
        statisticsCard.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        statisticsCard.presenter = StatisticsCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            distanceUnit = applicationComponent.distanceUnit
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            distanceConverter = createDistanceConverter()
            clubFeatures = createClubFeatures()
            userDetails = createUserDetails()
            resourceRetriever = applicationComponent.resourceRetriever
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            // The interactor is built inline and used only by this presenter.
            retrieveInteractor = StatisticsCardRetrieveInteractor().apply {
                userProfileRequester = createUserProfileRequester()
            }
        }
        // The card and its presenter each receive user details and club features from separate
        // create calls. Both are assigned twice, once on the presenter and once on the card.
        statisticsCard.userDetails = createUserDetails()
        statisticsCard.clubFeatures = createClubFeatures()
    }

    override fun inject(rotatingSelectMuscleGroupView: RotatingSelectMuscleGroupView) {
        rotatingSelectMuscleGroupView.presenter = SelectMuscleGroupPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            resourceRetriever = applicationComponent.resourceRetriever
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        }
    }

    override fun inject(muscleGroupsView: MuscleGroupsView) {
        // The activity comes from the view module, the same module that supplies the presenter's
        // lifecycle.
        muscleGroupsView.activity =
            ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        muscleGroupsView.presenter = MuscleGroupsUsedPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            // The interactor is built inline with its own activity definition repository for this
            // presenter.
            interactor = MuscleGroupsUsedInteractor().apply {
                activityDefinitionRepository = createActivityDefinitionRepository()
            }
            ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        }
        muscleGroupsView.primaryColor = applicationComponent.primaryColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    /**
     * Nothing is assigned here. The override only fulfils FitnessViewComponent.
     */
    override fun inject(workoutDayHeaderItem: WorkoutDetailDayHeaderItemDelegateAdapter.ViewHolder) { }

    override fun inject(diaryDaySingleActivitiesViewHolder: DiaryDaySingleActivitiesDelegateAdapter.ViewHolder) {
        diaryDaySingleActivitiesViewHolder.primaryColor = applicationComponent.primaryColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        diaryDaySingleActivitiesViewHolder.imageLoader = createImageLoader()
    }

    override fun inject(leaderboardHeaderItem: ChallengeLeaderboardHeaderItemViewHolder) {
        leaderboardHeaderItem.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        leaderboardHeaderItem.imageLoader = createImageLoader()
    }

    /**
     * accentColor and dimensionConverter are checked before the controller is built. A null in
     * either throws before any Bluetooth object exists.
     */
    override fun inject(bleDeviceScannerDialog: BLEDeviceScannerDialog) {
        bleDeviceScannerDialog.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        bleDeviceScannerDialog.dimensionConverter = applicationComponent.dimensionConverter
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        bleDeviceScannerDialog.bluetoothController = BluetoothController().apply {
            // The controller gets the application context, not the view module's context that
            // createReportPresenter uses.
            context = applicationComponent.context
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            // Runs inside apply after context is assigned, so the members injector sees a
            // controller whose context is already set.
            BluetoothController_MembersInjector.injectMembers(this)
        }
    }

    override fun inject(accountNavigationCard: AccountNavigationCard) {
        accountNavigationCard.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        accountNavigationCard.presenter = AccountNavigationCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            navigator = createNavigator()
            // Each card gets a new NetworkDetector that holds the application context.
            networkDetector = NetworkDetector().apply {
                context = applicationComponent.context
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            }
            coachMembershipInteractor = CoachMembershipInteractor()
            // The requester and the presenter each get their own CoachProfileMapper, built
            // separately. Each mapper gets user details from its own createUserDetails call, and
            // the two share no instance.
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

        accountNavigationCard.feedbackPresenter = FeedbackOptionsPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
            externalActionHandler = createExternalActionHandler()
            dialogFactory = createDialogFactory()
            userDetails = createUserDetails()
            clubRepository = createClubRepository()
            // Called last, after every field above is assigned, so the members injector runs on a
            // presenter that is already filled.
            FeedbackOptionsPresenter_MembersInjector.injectMembers(this)
        }
    }

    override fun inject(challengeCard: ChallengeCard) {
        challengeCard.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        challengeCard.presenter = ChallengeCardPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            model = ChallengeCardModel().apply {
                userDetails = createUserDetails()
                challengeRequester = createChallengeRequester()
            }
            navigator = createNavigator()
            resourceRetriever = applicationComponent.resourceRetriever
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }
        challengeCard.userDetails = createUserDetails()
        challengeCard.clubFeatures = createClubFeatures()
    }

    /**
     * A new pulse is built on each call. Club features and user details come from per-call create
     * functions, while the package manager and resources come from the application component.
     */
    fun createNeoHealthPulse(): NeoHealthPulse {
        return NeoHealthPulse().apply {
            clubFeatures = createClubFeatures()
            packageManager = applicationComponent.packageManager
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            resourceRetriever = applicationComponent.resourceRetriever
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
            userDetails = createUserDetails()
        }
    }

    override fun inject(loader: BrandAwareLoader) {
        loader.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun inject(cardioDataCollectionView: CardioDataCollectionView) {
        cardioDataCollectionView.durationFormatter = createDurationFormatter()
    }

    override fun inject(clubLocationCard: ClubLocationCard) {
        clubLocationCard.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        // The presenter is created with no fields set, and only accentColor is checked before it.
        clubLocationCard.presenter = ClubLocationItemPresenter()
    }

    override fun inject(chip: BrandAwareChip) {
        chip.primaryColor = applicationComponent.primaryColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun inject(navigationFab: BrandAwareNavigationFab) {
        navigationFab.accentColor = applicationComponent.accentColor
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun inject(clubMemberProductCard: ClubMemberProductCard) {
        clubMemberProductCard.accentColor = applicationComponent.accentColor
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
     * activityMapper is assigned before resourceRetriever. A null resourceRetriever throws after
     * the activity mapper has already been created.
     */
    fun createPlanDefinitionMapper(): PlanDefinitionMapper {
        return PlanDefinitionMapper().apply {
            activityMapper = createActivityMapper()
            resourceRetriever = applicationComponent.resourceRetriever
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        }
    }

    fun createReportPresenter(): ReportPresenter {
        return ReportPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
            // Context comes from the view module. The HTTP factory below and NetworkDetector
            // instead get the application context.
            context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
            dialogFactory = createDialogFactory()
            apiClient = createRetrofitApiClient()
        }
    }

    /**
     * Each call assembles a complete client. That means a new MicroservicesRetrofitFactory with
     * its own request hook, plus a monolith factory from createMonolithRetrofitFactory.
     */
    fun createRetrofitApiClient(): RetrofitApiClient {
        return RetrofitApiClient().apply {
            microservicesRetrofitFactory = MicroservicesRetrofitFactory().apply {
                userDetails = createUserDetails()
                context = applicationComponent.context
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
                userCredentialsProvider = createUserCredentialsProvider()
                certificateTransparencyProvider = CertificateTransparencyProvider()
                appInformationProvider = AppInformationProvider()
                // The hook gets user details from a separate createUserDetails call, not the one
                // given to the enclosing factory.
                runBeforeEachApiRequest = RunBeforeEachApiRequest().apply {
                    firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
                    userDetails = createUserDetails()
                }
            }
            monolithRetrofitFactory = createMonolithRetrofitFactory()
        }
    }

    fun createSocialUpdateRequester(): SocialUpdateRequester {
        // Every parser and mapper is constructed per requester, and none is shared with another
        // requester.
        return SocialUpdateRequester().apply {
            apiClient = createApiClient()
            socialUpdateApiResponseParser = SocialUpdateApiResponseParser()
            socialUpdateDetailApiResponseParser = SocialUpdateDetailApiResponseParser()
            socialUpdateMapper = SocialUpdateMapper()
            userCompactApiResponseParser = UserCompactApiResponseParser()
            userCompactMapper = UserCompactMapper()
        }
    }

    /**
     * Every module field starts as null, and nothing in this class checks that any of them has
     * been set.
     */
    class Builder {
        var viewModule: ViewModule? = null
        var fitnessProgressModule: FitnessProgressModule? = null
        var fitnessLibraryNavigationModule: FitnessLibraryNavigationModule? = null
        var applicationComponent: ApplicationComponent? = null
    }
}
