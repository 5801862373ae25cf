package velrato.android.virtuagym.data.injection.component

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage
import velrato.android.coaching.presentation.widget.fab.CoachSelectedClientImagePresenter
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.common.domain.api.userprofile.response.UserProfileApiResponseParser
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.domain.model.userprofile.UserProfileMapper
import velrato.android.common.domain.vimeothumbnail.VimeoMetaDetailRequester
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.ViewModule_ProvidesLifecycleFactory
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.common.presentation.widget.circle.BrandAwareCircledCharacter
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.subheader.BrandAwareSubHeaderView
import velrato.android.features.achievements.presentation.AchievementBus
import velrato.android.features.achievements.presentation.view.AchievementViewHolder
import velrato.android.features.vod.presentation.widget.videocollection.presenter.VideoWorkoutCollectionPresenter
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.ActivityNoteCardPresenter
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNoteCard
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory
import velrato.android.virtuagym.data.injection.module.FitnessLibraryNavigationModule_ProvideProNavigatorFactory
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayWorkoutsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProSubscriptionCard
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsItemAdapter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter.CoachUserProfilePresenter
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.ChallengeExploreItemInteractor
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter.ChallengeExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter.FitnessAppCardPresenter
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.view.FitnessAppCard
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.history.HistoryCardBus
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardMapper
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardRepository
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.progressindicator.BrandAwareStepsProgressIndicator
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikeInteractor
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter.StreamItemBasePresenter
import java.util.Objects

/**
 * Builds each view's dependencies by hand. App-wide values such as colors, units, context and the
 * resource retriever come from applicationComponent and are null-checked on every read. Lifecycles
 * come from viewModule, and the coach and pro navigators pass through
 * fitnessLibraryNavigationModule.
 */
