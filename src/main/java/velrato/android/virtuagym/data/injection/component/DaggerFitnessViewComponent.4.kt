package velrato.android.virtuagym.data.injection.component

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItemMapper
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesAppCompatActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesContextFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.model.graph.DeltaValueFormatter
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameFactory
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector_MembersInjector
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentAdapter
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.card.base.ActionCard
import velrato.android.common.presentation.widget.card.progress.model.ProgressCardModel
import velrato.android.common.presentation.widget.card.progress.presenter.ProgressCardPresenter
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.common.presentation.widget.fab.BrandAwareFab
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker
import velrato.android.common.presentation.widget.swiperefreshlayout.BrandAwareSwipeRefreshLayout
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.features.achievements.presentation.widget.AchievementBadge
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemImage
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemViewHolder
import velrato.android.ui.activity.presentation.screen.workout.overview.view.WorkoutItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataBus
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataPresenter
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataView
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideProNavigatorFactory
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.api.challenge.response.ChallengeApiResponseParser
import velrato.android.virtuagym.domain.api.challenge.response.ChallengesApiResponseParser
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursCard
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewAdapter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateZoneBar
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalPresenter
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalView
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model.WorkoutsCardRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard
import velrato.android.virtuagym.presentation.widget.card.progress.FitnessProgressCardBottomBarPresenter
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.settings.SettingsNavigationView
import java.util.Objects

/**
 * Fills the fields of views, view holders and dialogs for one screen. App-wide values such as
 * colors, resources and converters come from applicationComponent. Activity, context and lifecycle
 * come from viewModule, so everything injected through one instance is tied to the screen behind
 * that viewModule. This class keeps no fields besides its constructor arguments. Each create
 * method here that calls a constructor returns a new object on every call.
 */
