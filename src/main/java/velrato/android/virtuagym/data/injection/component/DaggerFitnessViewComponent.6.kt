package velrato.android.virtuagym.data.injection.component

import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.progress.detail.model.graph.ChartYAxisDurationFormatter
import velrato.android.common.presentation.progress.detail.model.graph.DeltaValueFormatter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItemDelegateAdapter
import velrato.android.common.presentation.widget.card.base.DoubleButtonActionCard
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.features.achievements.presentation.widget.AchievementDialog
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataBus
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataPresenter
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataView
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.dialog.activity.ActivityInstructionsDialog
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.StepSlider
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileFollowInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileLikeInteractor
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.UserProfileHeaderItemPresenter
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.UserProfileHeaderView
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.NeoHealthOnyxUnitPickerDialog
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder
import velrato.android.virtuagym.presentation.widget.activity.explore.model.ActivitiesExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.activity.explore.presenter.ActivitiesExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateClientBus
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachContactInfoPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard
import velrato.android.virtuagym.presentation.widget.card.explore.mindvibe.MindvibeCard
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor
import velrato.android.virtuagym.presentation.widget.explore.vod.presenter.VideoWorkoutExplorePresenter
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryBus
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryInteractor
import velrato.android.virtuagym.presentation.widget.weekschedule.presenter.WeekScheduleWidgetPresenter
import velrato.android.virtuagym.presentation.widget.weekschedule.view.WeekDiaryWidget
import java.util.Objects

/**
 * Builds the object graphs for the views listed in FitnessViewComponent. Nothing is cached here:
 * every inject and create method shown builds new presenters, interactors, mappers and
 * repositories on each call. Two views injected by the same component share no object that this
 * class builds itself; only what applicationComponent and viewModule hand out can be shared.
 */
class DaggerFitnessViewComponent(val applicationComponent: ApplicationComponent, val viewModule: ViewModule) : FitnessViewComponent {

    /**
     * A new NotificationItemPresenter is built for each view holder, so holders that RecyclerView
     * reuses get a new presenter on each injection.
     */
    override fun injectNotificationItemViewHolder(notificationItemViewHolder: NotificationItemViewHolder) {
        notificationItemViewHolder.imageLoader = createImageLoader()
        val notificationItemPresenter = NotificationItemPresenter()
        notificationItemPresenter.deeplinkHandler = createDeeplinkHandler()
        notificationItemPresenter.notificationDataMapper = NotificationDataMapper()
        // The presenter is assigned only after its dependencies are set, so the holder never sees
        // a presenter that is only half wired.
        notificationItemViewHolder.presenter = notificationItemPresenter
    }

