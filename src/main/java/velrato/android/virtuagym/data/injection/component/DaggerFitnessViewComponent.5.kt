package velrato.android.virtuagym.data.injection.component

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.domain.api.groupmember.requester.GroupMembersRequester
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesAppCompatActivityFactory
import velrato.android.common.injection.module.ViewModule_ProvidesContextFactory
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.button.BrandAwareFlatButton
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.circle.BrandAwareCircle
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitplanoverview.presenter.HabitPlanOverviewWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitPlanOverviewWidget
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.screen.activity.editor.view.CardioEditorView
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.ClientInfoCardPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfoMapper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper
import velrato.android.virtuagym.presentation.screen.group.detail.GroupDetailBus
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.UserProfileHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemFactory
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemMapper
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.PieChartItemMapper
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter.BodyCompositionCardPresenter
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.presenter.ActivityLibraryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view.ActivityLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter.ConnectDisconnectWithCoachCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.model.CurrentWorkoutPlanModel
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.presenter.CurrentWorkoutPlanPresenter
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view.CurrentWorkoutPlanCard
import velrato.android.virtuagym.presentation.widget.card.history.HistoryCardBus
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter.NutritionPlanCardPresenter
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view.NutritionPlanCard
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView

/**
 * Builds the objects for views, cards and view holders hosted by one screen. Each inject method
 * builds its graph when called and keeps nothing in fields, so two views injected from the same
 * component get distinct presenters. The constructor is private, so instances are only created
 * from inside this class.
 */