class DaggerFitnessViewComponent(val applicationComponent: ApplicationComponent,
                                 val viewModule: ViewModule,
                                 val fitnessLibraryNavigationModule: FitnessLibraryNavigationModule,
                                 val fitnessProgressModule: FitnessProgressModule) : FitnessViewComponent {

    override fun inject(jStyleSyncingDialog: JStyleSyncingDialog) {
        // Every inject method uses this pattern. If applicationComponent returns null,
        // requireNonNull throws a NullPointerException with this message during injection, so a
        // null is never left in the field for later use.
        jStyleSyncingDialog.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Every call returns a new converter with its own new weight and length converters. Distance
     * converter, definition repository and user details come from their own create calls.
     */
    fun createBodyMetricUnitSystemConverter(): BodyMetricUnitSystemConverter {
        val bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter()
        bodyMetricUnitSystemConverter.weightConverter = WeightConverter()
        bodyMetricUnitSystemConverter.lengthConverter = LengthConverter()
        bodyMetricUnitSystemConverter.distanceConverter = createDistanceConverter()
        bodyMetricUnitSystemConverter.bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
        bodyMetricUnitSystemConverter.userDetails = createUserDetails()
        return bodyMetricUnitSystemConverter
    }

    override fun inject(brandAwareRaisedButton: BrandAwareRaisedButton) {
        brandAwareRaisedButton.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(brandAwareSwipeRefreshLayout: BrandAwareSwipeRefreshLayout) {
        brandAwareSwipeRefreshLayout.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(radioGroupDialog: RadioGroupDialog) {
        radioGroupDialog.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        radioGroupDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Each formatter gets its own duration formatter and its own unit system converter from fresh
     * create calls.
     */
    fun createBodyMetricValueUnitFormatter(): BodyMetricValueUnitFormatter {
        val bodyMetricValueUnitFormatter = BodyMetricValueUnitFormatter()
        bodyMetricValueUnitFormatter.durationFormatter = createDurationFormatter()
        bodyMetricValueUnitFormatter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        return bodyMetricValueUnitFormatter
    }

    override fun inject(activityPlayerTimelineItemImage: ActivityPlayerTimelineItemImage) {
        activityPlayerTimelineItemImage.imageLoader = createImageLoader()
    }

    override fun inject(viewHolder: ConnectionOverviewAdapter.ViewHolder) {
        viewHolder.userDetails = createUserDetails()
        viewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(viewHolder: WorkoutDetailHeaderItemDelegateAdapter.ViewHolder) {
        // The view holder receives the AppCompatActivity held by viewModule, so it is bound to the
        // activity of the screen this component was built for.
        viewHolder.appCompatActivity = ViewModule_ProvidesAppCompatActivityFactory.proxyProvideAppCompatActivity(viewModule)
        viewHolder.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Each requester gets its own mapper and both response parsers as new instances, along with an
     * API client from createApiClient.
     */
    fun createChallengeRequester(): ChallengeRequester {
        val challengeRequester = ChallengeRequester()
        challengeRequester.apiClient = createApiClient()
        challengeRequester.challengeMapper = ChallengeMapper()
        challengeRequester.challengeApiResponseParser = ChallengeApiResponseParser()
        challengeRequester.challengesApiResponseParser = ChallengesApiResponseParser()
        return challengeRequester
    }

    override fun inject(settingsNavigationView: SettingsNavigationView) {
        settingsNavigationView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(scheduleEventItemViewHolder: ScheduleEventItemViewHolder) {
        scheduleEventItemViewHolder.imageLoader = createImageLoader()
        createUserDetails()
    }

    override fun inject(navigationFabItemHolder: NavigationFabItemHolder) {
        navigationFabItemHolder.userDetails = createUserDetails()
    }

    fun createClubFeatures(): ClubFeatures {
        val clubFeatures = ClubFeatures()
        clubFeatures.context = Objects.requireNonNull(applicationComponent.applicationContext(), "Cannot return null from a non-@Nullable component method")
        clubFeatures.userDetails = createUserDetails()
        return clubFeatures
    }

    override fun inject(brandAwareNumberPicker: BrandAwareNumberPicker) {
        brandAwareNumberPicker.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        brandAwareNumberPicker.softKeyboardController = Objects.requireNonNull(applicationComponent.softKeyboardController, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * A new presenter is built for every view. The presenter and the view each get their own
     * navigator from separate createNavigatorActivityUI calls, so the two navigators are different
     * instances.
     */
    override fun inject(activityStrengthDataView: ActivityStrengthDataView) {
        val activityStrengthDataPresenter = ActivityStrengthDataPresenter()
        activityStrengthDataPresenter.bus = ActivityStrengthDataBus()
        activityStrengthDataPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        activityStrengthDataPresenter.dialogFactory = createDialogFactory()
        createActivityCalorieCalculator()
        activityStrengthDataPresenter.activityPlayerViewBus = ActivityPlayerViewBus()
        // Shared bus instance, not stored by the presenter.
        ActivityPlayerBus
        activityStrengthDataPresenter.navigator = createNavigatorActivityUI()
        createUserDetails()
        activityStrengthDataView.presenter = activityStrengthDataPresenter
        activityStrengthDataView.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        activityStrengthDataView.navigator = createNavigatorActivityUI()
    }

    fun createClubMemberCreditApiRequester(): ClubMemberCreditApiRequester {
        val clubMemberCreditApiRequester = ClubMemberCreditApiRequester()
        clubMemberCreditApiRequester.clubMemberCreditMapper = ClubMemberCreditMapper()
        clubMemberCreditApiRequester.clubMemberCreditHistoryItemMapper = ClubMemberCreditHistoryItemMapper()
        clubMemberCreditApiRequester.coachApiClient = createCoachApiClient()
        return clubMemberCreditApiRequester
    }

    override fun inject(viewHolder: NoteOverviewAdapter.ViewHolder) {
        viewHolder.imageLoader = createImageLoader()
        viewHolder.userDetails = createUserDetails()
        viewHolder.dateFormatter = DateFormatter()
    }

    override fun inject(viewHolder: WorkoutDetailHeaderItemViewHolder) {
        viewHolder.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        viewHolder.appCompatActivity = ViewModule_ProvidesAppCompatActivityFactory.proxyProvideAppCompatActivity(viewModule)
        viewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Only the club mapper is set on the repository. The feature mapper and the subscribed-content
     * mapper reach the repository through that mapper, so they must be attached to it before it is
     * assigned.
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

    override fun inject(clubOpeninghoursCard: ClubOpeninghoursCard) {
        clubOpeninghoursCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(daySelectorWidget: DaySelectorWidget) {
        daySelectorWidget.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(brandAwareSwitch: BrandAwareSwitch) {
        brandAwareSwitch.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(heartRateZoneBar: HeartRateZoneBar) {
        heartRateZoneBar.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Each client takes its Retrofit factory from createMonolithRetrofitFactory.
     * createClubMemberCreditApiRequester builds its client through this method, so credit requests
     * use that same factory.
     */
    fun createCoachApiClient(): CoachApiClient {
        val coachApiClient = CoachApiClient()
        coachApiClient.monolithRetrofitFactory = createMonolithRetrofitFactory()
        return coachApiClient
    }

    /**
     * A new presenter is built per view and bound to the lifecycle found through viewModule. It
     * gets the app-wide distance unit together with its own distance converter.
     */
    override fun inject(activityStatisticsTotalView: ActivityStatisticsTotalView) {
        val presenter = ActivityStatisticsTotalPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.proxyFindLifecycle(viewModule)
        presenter.distanceUnit = Objects.requireNonNull(applicationComponent.distanceUnit, "Cannot return null from a non-@Nullable component method")
        presenter.distanceConverter = createDistanceConverter()

        activityStatisticsTotalView.presenter = presenter
    }

    override fun inject(viewHolder: WorkoutItemViewHolder) {
        viewHolder.imageLoader = createImageLoader()
        viewHolder.durationFormatter = createDurationFormatter()
    }

    /**
     * Builds the whole progress card graph for one card. The presenter, model, time frame
     * selector, formatters and bottom bar presenter are all created here, so no card shares any of
     * them with another card.
     */
    override fun inject(progressCard: ProgressCard) {
        progressCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")

        val presenter = ProgressCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.proxyFindLifecycle(viewModule)

        val model = ProgressCardModel()

        model.bodyMetricMapper = createBodyMetricMapper()
        model.bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
        model.bodyMetricRepository = createBodyMetricRepository()
        model.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        model.userDetails = createUserDetails()

        // The selector gets its own body metric repository and user details from separate create
        // calls, apart from the ones the model holds.
        val timeFrameSelector = TimeFrameSelector()

        val timeFrameFactory = TimeFrameFactory()
        ViewModule_ProvidesContextFactory.proxyProvideContext(viewModule)
        timeFrameFactory.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        timeFrameSelector.timeframeFactory = timeFrameFactory
        createBodyMetricDataMapper()
        timeFrameSelector.bodyMetricRepository = createBodyMetricRepository()
        timeFrameSelector.userDetails = createUserDetails()
        // This is called only after the selector's time frame factory, body metric repository and
        // user details are assigned, so it runs on a fully filled selector. Moving it above those
        // assignments would hand it a selector whose fields are still unset.
        TimeFrameSelector_MembersInjector.addDefaultTimeFrames(timeFrameSelector)

        model.timeFrameSelector = timeFrameSelector
        model.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")

        presenter.model = model

        // The model, the value formatter and the delta formatter each get their converter from a
        // separate createBodyMetricUnitSystemConverter call. None of them shares a converter
        // instance with another.
        presenter.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        val deltaValueFormatter = DeltaValueFormatter()
        deltaValueFormatter.durationFormatter = createDurationFormatter()
        deltaValueFormatter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        presenter.deltaValueFormatter = deltaValueFormatter

        presenter.progressNavigator = createNavigator()
        // The pro navigator is a second navigator, separate from progressNavigator. The module's
        // provider is given this instance, and the same instance is then stored on the presenter.
        val proNavigator = createNavigator()
        FitnessLibraryNavigationModule_ProvideProNavigatorFactory.proxyProvideProNavigator(fitnessLibraryNavigationModule, proNavigator)
        presenter.proNavigator = proNavigator

        presenter.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")

        createUserDetails()
        createClubFeatures()
        presenter.bodyMetricDialogPresenter = createBodyMetricDialogPresenter()
        val bottomBarPresenter = FitnessProgressCardBottomBarPresenter()
        bottomBarPresenter.neoHealthOnyx = createNeoHealthOnyx()
        bottomBarPresenter.navigator = createNavigator()
        bottomBarPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        bottomBarPresenter.activity = ViewModule_ProvidesActivityFactory.proxyProvideActivity(viewModule)
        presenter.bottomBarPresenter = bottomBarPresenter

        progressCard.progressPresenter = presenter
        progressCard.becomeProController = createBecomeProController()
        progressCard.userDetails = createUserDetails()
        progressCard.clubFeatures = createClubFeatures()
    }

    override fun inject(viewHolder: FilterEquipmentAdapter.ViewHolder) {
        viewHolder.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
        viewHolder.imageLoader = createImageLoader()
        viewHolder.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The repository's only dependency is a new CoachClientMapper created for each call.
     */
    fun createCoachClientRepository(): CoachClientRepository {
        val coachClientRepository = CoachClientRepository()
        coachClientRepository.mapper = CoachClientMapper()
        return coachClientRepository
    }

    /**
     * Each card gets its own presenter, retrieve interactor and plan definition repository, and
     * also its own WorkoutBus instance. Nothing here is reused across cards.
     */
    override fun inject(workoutsLibraryCard: WorkoutsLibraryCard) {
        workoutsLibraryCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")

        val workoutsLibraryCardPresenter = WorkoutsLibraryCardPresenter()
        workoutsLibraryCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.proxyFindLifecycle(viewModule)
        workoutsLibraryCardPresenter.navigator = createNavigator()

        val retrieveInteractor = WorkoutsCardRetrieveInteractor()
        val planDefinitionRepository = PlanDefinitionRepository()
        planDefinitionRepository.planDefinitionMapper = createPlanDefinitionMapper()
        planDefinitionRepository.activityRepository = createActivityRepository()
        planDefinitionRepository.clubFeatures = createClubFeatures()
        // This content repository and its mapper are created only for the plan definition
        // repository below, and they are not exposed anywhere else.
        val clubSubscribedContentRepository = ClubSubscribedContentRepository()
        val contentMapper = ClubSubscribedContentMapper()
        createUserDetails()
        clubSubscribedContentRepository.clubSubscribedContentMapper = contentMapper
        clubSubscribedContentRepository.userDetails = createUserDetails()
        planDefinitionRepository.clubSubscribedContentRepository = clubSubscribedContentRepository
        retrieveInteractor.planDefinitionRepository = planDefinitionRepository
        val workoutPreviewListItemMapper = WorkoutPreviewListItemMapper()
        workoutPreviewListItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        retrieveInteractor.workoutPreviewListItemMapper = workoutPreviewListItemMapper

        workoutsLibraryCardPresenter.interactor = retrieveInteractor

        workoutsLibraryCardPresenter.workoutBus = WorkoutBus()

        workoutsLibraryCard.presenter = workoutsLibraryCardPresenter
    }

    override fun inject(achievementBadge: AchievementBadge) {
        achievementBadge.imageLoader = createImageLoader()
        achievementBadge.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
        // platformUrl is required to be non-null just like the colors. A null value stops the
        // badge's injection with an exception.
        achievementBadge.platformUrl = Objects.requireNonNull(applicationComponent.platformUrl, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(brandAwareFab: BrandAwareFab) {
        brandAwareFab.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun inject(actionCard: ActionCard) {
        actionCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Each handler gets its own DeeplinkBus instance. The handler's context comes from context(),
     * while the ClubFeatures it receives uses applicationContext().
     */
    fun createDeeplinkHandler(): DeeplinkHandler {
        val deeplinkHandler = DeeplinkHandler()
        deeplinkHandler.navigator = createNavigator()
        deeplinkHandler.foodAppNavigator = createFoodAppNavigator()
        deeplinkHandler.externalActionHandler = createExternalActionHandler()
        deeplinkHandler.context = Objects.requireNonNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method")
        deeplinkHandler.deeplinkBus = DeeplinkBus()
        deeplinkHandler.clubFeatures = createClubFeatures()
        deeplinkHandler.userDetails = createUserDetails()
        return deeplinkHandler
    }

    override fun inject(brandAwareFilterButton: BrandAwareFilterButton) {
        brandAwareFilterButton.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

}
