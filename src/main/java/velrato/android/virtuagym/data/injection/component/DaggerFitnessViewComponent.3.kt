package velrato.android.virtuagym.data.injection.component

import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.domain.asset.VideoClient
import velrato.android.common.domain.asset.requester.VideoRequester
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesAppCompatActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesContextFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.color.ColorFilterFactory
import velrato.android.common.presentation.dialog.UserHeightDialogFragment
import velrato.android.common.presentation.dialog.UserWeightDialogFragment
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.widget.card.progress.presenter.BodyMetricDialogPresenter
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.edittext.BrandAwareEditText
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.common.presentation.widget.tab.BrandAwareTabLayout
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.data.bluetooth.BluetoothController_MembersInjector
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoCommandFactory
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOne
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneCommandFactory
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneController
import velrato.android.features.neohealth.domain.model.onyx.NeoHealthOnyxController
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.neohealth.domain.model.onyx.request.write.UserProfilePacketFactory
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulseController
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataBus
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataBus
import velrato.android.ui.activity.presentation.widget.dialog.ActivityUIDialogFactory
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalVideoDownloadInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityVideoViewPresenter
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.ui.activity.presentation.widget.video.youtube.view.YoutubeVideoView
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeViewHolder
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItemPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model.NeoHealthConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder
import velrato.android.virtuagym.presentation.screen.heartrate.info.HeartRateZoneInfoView
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsView
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsViewPresenter
import velrato.android.virtuagym.presentation.screen.home.me.view.pro.ProPromotionCard
import velrato.android.virtuagym.presentation.screen.progress.FitnessBodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.NeoHealthBodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder
import java.util.Objects

/**
 * Builds and wires the objects this view layer needs. Values come from three sources: the
 * application component, the view module (the hosting screen) and the progress module. Every value
 * read from the application component passes through Objects.requireNonNull, so a null there
 * throws NullPointerException with the given message at injection time. Each inject method fills
 * the fields of an object that already exists; it never constructs the target.
 */