class DaggerFitnessViewComponent(
        val viewModule: ViewModule,
        val fitnessProgressModule: FitnessProgressModule,
        val fitnessLibraryNavigationModule: FitnessLibraryNavigationModule,
        val applicationComponent: ApplicationComponent
) : FitnessViewComponent {

    override fun injectChallengeExploreCard(challengeExploreCard: ChallengeExploreCard) {
        challengeExploreCard.apply {
            // requireNonNull throws NullPointerException with this message when the application
            // component returns null. Injection then stops partway: properties assigned before the
            // failing line keep their values, and later ones stay unset.
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = ChallengeExploreCardPresenter().apply {
                // Every presenter here that has a lifecycle takes it from viewModule through
                // ViewModule_ProvidesLifecycleFactory.
                lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
                interactor = ChallengeExploreItemInteractor().apply {
                    challengeRequester = createChallengeRequester()
                    userDetails = createUserDetails()
                }
                navigator = createNavigator()
                firebaseAnalyticsInteractor = createFirebaseAnalyticsInteractor()
            }
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }
    }

    /**
     * A null primary color throws before the view's property is assigned, so the view keeps
     * whatever value it had.
     */
    override fun injectNoContentView(noContentView: NoContentView) {
        noContentView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectCoachSelectedClientImage(coachSelectedClientImage: CoachSelectedClientImage) {
        coachSelectedClientImage.apply {
            presenter = CoachSelectedClientImagePresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
                // Only checked for null, the presenter does not keep it.
                Objects.requireNonNull(applicationComponent.selectedCoachClient(), "Cannot return null from a non-@Nullable component method")
                resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
                createImageLoader()
                val navigator = createNavigator()
                // The factory's return value is not kept. coachNavigator is assigned the same
                // navigator object that was passed to the factory.
                FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory.provideCoachNavigator(fitnessLibraryNavigationModule, navigator)
                coachNavigator = navigator
                userDetails = createUserDetails()
            }
            imageLoader = createImageLoader()
        }
    }

    /**
     * Unlike the card presenters, this presenter is given no lifecycle. Each call returns a new
     * presenter with new like and likers interactors.
     */
    fun createStreamItemBasePresenter(): StreamItemBasePresenter {
        return StreamItemBasePresenter().apply {
            navigator = createNavigator()
            likeInteractor = StreamItemLikeInteractor().apply {
                messageRequester = createMessageRequester()
                socialUpdateRequester = createSocialUpdateRequester()
            }
            likersInteractor = StreamItemLikersInteractor().apply {
                userDetails = createUserDetails()
                resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
                socialUpdateRequester = createSocialUpdateRequester()
                messageRequester = createMessageRequester()
            }
        }
    }

    override fun injectAchievementViewHolder(achievementViewHolder: AchievementViewHolder) {
        // A new bus is made for each view holder, so a bus built here is never shared between two
        // injected views.
        achievementViewHolder.achievementBus = AchievementBus()
    }

    override fun injectBrandAwareStepsProgressIndicator(progressIndicator: BrandAwareStepsProgressIndicator) {
        progressIndicator.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectTipCard(tipCard: TipCard) {
        tipCard.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectCoachProfileHeaderCard(coachProfileHeaderCard: CoachProfileHeaderCard) {
        coachProfileHeaderCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = CoachProfileHeaderCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
                // This CoachDetailsBus is a separate instance from the one given to
                // CoachSkillsCardPresenter. The two presenters do not receive a common bus from
                // this component.
                coachDetailsBus = CoachDetailsBus()
                clubFeatures = createClubFeatures()
            }
            imageLoader = createImageLoader()
        }
    }

    fun createTrainingSettingsDisplayDensityInteractor(): TrainingSettingsDisplayDensityInteractor {
        return TrainingSettingsDisplayDensityInteractor().apply {
            // This factory is built for this interactor alone. The velocity, distance and weight
            // units are read once, while it is built, and a null for any of them aborts the build.
            activityFactory = ActivityFactory().apply {
                activityDefinitionRepository = createActivityDefinitionRepository()
                activityRepository = createActivityRepository()
                velocityUnit = Objects.requireNonNull(applicationComponent.velocityUnit(), "Cannot return null from a non-@Nullable component method")
                distanceUnit = Objects.requireNonNull(applicationComponent.distanceUnit(), "Cannot return null from a non-@Nullable component method")
                weightUnit = Objects.requireNonNull(applicationComponent.weightUnit(), "Cannot return null from a non-@Nullable component method")
                userDetails = createUserDetails()
                activityCalorieCalculator = createActivityCalorieCalculator()
                // The duration calculator is constructed with no injected properties.
                activityDurationCalculator = ActivityDurationCalculator()
            }
            userDetails = createUserDetails()
            resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        }
    }

    override fun injectCoachClientAddressForm(coachClientAddressForm: CoachClientAddressForm) {
        // The address presenter receives only a resource retriever; no lifecycle is assigned.
        coachClientAddressForm.presenter = ClientAddressPresenter().apply {
            resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
        }
    }

    override fun injectJoinedGroupsCard(joinedGroupsCard: JoinedGroupsCard) {
        joinedGroupsCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            navigator = createNavigator()
        }
    }

    override fun injectCoachUserProfileCard(coachUserProfileCard: CoachUserProfileCard) {
        coachUserProfileCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = CoachUserProfilePresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
                profilePickerBus = ProfilePickerBus()
                userDetails = createUserDetails()
            }
            imageLoader = createImageLoader()
        }
    }

    override fun injectActivityHistoryListItemViewHolder(activityHistoryListItemViewHolder: ActivityHistoryListItemViewHolder) {
        activityHistoryListItemViewHolder.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
        // The primary color is assigned first, so a null color leaves activityHistoryBus unset.
        activityHistoryListItemViewHolder.activityHistoryBus = ActivityHistoryBus()
    }

    /**
     * The provider's context and the context inside its UserDetails come from two separate calls
     * to applicationComponent.context().
     */
    fun createUserCredentialsProvider(): UserCredentialsProvider {
        return UserCredentialsProvider().apply {
            userDetails = createUserDetails()
            context = Objects.requireNonNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method")
        }
    }

    override fun injectHistoryCard(card: HistoryCard) {
        card.apply {
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = HistoryCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
                model = HistoryCardModel().apply {
                    repository = HistoryCardRepository().apply {
                        mapper = HistoryCardMapper()
                        userDetails = createUserDetails()
                    }
                }
                bus = HistoryCardBus()
                navigator = createNavigator()
            }
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
        }
    }

    override fun injectSearchGroupsViewHolder(searchGroupsItemViewHolder: SearchGroupsItemAdapter.ViewHolder) {
        searchGroupsItemViewHolder.imageLoader = createImageLoader()
        // The bus is created after the image loader, and a new one is made for every view holder.
        searchGroupsItemViewHolder.searchGroupsBus = SearchGroupsBus()
    }

    override fun injectBrandAwareCircledCharacter(brandAwareCircleView: BrandAwareCircledCharacter) {
        brandAwareCircleView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectActivityNoteCard(activityNoteCardView: ActivityNoteCard) {
        activityNoteCardView.apply {
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = ActivityNoteCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
            }
        }
    }

    /**
     * Each call builds a new UserDetails with its own WeightConverter, so no two consumers in this
     * component share one. In injectHistoryCard, for example, the repository and the card hold two
     * distinct instances. A null context or resource retriever from the application component
     * throws NullPointerException before the object is returned.
     */
    fun createUserDetails(): UserDetails {
        return UserDetails().apply {
            context = Objects.requireNonNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method")
            resourceRetriever = Objects.requireNonNull(applicationComponent.resourceRetriever(), "Cannot return null from a non-@Nullable component method")
            weightConverter = WeightConverter()
        }
    }

    override fun injectDiaryDayWorkoutsViewHolder(diaryDayWorkoutsViewHolder: DiaryDayWorkoutsDelegateAdapter.ViewHolder) {
        diaryDayWorkoutsViewHolder.imageLoader = createImageLoader()
    }

    override fun injectProSubscriptionCard(card: ProSubscriptionCard) {
        card.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
    }

    override fun injectWorkoutCompletedView(workoutCompletedView: WorkoutCompletedView) {
        workoutCompletedView.activityAudioPlayer = createActivityAudioPlayer()
    }

    override fun injectFitnessAppCard(fitnessAppCard: FitnessAppCard) {
        fitnessAppCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            // This presenter gets no lifecycle, only a navigator, a club repository and the
            // primary color.
            presenter = FitnessAppCardPresenter().apply {
                navigator = createNavigator()
                clubRepository = createClubRepository()
                primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
            }
            clubFeatures = createClubFeatures()
            imageLoader = createImageLoader()
        }
    }

    /**
     * The mapper and the requester each get their own UserDetails, because createUserDetails
     * builds a fresh one on every call.
     */
    fun createUserProfileRequester(): UserProfileRequester {
        return UserProfileRequester().apply {
            apiClient = createApiClient()
            userProfileApiResponseParser = UserProfileApiResponseParser()
            userProfileMapper = UserProfileMapper().apply {
                userDetails = createUserDetails()
            }
            userCompactApiResponseParser = UserCompactApiResponseParser()
            userCompactMapper = UserCompactMapper()
            userDetails = createUserDetails()
        }
    }

    /**
     * The accent color is checked only after the first five properties are assigned. A null color
     * leaves those set and the remaining ones unset.
     */
    override fun injectStreamItemDefaultViewHolder(viewHolder: StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder) {
        viewHolder.apply {
            deeplinkHandler = createDeeplinkHandler()
            imageLoader = createImageLoader()
            userDetails = createUserDetails()
            clubFeatures = createClubFeatures()
            presenter = createStreamItemBasePresenter()
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            reportPresenter = createReportPresenter()
            navigator = createNavigator()
            val requester = VimeoMetaDetailRequester()
            // Client is an inner class of VimeoMetaDetailRequester, so this client is bound to the
            // requester it is created from. Building it from a different requester would tie it to
            // that one instead.
            requester.client = requester.Client()
            vimeoThumbnailRequester = requester
            createExternalActionHandler()
        }
    }

    override fun injectProgressDetailListItemViewHolder(viewHolder: ProgressDetailListItemDelegateAdapter.ViewHolder) {
        // Each view holder gets its own DateFormatter.
        viewHolder.dateFormatter = DateFormatter()
        viewHolder.bodyMetricValueUnitFormatter = createBodyMetricValueUnitFormatter()
    }

    override fun injectCoachSkillsCard(coachSkillsCard: CoachSkillsCard) {
        coachSkillsCard.apply {
            accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
            presenter = CoachSkillsCardPresenter().apply {
                lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
                coachDetailsBus = CoachDetailsBus()
            }
            primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
        }
    }

    override fun injectBrandAwareSubHeaderView(brandAwareSubHeaderView: BrandAwareSubHeaderView) {
        brandAwareSubHeaderView.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
    }

    /**
     * Each call returns a new presenter with its own UserDetails.
     */
    fun createVideoWorkoutCollectionPresenter(): VideoWorkoutCollectionPresenter {
        return VideoWorkoutCollectionPresenter().apply {
            lifecycle = ViewModule_ProvidesLifecycleFactory.providesLifecycle(viewModule)
            userDetails = createUserDetails()
            val navigator = createNavigator()
            // As with the coach navigator, proNavigator is the object handed to the factory, not a
            // value returned by it.
            FitnessLibraryNavigationModule_ProvideProNavigatorFactory.provideProNavigator(fitnessLibraryNavigationModule, navigator)
            proNavigator = navigator
            becomeProController = createBecomeProController()
        }
    }

    override fun injectGroupCardMoreItemViewHolder(groupCardMoreItemViewHolder: GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder) {
        // The bus is only referenced, not handed to the view holder.
        val workoutBus: Any = WorkoutBus
        groupCardMoreItemViewHolder.accentColor = Objects.requireNonNull(applicationComponent.accentColor(), "Cannot return null from a non-@Nullable component method")
        groupCardMoreItemViewHolder.navigator = createNavigator()
    }

    override fun injectActivityHistoryGraphItemViewHolder(activityHistoryGraphItemViewHolder: ActivityHistoryGraphItemViewHolder) {
        activityHistoryGraphItemViewHolder.primaryColor = Objects.requireNonNull(applicationComponent.primaryColor(), "Cannot return null from a non-@Nullable component method")
        createUserDetails()
        activityHistoryGraphItemViewHolder.activityHistoryBus = ActivityHistoryBus()
    }
}