    /**
     * Each requireNonNull throws a NullPointerException with the given message when the
     * application component yields null. Fields set before the failing call stay set, so a failure
     * here can leave primaryColor assigned while dimensionConverter is not.
     */
    override fun injectSearchBar(searchBar: SearchBar) {
        searchBar.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
        searchBar.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Returns a new interactor on every call. Each presenter or card that asks for one gets its
     * own instance, built around the application context.
     */
    fun createFirebaseAnalyticsInteractor(): FirebaseAnalyticsInteractor {
        // The context is checked before the constructor runs, so a null context fails here and not
        // inside FirebaseAnalyticsInteractor.
        val context = Objects.requireNonNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method")
        val firebaseAnalyticsInteractor = FirebaseAnalyticsInteractor(context)
        firebaseAnalyticsInteractor.userDetails = createUserDetails()
        firebaseAnalyticsInteractor.clubFeatures = createClubFeatures()
        firebaseAnalyticsInteractor.goalRetrieveInteractor = createGoalRetrieveInteractor()
        return firebaseAnalyticsInteractor
    }

    /**
     * The widget and its presenter each take their own createUserDetails() and
     * createClubFeatures() results. The two VOD mappers below do the same instead of sharing one
     * instance.
     */
    override fun injectVideoWorkoutExploreWidget(videoWorkoutExploreWidget: VideoWorkoutExploreWidget) {
        videoWorkoutExploreWidget.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        videoWorkoutExploreWidget.videoWorkoutCollectionPresenter = createVideoWorkoutCollectionPresenter()
        videoWorkoutExploreWidget.userDetails = createUserDetails()
        videoWorkoutExploreWidget.clubFeatures = createClubFeatures()
        val videoWorkoutExplorePresenter = VideoWorkoutExplorePresenter()
        // The lifecycle comes from the ViewModule this component holds. Every presenter wired by
        // this component follows the same host.
        videoWorkoutExplorePresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        val videoWorkoutExploreInteractor = VideoWorkoutExploreInteractor()
        // The VOD mapper and the club mapper are separate objects with overlapping dependencies,
        // each built on its own. Changing one leaves the other untouched.
        val videoWorkoutVodItemMapper = VideoWorkoutVodItemMapper()
        videoWorkoutVodItemMapper.clubFeatures = createClubFeatures()
        videoWorkoutVodItemMapper.userDetails = createUserDetails()
        videoWorkoutVodItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        videoWorkoutExploreInteractor.vodItemMapper = videoWorkoutVodItemMapper
        val videoWorkoutClubItemMapper = VideoWorkoutClubItemMapper()
        videoWorkoutClubItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        videoWorkoutClubItemMapper.userDetails = createUserDetails()
        videoWorkoutClubItemMapper.durationFormatter = createDurationFormatter()
        videoWorkoutClubItemMapper.imageLoader = createImageLoader()
        videoWorkoutClubItemMapper.activityCalorieCalculator = createActivityCalorieCalculator()
        // Both mappers are attached before the interactor goes to the presenter, so the presenter
        // never holds an interactor without its mappers.
        videoWorkoutExploreInteractor.clubItemMapper = videoWorkoutClubItemMapper
        videoWorkoutExplorePresenter.interactor = videoWorkoutExploreInteractor
        videoWorkoutExplorePresenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        videoWorkoutExplorePresenter.navigator = createNavigator()
        videoWorkoutExplorePresenter.userDetails = createUserDetails()
        // Assigned last so the widget only gets a fully built presenter.
        videoWorkoutExploreWidget.presenter = videoWorkoutExplorePresenter
    }

    /**
     * The card and its presenter are wired separately. The presenter gets the lifecycle, the
     * resource retriever, the external action handler and a new CoachDetailsBus; the card gets the
     * accent color and the dialog factory.
     */
    override fun injectCoachContactInfoCard(coachContactInfoCard: CoachContactInfoCard) {
        coachContactInfoCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        val coachContactInfoPresenter = CoachContactInfoPresenter()
        coachContactInfoPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        coachContactInfoPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        coachContactInfoPresenter.externalActionHandler = createExternalActionHandler()
        // A new CoachDetailsBus instance is created per card injection.
        coachContactInfoPresenter.coachDetailsBus = CoachDetailsBus()
        coachContactInfoCard.presenter = coachContactInfoPresenter
        coachContactInfoCard.dialogFactory = createDialogFactory()
    }

    /**
     * The presenter is fully built, with units, calculators, buses and device handlers, before it
     * is handed to the view.
     */
    override fun injectActivityCardioDataView(activityCardioDataView: ActivityCardioDataView) {
        val activityCardioDataPresenter = ActivityCardioDataPresenter()
        activityCardioDataPresenter.dialogFactory = createDialogFactory()
        // velocityUnit and distanceUnit are taken from the application component at injection time
        // and stored on the presenter.
        activityCardioDataPresenter.velocityUnit = Objects.requireNonNull(applicationComponent.velocityUnit(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataPresenter.distanceUnit = Objects.requireNonNull(applicationComponent.distanceUnit(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataPresenter.activityCalorieCalculator = createActivityCalorieCalculator()
        activityCardioDataPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataPresenter.cardioDataBus = ActivityCardioDataBus()
        // Touches the player bus singleton so it is initialised.
        ActivityPlayerBus
        // The view bus is a new ActivityPlayerViewBus per injection. ActivityPlayerBus above is
        // only referenced, never constructed.
        activityCardioDataPresenter.playerViewBus = ActivityPlayerViewBus()
        activityCardioDataPresenter.neoHealthGo = createNeoHealthGo()
        activityCardioDataPresenter.neoHealthPulse = createNeoHealthPulse()
        createUserDetails()
        activityCardioDataView.presenter = activityCardioDataPresenter
        activityCardioDataView.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        activityCardioDataView.navigatorActivityUI = createNavigatorActivityUI()
    }

    /**
     * Each of the two formatters below gets its own DurationFormatter from a separate
     * createDurationFormatter() call.
     */
    override fun injectProgressDetailGraphItemViewHolder(progressDetailGraphItemViewHolder: ProgressDetailGraphItemDelegateAdapter.ViewHolder) {
        val chartYAxisDurationFormatter = ChartYAxisDurationFormatter()
        chartYAxisDurationFormatter.durationFormatter = createDurationFormatter()
        progressDetailGraphItemViewHolder.yAxisDurationFormatter = chartYAxisDurationFormatter
        progressDetailGraphItemViewHolder.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        val deltaValueFormatter = DeltaValueFormatter()
        deltaValueFormatter.durationFormatter = createDurationFormatter()
        // The delta formatter and the view holder itself each take their own unit system
        // converter.
        deltaValueFormatter.unitSystemConverter = createBodyMetricUnitSystemConverter()
        progressDetailGraphItemViewHolder.deltaValueFormatter = deltaValueFormatter
        progressDetailGraphItemViewHolder.dateFormatter = DateFormatter()
        createUserDetails()
        createFirebaseAnalyticsInteractor()
        createBodyMetricDialogPresenter()
        progressDetailGraphItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        progressDetailGraphItemViewHolder.unitSystemConverter = createBodyMetricUnitSystemConverter()
    }

    /**
     * Returns a new navigator bound to the activity that the ViewModule provides.
     */
    fun createFoodAppNavigator(): FoodAppNavigator {
        val foodAppNavigator = FoodAppNavigator()
        foodAppNavigator.externalActionHandler = createExternalActionHandler()
        foodAppNavigator.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        createDialogFactory()
        foodAppNavigator.navigator = createNavigator()
        // The activity is read from viewModule, not from applicationComponent, so this navigator
        // is tied to the view-level host.
        foodAppNavigator.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
        foodAppNavigator.becomeProController = createBecomeProController()
        return foodAppNavigator
    }

    override fun injectExploreSearchHeaderItemViewHolder(exploreSearchHeaderItemViewHolder: ExploreSearchHeaderItemViewHolder) {
        createImageLoader()
    }

    /**
     * All three values come from the application component. A null for any of them throws, and the
     * fields already set stay set.
     */
    override fun injectActivityInstructionsDialog(activityInstructionsDialog: ActivityInstructionsDialog) {
        activityInstructionsDialog.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        activityInstructionsDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter(), "Cannot return null from a non-@Nullable component method")
        activityInstructionsDialog.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectDoubleButtonActionCard(doubleButtonActionCard: DoubleButtonActionCard) {
        doubleButtonActionCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Follow and like use two separate interactors, each with its own user profile requester.
     */
    override fun injectUserProfileHeaderView(userProfileHeaderView: UserProfileHeaderView) {
        val userProfileHeaderItemPresenter = UserProfileHeaderItemPresenter()
        userProfileHeaderItemPresenter.userProfileBus = UserProfileBus()
        userProfileHeaderItemPresenter.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        userProfileHeaderItemPresenter.userDetails = createUserDetails()
        val userProfileFollowInteractor = UserProfileFollowInteractor()
        userProfileFollowInteractor.userProfileRequester = createUserProfileRequester()
        userProfileHeaderItemPresenter.followInteractor = userProfileFollowInteractor
        val userProfileLikeInteractor = UserProfileLikeInteractor()
        userProfileLikeInteractor.userProfileRequester = createUserProfileRequester()
        userProfileHeaderItemPresenter.likeInteractor = userProfileLikeInteractor
        userProfileHeaderItemPresenter.navigator = createNavigator()
        userProfileHeaderItemPresenter.clubFeatures = createClubFeatures()
        // The presenter reaches the view only after its interactors, navigator and club features
        // are set.
        userProfileHeaderView.presenter = userProfileHeaderItemPresenter
        userProfileHeaderView.imageLoader = createImageLoader()
        userProfileHeaderView.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Returns a new interactor with its own ClubGoalRepository on each call.
     */
    fun createGoalRetrieveInteractor(): GoalRetrieveInteractor {
        val goalRetrieveInteractor = GoalRetrieveInteractor()
        goalRetrieveInteractor.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        val clubGoalRepository = ClubGoalRepository()
        val clubGoalMapper = ClubGoalMapper()
        // The mapper and the repository each get their own createUserDetails() result.
        clubGoalMapper.userDetails = createUserDetails()
        // The mapper is attached to the repository before the repository is handed to the
        // interactor.
        clubGoalRepository.mapper = clubGoalMapper
        clubGoalRepository.userDetails = createUserDetails()
        goalRetrieveInteractor.clubGoalRepository = clubGoalRepository
        goalRetrieveInteractor.clubFeatures = createClubFeatures()
        return goalRetrieveInteractor
    }

    /**
     * The presenter holds two interactors: one that loads the week's diary items and one that
     * handles clicks on them. Each is built with its own navigator and user details.
     */
    override fun injectWeekDiaryWidget(weekDiaryWidget: WeekDiaryWidget) {
        weekDiaryWidget.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        val weekScheduleWidgetPresenter = WeekScheduleWidgetPresenter()
        weekScheduleWidgetPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        val weekDiaryInteractor = WeekDiaryInteractor()
        createUserDetails()
        val diaryVideoWorkoutItemInteractor = DiaryVideoWorkoutItemInteractor()
        diaryVideoWorkoutItemInteractor.userDetails = createUserDetails()
        diaryVideoWorkoutItemInteractor.imageLoader = createImageLoader()
        // The video workout item interactor is attached before the activity repository and event
        // interactor, but all three are set before weekDiaryInteractor goes to the presenter.
        weekDiaryInteractor.videoWorkoutItemInteractor = diaryVideoWorkoutItemInteractor
        weekDiaryInteractor.activityItemRepository = createDiaryActivityItemRepository()
        weekDiaryInteractor.eventItemInteractor = createDiaryEventItemInteractor()
        weekDiaryInteractor.clubFeatures = createClubFeatures()
        weekScheduleWidgetPresenter.weekDiaryInteractor = weekDiaryInteractor
        val diaryItemClickInteractor = DiaryItemClickInteractor()
        diaryItemClickInteractor.navigator = createNavigator()
        diaryItemClickInteractor.activityRepository = createActivityRepository()
        diaryItemClickInteractor.userDetails = createUserDetails()
        diaryItemClickInteractor.dialogFactory = createDialogFactory()
        weekScheduleWidgetPresenter.diaryItemClickInteractor = diaryItemClickInteractor
        weekScheduleWidgetPresenter.navigator = createNavigator()
        // A new WeekDiaryBus is created for each widget injection.
        weekScheduleWidgetPresenter.weekDiaryBus = WeekDiaryBus()
        // The widget receives the presenter after both interactors and the bus are attached.
        weekDiaryWidget.presenter = weekScheduleWidgetPresenter
        weekDiaryWidget.userDetails = createUserDetails()
        weekDiaryWidget.clubFeatures = createClubFeatures()
    }

    /**
     * No presenter is built here; the card takes its navigator, deeplink handler, analytics and
     * pro controller directly.
     */
    override fun injectMindvibeCard(mindvibeCard: MindvibeCard) {
        mindvibeCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        mindvibeCard.navigator = createNavigator()
        mindvibeCard.userDetails = createUserDetails()
        mindvibeCard.clubFeatures = createClubFeatures()
        mindvibeCard.deeplinkHandler = createDeeplinkHandler()
        mindvibeCard.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        mindvibeCard.becomeProController = createBecomeProController()
    }

    override fun injectCoachClientListViewHolder(coachClientListViewHolder: CoachClientListAdapter.ViewHolder) {
        coachClientListViewHolder.imageLoader = createImageLoader()
    }

    override fun injectStepSlider(stepSlider: StepSlider) {
        stepSlider.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Returns a new interactor on each call. Its repository and factory get separate
     * createUserDetails() results.
     */
    fun createHabitInteractor(): HabitInteractor {
        val habitInteractor = HabitInteractor()
        habitInteractor.habitDataMapper = HabitDataMapper()
        val habitRepository = HabitRepository()
        habitRepository.habitMapper = HabitMapper()
        habitRepository.userDetails = createUserDetails()
        // The repository gets its mapper and user details before it is attached to the interactor.
        habitInteractor.habitRepository = habitRepository
        val habitFactory = HabitFactory()
        habitFactory.userDetails = createUserDetails()
        habitInteractor.habitFactory = habitFactory
        return habitInteractor
    }

    /**
     * The item mapper is built fresh for each card and attached through the interactor before the
     * presenter reaches the card.
     */
    override fun injectActivitiesExploreCard(activitiesExploreCard: ActivitiesExploreCard) {
        activitiesExploreCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        val activitiesExploreCardPresenter = ActivitiesExploreCardPresenter()
        activitiesExploreCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        activitiesExploreCardPresenter.navigator = createNavigator()
        val activitiesExploreItemInteractor = ActivitiesExploreItemInteractor()
        val activityBrowserItemMapper = ActivityBrowserItemMapper()
        activityBrowserItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        activityBrowserItemMapper.userDetails = createUserDetails()
        activityBrowserItemMapper.durationFormatter = createDurationFormatter()
        // The mapper is attached to the interactor here, and the interactor is only then handed to
        // the presenter.
        activitiesExploreItemInteractor.activityBrowserItemMapper = activityBrowserItemMapper
        activitiesExploreCardPresenter.interactor = activitiesExploreItemInteractor
        activitiesExploreCardPresenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        activitiesExploreCard.presenter = activitiesExploreCardPresenter
        activitiesExploreCard.clubFeatures = createClubFeatures()
    }

    override fun injectEditMaxHeartRateDialog(editMaxHeartRateDialog: EditMaxHeartRateDialog) {
        editMaxHeartRateDialog.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        editMaxHeartRateDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter(), "Cannot return null from a non-@Nullable component method")
        editMaxHeartRateDialog.userDetails = createUserDetails()
    }

    override fun injectActivityListItemViewHolder(activityListItemViewHolder: ActivityListItemViewHolder) {
        activityListItemViewHolder.imageLoader = createImageLoader()
    }

    override fun injectAchievementDialog(achievementDialog: AchievementDialog) {
        achievementDialog.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        achievementDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter(), "Cannot return null from a non-@Nullable component method")
        createImageLoader()
    }

    /**
     * Returns a new ImageLoader on each call, built around the application context with the
     * platform URL set afterwards.
     */
    fun createImageLoader(): ImageLoader {
        // A null context throws here, before ImageLoader is constructed.
        val context = Objects.requireNonNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method")
        val imageLoader = ImageLoader(context)
        // A null platform URL throws after the loader is built, so that loader is never returned.
        imageLoader.platformUrl = Objects.requireNonNull(applicationComponent.platformUrl(), "Cannot return null from a non-@Nullable component method")
        return imageLoader
    }

    override fun injectClubNameHeader(clubNameHeader: ClubNameHeader) {
        clubNameHeader.imageLoader = createImageLoader()
    }

    override fun injectTrainingDetailsActivityItemViewHolder(trainingDetailsActivityItemViewHolder: TrainingDetailsActivityItemViewHolder) {
        trainingDetailsActivityItemViewHolder.imageLoader = createImageLoader()
        Objects.requireNonNull(applicationComponent.weightUnit(), "Cannot return null from a non-@Nullable component method")
        trainingDetailsActivityItemViewHolder.durationFormatter = createDurationFormatter()
        Objects.requireNonNull(applicationComponent.dimensionConverter(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * The dialog takes its navigator and external action handler directly; no presenter sits
     * between them.
     */
    override fun injectNeoHealthOnyxUnitPickerDialog(neoHealthOnyxUnitPickerDialog: NeoHealthOnyxUnitPickerDialog) {
        neoHealthOnyxUnitPickerDialog.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        neoHealthOnyxUnitPickerDialog.dimensionConverter = Objects.requireNonNull(applicationComponent.dimensionConverter(), "Cannot return null from a non-@Nullable component method")
        neoHealthOnyxUnitPickerDialog.navigator = createNavigator()
        neoHealthOnyxUnitPickerDialog.externalActionHandler = createExternalActionHandler()
    }

    /**
     * A new ActivateClientBus is created for each card injection.
     */
    override fun injectActivateCoachClientCard(activateCoachClientCard: ActivateCoachClientCard) {
        activateCoachClientCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        val activateCoachClientCardPresenter = ActivateCoachClientCardPresenter()
        activateCoachClientCardPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        activateCoachClientCardPresenter.userDetails = createUserDetails()
        activateCoachClientCardPresenter.coachClientRepository = createCoachClientRepository()
        activateCoachClientCardPresenter.activateClientBus = ActivateClientBus()
        // The card gets the presenter only after the lifecycle, repository and bus are set.
        activateCoachClientCard.presenter = activateCoachClientCardPresenter
    }

    /**
     * Returns a new repository on each call, with a new MedicalInfoMapper and its own coach client
     * repository.
     */
    fun createMedicalInfoRepository(): MedicalInfoRepository {
        val medicalInfoRepository = MedicalInfoRepository()
        medicalInfoRepository.mapper = MedicalInfoMapper()
        medicalInfoRepository.coachClientRepository = createCoachClientRepository()
        return medicalInfoRepository
    }
}
