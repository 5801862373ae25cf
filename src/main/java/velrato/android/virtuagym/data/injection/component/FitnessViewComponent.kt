/*
 * Fills the @Inject members of views, cards, dialogs, adapters and list view holders that are
 * created by their own constructors instead of by Dagger. Each target passes itself to one of the
 * single-argument methods, and Dagger's generated implementation sets that object's injected
 * fields and calls its injected methods; only after that call may the target use them. The
 * interface also extends the shared ViewComponent and five feature interfaces, so code that only
 * knows one of those narrower types can be handed this component. All targets injected through one
 * component instance share the objects it keeps for @AppViewScope.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component

import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.common.injection.component.ViewComponent
import velrato.android.common.injection.scope.app.AppViewScope
import velrato.android.features.achievements.injection.component.AchievementsViewComponent
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.screen.activity.editor.view.CardioEditorView
import velrato.android.virtuagym.presentation.screen.activity.editor.view.StrengthEditorView
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeViewHolder
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubDetailServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEventDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDaySingleActivitiesDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayStepsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayVideoWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayWorkoutsDelegateAdapter
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder
import velrato.android.virtuagym.presentation.screen.heartrate.info.HeartRateZoneInfoView
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateGraphView
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateZoneBar
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateResultCircle
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.CommunityGroupsItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemBannerDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemTileDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsView
import velrato.android.virtuagym.presentation.screen.home.me.view.pro.ProPromotionCard
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.StepSlider
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProSubscriptionCard
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.HomeMeHeaderView
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.UserProfileHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.UserProfileHeaderView
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.NeoHealthOnyxUnitPickerDialog
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsItemAdapter
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailCommentItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.detail.view.activity.WorkoutDetailDayHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryItemViewHolder
import velrato.android.virtuagym.presentation.widget.NavigationItemView
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.presentation.widget.activitystatisticstotal.ActivityStatisticsTotalView
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardItemView
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeItemView
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.view.ActivityLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view.CurrentWorkoutPlanCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.mindvibe.MindvibeCard
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.view.FitnessAppCard
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view.NutritionPlanCard
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.progressindicator.BrandAwareStepsProgressIndicator
import velrato.android.virtuagym.presentation.widget.settings.SettingsNavigationView
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.presentation.widget.weekschedule.view.WeekDiaryWidget

@Component
@AppViewScope
interface FitnessViewComponent : ViewComponent, AchievementsViewComponent, ActivityUIViewComponent, HabitViewComponent,
        VideoWorkoutViewComponent, CoachingViewComponent {

    /**
     * All three parameters are nested classes named ViewHolder. The imports name the enclosing
     * adapters, so Dagger sees three different types and generates a separate injector for each.
     */
    fun injectCustomHomeScreenItemTileViewHolder(viewHolder: CustomHomeScreenItemTileDelegateAdapter.ViewHolder)
    /**
     * Dagger ignores the method name. A single parameter and a Unit return are what make this a
     * members-injection method, so renaming it is harmless, but changing the parameter type
     * changes which members get filled.
     */
    fun injectCustomHomeScreenItemHeaderViewHolder(viewHolder: CustomHomeScreenItemHeaderDelegateAdapter.ViewHolder)
    /**
     * Calling this again on the same holder runs injection again and reassigns every injected
     * field. Scoped objects come back as the same instance, and unscoped ones are newly built.
     */
    fun injectCustomHomeScreenItemBannerViewHolder(viewHolder: CustomHomeScreenItemBannerDelegateAdapter.ViewHolder)

    fun injectStreamItemBaseViewHolder(streamItemBaseViewHolder: StreamItemBaseViewHolder)
    /**
     * By the rule on the base-holder method, if this holder extends StreamItemBaseViewHolder, only
     * this method also fills the members the subclass declares, so such holders must come here.
     */
    fun injectStreamItemDefaultViewHolder(streamItemDefaultViewHolder: StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder)
    /**
     * Each club detail view gets its own method because one method taking a common supertype would
     * fill only that supertype's members.
     */
    fun injectClubNameHeader(headerView: ClubNameHeader)
    fun injectClubContactCard(contactCard: ClubContactCard)
    fun injectClubOpeninghoursCard(openinghoursCard: ClubOpeninghoursCard)
    fun injectClubLocationCard(locationCard: ClubLocationCard)
    fun injectClientInfoCard(clientInfoCard: ClientInfoCard)
    fun injectIntakeCard(intakeCard: IntakeCard)
    fun injectMedicalCard(medicalCard: MedicalCard)
    fun injectConnectDisconnectWithCoachCard(connectDisconnectWithCoachCard: ConnectDisconnectWithCoachCard)
    fun injectConnectionOverviewViewHolder(connectionOverviewViewHolder: ConnectionOverviewAdapter.ViewHolder)
    /**
     * An upcast reference compiles here, but the injector for UserProfileHeaderView runs, so
     * members declared only on a subclass are skipped.
     */
    fun injectUserProfileHeaderView(userProfileHeaderView: UserProfileHeaderView)
    fun injectCoachUserProfileCard(coachUserProfileCard: CoachUserProfileCard)
    fun injectCoachProfileHeaderCard(coachProfileHeaderCard: CoachProfileHeaderCard)
    fun injectCoachContactInfoCard(coachContactInfoCard: CoachContactInfoCard)
    /**
     * The parameter name does not matter to Dagger. Only the type CoachProductItemView picks the
     * injector that runs.
     */
    fun injectCoachProductItemView(coachProductView: CoachProductItemView)
    fun injectNoteOverviewViewHolder(noteOverviewViewHolder: NoteOverviewAdapter.ViewHolder)
    /**
     * The order of methods in this interface has no effect on the generated code. The grouping
     * only helps readers, and a new method can go anywhere in it.
     */
    fun injectWorkoutsLibraryCard(workoutsLibraryCard: WorkoutsLibraryCard)
    fun injectDisconnectClientCard(disconnectClientCard: DisconnectClientCard)
    fun injectActivateCoachClientCard(activateCoachClientCard: ActivateCoachClientCard)
    fun injectProSubscriptionCard(proSubscriptionCard: ProSubscriptionCard)
    /**
     * Dagger cannot write private fields, so any injected property on these forms must be
     * non-private, or the build fails.
     */
    fun injectCoachClientBankForm(coachClientBankForm: CoachClientBankForm)
    fun injectCoachClientAddressForm(coachClientAddressForm: CoachClientAddressForm)
    /**
     * A members-injection method may return its parameter type so calls can chain. Every method
     * here returns Unit, so callers keep their own reference.
     */
    fun injectTipCard(tipCard: TipCard)
    // Coach view holder
    fun injectCoachProfileViewHolder(coachOverviewItemViewHolder: CoachOverviewAdapter.CoachProfileViewHolder)
    // Edit max HR dialog
    fun injectEditMaxHeartRateDialog(editMaxHeartRateDialog: EditMaxHeartRateDialog)

    /**
     * An object built by the framework or by layout inflation cannot get constructor parameters
     * from Dagger, so this call is how it receives dependencies.
     */
    fun injectStepSlider(stepSlider: StepSlider)
    fun injectNavigationItemView(navigationItemView: NavigationItemView)
    fun injectBrandAwareStepsProgressIndicator(brandAwareStepsProgressIndicator: BrandAwareStepsProgressIndicator)
    /**
     * Injection has to happen before any injected property is read. A lateinit property read
     * earlier throws UninitializedPropertyAccessException.
     */
    fun injectBrandAwareOutlinedChip(brandAwareOutlinedChip: BrandAwareOutlinedChip)

    fun injectActivitiesExploreCard(activitiesExploreCard: ActivitiesExploreCard)
    fun injectCalendarWidget(calendarWidget: CalendarWidget)

    fun injectActivityStatisticsTotalView(activityStatisticsTotalView: ActivityStatisticsTotalView)
    fun injectBodyCompositionCard(bodyCompositionCard: BodyCompositionCard)
    fun injectStatisticsCard(statisticsCard: StatisticsCard)
    // Home Screens
    fun injectHomeMeHeaderView(homeMeHeaderView: HomeMeHeaderView)
    /**
     * Types whose injection is declared in the inherited interfaces are injected through those
     * methods. This interface adds only the types it imports itself.
     */
    fun injectAccountNavigationCard(accountNavigationCard: AccountNavigationCard)
    fun injectAccountClubView(accountClubView: AccountClubView)
    fun injectDevicesConnectionsView(devicesConnectionsView: DevicesConnectionsView)
    fun injectMindvibeCard(mindvibeCard: MindvibeCard)
    fun injectHomeMeProductsCard(homeMeProductsCard: HomeMeProductsCard)
    /**
     * AchievementCard is imported from this app's widget package, not from the achievements
     * feature, which is why it is declared here instead of in AchievementsViewComponent.
     */
    fun injectAchievementCard(achievementCard: AchievementCard)
    /**
     * Injecting a card does not reach the child views it holds. Each item view calls its own
     * method to get its dependencies.
     */
    fun injectAchievementCardItemView(achievementCardItemView: AchievementCardItemView)
    fun injectHistoryCard(historyCard: HistoryCard)
    fun injectHistoryCardItemView(historyCardItemView: HistoryCardItemView)
    fun injectNutritionHistoryCard(nutritionOverviewCard: NutritionHistoryCard)
    /**
     * As with the achievement and history item views, this item view is injected by its own call,
     * separately from the nutrition history card.
     */
    fun injectNutritionHistoryItemView(nutritionHistoryItemView: NutritionHistoryItemView)

    // WeekPager
    fun injectWeekDiaryWidget(weekDiaryWidget: WeekDiaryWidget)
    /**
     * Each call builds fresh unscoped dependencies. A view created per page pays that construction
     * cost every time it injects.
     */
    fun injectWeekPagerDayView(weekPagerDayView: WeekPagerDayView)
    fun injectNutritionPlanCard(nutritionPlanCard: NutritionPlanCard)
    fun injectProPromotionCard(proPromotionCard: ProPromotionCard)

    /**
     * Injected references stay on the holder object after it is rebound to other items, until
     * injection is called on it again.
     */
    fun injectScheduleEventItemViewHolder(scheduleEventItemViewHolder: ScheduleEventItemViewHolder)
    fun injectDiaryDayEventViewHolder(viewHolder: DiaryDayEventDelegateAdapter.ViewHolder)
    fun injectDiaryDaySingleActivitiesViewHolder(viewHolder: DiaryDaySingleActivitiesDelegateAdapter.ViewHolder)
    fun injectDiaryDayWorkoutsViewHolder(viewHolder: DiaryDayWorkoutsDelegateAdapter.ViewHolder)

    /**
     * The adapter itself is the target here, not a holder. Its injected members live on the
     * adapter and are shared by whatever holders it creates.
     */
    fun injectDiaryDayVideoWorkoutDelegateAdapter(diaryDayVideoOnDemandDelegateAdapter: DiaryDayVideoWorkoutDelegateAdapter)
    fun injectDiaryDayStepsDelegateAdapter(diaryDayStepsDelegateAdapter: DiaryDayStepsDelegateAdapter)
    /**
     * The diary holders are nested classes all named ViewHolder, and the enclosing adapter in each
     * parameter type is what tells them apart.
     */
    fun injectDiaryDayHeaderViewHolder(viewHolder: DiaryDayHeaderDelegateAdapter.ViewHolder)

    // Notification center
    fun injectNotificationItemViewHolder(notificationItemViewHolder: NotificationItemViewHolder)
    // Exploration components
    fun injectExploreSearchHeaderItemViewHolder(exploreSearchHeaderItemViewHolder: ExploreSearchHeaderItemViewHolder)
    fun injectExploreSearchResultItemViewHolder(exploreSearchResultItemViewHolder: ExploreSearchResultItemViewHolder)
    // Nav FAB
    fun injectNavigationFabItemHolder(navigationFabItemHolder: NavigationFabItemHolder)
    /**
     * The FAB and its item holders are separate objects. Each needs its own call in whatever order
     * they are created, and neither call fills the other.
     */
    fun injectBrandAwareNavigationFab(brandAwareNavigationFab: BrandAwareNavigationFab)
    // Settings View
    fun injectSettingsNavigationView(settingsNavigationView: SettingsNavigationView)

    // Profile
    fun injectUserProfileHeaderItemViewHolder(userProfileHeaderItemViewHolder: UserProfileHeaderItemViewHolder)

    /**
     * ClubMemberProductCard comes from the coach widget package and is distinct from the coach
     * finder product card. Each type gets its own injector.
     */
    fun injectClubMemberProductCard(clubMemberProductCard: ClubMemberProductCard)

    // Video-on-Demand
    fun injectVideoWorkoutExploreWidget(videoOnDemandExploreWidget: VideoWorkoutExploreWidget)
    /**
     * CoachingViewComponent is inherited, yet these coach finder cards are imported from this
     * app's widget packages, so their methods are declared here.
     */
    fun injectCoachSkillsCard(coachSkillsCard: CoachSkillsCard)
    fun injectCoachProductsCard(coachProductsCard: CoachProductsCard)
    fun injectCurrentWorkoutPlanCard(currentWorkoutPlanCard: CurrentWorkoutPlanCard)
    fun injectWorkoutsCard(workoutsCard: WorkoutsCard)

    /**
     * Any scoped object this selector shares with other views is the same instance only while all
     * of them use this component instance.
     */
    fun injectMyCoachSelectorView(myCoachSelectorView: MyCoachSelectorView)
    fun injectClubDetailServiceItemViewHolder(clubDetailServiceItemViewHolder: ClubDetailServiceItemViewHolder)
    /**
     * ChallengeViewHolder, ChallengeCard and ChallengeItemView are unrelated types here. Injecting
     * one has no effect on the others.
     */
    fun injectChallengeViewHolder(viewHolder: ChallengeViewHolder)
    fun injectChallengeCard(challengeCard: ChallengeCard)
    fun injectChallengeItemView(challengeItemView: ChallengeItemView)
    fun injectChallengeExploreCard(challengeExploreCard: ChallengeExploreCard)
    fun injectEventExploreCard(eventExploreCard: EventExploreCard)
    /**
     * A holder reused for many users keeps the references injected at its first call. Binding it
     * to another item does not refresh them.
     */
    fun injectUserListItemViewHolder(userListItemViewHolder: UserListItemViewHolder)

    // Heart Rate
    fun injectHeartRateZoneInfoView(heartRateZoneInfoView: HeartRateZoneInfoView)
    /**
     * A view that reads injected values while measuring or drawing must be injected before its
     * first layout pass. The call itself triggers no layout or redraw.
     */
    fun injectHeartRateZoneBar(heartRateZoneBar: HeartRateZoneBar)
    fun injectHeartRateResultCircle(heartRateResultCircle: HeartRateResultCircle)
    fun injectHeartRateGraphView(heartRateGraphView: HeartRateGraphView)

    // Workout creation
    fun injectCompactWorkoutActionViewHolder(compactWorkoutActionViewHolder: CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder)
    /**
     * Each workout creation holder is a separate type, so a holder injected through the wrong
     * method would only have a supertype's members filled, if the method accepts it at all.
     */
    fun injectWorkoutPreviewViewHolder(workoutPreviewViewHolder: WorkoutPreviewViewHolder)

    /**
     * The strength and cardio editors are injected independently. Unscoped dependencies are not
     * shared between them even when both are on screen.
     */
    fun injectStrengthEditorView(strengthEditorView: StrengthEditorView)
    fun injectCardioEditorView(cardioEditorView: CardioEditorView)

    // workout editor
    fun injectWorkoutEditorAddDayItemViewHolder(workoutEditorAddDayItemViewHolder: WorkoutEditorAddDayItemViewHolder)
    fun injectWorkoutEditorDayItemViewHolder(workoutEditorDayItemViewHolder: WorkoutEditorDayItemViewHolder)
    /**
     * WorkoutImageViewHolder is nested in WorkoutEditorImagesAdapter, so its parameter type must
     * keep the adapter prefix.
     */
    fun injectWorkoutImageViewHolder(workoutImageViewHolder: WorkoutEditorImagesAdapter.WorkoutImageViewHolder)

    // Workout History
    fun injectWorkoutHistoryItemViewHolder(workoutHistoryItemViewHolder: WorkoutHistoryItemViewHolder)

    // Workout Detail View
    fun injectWorkoutDetailDayHeaderViewHolder(viewHolder: WorkoutDetailDayHeaderItemDelegateAdapter.ViewHolder)
    /**
     * Both workout detail holders are nested classes named ViewHolder. Dagger generates a separate
     * injector for each enclosing adapter.
     */
    fun injectWorkoutDetailHeaderViewHolder(viewHolder: WorkoutDetailHeaderItemDelegateAdapter.ViewHolder)

    // Leaderboard
    fun injectChallengeLeaderboardHeaderItemViewHolder(challengeLeaderboardHeaderItemViewHolder: ChallengeLeaderboardHeaderItemViewHolder)
    /**
     * The header and user rows of the leaderboard need separate calls. Neither type is passed as
     * the other's.
     */
    fun injectChallengeLeaderboardUserItemViewHolder(challengeLeaderboardUserItemViewHolder: ChallengeLeaderboardUserItemViewHolder)

    /**
     * The full nested type in the parameter is what selects the injector. Shortening it to a
     * different StreamItemDetailCommentItemViewHolder would compile only if that name resolves to
     * a type.
     */
    fun injectStreamItemDetailCommentItemViewHolder(streamItemDetailCommentItemViewHolder: StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder)
    fun injectGroupOverviewItemViewHolder(groupOverviewItemViewHolder: GroupOverviewItemViewHolder)
    /**
     * GroupsJoinedViewHolder is nested inside CommunityGroupsItemDelegateAdapter. That adapter is
     * not injected by this call, only the holder.
     */
    fun injectGroupsJoinedViewHolder(groupsJoinedViewHolder: CommunityGroupsItemDelegateAdapter.GroupsJoinedViewHolder)
    fun injectGroupDetailHeaderViewHolder(viewHolder: GroupDetailHeaderItemDelegateAdapter.ViewHolder)
    fun injectCommunityComposeItemViewHolder(communityComposeItemViewHolder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder)
    fun injectGroupCardGroupItemViewHolder(groupCardGroupItemViewHolder: GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder)
    fun injectGroupCardMoreItemViewHolder(groupCardMoreItemViewHolder: GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder)
    fun injectSearchGroupsViewHolder(viewHolder: SearchGroupsItemAdapter.ViewHolder)
    /**
     * JoinedGroupsCard is injected on its own, separately from the group card holders above, even
     * if it shows them.
     */
    fun injectJoinedGroupsCard(joinedGroupsCard: JoinedGroupsCard)

    /**
     * Both PrideRel holder types are imported from the club finder packages and each needs its own
     * call.
     */
    fun injectPrideRelListItemViewHolder(prideRelListItemViewHolder: PrideRelListItemViewHolder)
    fun injectPrideRelSearchServiceItemViewHolder(prideRelSearchServiceItemViewHolder: PrideRelSearchServiceItemViewHolder)

    /**
     * Selected-client holders and the coach client list holders below are different nested
     * ViewHolder types, each with its own injector.
     */
    fun injectSelectedCoachClientViewHolder(viewHolder: SelectedCoachClientAdapter.ViewHolder)

    fun injectCoachClientListViewHolder(viewHolder: CoachClientListAdapter.ViewHolder)

    /**
     * The activity library card receives the same scoped objects as the other coach cards injected
     * through this component instance.
     */
    fun injectActivityLibraryCard(activityLibraryCard: ActivityLibraryCard)

    /**
     * A repeated call on the same card reassigns its injected fields. Other state stays as it is.
     */
    fun injectFitnessAppCard(fitnessAppCard: FitnessAppCard)

    /**
     * The scanner dialog must be injected before it touches any injected field. A lateinit field
     * read before this call throws.
     */
    fun injectBLEDeviceScannerDialog(bleDeviceScannerDialog: BLEDeviceScannerDialog)

    /**
     * Dialog objects created and shown separately each need their own call. One dialog's injection
     * does not carry over to another instance.
     */
    fun injectJStyleSyncingDialog(jStyleSyncingDialog: JStyleSyncingDialog)
    fun injectNeoHealthOnyxUnitPickerDialog(neoHealthOnyxUnitPickerDialog: NeoHealthOnyxUnitPickerDialog)
}