class DaggerFitnessViewComponent(
        @JvmField val applicationComponent: ApplicationComponent,
        @JvmField val viewModule: ViewModule,
        @JvmField val fitnessProgressModule: FitnessProgressModule
) : FitnessViewComponent {

    /**
     * Fields are set in order; if requireNonNull throws partway, the fields assigned before it
     * stay set.
     */
    override fun injectWorkoutHistoryItemViewHolder(workoutHistoryItemViewHolder: WorkoutHistoryItemViewHolder) {
        workoutHistoryItemViewHolder.imageLoader = createImageLoader()
        workoutHistoryItemViewHolder.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        workoutHistoryItemViewHolder.colorFilterFactory = ColorFilterFactory()
        workoutHistoryItemViewHolder.navigator = createNavigator()
    }

    override fun injectYoutubeVideoView(youtubeVideoView: YoutubeVideoView) {
        youtubeVideoView.imageLoader = createImageLoader()
        // The activity comes from the view module, so this view must be injected within a screen
        // that module provides.
        youtubeVideoView.appCompatActivity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
    }

    override fun injectWorkoutEditorDayItemViewHolder(workoutEditorDayItemViewHolder: WorkoutEditorDayItemViewHolder) {
        // A new WorkoutEditorBus is created for every holder injected.
        workoutEditorDayItemViewHolder.workoutEditorBus = WorkoutEditorBus()
        workoutEditorDayItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        Objects.requireNonNull(applicationComponent.dimensionConverter, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectGroupOverviewItemViewHolder(groupOverviewItemViewHolder: GroupOverviewItemViewHolder) {
        groupOverviewItemViewHolder.imageLoader = createImageLoader()
        // A new GroupOverviewBus is created for every holder injected.
        groupOverviewItemViewHolder.groupOverviewBus = GroupOverviewBus()
    }

    override fun injectChallengeViewHolder(challengeViewHolder: ChallengeViewHolder) {
        challengeViewHolder.imageLoader = createImageLoader()
        challengeViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        challengeViewHolder.durationFormatter = createDurationFormatter()
    }

    override fun injectChallengeLeaderboardUserItemViewHolder(challengeLeaderboardUserItemViewHolder: ChallengeLeaderboardUserItemViewHolder) {
        challengeLeaderboardUserItemViewHolder.imageLoader = createImageLoader()
        challengeLeaderboardUserItemViewHolder.navigator = createNavigator()
        challengeLeaderboardUserItemViewHolder.userDetails = createUserDetails()
    }

    /**
     * Weight and height dialogs receive a fresh converter for each injection.
     */
    override fun injectUserWeightDialogFragment(fragment: UserWeightDialogFragment) {
        fragment.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        fragment.userDetails = createUserDetails()
        fragment.weightConverter = WeightConverter()
    }

    override fun injectUserHeightDialogFragment(fragment: UserHeightDialogFragment) {
        fragment.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        fragment.userDetails = createUserDetails()
        fragment.lengthConverter = LengthConverter()
    }

    override fun injectContentBaseWidget(contentBaseWidget: ContentBaseWidget) {
        contentBaseWidget.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Both values are required; a null primary color or resource retriever throws before the
     * layout is usable.
     */
    override fun injectBrandAwareTabLayout(brandAwareTabLayout: BrandAwareTabLayout) {
        brandAwareTabLayout.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
        brandAwareTabLayout.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareEditText(brandAwareEditText: BrandAwareEditText) {
        brandAwareEditText.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectBrandAwareFabMenu(brandAwareFabMenu: BrandAwareFabMenu) {
        brandAwareFabMenu.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The presenter is fully wired before being assigned to the view, so the view never holds a
     * partly built presenter. Its lifecycle comes from the view module and therefore follows the
     * hosting screen.
     */
    override fun injectDevicesConnectionsView(devicesConnectionsView: DevicesConnectionsView) {
        devicesConnectionsView.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        val presenter = DevicesConnectionsViewPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        presenter.navigator = createNavigator()
        // Builds the whole connection graph, NeoHealth and Google Fit, anew on each injection.
        presenter.connectionOverviewModel = getConnectionOverviewModel()
        presenter.userDetails = createUserDetails()
        presenter.neoHealthOnyx = createNeoHealthOnyx()
        devicesConnectionsView.presenter = presenter
        devicesConnectionsView.clubFeatures = createClubFeatures()
    }

    /**
     * The contact presenter is wired first, then assigned; image loader and dialog factory go
     * straight on the card.
     */
    override fun injectClubContactCard(clubContactCard: ClubContactCard) {
        clubContactCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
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
     * Needs accent, primary and primary dark colors; any of them null from the application
     * component throws NullPointerException.
     */
    override fun injectProPromotionCard(proPromotionCard: ProPromotionCard) {
        proPromotionCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        proPromotionCard.navigator = createNavigator()
        proPromotionCard.userDetails = createUserDetails()
        proPromotionCard.clubFeatures = createClubFeatures()
        proPromotionCard.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
        proPromotionCard.primaryDarkColor = Objects.requireNonNull(applicationComponent.primaryDarkColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Builds a complete presenter graph for this view on every call. Several pieces ask for
     * context, but the video requester gets applicationContext instead.
     */
    override fun injectActivityVideoView(activityVideoView: ActivityVideoView) {
        val presenter = ActivityVideoViewPresenter()
        presenter.context = Objects.requireNonNull(applicationComponent.context, "Cannot return null from a non-@Nullable component method")
        presenter.userDetails = createUserDetails()
        presenter.activityPlayerViewBus = ActivityPlayerViewBus()
        presenter.activityPlayerBus = ActivityPlayerBus()
        presenter.activityCardioDataBus = ActivityCardioDataBus()
        presenter.activityStrengthDataBus = ActivityStrengthDataBus()
        val localUriRetrieveInteractor = LocalUriRetrieveInteractor()
        localUriRetrieveInteractor.context = Objects.requireNonNull(applicationComponent.context, "Cannot return null from a non-@Nullable component method")
        presenter.localUriRetrieveInteractor = localUriRetrieveInteractor
        val localVideoDownloadInteractor = LocalVideoDownloadInteractor()
        val videoRequester = VideoRequester()
        val videoClient = VideoClient()
        videoClient.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        videoRequester.videoClient = videoClient
        // The requester is given applicationContext, not the context that the presenter and the
        // URI interactor receive.
        videoRequester.context = Objects.requireNonNull(applicationComponent.applicationContext, "Cannot return null from a non-@Nullable component method")
        localVideoDownloadInteractor.videoRequester = videoRequester
        presenter.localVideoDownloadInteractor = localVideoDownloadInteractor
        activityVideoView.presenter = presenter
        // The dialog factory assigned to the view is this ActivityUIDialogFactory, set up with a
        // resource retriever only.
        val dialogFactory = ActivityUIDialogFactory()
        ViewModule_ProvidesContextFactory.provideContext(viewModule)
        dialogFactory.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        createDialogFactory()
        activityVideoView.dialogFactory = dialogFactory
        activityVideoView.imageLoader = createImageLoader()
        activityVideoView.becomeProController = createBecomeProController()
        // Lifecycle and activity come from the view module, so this view must be injected while
        // that module's screen is the host.
        activityVideoView.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        activityVideoView.activity = ViewModule_ProvidesAppCompatActivityFactory.provideAppCompatActivity(viewModule)
    }

    /**
     * The calendar bus and context are per holder; the context is the application component's
     * context, not the view module's.
     */
    override fun injectActivityCalendarDayViewHolder(activityCalendarDayViewHolder: ActivityCalendarDayViewHolder) {
        activityCalendarDayViewHolder.bus = ActivityCalendarPageBus()
        activityCalendarDayViewHolder.clubFeatures = createClubFeatures()
        createUserDetails()
        activityCalendarDayViewHolder.context = Objects.requireNonNull(applicationComponent.context, "Cannot return null from a non-@Nullable component method")
        activityCalendarDayViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectHeartRateZoneInfoView(heartRateZoneInfoView: HeartRateZoneInfoView) {
        heartRateZoneInfoView.userDetails = createUserDetails()
    }

    override fun injectHabitCompletedDialog(habitCompletedDialog: HabitCompletedDialog) {
        habitCompletedDialog.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The interactor and the view each get the result of their own createUserDetails call. The
     * presenter's lifecycle follows the hosting screen.
     */
    override fun injectActivityDetailHistoryView(activityDetailHistoryView: ActivityDetailHistoryView) {
        val presenter = ActivityDetailHistoryPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.findLifecycle(viewModule)
        val interactor = ActivityHistoryInteractor()
        interactor.activityRepository = createActivityRepository()
        interactor.userDetails = createUserDetails()
        presenter.interactor = interactor
        presenter.navigatorActivityUI = createNavigatorActivityUI()
        activityDetailHistoryView.presenter = presenter
        activityDetailHistoryView.userDetails = createUserDetails()
        activityDetailHistoryView.durationFormatter = createDurationFormatter()
        activityDetailHistoryView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Returns a new client on each call, each with its own ApiErrorHandler.
     */
    fun createApiClient(): ApiClient {
        val client = ApiClient()
        client.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        client.apiErrorHandler = ApiErrorHandler()
        return client
    }

    /**
     * Returns a new controller on each call, with its own dialog factory and user details.
     */
    fun createBecomeProController(): BecomeProController {
        val controller = BecomeProController()
        ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        controller.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        controller.dialogFactory = createDialogFactory()
        controller.userDetails = createUserDetails()
        return controller
    }

    fun createBodyMetricDataMapper(): BodyMetricDataMapper {
        val mapper = BodyMetricDataMapper()
        // Dependencies are resolved here but not set on the mapper.
        Objects.requireNonNull(applicationComponent.dataMapperDependency, "Cannot return null from a non-@Nullable component method")
        createBodyMetricMapper()
        createUserDetails()
        return mapper
    }

    /**
     * Returns a new repository with a new definition mapper on each call.
     */
    fun createBodyMetricDefinitionRepository(): BodyMetricDefinitionRepository {
        val repository = BodyMetricDefinitionRepository()
        repository.mapper = BodyMetricDefinitionMapper()
        return repository
    }

    /**
     * Two body metric dialog factories are built. The NeoHealth factory is nested inside the
     * fitness factory, and the fitness factory is what the presenter receives. Both take their
     * context from the view module rather than the application component.
     */
    fun createBodyMetricDialogPresenter(): BodyMetricDialogPresenter {
        val presenter = BodyMetricDialogPresenter()
        presenter.userDetails = createUserDetails()
        val fitnessFactory = FitnessBodyMetricDialogFactory()
        fitnessFactory.context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
        fitnessFactory.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        createBodyMetricDataMapper()
        fitnessFactory.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        val neoHealthFactory = NeoHealthBodyMetricDialogFactory()
        neoHealthFactory.context = ViewModule_ProvidesContextFactory.provideContext(viewModule)
        neoHealthFactory.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        createBodyMetricDataMapper()
        neoHealthFactory.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        // Only the NeoHealth factory also receives the hosting activity.
        neoHealthFactory.activity = ViewModule_ProvidesActivityFactory.provideActivity(viewModule)
        fitnessFactory.neoHealthBodyMetricDialogFactory = neoHealthFactory
        fitnessFactory.neoHealthOnyx = createNeoHealthOnyx()
        fitnessFactory.userDetails = createUserDetails()
        fitnessFactory.clubFeatures = createClubFeatures()
        FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory.provideBodyMetricDialogFactory(fitnessProgressModule, fitnessFactory)
        // The presenter gets the fitness factory itself, already holding the NeoHealth factory,
        // Onyx, user details and club features.
        presenter.bodyMetricDialogFactory = fitnessFactory
        presenter.bodyMetricDataMapper = createBodyMetricDataMapper()
        presenter.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        // The metric factory gets its own converter, user details and a new definition repository,
        // separate from the ones the presenter holds.
        val bodyMetricFactory = BodyMetricFactory()
        bodyMetricFactory.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        bodyMetricFactory.userDetails = createUserDetails()
        bodyMetricFactory.bodyMetricDefinitionRepository = createBodyMetricDefinitionRepository()
        presenter.bodyMetricFactory = bodyMetricFactory
        presenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        presenter.progressOverviewBus = ProgressOverviewBus()
        return presenter
    }

    /**
     * Returns a new mapper on each call, each holding its own unit system converter.
     */
    fun createBodyMetricMapper(): BodyMetricMapper {
        val mapper = BodyMetricMapper()
        mapper.bodyMetricUnitSystemConverter = createBodyMetricUnitSystemConverter()
        return mapper
    }

    /**
     * Returns a new repository on each call, with a mapper built by createBodyMetricMapper.
     */
    fun createBodyMetricRepository(): BodyMetricRepository {
        val repository = BodyMetricRepository()
        repository.bodyMetricMapper = createBodyMetricMapper()
        return repository
    }

    /**
     * Combines the NeoHealth and Google Fit models. Both are built from scratch on every call, so
     * two injections never share these models.
     */
    private fun getConnectionOverviewModel(): ConnectionOverviewModel {
        val connectionOverviewModel = ConnectionOverviewModel()
        connectionOverviewModel.neoHealthOverviewModel = getNeoHealthOverviewModel()
        connectionOverviewModel.googleFitOverviewModel = getGoogleFitOverviewModel()
        return connectionOverviewModel
    }

    /**
     * Assembles a model plus a controller for each NeoHealth device kind: One, Onyx, Go and Pulse.
     * Club features are set both on NeoHealthOne and on the overview model, each from its own
     * createClubFeatures call.
     */
    private fun getNeoHealthOverviewModel(): NeoHealthConnectionOverviewModel {
        val neoHealthOverviewModel = NeoHealthConnectionOverviewModel()
        val userDetails = createUserDetails()
        neoHealthOverviewModel.userDetails = userDetails
        val neoHealthOne = NeoHealthOne()
        neoHealthOne.clubFeatures = createClubFeatures()
        neoHealthOne.packageManager = Objects.requireNonNull(applicationComponent.packageManager, "Cannot return null from a non-@Nullable component method")
        neoHealthOne.userDetails = createUserDetails()
        neoHealthOne.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        neoHealthOverviewModel.neoHealthOne = neoHealthOne
        val neoHealthOneController = NeoHealthOneController()
        // The command factory gets the application component's context and is owned by this
        // controller only.
        val neoHealthOneCommandFactory = NeoHealthOneCommandFactory()
        neoHealthOneCommandFactory.context = Objects.requireNonNull(applicationComponent.context, "Cannot return null from a non-@Nullable component method")
        neoHealthOneController.commandFactory = neoHealthOneCommandFactory
        neoHealthOverviewModel.neoHealthOneController = neoHealthOneController

        // createNeoHealthOnyx is called separately for the overview model, the Onyx controller and
        // the profile packet factory. Whether they share one instance depends on what
        // createNeoHealthOnyx returns.
        neoHealthOverviewModel.neoHealthOnyx = createNeoHealthOnyx()
        val neoHealthOnyxController = NeoHealthOnyxController()
        // The Onyx controller is given applicationContext, while its Bluetooth controller below
        // gets context.
        neoHealthOnyxController.context = Objects.requireNonNull(applicationComponent.applicationContext, "Cannot return null from a non-@Nullable component method")
        val bluetoothController = BluetoothController()
        bluetoothController.context = Objects.requireNonNull(applicationComponent.context, "Cannot return null from a non-@Nullable component method")
        // Runs the members injector on the Bluetooth controller after its context is set and
        // before the controller is handed to the Onyx controller.
        BluetoothController_MembersInjector.injectMembers(bluetoothController)
        neoHealthOnyxController.bluetoothController = bluetoothController

        neoHealthOnyxController.neoHealthOnyx = createNeoHealthOnyx()

        val userProfilePacketFactory = UserProfilePacketFactory()
        // Injection fails here with NullPointerException if the application component returns no
        // weight unit system.
        userProfilePacketFactory.weightUnitSystem = Objects.requireNonNull(applicationComponent.weightUnitSystem, "Cannot return null from a non-@Nullable component method")
        userProfilePacketFactory.neoHealthOnyx = createNeoHealthOnyx()

        neoHealthOnyxController.userProfilePacketFactory = userProfilePacketFactory
        neoHealthOnyxController.measurementBus = NeoHealthOnyxMeasurementBus()

        neoHealthOverviewModel.neoHealthOnyxController = neoHealthOnyxController

        neoHealthOverviewModel.neoHealthGo = createNeoHealthGo()
        val neoHealthGoController = NeoHealthGoController()
        // Built the same way as the One command factory: a context-bearing factory owned by the Go
        // controller.
        val neoHealthGoCommandFactory = NeoHealthGoCommandFactory()
        neoHealthGoCommandFactory.context = Objects.requireNonNull(applicationComponent.context, "Cannot return null from a non-@Nullable component method")
        neoHealthGoController.commandFactory = neoHealthGoCommandFactory
        neoHealthOverviewModel.neoHealthGoController = neoHealthGoController

        neoHealthOverviewModel.neoHealthPulse = createNeoHealthPulse()
        // The Pulse controller is created with no dependencies set on it.
        neoHealthOverviewModel.neoHealthPulseController = NeoHealthPulseController()
        neoHealthOverviewModel.clubFeatures = createClubFeatures()
        return neoHealthOverviewModel
    }

    /**
     * Google Fit gets club features and user details from separate create calls, then is wrapped
     * in a new overview model.
     */
    private fun getGoogleFitOverviewModel(): GoogleFitConnectionOverviewModel {
        val googleFitConnectionOverviewModel = GoogleFitConnectionOverviewModel()
        val googleFit = GoogleFit()
        googleFit.clubFeatures = createClubFeatures()
        googleFit.userDetails = createUserDetails()

        googleFitConnectionOverviewModel.googleFit = googleFit
        return googleFitConnectionOverviewModel
    }

}
