/*
 * Drives a screen that shows one day's activities, either everything, only one plan instance, or
 * only activities outside a plan, depending on the display state the view reports. loadItems
 * queries that day's activity rows, turns them into list items in allItems, filters them into
 * visibleItems, and updateView derives totals and menus from the visible part. Selection mode runs
 * through the bottom menu presenter, which calls back into this class to move, copy, link, delete
 * or mark the selected rows. Each change is an Rx Single kept in subscriptions, and most changes
 * end in a reload or a rebuild of visibleItems. The view must be assigned before any method runs,
 * because nearly every method reads day, plan ids or state from it.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout

import androidx.appcompat.widget.PopupMenu
import androidx.core.util.Pair

import velrato.android.common.extensions.subscribeAndAdd
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeActionLoggingErrors
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.filterDiaryDayItems
import velrato.android.common.extensions.runAfterDelay
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.zipAll

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityplayeritem.ActivityPlayerItem
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.features.habits.domain.HabitCompletedDialogInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.CopyActivities
import velrato.android.ui.activity.domain.model.activity.MoveActivities
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter.PlanFooterItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader.PlanHeaderItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.statistics.ActivityStatisticsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.ActivityDiaryDayBus
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayMoveInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.detail.model.isPartOfPlan
import velrato.android.virtuagym.presentation.screen.diary.detail.view.menu.TrainingDetailBottomMenuPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.absoluteValue

import kotlinx.coroutines.launch

import rx.Single
import rx.subscriptions.CompositeSubscription

/**
 * Implements the bottom menu listener so that showModifyModeMenu can register this presenter as
 * the target of the selection actions moveSelection, duplicateSelection, linkSelection,
 * unlinkSelection, deleteSelection, markDoneSelection and markUndoneSelection.
 */
