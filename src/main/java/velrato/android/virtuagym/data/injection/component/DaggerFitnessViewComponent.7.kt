package velrato.android.virtuagym.data.injection.component

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.UnusedPlanDefinitionRepository
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.api.message.requester.MessageRequester
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.ibanvalidation.IbanValidationRequester
import velrato.android.common.domain.model.message.MessageMapper
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesAppCompatActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.radio.BrandAwareRadioButtonView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.domain.api.nutrition.history.requester.NutritionHistoryRequester
import velrato.android.virtuagym.domain.api.nutrition.history.response.NutritionHistoryItemApiResponseParser
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.StrengthEditorView
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItemInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemBannerDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.HomeMeHeaderPresenter
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.HomeMeHeaderView
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailBus
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailCommentItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import velrato.android.virtuagym.presentation.widget.calendar.model.CalendarWidgetInteractor
import velrato.android.virtuagym.presentation.widget.calendar.presenter.CalendarWidgetPresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardItemView
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeItemView
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanModel
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.discoverworkouts.model.DiscoverWorkoutsInteractor
import velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter.WorkoutsCardPresenter
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import java.util.Objects

/**
 * Builds each view's dependencies by hand from three sources: applicationComponent supplies
 * app-wide values, viewModule supplies the host activity and lifecycle, and everything else is
 * constructed inline or through the create* helpers. Each inject* method fills fields on a target
 * the caller already constructed; it never creates the target itself.
 */