class DaggerFitnessViewComponent private constructor(val applicationComponent: ApplicationComponent,
                                                      val viewModule: ViewModule) : FitnessViewComponent {

    override fun injectGroupCardGroupItemViewHolder(target: GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder) {
        target.imageLoader = createImageLoader()
        target.navigator = createNavigator()
    }

    override fun injectCardioEditorView(target: CardioEditorView) {
        target.softKeyboardController = applicationComponent.softKeyboardController
        target.keyboardHelper = AdjustResizeKeyboardScrollViewHelper()
        target.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
    }

    override fun injectUserProfileHeaderItemViewHolder(target: UserProfileHeaderItemViewHolder) {
        // The result is not used.
        createImageLoader()
    }

    override fun injectBrandAwareCheckBox(target: BrandAwareCheckBox) {
        target.accentColor = applicationComponent.accentColor
    }

    /**
     * The presenter, its model and the model's data mapper are fully wired before the card
     * receives the presenter. The card never holds a presenter with unset fields.
     */
    override fun injectMedicalCard(target: MedicalCard) {
        target.accentColor = applicationComponent.accentColor
        val medicalInfoPresenter = MedicalInfoPresenter()
        medicalInfoPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        val medicalInfoModel = MedicalInfoModel()
        medicalInfoModel.medicalInfoRepository = createMedicalInfoRepository()
        val medicalInfoDataMapper = MedicalInfoDataMapper()
        medicalInfoDataMapper.coachClientRepository = createCoachClientRepository()
        medicalInfoDataMapper.medicalInfoMapper = MedicalInfoMapper()
        medicalInfoModel.medicalInfoDataMapper = medicalInfoDataMapper
        // The result is not used.
        createUserDetails()
        medicalInfoPresenter.model = medicalInfoModel
        medicalInfoPresenter.resourceRetriever = applicationComponent.resourceRetriever
        medicalInfoPresenter.navigator = createNavigator()
        val medicalInfoFactory = MedicalInfoFactory()
        // This repository comes from a separate createCoachClientRepository call, not the one used
        // for the data mapper above.
        medicalInfoFactory.coachClientRepository = createCoachClientRepository()
        medicalInfoPresenter.medicalInfoFactory = medicalInfoFactory
        medicalInfoPresenter.externalActionHandler = createExternalActionHandler()
        medicalInfoPresenter.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        // This is assigned last, after every dependency of the presenter has been set.
        target.presenter = medicalInfoPresenter
    }

    /**
     * The interactor is filled through a pie chart mapper, a list item mapper and a list item
     * factory before the presenter gets it. The card receives the presenter only at the end.
     */
    override fun injectBodyCompositionCard(target: BodyCompositionCard) {
        target.accentColor = applicationComponent.accentColor
        val presenter = BodyCompositionCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        // A new SyncBus is built for each card. It is not the instance held by any other view
        // injected here.
        presenter.syncBus = SyncBus()
        presenter.neoHealthOnyx = createNeoHealthOnyx()
        val interactor = BodyCompositionInteractor()
        val pieChartItemMapper = PieChartItemMapper()
        // The context comes from viewModule, not from applicationComponent.context as in
        // createExternalActionHandler.
        pieChartItemMapper.context = ViewModule_ProvidesContextFactory.providesContext(viewModule)
        pieChartItemMapper.unitSystemConverter = createBodyMetricUnitSystemConverter()
        pieChartItemMapper.definitionRepository = createBodyMetricDefinitionRepository()
        interactor.pieChartItemMapper = pieChartItemMapper
        interactor.resourceRetriever = applicationComponent.resourceRetriever
        val listItemMapper = BodyCompositionListItemMapper()
        listItemMapper.context = ViewModule_ProvidesContextFactory.providesContext(viewModule)
        listItemMapper.definitionRepository = createBodyMetricDefinitionRepository()
        listItemMapper.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        // The result is not used.
        createBodyMetricUnitSystemConverter()
        interactor.listItemMapper = listItemMapper
        interactor.listItemFactory = BodyCompositionListItemFactory()
        interactor.valueUnitFormatter = createBodyMetricValueUnitFormatter()
        interactor.userDetails = createUserDetails()
        interactor.bodyMetricRepository = createBodyMetricRepository()
        interactor.definitionRepository = createBodyMetricDefinitionRepository()
        interactor.unitSystemConverter = createBodyMetricUnitSystemConverter()
        // The interactor is handed over only after all of its fields are set.
        presenter.bodyCompositionInteractor = interactor
        presenter.userDetails = createUserDetails()
        presenter.navigator = createNavigator()
        target.presenter = presenter
        target.clubFeatures = createClubFeatures()
        target.userDetails = createUserDetails()
    }

    override fun injectActivityLibraryCard(target: ActivityLibraryCard) {
        target.accentColor = applicationComponent.accentColor
        val presenter = ActivityLibraryCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        presenter.navigator = createNavigator()
        target.presenter = presenter
    }

    /**
     * The model gets its repository and user details before it is passed to the presenter. The
     * card gets the presenter only after that.
     */
    override fun injectCurrentWorkoutPlanCard(target: CurrentWorkoutPlanCard) {
        target.accentColor = applicationComponent.accentColor
        target.imageLoader = createImageLoader()
        val presenter = CurrentWorkoutPlanPresenter()
        val currentWorkoutPlanModel = CurrentWorkoutPlanModel()
        currentWorkoutPlanModel.workoutHistoryItemRepository = createWorkoutHistoryItemRepository()
        currentWorkoutPlanModel.userDetails = createUserDetails()
        presenter.currentWorkoutPlanModel = currentWorkoutPlanModel
        presenter.resourceRetriever = applicationComponent.resourceRetriever
        presenter.navigator = createNavigator()
        presenter.userDetails = createUserDetails()
        // The presenter keeps a reference to the host AppCompatActivity supplied by viewModule.
        presenter.activity = ViewModule_ProvidesAppCompatActivityFactory.providesAppCompatActivity(viewModule)
        target.presenter = presenter
        target.clubFeatures = createClubFeatures()
        target.userDetails = createUserDetails()
    }

    override fun injectPrideRelSearchServiceItemViewHolder(target: PrideRelSearchServiceItemViewHolder) {
        target.imageLoader = createImageLoader()
        // Each view holder gets its own PrideRelBus. It is never shared with other holders
        // injected here.
        target.prideRelBus = PrideRelBus()
    }

    override fun injectExploreSearchResultItemViewHolder(target: ExploreSearchResultItemViewHolder) {
        target.imageLoader = createImageLoader()
    }

    override fun injectActivityListDisplayDensitySelectorView(target: ActivityListDisplayDensitySelectorView) {
        target.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        target.displayDensityInteractor = createTrainingSettingsDisplayDensityInteractor()
    }

    override fun injectWeekPagerDayView(target: WeekPagerDayView) {
        target.primaryColor = applicationComponent.primaryColor
        target.dateFormatter = DateFormatter()
    }

    override fun injectBaseCardView(target: BaseCardView) {
        target.accentColor = applicationComponent.accentColor
    }

    /**
     * The view holder receives only the image loader, its own GroupDetailBus and club features.
     */
    override fun injectGroupDetailHeaderViewHolder(target: GroupDetailHeaderItemDelegateAdapter.ViewHolder) {
        target.imageLoader = createImageLoader()
        target.groupDetailBus = GroupDetailBus()
        // Built but not handed to the view holder.
        val groupMembersRequester = GroupMembersRequester()
        groupMembersRequester.apiClient = createApiClient()
        groupMembersRequester.userCompactApiResponseParser = UserCompactApiResponseParser()
        groupMembersRequester.userCompactMapper = UserCompactMapper()
        groupMembersRequester.userDetails = createUserDetails()
        target.clubFeatures = createClubFeatures()
    }

    /**
     * Club features are set on the card itself. The presenter gets user details, a coach
     * requester, a club member repository and its own CoachDetailsBus.
     */
    override fun injectConnectDisconnectWithCoachCard(card: ConnectDisconnectWithCoachCard) {
        card.accentColor = applicationComponent.accentColor
        card.userDetails = createUserDetails()
        card.imageLoader = createImageLoader()
        val presenter = ConnectDisconnectWithCoachCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        presenter.userDetails = createUserDetails()
        val clubMemberCoachesRequester = ClubMemberCoachesRequester()
        // This requester is wired only with the coach API client, unlike the group members
        // requester, which uses createApiClient.
        clubMemberCoachesRequester.coachApiClient = createCoachApiClient()
        presenter.clubMemberCoachesRequester = clubMemberCoachesRequester
        // This repository is built inline, not through a create helper, so each card gets its own
        // instance wired with user details and a member mapper.
        val clubMemberRepository = ClubMemberRepository()
        clubMemberRepository.userDetails = createUserDetails()
        clubMemberRepository.clubMemberMapper = ClubMemberMapper()
        presenter.clubMemberRepository = clubMemberRepository
        // The result is not used.
        createClubFeatures()
        presenter.coachDetailsBus = CoachDetailsBus()
        card.presenter = presenter
        card.dimensionConverter = applicationComponent.dimensionConverter
        card.dialogFactory = createDialogFactory()
        card.clubFeatures = createClubFeatures()
    }

    /**
     * The food plan repository is built inline with only a mapper set. The presenter gets it
     * together with the food app navigator before the card does.
     */
    override fun injectNutritionPlanCard(card: NutritionPlanCard) {
        card.accentColor = applicationComponent.accentColor
        val presenter = NutritionPlanCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        val foodPlanRepository = FoodPlanRepository()
        foodPlanRepository.foodPlanMapper = FoodPlanMapper()
        presenter.foodPlanRepository = foodPlanRepository
        presenter.foodAppNavigator = createFoodAppNavigator()
        presenter.userDetails = createUserDetails()
        presenter.resourceRetriever = applicationComponent.resourceRetriever
        card.presenter = presenter
        card.userDetails = createUserDetails()
        card.clubFeatures = createClubFeatures()
        card.navigator = createNavigator()
    }

    /**
     * The presenter gets a coach client repository but no user details. The card gets a fresh
     * MemberPermissionsRepository with no fields set here.
     */
    override fun injectClientInfoCard(card: ClientInfoCard) {
        card.accentColor = applicationComponent.accentColor
        val presenter = ClientInfoCardPresenter()
        presenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        // The result is not used.
        createUserDetails()
        presenter.resourceRetriever = applicationComponent.resourceRetriever
        presenter.navigator = createNavigator()
        presenter.coachClientRepository = createCoachClientRepository()
        card.presenter = presenter
        card.memberPermissionsRepository = MemberPermissionsRepository()
    }

    override fun injectBrandAwareFlatButton(target: BrandAwareFlatButton) {
        target.accentColor = applicationComponent.accentColor
    }

    override fun injectBrandAwareCircle(target: BrandAwareCircle) {
        target.accentColor = applicationComponent.accentColor
        target.primaryColor = applicationComponent.primaryColor
    }

    override fun injectHistoryCardItemView(target: HistoryCardItemView) {
        target.historyCardBus = HistoryCardBus()
    }

    override fun injectCompactWorkoutActionViewHolder(target: CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder) {
        target.workoutBus = WorkoutBus()
        target.accentColor = applicationComponent.accentColor
    }

    override fun injectBrandAwareOutlinedChip(target: BrandAwareOutlinedChip) {
        target.accentColor = applicationComponent.accentColor
        target.primaryColor = applicationComponent.primaryColor
    }

    /**
     * The habit navigator is built per widget and bound to the host Activity.
     */
    override fun inject(target: HabitPlanOverviewWidget) {
        target.accentColor = applicationComponent.accentColor
        val habitPlanOverviewWidgetPresenter = HabitPlanOverviewWidgetPresenter()
        habitPlanOverviewWidgetPresenter.lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
        val navigatorHabits = NavigatorHabits()
        // This takes the plain Activity from viewModule, while CurrentWorkoutPlanPresenter takes
        // the AppCompatActivity.
        navigatorHabits.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
        habitPlanOverviewWidgetPresenter.navigatorHabits = navigatorHabits
        habitPlanOverviewWidgetPresenter.habitInteractor = createHabitInteractor()
        target.presenter = habitPlanOverviewWidgetPresenter
        target.clubFeatures = createClubFeatures()
    }

    /**
     * The presenter comes from createVideoWorkoutCollectionPresenter. The widget itself only gets
     * colour, user details and club features.
     */
    override fun inject(target: VideoWorkoutCollectionWidget) {
        target.accentColor = applicationComponent.accentColor
        target.presenter = createVideoWorkoutCollectionPresenter()
        target.userDetails = createUserDetails()
        target.clubFeatures = createClubFeatures()
    }

    /**
     * Returns a new DialogFactory on every call, bound to the host Activity from viewModule.
     * Colours and units are read from applicationComponent when it is created and stored on the
     * factory.
     */
    fun createDialogFactory(): DialogFactory {
        val dialogFactory = DialogFactory()
        dialogFactory.activity = ViewModule_ProvidesActivityFactory.providesActivity(viewModule)
        dialogFactory.accentColor = applicationComponent.accentColor
        dialogFactory.resourceRetriever = applicationComponent.resourceRetriever
        dialogFactory.velocityUnit = applicationComponent.velocityUnit
        dialogFactory.distanceUnit = applicationComponent.distanceUnit
        return dialogFactory
    }

    /**
     * Returns a new handler on every call. It uses the application context, not the context from
     * viewModule, so it holds no reference to the host screen.
     */
    fun createExternalActionHandler(): ExternalActionHandler {
        val externalActionHandler = ExternalActionHandler()
        externalActionHandler.context = applicationComponent.context
        externalActionHandler.primaryColor = applicationComponent.primaryColor
        externalActionHandler.firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
        return externalActionHandler
    }

    /**
     * The day info mapper and the repository each get user details from a separate
     * createUserDetails call. Every call to this method returns a new repository.
     */
    fun createDiaryActivityItemRepository(): DiaryActivityItemRepository {
        val diaryActivityItemRepository = DiaryActivityItemRepository()
        val dayInfoMapper = DiaryDayInfoMapper()
        dayInfoMapper.resourceRetriever = applicationComponent.resourceRetriever
        dayInfoMapper.userDetails = createUserDetails()
        diaryActivityItemRepository.dayInfoMapper = dayInfoMapper
        diaryActivityItemRepository.userDetails = createUserDetails()
        return diaryActivityItemRepository
    }

    /**
     * Every call returns a new interactor with its own DiaryEventItemMapper and
     * ActivityDataMapper.
     */
    fun createDiaryEventItemInteractor(): DiaryEventItemInteractor {
        val interactor = DiaryEventItemInteractor()
        interactor.mapper = DiaryEventItemMapper()
        interactor.userDetails = createUserDetails()
        // The result is not used.
        createActivityRepository()
        val activityDataMapper = ActivityDataMapper()
        activityDataMapper.activityMapper = createActivityMapper()
        interactor.activityDataMapper = activityDataMapper
        return interactor
    }

    /**
     * Returns a new converter on every call. Its only dependency is user details.
     */
    fun createDistanceConverter(): DistanceConverter {
        val distanceConverter = DistanceConverter()
        distanceConverter.userDetails = createUserDetails()
        return distanceConverter
    }

    /**
     * Returns a new formatter on every call. Its only dependency is the resource retriever from
     * applicationComponent.
     */
    fun createDurationFormatter(): DurationFormatter {
        val formatter = DurationFormatter()
        formatter.resourceRetriever = applicationComponent.resourceRetriever
        return formatter
    }
}