class TrainingDetailsPresenter @Inject constructor() :
    ScreenPresenter(),
    TrainingDetailBottomMenuPresenter.TrainingDetailsMenuListener {

    @Inject
    lateinit var selectInteractor: ActivityDiaryDaySelectInteractor

    @Inject
    lateinit var listItemOrderInteractor: ActivityListItemOrderInteractor

    @Inject
    lateinit var qrScannerResultHandler: QrScannerResultHandler

    @Inject
    lateinit var confirmationTextFactory: ConfirmationTextFactory

    @Inject
    lateinit var planInstanceDurationInteractor: PlanInstanceDurationInteractor

    @Inject
    lateinit var navigationFabInteractor: NavigationFabInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var neoHealthPulse: NeoHealthPulse

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var habitCompletedDialogInteractor: HabitCompletedDialogInteractor

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    @Inject
    lateinit var multipleSaveInteractor: ActivityMultipleSaveInteractor

    @Inject
    lateinit var futurePlanDayRemoveInteractor: ActivityDiaryDayFuturePlanDayRemoveInteractor

    @Inject
    lateinit var statisticsInteractor: ActivityStatisticsInteractor

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var bottomMenuPresenter: TrainingDetailBottomMenuPresenter

    @Inject
    lateinit var linkInteractor: ActivityListItemLinkInteractor

    @Inject
    lateinit var playerPageModel: ActivityPlayerPageModel

    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    @Inject
    lateinit var deletePlanInstanceInteractor: DeletePlanInstanceInteractor

    /**
     * Must be assigned before any other member is used. The day, the plan instance ids, the plan
     * day index and the display state are read from it on every call and are never cached here.
     */
    lateinit var view: View
    /**
     * Consumed by a successful load that has content: it is reset to false and the list scrolls to
     * the bottom. An empty result leaves it set for the next load.
     */
    var pendingReload: Boolean = false
    var dayCount: Int = 0
    var itemCount: Int = 0
    var isLoading: Boolean = false
    var selectionActive: Boolean = false
    /**
     * Set to true after deletions, reordering, bulk done or undone changes, and any reload whose
     * filtered count differs from the previous one.
     */
    var dataChanged: Boolean = false
    lateinit var selectedDeleteTrainingOption: DeleteTrainingOption

    @Inject
    lateinit var diaryDayBus: ActivityDiaryDayBus

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var moveInteractor: ActivityDiaryDayMoveInteractor

    @Inject
    lateinit var diaryDayInteractor: ActivityDiaryDayInteractor

    @Inject
    lateinit var navigator: Navigator

    /**
     * Every Rx subscription the presenter starts is added here, including delayed actions, so all
     * of them share one lifetime.
     */
    val subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Used as the error callback for the linked-item done and undone updates.
     */
    val onErrorLogger = OnErrorLogException()
    /**
     * Replaced by askToAddActivitiesToFuturePlanDays with a copy of the activities it receives.
     */
    var activities: MutableList<velrato.android.activity_core.domain.model.activity.Activity> = ArrayList()
    /**
     * Every page item of the shown day in database order, unfiltered. It is replaced on each load
     * and reordered by moveItem. linkSelection, unlinkSelection and saveNewOrder work on it.
     */
    var allItems: MutableList<ListItem> = ArrayList()
    /**
     * The filtered subset of allItems that is shown, plus the summary button when it applies.
     * Statistics, the player queue and the empty check all read from this list.
     */
    var visibleItems: MutableList<ListItem> = ArrayList()
    val deleteOptions: MutableList<DeleteTrainingOption> = ArrayList()

    /**
     * The view's current value chooses the filter in filterSelectableItems and whether updateView
     * fills in plan cover data.
     */
    enum class DisplayState(val technicalName: String) {
        ALL("all"),
        PLAN("workout"),
        SINGLE("activities")
    }

    /**
     * Appends the summary button to the given list in place when three things hold: the shown day
     * ends no later than today, hasNoSelection returns false, and at least one diary item is
     * started. For example, yesterday with one started item and no selection gets the button,
     * while any day after today never gets it.
     */
    private fun addSummaryButton(
        itemsToFilter: MutableList<ListItem>
    ) {
        val isNotInFuture: Boolean = view.getTimestamp().isBefore(Timestamp.now().endOfDay())

        val listItemsToFilter = itemsToFilter.filterDiaryDayItems()
        val hasStarted = listItemsToFilter.any { it.isStarted }

        if (isNotInFuture && !hasNoSelection() && hasStarted) {
            itemsToFilter.add(
                TrainingDetailsButtonListItem(
                    R.string.training_summary
                )
            )
        }
    }

    /**
     * Checks whether the plan-day query for the shown plan instance returns any row, then delivers
     * that Boolean on the main thread to AskToAddActivitiesToFuturePlanDaysSubscription. Both plan
     * instance ids must be non-null, because the !! on them throws NullPointerException otherwise.
     */
    fun askToAddActivitiesToFuturePlanDays(
        activities: List<velrato.android.activity_core.domain.model.activity.Activity>
    ) {
        this.activities = activities.toMutableList()

        val planDay = view.getPlanDayIndex()
        val userId = userDetails.userId
        val localPlanInstanceId = view.getPlanInstanceIds().first!!
        val remotePlanInstanceId = view.getPlanInstanceIds().second!!
        val date = view.getTimestamp()

        val activityRepository = diaryDayInteractor.activityRepository
        val builder = activityRepository.buildPlanDayQuery(
            planDay,
            userId,
            localPlanInstanceId,
            remotePlanInstanceId,
            date
        )
        // Only whether a row exists matters, so one row is enough.
        builder.limit(1)
        val hasFuturePlanDaysObservable: Single<Boolean> = activityRepository
            .select(builder.build())
            .map { it.isNotEmpty() }

        subscriptions.add(
            hasFuturePlanDaysObservable.subscribeOnIoObserveOnMain().subscribeLoggingErrors(AskToAddActivitiesToFuturePlanDaysSubscription(this))
        )
    }

    /**
     * PLAN keeps the items of the shown plan instance. SINGLE keeps items outside any
     * plan, with recorded items filtered by definition. ALL keeps everything. Any other item type
     * is dropped in PLAN and SINGLE.
     */
    private fun filterSelectableItems(
        items: List<ListItem>
    ): MutableList<ListItem> {
        val visibleItems: MutableList<ListItem> = ArrayList()
        items.forEach { item ->
            val isVisible = when {
                view.getState() == DisplayState.PLAN -> when (item) {
                    is PlanHeaderItem -> isSamePlanInstance(view.getPlanInstanceIds(), null)
                    is ActivityDiaryDayItem ->
                        isSamePlanInstance(view.getPlanInstanceIds(), item.planInstanceIds)
                    is LinkedActivitiesDiaryDayListItem ->
                        isSamePlanInstance(view.getPlanInstanceIds(), item.planInstanceIds)
                    else -> false
                }
                view.getState() == DisplayState.SINGLE -> {
                    if (item is ActivityDiaryDayItem) {
                        if (item.isRecorded) {
                            val activity = item.activity!!
                            // An activity with no step value is treated as having 0 steps.
                            val recordedValue = activity.steps ?: 0
                            // Recorded activities of these definitions are not listed as single activities
                            !(activity.activityDefinitionId == 281509L ||
                                (recordedValue > 0 && (recordedValue <= 0 ||
                                    activity.activityDefinitionId == 517L ||
                                    activity.activityDefinitionId == 161L))
                                )
                        } else {
                            !item.isPartOfPlan
                        }
                    } else if (item is LinkedActivitiesDiaryDayListItem) {
                        !item.isPartOfPlan()
                    } else {
                        false
                    }
                }
                else -> view.getState() == DisplayState.ALL
            }

            if (isVisible) {
                visibleItems.add(item)
            }
        }

        // Returns a new list, so callers may change the result without touching the loop's list.
        return visibleItems.toMutableList()
    }

    /**
     * Starts a reload, then runs OnActivitiesAdded with the count after 300 ms. The delay is not
     * tied to the reload finishing.
     */
    fun onActivitiesAdded(activityCount: Int) {
        loadItems(false)
        runAfterDelay(
            OnActivitiesAdded(this, activityCount),
            300L
        )
    }

    /**
     * Every event sent through here carries the training details screen name as its source
     * parameter.
     */
    fun trackEvent(
        eventType: AnalyticsEvent
    ) {
        val parameterBuilder = AnalyticsParameterBuilder().also {
            it.add(
                AnalyticsParameterEvent.SOURCE,
                AnalyticsScreen.TRAINING_DETAILS.screenName
            )
        }
        analyticsInteractor.logEvent(eventType, parameterBuilder)
    }

    /**
     * Only diary-day items count, so a list that holds only plan headers, footers or the summary
     * button counts as empty.
     */
    fun isVisibleListEmpty(): Boolean {
        return visibleItems.filterDiaryDayItems().isEmpty()
    }

    fun showEmptyState() {
        view.showNoContent()
    }

    /**
     * Recomputes the header, the statistics and the menus from visibleItems. Call it after every
     * change to that list, because it also hands the list to the move and selection interactors.
     */
    fun updateView() {
        var kcalsBurntInTotal = 0
        val durationInMinutes: Int
        var durationInSeconds = 0L

        if (view.getState() == DisplayState.PLAN) {
            val planInstance: DiaryWorkoutItem? = view.getDiaryWorkoutItem()

            if (planInstance != null) {
                // The plan day name is shown only for plans that span more than one day or that
                // have a day name. A one-day plan with an empty name shows none.
                if (planInstance.dayCount > 1 || !planInstance.dayName.isNullOrEmpty()) {
                    view.setPlanDayName(view.getPlanDayTitle())
                }

                view.setCoverImage(planInstance.imageId ?: "")
                view.setTrainingTitle(planInstance.title)
                view.setTrainingDescription(planInstance.description)
                view.showDeleteTrainingMenu()
            }
        } else {
            view.showCoverGradient()
            view.setTrainingTitle(view.getDayActivitiesTitle())
        }

        val itemsAll: List<ActivityDiaryDayItem> = visibleItems.filterDiaryDayItems()

        val countNotRecorded = itemsAll.count { !it.isRecorded }

        // Statistics and the select menu appear only while at least one shown item is not
        // recorded. A day made only of recorded items hides both.
        if (countNotRecorded > 0) {
            view.showStatistics()
            view.showSelectActivitiesMenu()
        } else {
            view.hideStatistics()
            view.hideSelectActivitiesMenu()
        }

        val amountOfNow = itemsAll.size

        // Every diary item must carry an activity, because the !! here and in the loop below
        // throws otherwise.
        val amountOfDone = itemsAll.count { it.activity!!.done }
        view.showActivitiesDone(amountOfNow, amountOfDone)

        visibleItems.filterDiaryDayItems().forEach { item: ActivityDiaryDayItem ->
            kcalsBurntInTotal += item.activity!!.kcal
            // Durations are added up in seconds and converted to minutes once at the end. For
            // example, 240 s plus 360 s gives 600 s, which is 10 minutes.
            durationInSeconds += statisticsInteractor.activityDurationCalculator
                .calculate(item.activity!!, item.activityEditableData.definitionInfo.type, true)
                .inSeconds()
        }
        durationInMinutes = Duration(
            durationInSeconds,
            TimeUnit.SECONDS
        ).totalMinutes().toInt()

        view.setCalories(kcalsBurntInTotal)
        view.setDurationText(durationInMinutes)

        // The interactors index by position in this list. moveItem reads moveInteractor.items by
        // adapter position, so the list handed over here has to match what the adapter shows.
        moveInteractor.items =
            visibleItems
        selectInteractor.selector.items =
            visibleItems
        selectInteractor.items =
            visibleItems
    }

    /**
     * Resets the flag and closes the navigation FAB. The selector itself is left as it is.
     */
    fun cancelSelection() {
        selectionActive = false
        view.closeNavigationFab()
    }

    /**
     * Takes a snapshot of the selection and clears the selector, then builds one pair for each
     * selected item: the delete Singles and the list items to remove. A plan header adds itself
     * and its footer but starts no delete. A diary item starts one delete, and a linked item
     * starts one delete for each member.
     */
    fun deleteSelectedItems() {
        val selectedItems = selectInteractor.selector.getSelectedItems()
        selectInteractor.selector.clear()

        val selectedActivitiesWithHeaderObservables = selectedItems
            .filter { it is PlanHeaderItem || it is ActivityDiaryDayItem || it is LinkedActivitiesDiaryDayListItem }
            .map {
                val activitiesToDelete = mutableListOf<ListItem>()
                val observables: MutableList<Single<*>> = mutableListOf()
                when (it) {
                    is PlanHeaderItem -> {
                        val planHeaderItem = it

                        activitiesToDelete += planHeaderItem

                        selectInteractor.getPlanFooterItem(planHeaderItem)?.let { footerItem ->
                            activitiesToDelete += footerItem
                        }
                    }

                    is ActivityDiaryDayItem -> {
                        val activityDiaryDayItem = it

                        activitiesToDelete += activityDiaryDayItem

                        selectInteractor.delete(activityDiaryDayItem)
                            .let(observables::add)
                    }

                    is LinkedActivitiesDiaryDayListItem -> {
                        val linkedActivitiesDiaryDayListItem = it

                        activitiesToDelete += linkedActivitiesDiaryDayListItem

                        linkedActivitiesDiaryDayListItem
                            .activities
                            .forEach { diaryDayItem ->
                                selectInteractor.delete(diaryDayItem)
                                    .let(observables::add)
                            }
                    }
                }

                observables to activitiesToDelete
            }

        // Once the combined deletes emit, the result becomes the flat list of every list item
        // collected above, headers and footers included.
        val activitiesToBeDeleted = selectedActivitiesWithHeaderObservables
            .flatMap { it.first }
            .zipAll()
            .map {
                selectedActivitiesWithHeaderObservables.flatMap { it.second }
            }

        // On success the items leave allItems and the view. Selection mode ends after 100 ms, the
        // plan instance duration is recomputed in a coroutine, and the statistics are refreshed.
        subscriptions.subscribeAndAdd(activitiesToBeDeleted) { activitiesToDeleteThatWereSynced ->
            trackEvent(
                AnalyticsEvent.ACTION_ACTIVITY_DELETE
            )
            allItems.removeAll(
                activitiesToDeleteThatWereSynced
            )
            view.removeItems(
                activitiesToDeleteThatWereSynced.toMutableList()
            )
            exitSelectionMode(100L)
            // Only deletions inside a plan instance lead to the question about matching activities
            // on other plan days.
            if (hasPlanInstanceSelection()) {
                askToRemoveSimilarActivitiesFromFuturePlanDays(activitiesToDeleteThatWereSynced.filterDiaryDayItems())
            }
            dataChanged = true

            // Update the UI with empty view
            if (isVisibleListEmpty()) {
                showEmptyState()
            }

            presenterScope().launch {
                loadPlanInstanceDuration()
            }

            updateView()
        }
    }

    /**
     * Gathers the definition ids and names of all deleted items. The day, the plan instance ids
     * and the plan day come from the last item processed. An item that throws partway through
     * keeps whatever was already added for it.
     */
    private fun askToRemoveSimilarActivitiesFromFuturePlanDays(
        deletedItems: List<ActivityDiaryDayItem>
    ) {
        val interactor = futurePlanDayRemoveInteractor
        val activityDefinitionRemoteIds: MutableList<Long> = ArrayList()
        val activityNames: MutableList<String> = ArrayList()
        var localPlanInstanceId: Long? = null
        var remotePlanInstanceId: Long? = null
        var fromDay: Timestamp? = null
        var planDay: Long? = null
        for (item in deletedItems) {
            try {
                activityDefinitionRemoteIds.add(item.activity!!.activityDefinitionId)
                activityNames.add(item.title!!)
                fromDay = item.activity!!.timestamp
                val planInstanceIds = item.planInstanceIds
                localPlanInstanceId = planInstanceIds.first
                remotePlanInstanceId = planInstanceIds.second
                planDay = item.activity!!.dayId!!.toLong()
            } catch (e: Exception) {
                // Items without complete plan data are skipped
            }
        }
        // With no day collected there is nothing to query, so no removal state is stored.
        if (fromDay == null) {
            return
        }

        // The !! throws if the plan ids or the plan day were never set, even though a day was.
        interactor.removalState = ActivityDiaryDayFuturePlanDayRemoveInteractor.RemovalState(
            activityDefinitionRemoteIds,
            activityNames,
            fromDay!!,
            localPlanInstanceId!!,
            remotePlanInstanceId!!,
            planDay!!.toInt()
        )

        val activityRepository = interactor.activityRepository
        val userId = interactor.userDetails.userId
        val removalState = interactor.removalState
        val builder = activityRepository.buildPlanDayQuery(
            removalState.position,
            userId,
            removalState.planInstanceLocalId,
            removalState.planInstanceRemoteId,
            removalState.fromDay
        )
        // Narrows the plan-day query to rows whose definition id is one of the deleted
        // definitions.
        builder.and(ActivityTable.activityDefinitionIdColumn)
        builder.inIds(removalState.activityDefinitionRemoteIds)
        // The matching rows are stored on the shared removal state before it is passed on.
        // onRemoveSimilarActivitiesFromFuturePlanDaysDialogOkClicked later deletes exactly these
        // rows.
        val similarActivities = activityRepository.select(builder.build())
            .map { activities ->
                interactor.removalState.also { it.futureActivities = activities }
            }

        subscriptions.subscribeAndAdd(similarActivities, AskToRemoveSimilarActivitiesFromFuturePlanDays(this))
    }

    /**
     * Expects removalState to have been filled by askToRemoveSimilarActivitiesFromFuturePlanDays.
     * Each stored future activity is marked as deleted, and the number of completed operations
     * goes to RemoveSimilarActivitiesSubscription. An error goes to the error subscription
     * instead.
     */
    fun onRemoveSimilarActivitiesFromFuturePlanDaysDialogOkClicked() {
        val interactor = futurePlanDayRemoveInteractor
        subscriptions.add(
            interactor.removalState.futureActivities.map { interactor.activityDataMapper.markAsDeleted(it) }.zipAll()
                .map { it.size }
                .subscribeOnIoObserveOnMain()
                .subscribe(RemoveSimilarActivitiesSubscription(this), RemoveSimilarActivitiesErrorSubscription(this))
        )
    }

    /**
     * Unlike the existence check in askToAddActivitiesToFuturePlanDays, this query has no row
     * limit, and the plan instance ids are passed through without the !! check.
     */
    fun onAlsoAddToFutureDialogOkClicked() {
        val planInstanceIds = view.getPlanInstanceIds()
        val activityRepository = diaryDayInteractor.activityRepository
        val query = activityRepository.buildPlanDayQuery(
            view.getPlanDayIndex(),
            userDetails.userId,
            planInstanceIds.first,
            planInstanceIds.second,
            view.getTimestamp()
        ).build()
        // Each future day of this plan day once, at its start.
        val planDays = activityRepository.select(query)
            .map { activities -> activities.mapNotNull { it.timestamp?.startOfDay() }.distinct() }
        subscriptions.subscribeAndAdd(planDays, AlsoAddToFutureDialogOkClickedSubscription(this))
    }

    /**
     * Updates the select-all checkbox and the menu afterwards. Removing the last selected item
     * ends selection mode through updateSelectionMenu.
     */
    fun deselectItem(
        selectedDiaryDayItem: ActivityDiaryDayItem
    ) {
        selectInteractor.selector.deselect(selectedDiaryDayItem)
        updateSelectionMenu()
    }

    fun exitSelectionMode(
        delayInMillis: Long = 0L
    ) {
        // The selection is cleared before the bottom menu is hidden; leaving the action mode hides the
        // select-all bar and turns each shown row back, so the rows are not redrawn from scratch here.
        selectInteractor.selector.clear()

        // Runs after the clear and before the menu presenter is marked inactive. Because the flag
        // goes false, the next selection rebuilds the menu through showModifyModeMenu.
        updateBottomBar()

        bottomMenuPresenter.active = false

        view.exitActionModeDelayed(delayInMillis)
    }

    /**
     * Opens the activity browser for the shown day, flagged as started from training details.
     */
    fun openActivityFlow() {
        val config = ActivityFlowConfig.Builder().also {
            it.setDay(view.getTimestamp())
            it.fromTrainingDetails = true
        }.build()

        navigator.openActivityBrowser(config)
    }

    /**
     * A non-zero read-only message resource blocks editing. Otherwise strength definitions keep
     * the tapped set position, and every other type receives -1. For example, tapping set 2 of a
     * running activity opens the editor with -1.
     */
    fun onInputFieldClicked(
        selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
        selectedSetPosition: Int,
        data: ActivityEditableData
    ) {
        val messageResId = data.flowConfig.readOnlyMessageResId
        if (messageResId != 0) {
            view.showReadOnlyMessage(
                messageResId
            )
        } else {
            if (data.activityDefinition.isStrength()) {
                view.openActivityEditor(
                    selectedInputFieldType,
                    selectedSetPosition,
                    data
                )
            } else {
                view.openActivityEditor(
                    selectedInputFieldType,
                    -1,
                    data
                )
            }
        }
    }

    /**
     * The player queue is built from the visible diary items in list order. The start index is the
     * position of the tapped item's local instance id, or -1 if that id is not in the visible
     * list. With no workout item the cover image id is an empty string.
     */
    fun startPlayer(
        item: ActivityDiaryDayItem,
        autoPlay: Boolean
    ) {
        val activities = visibleItems.filterDiaryDayItems()
        val activitiesWithLocalActivityInstanceId =
            activities.map { ActivityPlayerItem(it.activityInstanceId, it.activity!!.activityDefinitionId) }.toMutableList()
        val selectedActivityIndex = activitiesWithLocalActivityInstanceId
            .indexOfFirst { it.activityLocalId == item.activityInstanceId }
        val imageId =
            view.getDiaryWorkoutItem()?.imageId ?: ""
        val activityPlayerFlowConfig =
            ActivityPlayerActivity.ActivityPlayerFlowConfig(
                activitiesWithLocalActivityInstanceId,
                selectedActivityIndex,
                imageId
            )
        val activityFlowConfig =
            ActivityFlowConfig.Builder().also {
                it.setDay(view.getTimestamp())
                it.fromTrainingDetails = true
            }.build()

        navigator.startActivityWithTransition(
            Intent(navigator.activity, ActivityPlayerActivity::class.java).also {
                it.putExtra("extra_activity_flow_config", activityFlowConfig)
                it.putExtra("extra_activity_player_flow_config", activityPlayerFlowConfig)
                it.putExtra("extra_activity_detail_auto_play", autoPlay)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    /**
     * Compares absolute values. A non-null local id decides the result on its own, even when it is
     * zero, and the remote id is checked only when the local one is null. For example, (0, 7)
     * gives false, (null, 7) gives true and (-3, null) gives true.
     */
    fun hasPlanInstanceSelection(): Boolean {
        val planId =
            view.getPlanInstanceIds().first?.absoluteValue
        val planInstanceId =
            view.getPlanInstanceIds().second?.absoluteValue

        return if (planId != null) {
            planId > 0
        } else {
            if (planInstanceId != null) {
                planInstanceId > 0
            } else {
                false
            }
        }
    }

    fun isSamePlanInstance(
        one: Pair<Long, Long>,
        two: Pair<Long, Long>?
    ): Boolean {
        // True when both local ids are positive and equal, or else both remote ids are positive
        // and equal. For example (5, null) against (5, 9) matches on the local id, and (0, 9)
        // against (3, 9) matches on the remote id; a null `two`, as a plan header gives, matches
        // nothing. The ids in `one` must be non-null whenever they are compared.
        if (one.first!! <= 0 || one.first != two?.first) {
            if (one.second!! <= 0 || one.second != two?.second) {
                return false
            }
        }

        return true
    }

    /**
     * Returns true when selectInteractor reports a non-empty selection. addSummaryButton and
     * updateLinkedItemsDone act only when this returns false.
     */
    fun hasNoSelection(): Boolean {
        return !selectInteractor.isSelectionEmpty()
    }

    /**
     * Loads every activity instance of the shown user on the shown day, with definition and plan
     * instance columns. It rebuilds allItems and visibleItems, refreshes the view, and may start
     * the habit dialog.
     */
    fun loadItems(isInEditMode: Boolean = false) {
        val date: Timestamp = view.getTimestamp()

        val repository = diaryDayInteractor.repository
        // Both ends of the window are inclusive, so rows stamped exactly at the start or the end
        // of the day are included.
        val startOfDay = date.startOfDay().getMillis()
        val endOfDay = date.endOfDay().getMillis()
        val builder = SqlQueryBuilder()
        builder.select(
            repository.activityInstanceColumn("*"),
            repository.activityDefinitionColumn("name"),
            repository.activityDefinitionColumn("actdefid"),
            repository.activityDefinitionColumn("thumbnail"),
            repository.activityDefinitionColumn("thumbnail_female"),
            repository.activityDefinitionColumn("pro"),
            repository.activityDefinitionColumn("activitytype"),
            repository.activityDefinitionColumn("equipment"),
            repository.activityDefinitionColumn("usesweights"),
            repository.activityDefinitionColumn("hasdistance"),
            repository.activityDefinitionColumn("difficulty"),
            repository.activityDefinitionColumn("readonly"),
            repository.activityDefinitionColumn("met"),
            repository.activityDefinitionColumn("club_id"),
            "pi._id as plan_instance_local_id",
            "pi.plan_inst_id as plan_instance_remote_id",
            "pi.local_plan_definition_id",
            "pi.remote_plan_definition_id"
        )
        builder.from("actinst")
        // The left joins keep activities that have no definition row or no plan. A plan instance
        // matches on either its local id or its remote id.
        builder.raw(" left join activitydef on actinst.actdefid = activitydef.actdefid left join plan_instance as pi on (actinst.planinst_local_id = pi._id or actinst.planinstid = pi.plan_inst_id) left join plan as pd on (pi.local_plan_definition_id = pd._id or pi.remote_plan_definition_id = pd.planid) ")
        builder.where(repository.activityInstanceColumn(ActivityTable.userIdColumn))
        builder.equalTo(repository.userDetails.userId)
        builder.and(repository.activityInstanceColumn(ActivityTable.timestampColumn))
        builder.greaterOrEqual(startOfDay)
        builder.and(repository.activityInstanceColumn(ActivityTable.timestampColumn))
        builder.lessOrEqual(endOfDay)
        // Excludes deleted rows and definitions whose content_type is not 0.
        builder.and(repository.activityInstanceColumn(ActivityTable.deletedColumn))
        builder.equalTo(0)
        builder.and(repository.activityDefinitionColumn("content_type"))
        builder.equalTo(0)
        // Rows come back in the stored ord order, which saveNewOrder writes from allItems.
        builder.orderBy(repository.activityInstanceColumn(ActivityTable.ordColumn) + " ASC")

        // Rows are mapped to entities by the repository mapper and then grouped into page items by
        // createPageItems.
        val pageItems = SelectDatabaseOperation(builder.build()).toSingle()
            .map(MapCursorToEntitiesFunction(repository.mapper))
            .map { diaryDayInteractor.createPageItems(it) }

        subscriptions.add(
            pageItems.subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors { items ->
                    allItems = items.toMutableList()
                    val newVisibleItems: MutableList<ListItem> = filterSelectableItems(items)
                    val visibleItemsCount = visibleItems.count { it !is TrainingDetailsButtonListItem }

                    // Compares the new filtered count with the previous count, not counting the
                    // summary button. For example, 5 shown items before and 4 now sets
                    // dataChanged. The first load starts from an empty list and never sets it.
                    val dataChangedOrMovedDuringFiltering: Boolean =
                        visibleItems.isNotEmpty() && visibleItemsCount != newVisibleItems.size

                    if (dataChangedOrMovedDuringFiltering) {
                        dataChanged = true
                    }

                    visibleItems = newVisibleItems

                    updateView()

                    // Only today's weight-based items get their 1RM-derived weights applied, and
                    // the list is redrawn once all of them finish.
                    if (view.getTimestamp().isToday()) {
                        val selectedItems = visibleItems.filterDiaryDayItems()

                        val observables: MutableList<Single<*>> = ArrayList()
                        for (item in selectedItems) {
                            if (item.activityEditableData.definitionInfo.usesWeights) {
                                observables.add(
                                    playerPageModel.findAndApply1RMCalculatedWeights(item.activityInstanceId, item.activity!!.activityDefinitionId)
                                )
                            }
                        }

                        subscriptions.add(
                            observables
                                .zipAll()
                                .subscribeActionLoggingErrors {
                                    view.notifyItemsChanged()
                                }
                        )
                    }

                    view.stopRefreshing()

                    // The button is added after updateView, so it is not part of the totals
                    // computed there.
                    addSummaryButton(
                        visibleItems
                    )

                    if (isVisibleListEmpty()) {
                        showEmptyState()
                    } else {
                        val tempVisibleItems = visibleItems
                        view.showContent()
                        view.setItems(tempVisibleItems)

                        if (pendingReload) {
                            pendingReload = false
                            view.scrollToBottom()
                        }
                    }
                }
        )

        // Runs on every loadItems call, independently of the query's result.
        if (clubFeatures.isHabitsEnabled()) {
            showCompletedHabitDialog()
        }
    }

    /**
     * Runs the suspending dialog check in the presenter's coroutine scope with this presenter as
     * its argument.
     */
    private fun showCompletedHabitDialog() {
        presenterScope().launch {
            showCompletedHabitDialog(this@TrainingDetailsPresenter)
        }
    }

    /**
     * Does nothing while hasNoSelection returns true. If every member is done, each member is
     * marked undone. Otherwise the done event is tracked and every member is marked done,
     * including members that already were. A reload follows.
     */
    fun updateLinkedItemsDone(
        item: LinkedActivitiesDiaryDayListItem,
        allActivitiesAreDone: Boolean,
        method: String
    ) {
        if (!hasNoSelection()) {
            val activities = item.activities

            val observables = if (allActivitiesAreDone) {
                activities.map {
                    selectInteractor.markAsUndone(it)
                }
            } else {
                trackActivityDone(method)
                activities.map {
                    selectInteractor.markAsDone(it)
                }
            }
            observables.zipAll().subscribe(
                {
                    loadItems()
                },
                onErrorLogger
            )
                .also {
                    subscriptions.add(it)
                }
        }
    }

    /**
     * Positions index moveInteractor.items, the visible order. A diary item or a linked item may
     * move next to items of the same plan instance, next to another non-plan item, or onto a plan
     * header or footer when the interactor allows it. For example, two non-plan items may always
     * swap.
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        val indexFrom =
            allItems.indexOf(moveInteractor.items[fromPosition])
        val indexTo =
            allItems.indexOf(moveInteractor.items[toPosition])
        val interactor = moveInteractor
        val fromItem = interactor.items[fromPosition]
        val toItem = interactor.items[toPosition]

        var isMoveAllowed = false
        if (fromItem is ActivityDiaryDayItem) {
            if (toItem is ActivityDiaryDayItem) {
                val isInSamePlanInstance = fromItem.matchesPlanInstance(toItem.planInstanceIds)
                val fromIsSingle = !fromItem.isPartOfPlan
                val toIsSingle = !toItem.isPartOfPlan
                isMoveAllowed = isInSamePlanInstance || (fromIsSingle && toIsSingle)
            } else if (toItem is LinkedActivitiesDiaryDayListItem) {
                val isInSamePlanInstance = toItem.planInstanceIds == fromItem.planInstanceIds
                val fromIsSingle = !fromItem.isPartOfPlan
                val toIsSingle = !toItem.isPartOfPlan()
                isMoveAllowed = isInSamePlanInstance || (fromIsSingle && toIsSingle)
            } else if (toItem is PlanHeaderItem) {
                // The header check receives null for the target plan ids and relies on the moved
                // item's ids and the two positions.
                isMoveAllowed = interactor.canMoveToPlanHeader(null, fromItem.planInstanceIds, toPosition, fromPosition)
            } else if (toItem is PlanFooterItem) {
                isMoveAllowed = interactor.canMoveToPlanFooter(
                    toItem.planInstanceIds,
                    fromItem.planInstanceIds,
                    toPosition,
                    fromPosition
                )
            }
        } else if (fromItem is LinkedActivitiesDiaryDayListItem) {
            if (toItem is ActivityDiaryDayItem) {
                val planInstanceIds = toItem.planInstanceIds
                // Here a match on either the local id or the remote id is enough. For example, (5,
                // 9) and (5, 12) count as the same plan instance.
                val isInSamePlanInstance = fromItem.planInstanceIds.first == planInstanceIds.first ||
                    fromItem.planInstanceIds.second == planInstanceIds.second
                val fromIsSingle = !fromItem.isPartOfPlan()
                val toIsSingle = !toItem.isPartOfPlan
                isMoveAllowed = isInSamePlanInstance || (fromIsSingle && toIsSingle)
            } else if (toItem is LinkedActivitiesDiaryDayListItem) {
                val isInSamePlanInstance = toItem.planInstanceIds == fromItem.planInstanceIds
                val fromIsSingle = !fromItem.isPartOfPlan()
                val toIsSingle = !toItem.isPartOfPlan()
                isMoveAllowed = isInSamePlanInstance || (fromIsSingle && toIsSingle)
            } else if (toItem is PlanHeaderItem) {
                isMoveAllowed = interactor.canMoveToPlanHeader(null, fromItem.planInstanceIds, toPosition, fromPosition)
            } else if (toItem is PlanFooterItem) {
                isMoveAllowed = interactor.canMoveToPlanFooter(
                    toItem.planInstanceIds,
                    fromItem.planInstanceIds,
                    toPosition,
                    fromPosition
                )
            }
        }

        // The visible list is reordered whether or not the move is allowed. Only allItems, which
        // saveNewOrder persists, depends on the flag returned below.
        val movedVisibleItem = interactor.items[fromPosition]
        interactor.items.removeAt(fromPosition)
        try {
            interactor.items.add(toPosition, movedVisibleItem)
        } catch (e: IndexOutOfBoundsException) {
            // Target position is past the end of the list
            interactor.items.add(movedVisibleItem)
        }

        if (isMoveAllowed) {
            // indexTo was taken before the removal, so moving A onto C in [A, B, C] gives [B, C,
            // A]. A target missing from allItems yields -1, which throws and falls back to
            // appending.
            val movedItem: ListItem = allItems[indexFrom]
            allItems.removeAt(indexFrom)
            try {
                allItems.add(indexTo, movedItem)
            } catch (e: IndexOutOfBoundsException) {
                allItems.add(movedItem)
            }
        }

        view.notifyItemMoved(fromPosition, toPosition)

        return isMoveAllowed
    }

    /**
     * The plan path hands the saved and updated activity to AddActivityToPlanInstanceSubscription.
     * The plain path reports one added activity through onActivitiesAdded.
     */
    fun saveEditableData(
        activity: ActivityEditableData
    ) {
        // In plan mode the new activity is saved with the edited values and then receives the
        // plan instance ids and plan day. After that the user is asked about future plan days.
        // Outside a plan it is saved as a single activity.
        if (hasPlanInstanceSelection()) {
            val planInstanceIds = view.getPlanInstanceIds()
            val planDay = view.getPlanDayIndex()
            val observable = editableDataSaveInteractor
                .saveAsNewActivity(activity, view.getTimestamp())
                .flatMap { applyPlanInstance(it, planInstanceIds, planDay) }

            val successfulCompletable = observable
                .subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors(AddActivityToPlanInstanceSubscription(this))

            subscriptions.add(
                successfulCompletable
            )
        } else {
            subscriptions.subscribeAndAdd(
                editableDataSaveInteractor.saveAsNewActivity(activity, view.getTimestamp())
            ) {
                onActivitiesAdded(1)
            }
        }
    }

    /**
     * Changes the given activity in place, marks it as changed, stores it through the data mapper,
     * and emits that same object once the update succeeds.
     */
    private fun applyPlanInstance(
        activity: velrato.android.activity_core.domain.model.activity.Activity,
        planInstanceIds: Pair<Long, Long>,
        planDay: Int
    ): Single<velrato.android.activity_core.domain.model.activity.Activity> {
        activity.planInstanceLocalId = planInstanceIds.first
        activity.planInstanceId = planInstanceIds.second
        activity.dayId = planDay
        activity.markAsChanged()
        return editableDataSaveInteractor.activityDataMapper.updateActivity(activity).map { activity }
    }

    /**
     * Saves one new activity per selected definition on the shown day.
     */
    private fun saveSelection(
        selection: ActivityBrowserResult.Selection
    ): Single<List<velrato.android.activity_core.domain.model.activity.Activity>> {
        // Saves for a single user, built from the current user id and that user's weight value and
        // unit.
        val userWeight = UserWeight(userDetails.userId.toLong(), userDetails.weight.value, userDetails.weight.unit)
        return multipleSaveInteractor.saveAsNewActivitiesOnDayForUsers(
            listOf(userWeight),
            selection.activityDefinitionRemoteIds,
            view.getTimestamp()
        )
    }

    /**
     * Saves the selection without plan data and hands the saved activities to
     * AddActivitiesToSingleActivitiesSubscription.
     */
    fun addActivitiesToSingleActivities(selection: ActivityBrowserResult.Selection) {
        subscriptions.subscribeAndAdd(saveSelection(selection), AddActivitiesToSingleActivitiesSubscription(this))
    }

    /**
     * Each saved activity then receives the shown plan instance ids and plan day, and the combined
     * result goes to AddActivitiesToPlanInstanceSubscription.
     */
    fun addActivitiesToPlanInstance(selection: ActivityBrowserResult.Selection) {
        val planInstanceIds = view.getPlanInstanceIds()
        val planDay = view.getPlanDayIndex()
        val addedActivities = saveSelection(selection).flatMap { activities ->
            activities.map { applyPlanInstance(it, planInstanceIds, planDay) }.zipAll()
        }
        subscriptions.subscribeAndAdd(addedActivities, AddActivitiesToPlanInstanceSubscription(this))
    }

    /**
     * Updates the stored activity from the edited data and passes the result to
     * ModifyActivityCallback.
     */
    fun onModifyActivity(editableData: ActivityEditableData) {
        subscriptions.subscribeAndAdd(editableDataSaveInteractor.updateExistingActivity(editableData), ModifyActivityCallback(this))
    }

    /**
     * After the change is stored, MarkItemAsDone is built for this presenter and invoked with the
     * same item.
     */
    fun markItemAsDone(item: ActivityDiaryDayItem) {
        subscriptions.subscribeAndAdd(selectInteractor.markAsDone(item)) { MarkItemAsDone(this)(item) }
    }

    /**
     * After the change is stored, MarkItemAsUndone is built for this presenter and invoked with
     * the item.
     */
    fun markItemAsUndone(item: ActivityDiaryDayItem) {
        subscriptions.subscribeAndAdd(selectInteractor.markAsUndone(item)) { MarkItemAsUndone(this)(item) }
    }

    /**
     * Persists the order of allItems, which holds only the moves that moveItem allowed.
     */
    fun saveNewOrder() {
        subscriptions.subscribeAndAdd(listItemOrderInteractor.updateOrder(allItems)) { dataChanged = true }
    }

    /**
     * Listens on the bus's scroll-to-bottom stream. The subscription lives in subscriptions with
     * the rest.
     */
    fun subscribeToScrollToBottomRequest() {
        subscriptions.add(diaryDayBus.subscribe(diaryDayBus.scrollToBottomRequest, ScrollToBottomRequestSubscription(this)))
    }

    /**
     * The method string is sent as a parameter. For example, markDoneSelection sends "select".
     */
    fun trackActivityDone(method: String) {
        val parameterBuilder = AnalyticsParameterBuilder().also {
            it.add(AnalyticsParameterEvent.METHOD, method)
        }
        analyticsInteractor.logEvent(
            AnalyticsEvent.ACTION_ACTIVITY_DONE,
            parameterBuilder
        )
    }

    /**
     * The navigation FAB appears only for today and only when the club has the neo health feature
     * or either device is connected. Any other day, or no neo device, shows the extended FAB.
     */
    fun updateBottomBar() {
        if (view.getTimestamp().isToday()) {
            val isAnyDeviceNeoFamily =
                clubFeatures.hasNeoHealth() ||
                    neoHealthGo.isConnected() ||
                    neoHealthPulse.isConnected()

            if (!isAnyDeviceNeoFamily) {
                showEmptyView()
            } else {
                view.showNavigationFab()
                view.hideExtendedFab()
            }
        } else {
            showEmptyView()
        }
    }

    /**
     * Unchecks select-all whenever any item is unselected. An empty selection leaves selection
     * mode. Otherwise the rows and menu entries are refreshed from the selection state.
     */
    fun updateSelectionMenu() {
        if (!selectInteractor.selector.isAllSelected()) {
            view.uncheckSelectAll()
        }
        if (selectInteractor.isSelectionEmpty()) {
            exitSelectionMode()
        } else {
            view.refreshSelection()
            bottomMenuPresenter.updateMenuForSelection(selectInteractor.getSelectionMenuState())
        }
    }

    /**
     * Builds the bottom menu on the first selection only, then refreshes the rows and menu entries
     * and checks select-all when everything is selected.
     */
    fun showSelectionMenu() {
        if (!bottomMenuPresenter.active) {
            showModifyModeMenu()
        }

        view.refreshSelection()
        bottomMenuPresenter.updateMenuForSelection(selectInteractor.getSelectionMenuState())

        if (selectInteractor.selector.isAllSelected()) {
            view.checkSelectAll()
        }
    }

    /**
     * Selection mode is the bottom menu presenter's active flag, which showModifyModeMenu sets and
     * exitSelectionMode clears.
     */
    fun isSelectionMode() = bottomMenuPresenter.active

    /**
     * Checking calls clearSelection, which selects every item. Unchecking empties the selector,
     * and updateSelectionMenu then leaves selection mode because the selection is empty.
     */
    fun onSelectAllCheckedChanged(isChecked: Boolean) {
        if (isChecked) {
            clearSelection()
        } else {
            selectInteractor.selector.clear()
            updateSelectionMenu()
        }
    }

    /**
     * Calls selector.selectAll(), opens the bottom menu if it is not active yet, and refreshes the
     * rows and the menu state.
     */
    fun clearSelection() {
        selectInteractor.selector.selectAll()
        if (!bottomMenuPresenter.active) {
            showModifyModeMenu()
        }

        view.refreshSelection()
        bottomMenuPresenter.updateMenuForSelection(selectInteractor.getSelectionMenuState())
    }

    fun selectItem(
        selectedDiaryDayItem: ActivityDiaryDayItem
    ) {
        selectInteractor.selector.select(selectedDiaryDayItem)
        showSelectionMenu()
    }

    /**
     * The PopupMenu is only a holder for the inflated menu resource. It is never shown here, and
     * its Menu is handed to the bottom menu. The widget layout is inflated into the bottom menu
     * only when its item container is missing, so repeated calls do not add a second copy.
     */
    fun showModifyModeMenu() {
        val bottomMenu = view.getBottomMenu()

        bottomMenuPresenter.bottomMenu = bottomMenu

        val popupMenu = PopupMenu(activity, bottomMenu)
        val menu = popupMenu.menu

        activity.menuInflater.inflate(
            R.menu.menu_activity_diary_day_modify_mode,
            menu
        )

        val listener =
            bottomMenuPresenter.menuItemClickListener

        if (bottomMenu.findViewById<LinearLayout>(
                R.id.menu_item_container
            ) == null
        ) {
            bottomMenu.inflate(
                R.layout.widget_bottom_menu,
                true
            )
        }

        bottomMenu.listener = listener
        bottomMenu.menu = menu
        bottomMenu.rebuildItems()
        // Marking the presenter active and registering this class as the listener routes menu
        // actions to the overrides below.
        bottomMenuPresenter.active = true
        bottomMenuPresenter.menuListener = this
    }

    /**
     * An empty text is ignored. Otherwise the confirmation appears after 500 ms, and the delayed
     * action is kept in subscriptions.
     */
    fun showConfirmation(
        fetchConfirmationText: String
    ) {
        if (fetchConfirmationText.isNotEmpty()) {
            runAfterDelay(
                ({
                    view
                        .showConfirmation(fetchConfirmationText)
                }),
                500L
            ).also {
                subscriptions.add(it)
            }
        }
    }

    /**
     * After a date is picked, the selected local activity ids are moved to that date and the shown
     * day is reloaded. A plan header contributes itself and its footer to the collected list items
     * but adds no ids. A linked item adds the id of each member.
     */
    override fun moveSelection() {
        view
            .showDatePickerDialog { toDate ->
                val selectedItems = selectInteractor.selector.getSelectedItems()
                selectInteractor.selector.clear()

                val activityLocalIds: MutableList<Long> = ArrayList()

                val visibleItems: MutableList<ListItem> = mutableListOf()

                selectedItems
                    .forEach {
                        when (it) {
                            is PlanHeaderItem -> {
                                val planHeaderItem = it

                                visibleItems += planHeaderItem

                                selectInteractor.getPlanFooterItem(planHeaderItem)
                                    ?.let(visibleItems::add)
                            }
                            is ActivityDiaryDayItem -> {
                                visibleItems += it

                                activityLocalIds.add(it.activityInstanceId)
                            }
                            is LinkedActivitiesDiaryDayListItem -> {
                                visibleItems += it

                                it
                                    .activities.forEach { linkedItem ->
                                        activityLocalIds.add(linkedItem.activityInstanceId)
                                    }
                            }
                        }
                    }
                subscriptions.subscribeAndAdd(
                    MoveActivities(activityLocalIds, toDate)
                        .toSingle()
                        .map { visibleItems }
                ) {
                    loadItems(false)
                }
            }
    }

    /**
     * Swaps the navigation FAB for the extended FAB whatever the list contains.
     */
    fun showEmptyView() {
        view.hideNavigationFab()
        view.showExtendedFab()
    }

    /**
     * Suspends while the start and end times of the shown plan instance are recomputed.
     * deleteSelectedItems launches it in the presenter scope.
     */
    suspend fun loadPlanInstanceDuration() {
        val planInst = view.getPlanInstanceIds()
        planInstanceDurationInteractor.updateStartAndEndTimes(planInst)
    }

    override fun deleteSelection() {
        deleteSelectedItems()
    }

    /**
     * Linking works on allItems. Only members that are diary items go into the new linked item.
     * Afterwards visibleItems is refilled in place from allItems, with the summary button rule
     * applied, and the list is redrawn without calling updateView.
     */
    override fun linkSelection() {
        val createLinkedItem = { activities: List<LinkableActivityListItem> ->
            LinkedActivitiesDiaryDayListItem(activities.filterIsInstance<ActivityDiaryDayItem>())
        }
        subscriptions.subscribeAndAdd(
            linkInteractor
                .link(
                    allItems,
                    createLinkedItem
                )
        ) {
            trackEvent(
                AnalyticsEvent.ACTION_ACTIVITY_LINK
            )
            exitSelectionMode()
            visibleItems.clear()
            visibleItems.addAll(
                filterSelectableItems(
                    allItems
                )
            )
            addSummaryButton(
                visibleItems
            )
            view.notifyItemsChanged()
        }
    }

    /**
     * Same refresh as linkSelection after the interactor separates the selected linked items
     * within allItems, with no analytics event.
     */
    override fun unlinkSelection() {
        subscriptions.subscribeAndAdd(linkInteractor.unlink(allItems)) {
            exitSelectionMode()
            visibleItems.clear()
            visibleItems.addAll(
                filterSelectableItems(
                    allItems
                )
            )
            addSummaryButton(
                visibleItems
            )
            view.notifyItemsChanged()
        }
    }

    /**
     * Only selected activities that are currently done are changed. Selection mode ends and the
     * day reloads afterwards.
     */
    override fun markUndoneSelection() {
        subscriptions.subscribeAndAdd(
            selectInteractor.updateSelectedActivities({ it.activity!!.done }) { selectInteractor.markAsUndone(it) }
        ) {
            dataChanged = true
            exitSelectionMode()
            loadItems()
        }
    }

    /**
     * Copies only the selected activity items to the picked date, then reloads the shown day,
     * which keeps its own rows.
     */
    override fun duplicateSelection() {
        view.showDatePickerDialog { toDate ->
            val activityLocalIds = selectInteractor.selector.getSelectedActivityItems().map { it.activityInstanceId }
            subscriptions.subscribeAndAdd(
                CopyActivities(activityLocalIds, toDate).toSingle()
            ) {
                loadItems(false)
            }
        }
    }

    /**
     * Only selected activities that are not yet done are marked done. The event is tracked with
     * method "select" before selection mode ends and the day reloads.
     */
    override fun markDoneSelection() {
        subscriptions.subscribeAndAdd(
            selectInteractor.updateSelectedActivities({ !it.activity!!.done }) { selectInteractor.markAsDone(it) }
        ) {
            dataChanged = true
            trackActivityDone("select")
            exitSelectionMode()
            loadItems()
        }
    }

    /**
     * Selecting opens or refreshes the selection menu. Deselecting may end selection mode once
     * nothing is left selected.
     */
    fun setLinkedItemSelected(item: LinkedActivitiesDiaryDayListItem, isSelected: Boolean) {
        if (isSelected) {
            selectInteractor.selector.select(item)
            showSelectionMenu()
        } else {
            selectInteractor.selector.deselect(item)
            updateSelectionMenu()
        }
    }

    /**
     * Implemented by the screen. Besides the display calls, it supplies the shown day, the plan
     * instance ids, the plan day index and the display state on every call.
     */
    interface View {
        fun scrollToBottom()
        fun scrollToTop()
        fun showContent()
        fun setCalories(calories: Int)
        fun setDurationText(durationInMinutes: Int)
        fun showDeleteOptions(optionResIds: List<Int>)
        fun removeItems(items: List<ListItem>)
        fun notifyItemMoved(fromPosition: Int, toPosition: Int)
        fun showActivitiesDone(amountOfActivitiesTotal: Int, amountOfActivitiesDone: Int)
        fun showNoContent()
        fun hideStatistics()
        fun showStatistics()
        fun refreshSelection()
        fun clearSelection()
        fun showSelectActivitiesMenu()
        fun hideSelectActivitiesMenu()
        fun showDeleteTrainingMenu()
        fun hideDeleteTrainingMenu()
        fun stopRefreshing()
        fun openActivityEditor(
            selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
            selectedSetPosition: Int,
            data: ActivityEditableData
        )
        fun setCoverImage(imageId: String)
        fun showCoverGradient()
        fun notifyItemsChanged()
        fun setItems(items: MutableList<ListItem>)
        fun getPlanDayIndex(): Int
        fun showReadOnlyMessage(readOnlyMessageResId: Int)
        fun getPlanDayTitle(): String
        fun getTimestamp(): Timestamp
        fun setupToolbar()
        fun setNavigationItems(items: List<NavigationItem>)
        fun showNavigationFabItems()
        fun closeNavigationFab()
        fun showNavigationFab()
        fun hideNavigationFab()
        fun showExtendedFab()
        fun hideExtendedFab()
        fun showAlsoAddToFutureDialog(amountOfActivities: Int)
        fun showConfirmation(confirmationText: String)
        fun setPlanDayName(title: String)
        fun setTrainingDescription(description: String)
        fun showDeleteConfirmation(confirmationResId: Int)
        fun checkSelectAll()
        fun uncheckSelectAll()
        fun closeWithResult()
        fun finishActivity()
        fun getDiaryWorkoutItem(): DiaryWorkoutItem?
        fun setTrainingTitle(title: String)
        fun getDayActivitiesTitle(): String
        fun confirmRemoveFutureActivities(removedActivitiesNames: List<String>)
        fun showUnableToDeleteDialog()
        fun showDatePickerDialog(onDateSelected: (Timestamp) -> Unit)
        fun getBottomMenu(): BottomMenu
        fun exitActionModeDelayed(delayInMillis: Long)
        /**
         * The pair holds the local id first and the remote id second. Either may be null, although
         * askToAddActivitiesToFuturePlanDays and isSamePlanInstance require non-null values.
         */
        fun getPlanInstanceIds(): Pair<Long, Long>
        fun openTrainingSummary(
            activities: List<velrato.android.activity_core.domain.model.activity.Activity>,
            imageId: String
        )
        /**
         * Read on every filter pass and every updateView, so a change of state takes effect on the
         * next load or rebuild.
         */
        fun getState(): DisplayState
        fun setActionMode(actionMode: ActivityDiaryDayItem.ActionMode)
    }
}