class DaggerFitnessViewComponent(
    val applicationComponent: ApplicationComponent,
    val viewModule: ViewModule,
    val fitnessLibraryNavigationModule: FitnessLibraryNavigationModule
) : FitnessViewComponent {

    /**
     * The create* helpers return fresh objects, so this view holder's image loader is not shared
     * with other holders through this class.
     */
    override fun injectCustomHomeScreenItemHeaderViewHolder(customHomeScreenItemHeaderViewHolder: CustomHomeScreenItemHeaderDelegateAdapter.ViewHolder) {
        customHomeScreenItemHeaderViewHolder.imageLoader = createImageLoader()
        // If applicationComponent returns null, Objects.requireNonNull throws NullPointerException
        // with this message. The failure surfaces during injection instead of later, when the
        // colour is first used. Every requireNonNull below follows the same rule.
        customHomeScreenItemHeaderViewHolder.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Wires the header view and its presenter. The presenter gets a navigator, club features, user
     * details and a notification repository.
     */
    override fun injectHomeMeHeaderView(headerView: HomeMeHeaderView) {
        headerView.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        val presenter = HomeMeHeaderPresenter()
        // A new ProfilePickerBus is constructed on every call, so each injected header's presenter
        // holds its own bus instance.
        presenter.profilePickerBus = ProfilePickerBus()

        presenter.userDetails = createUserDetails()
        presenter.navigator = createNavigator()
        presenter.clubFeatures = createClubFeatures()

        // The mapper is set before the repository is handed to the presenter, so the presenter
        // never sees a repository without one.
        val notificationRepository = NotificationRepository()
        notificationRepository.notificationMapper = NotificationMapper()
        presenter.notificationRepository = notificationRepository
        // The presenter goes onto the view only after all its fields are set, so anything reading
        // headerView.presenter sees it fully wired.
        headerView.presenter = presenter

        headerView.imageLoader = createImageLoader()
    }

    override fun injectBrandAwareToolbar(brandAwareToolbar: BrandAwareToolbar) {
        brandAwareToolbar.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
        brandAwareToolbar.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Builds the complete chain for the workouts card. The repository and mapper feed the
     * interactor, the interactor and models feed the presenter, and the presenter is attached to
     * the card last.
     */
    override fun injectWorkoutsCard(workoutsCard: WorkoutsCard) {
        workoutsCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")

        val presenter = WorkoutsCardPresenter()
        // The presenter's lifecycle comes from viewModule, which ties it to the host screen, not
        // to the application.
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        val discoverWorkoutsInteractor = DiscoverWorkoutsInteractor()
        val planDefinitionRepository = UnusedPlanDefinitionRepository()
        // The plan definition mapper must be in place before the repository is attached to the
        // interactor below.
        planDefinitionRepository.planDefinitionMapper = createPlanDefinitionMapper()
        discoverWorkoutsInteractor.planDefinitionRepository = planDefinitionRepository
        val workoutPreviewListItemMapper = WorkoutPreviewListItemMapper()
        // resourceRetriever comes from applicationComponent and must be non-null, or injection
        // throws here.
        workoutPreviewListItemMapper.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        discoverWorkoutsInteractor.workoutPreviewListItemMapper = workoutPreviewListItemMapper
        discoverWorkoutsInteractor.userDetails = createUserDetails()
        discoverWorkoutsInteractor.clubFeatures = createClubFeatures()
        presenter.discoverWorkoutsInteractor = discoverWorkoutsInteractor
        val currentWorkoutPlanModel = CurrentWorkoutPlanModel()
        currentWorkoutPlanModel.workoutHistoryItemRepository = createWorkoutHistoryItemRepository()
        currentWorkoutPlanModel.userDetails = createUserDetails()
        presenter.navigator = createNavigator()
        presenter.userDetails = createUserDetails()

        val workoutHistoryModel = WorkoutHistoryModel()
        workoutHistoryModel.workoutHistoryItemRepository = createWorkoutHistoryItemRepository()
        val activityDataMapper = ActivityDataMapper()
        activityDataMapper.activityMapper = createActivityMapper()
        workoutHistoryModel.userDetails = createUserDetails()
        presenter.workoutHistoryModel = workoutHistoryModel
        ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule)
        presenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        // The card receives its presenter only after the presenter has all of its collaborators.
        workoutsCard.presenter = presenter
        workoutsCard.userDetails = createUserDetails()
        workoutsCard.clubFeatures = createClubFeatures()
        workoutsCard.becomeProController = createBecomeProController()
        // Each card gets its own FirebaseRemoteConfigInteractor instance, constructed here.
        workoutsCard.remoteConfigInteractor = FirebaseRemoteConfigInteractor()
    }

    /**
     * Returns a new MessageRequester on each call. It carries both apiClient and
     * retrofitApiClient, along with the message and user-compact parsing and mapping helpers.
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
        brandAwareTextView.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        brandAwareTextView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectRoundedCornersInputEditText(roundedCornersInputEditText: RoundedCornersInputEditText) {
        // The dialog factory is created per edit text through createDialogFactory.
        roundedCornersInputEditText.dialogFactory = createDialogFactory()
    }

    override fun injectSelectedCoachClientViewHolder(
        selectedCoachClientViewHolder: SelectedCoachClientAdapter.ViewHolder
    ) {
        selectedCoachClientViewHolder.imageLoader = createImageLoader()
    }

    override fun injectAchievementCardItemView(achievementCardItemView: AchievementCardItemView) {
        achievementCardItemView.achievementCardBus = AchievementCardBus()
    }

    /**
     * Assembles a MonolithRetrofitFactory from the platform URL, credentials, an
     * act-as-other-account provider, certificate transparency and app information providers, and a
     * per-request hook. Each call builds a new factory and new providers.
     */
    fun createMonolithRetrofitFactory(): MonolithRetrofitFactory {
        val monolithRetrofitFactory = MonolithRetrofitFactory()
        // A null platformUrl from applicationComponent throws NullPointerException here, before
        // any request can be built.
        monolithRetrofitFactory.platformUrl = Objects.requireNonNull(applicationComponent.platformUrl, "Cannot return null from a non-@Nullable component method")
        monolithRetrofitFactory.userCredentialsProvider = createUserCredentialsProvider()
        // This provider receives a resourceRetriever and its own new DevSettingsModel. Neither is
        // shared with other factories built by this method.
        val actAsOtherAccountProvider = ActAsOtherAccountProvider()
        actAsOtherAccountProvider.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        actAsOtherAccountProvider.devSettingsModel = DevSettingsModel()
        monolithRetrofitFactory.actAsOtherAccountProvider = actAsOtherAccountProvider
        monolithRetrofitFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
        monolithRetrofitFactory.appInformationProvider = AppInformationProvider()

        // The hook gets analytics and user details before it is attached to the factory below.
        val runBeforeEachApiRequest = RunBeforeEachApiRequest()
        runBeforeEachApiRequest.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        runBeforeEachApiRequest.userDetails = createUserDetails()

        monolithRetrofitFactory.runBeforeEachApiRequest = runBeforeEachApiRequest
        // The application context is required non-null, like the other applicationComponent
        // values.
        monolithRetrofitFactory.context = Objects.requireNonNull(applicationComponent.context, "Cannot return null from a non-@Nullable component method")
        return monolithRetrofitFactory
    }

    override fun injectBrandAwareImageView(brandAwareImageView: BrandAwareImageView) {
        brandAwareImageView.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        brandAwareImageView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectStrengthEditorView(strengthEditorView: StrengthEditorView) {
        // softKeyboardController is required non-null. The keyboard helper is a new instance per
        // editor view.
        strengthEditorView.softKeyboardController = Objects.requireNonNull(applicationComponent.softKeyboardController, "Cannot return null from a non-@Nullable component method")
        strengthEditorView.keyboardHelper = AdjustResizeKeyboardScrollViewHelper()
        strengthEditorView.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectChallengeItemView(challengeItemView: ChallengeItemView) {
        challengeItemView.imageLoader = createImageLoader()
    }

    override fun injectWorkoutPreviewViewHolder(workoutPreviewViewHolder: WorkoutPreviewViewHolder) {
        workoutPreviewViewHolder.imageLoader = createImageLoader()
        workoutPreviewViewHolder.workoutBus = WorkoutBus()
    }

    /**
     * Returns a new Navigator on each call. Every screen that calls this gets its own navigator
     * bound to the activity from viewModule.
     */
    fun createNavigator(): Navigator {
        val navigator = Navigator()
        // The activity comes from viewModule, so navigation always starts from the host of the
        // view being injected.
        navigator.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
        navigator.userDetails = createUserDetails()
        navigator.externalActionHandler = createExternalActionHandler()
        navigator.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
        navigator.displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
        // The video workout navigator uses the same viewModule activity as the main navigator.
        val navigatorVideoWorkout = NavigatorVideoWorkout()
        navigatorVideoWorkout.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
        navigator.videoWorkoutNavigator = navigatorVideoWorkout
        FirebaseRemoteConfigInteractor()
        return navigator
    }

    /**
     * The bank form's presenter is bound to the view lifecycle and gets a new
     * IbanValidationRequester per form.
     */
    override fun injectCoachClientBankForm(coachClientBankForm: CoachClientBankForm) {
        val presenter = ClientBankInfoPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        presenter.ibanValidationRequester = IbanValidationRequester()
        coachClientBankForm.presenter = presenter
    }

    override fun injectPrideRelListItemViewHolder(clubListItemViewHolder: PrideRelListItemViewHolder) {
        clubListItemViewHolder.imageLoader = createImageLoader()
        // A new PrideRelBus is constructed for each list item view holder.
        clubListItemViewHolder.prideRelBus = PrideRelBus()
    }

    /**
     * Wires the calendar widget. The interactor combines video workout items, diary activity
     * items, diary events and club features, and the presenter adds date formatting, navigation
     * and resources.
     */
    override fun injectCalendarWidget(calendarWidget: CalendarWidget) {
        calendarWidget.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")

        val presenter = CalendarWidgetPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)

        val calendarWidgetInteractor = CalendarWidgetInteractor()
        createUserDetails()

        val diaryVideoWorkoutItemInteractor = DiaryVideoWorkoutItemInteractor()
        diaryVideoWorkoutItemInteractor.userDetails = createUserDetails()
        diaryVideoWorkoutItemInteractor.imageLoader = createImageLoader()

        // The video workout interactor is fully set up, with user details and an image loader,
        // before the calendar interactor receives it.
        calendarWidgetInteractor.diaryVideoWorkoutItemInteractor = diaryVideoWorkoutItemInteractor
        calendarWidgetInteractor.diaryActivityItemRepository = createDiaryActivityItemRepository()
        calendarWidgetInteractor.diaryEventItemInteractor = createDiaryEventItemInteractor()
        calendarWidgetInteractor.clubFeatures = createClubFeatures()
        presenter.calendarWidgetInteractor = calendarWidgetInteractor
        presenter.dateFormatter = DateFormatter()
        // This creates a separate Navigator for the widget's presenter, bound to the same
        // viewModule activity.
        presenter.navigator = this.createNavigator()
        presenter.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")


        calendarWidget.presenter = presenter
        calendarWidget.userDetails = createUserDetails()
        // The widget receives the activity as an AppCompatActivity, while the navigator uses the
        // plain activity provider.
        calendarWidget.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule)
    }

    override fun injectBrandAwareRadioButtonView(brandAwareRadioButtonView: BrandAwareRadioButtonView) {
        brandAwareRadioButtonView.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        brandAwareRadioButtonView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor, "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Returns a new NavigatorActivityUI on each call, bound to the activity from viewModule.
     */
    fun createNavigatorActivityUI(): NavigatorActivityUI {
        val navigatorActivityUI = NavigatorActivityUI()
        navigatorActivityUI.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
        return navigatorActivityUI
    }

    /**
     * A stream item holder needs a deeplink handler, an image loader, user details, club features,
     * a presenter, a colour and a report presenter. All of them are created per holder.
     */
    override fun injectStreamItemBaseViewHolder(streamItemBaseViewHolder: StreamItemBaseViewHolder) {
        streamItemBaseViewHolder.deeplinkHandler = createDeeplinkHandler()
        streamItemBaseViewHolder.imageLoader = createImageLoader()
        streamItemBaseViewHolder.userDetails = createUserDetails()
        streamItemBaseViewHolder.clubFeatures = createClubFeatures()
        streamItemBaseViewHolder.presenter = createStreamItemBasePresenter()
        streamItemBaseViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        streamItemBaseViewHolder.reportPresenter = createReportPresenter()
    }

    override fun injectHabitWeekWidgetView(habitWeekWidgetView: HabitWeekWidgetView) {
        // Each habit week widget gets its own navigator from createNavigator.
        habitWeekWidgetView.navigator = createNavigator()
    }

    override fun injectCoachProfileViewHolder(coachProfileViewHolder: CoachOverviewAdapter.CoachProfileViewHolder) {
        coachProfileViewHolder.imageLoader = createImageLoader()
    }

    /**
     * Wires the habits overview presenter. The week interactor combines the habit interactor with
     * an activity repository whose mapper is configured first.
     */
    override fun injectHabitsWeekOverviewWidget(habitsWeekOverviewWidget: HabitsWeekOverviewWidget) {
        val presenter = HabitsWeekOverviewWidgetPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        presenter.clubFeatures = createClubFeatures()
        val weekInteractor =
            HabitWeekInteractor()
        weekInteractor.habitInteractor = createHabitInteractor()
        val habitActivityRepository = HabitActivityRepository()
        habitActivityRepository.userDetails = createUserDetails()
        val habitActivityMapper = HabitActivityMapper()
        habitActivityMapper.activityMapper = createActivityMapper()
        // The mapper needs its activityMapper before it is attached, because the repository is
        // handed on immediately after.
        habitActivityRepository.mapper = habitActivityMapper
        weekInteractor.habitActivityRepository = habitActivityRepository
        presenter.habitWeekInteractor = weekInteractor
        // NavigatorHabits is built inline and bound to the viewModule activity within the same
        // expression.
        presenter.navigatorHabits =
            NavigatorHabits().apply {
                activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
            }
        habitsWeekOverviewWidget.presenter = presenter
    }

    /**
     * Returns a new NeoHealthGo on each call. packageManager and resourceRetriever must be
     * non-null, or creation throws.
     */
    fun createNeoHealthGo(): NeoHealthGo {
        val neoHealthGo = NeoHealthGo()
        neoHealthGo.clubFeatures = createClubFeatures()
        neoHealthGo.packageManager = Objects.requireNonNull(applicationComponent.packageManager, "Cannot return null from a non-@Nullable component method")
        neoHealthGo.userDetails = createUserDetails()
        neoHealthGo.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        return neoHealthGo
    }

    /**
     * Wires the nutrition history card. The requester feeds the retrieve interactor, the
     * interactor feeds the presenter, and the presenter and user data go to the card last.
     */
    override fun injectNutritionHistoryCard(nutritionHistoryCard: NutritionHistoryCard) {
        nutritionHistoryCard.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")

        val presenter = NutritionHistoryCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)

        val nutritionHistoryRetrieveInteractor = NutritionHistoryRetrieveInteractor()
        // The requester gets the API client and a response parser before it is attached to the
        // interactor.
        val nutritionHistoryRequester = NutritionHistoryRequester()
        nutritionHistoryRequester.apiClient = createApiClient()
        nutritionHistoryRequester.nutritionHistoryItemApiResponseParser =
            NutritionHistoryItemApiResponseParser()
        nutritionHistoryRetrieveInteractor.requester = nutritionHistoryRequester
        nutritionHistoryRetrieveInteractor.userDetails = createUserDetails()
        presenter.interactor = nutritionHistoryRetrieveInteractor
        presenter.dateFormatter = DateFormatter()
        // The presenter navigates through the food app navigator, not the main Navigator.
        presenter.foodAppNavigator = createFoodAppNavigator()
        presenter.userDetails = createUserDetails()

        nutritionHistoryCard.presenter = presenter
        nutritionHistoryCard.userDetails = createUserDetails()
        nutritionHistoryCard.clubFeatures = createClubFeatures()
    }

    override fun injectCustomHomeScreenItemBannerViewHolder(customHomeScreenItemBannerViewHolder: CustomHomeScreenItemBannerDelegateAdapter.ViewHolder) {
        // The banner holder receives the host as an AppCompatActivity from viewModule.
        customHomeScreenItemBannerViewHolder.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule)
    }

    override fun injectWorkoutImageViewHolder(workoutImageViewHolder: WorkoutEditorImagesAdapter.WorkoutImageViewHolder) {
        workoutImageViewHolder.imageLoader = createImageLoader()
        workoutImageViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
    }

    override fun injectStreamItemDetailCommentItemViewHolder(streamItemDetailCommentItemViewHolder: StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder) {
        // A new StreamItemDetailBus is constructed for each comment view holder.
        streamItemDetailCommentItemViewHolder.streamItemDetailBus = StreamItemDetailBus()
        streamItemDetailCommentItemViewHolder.imageLoader = createImageLoader()
        streamItemDetailCommentItemViewHolder.userDetails = createUserDetails()
        streamItemDetailCommentItemViewHolder.clubFeatures = createClubFeatures()
        streamItemDetailCommentItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor, "Cannot return null from a non-@Nullable component method")
        BlockUserInteractor()
        streamItemDetailCommentItemViewHolder.reportPresenter = createReportPresenter()
    }

    /**
     * Returns a new NeoHealthOnyx on each call, with the same dependencies and non-null
     * requirements as createNeoHealthGo.
     */
    fun createNeoHealthOnyx(): NeoHealthOnyx {
        val neoHealthOnyx = NeoHealthOnyx()
        neoHealthOnyx.clubFeatures = createClubFeatures()
        neoHealthOnyx.packageManager = Objects.requireNonNull(applicationComponent.packageManager, "Cannot return null from a non-@Nullable component method")
        neoHealthOnyx.userDetails = createUserDetails()
        neoHealthOnyx.resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever, "Cannot return null from a non-@Nullable component method")
        return neoHealthOnyx
    }
}
