package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout

import androidx.appcompat.widget.PopupMenu
import androidx.core.util.Pair

import com.babylon.certificatetransparency.G0
import com.babylon.certificatetransparency.R4
import com.babylon.certificatetransparency.S4
import com.babylon.certificatetransparency.k2
import com.babylon.certificatetransparency.n3
import com.babylon.certificatetransparency.o4
import com.babylon.certificatetransparency.q4
import com.babylon.certificatetransparency.r4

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
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.ClubFeatures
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
 * Presenter for the training details screen of one diary day. It loads the day's activities,
 * filters them by display state, and handles selection, moving, linking, deleting and marking
 * done. The subscriptions it starts are added to one CompositeSubscription.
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

    lateinit var view: View
    /**
     * Set when the next loadItems should scroll the list to the bottom.
     */
    var pendingReload: Boolean = false
    var dayCount: Int = 0
    var itemCount: Int = 0
    var isLoading: Boolean = false
    var selectionActive: Boolean = false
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

    val subscriptions: CompositeSubscription = CompositeSubscription()
    val onErrorLogger = OnErrorLogException()
    /**
     * These are the activities last passed to askToAddActivitiesToFuturePlanDays.
     */
    var activities: MutableList<velrato.android.activity_core.domain.model.activity.Activity> = ArrayList()
    /**
     * allItems holds the whole day as loaded. visibleItems holds the subset that passes
     * filterSelectableItems for the current display state.
     */
    var allItems: MutableList<ListItem> = ArrayList()
    var visibleItems: MutableList<ListItem> = ArrayList()
    val deleteOptions: MutableList<DeleteTrainingOption> = ArrayList()

    /**
     * technicalName is the lower-case label of each state. PLAN maps to "workout" and SINGLE to
     * "activities".
     */
    enum class DisplayState(val technicalName: String) {
        ALL("all"),
        PLAN("workout"),
        SINGLE("activities")
    }

    private fun addSummaryButton(
        itemsToFilter: MutableList<ListItem>
    ) {
        // Earlier than the end of today, so today counts as well as past days.
        val isNotInFuture: Boolean = view.getDay().isBefore(Timestamp.now().endOfDay())

        val listItemsToFilter = itemsToFilter.n3()
        val hasStarted = listItemsToFilter.any { it.isStarted }

        // The summary button is added only for a day that is not in the future, and only when at
        // least one listed activity has started.
        if (isNotInFuture && !hasNoSelection() && hasStarted) {
            itemsToFilter.add(
                TrainingDetailsButtonListItem(
                    R.string.training_summary
                )
            )
        }
    }

    fun askToAddActivitiesToFuturePlanDays(
        activities: List<velrato.android.activity_core.domain.model.activity.Activity>
    ) {
        // Kept so the add-to-future-plan-days dialog can act on these activities once the user
        // confirms.
        this.activities = activities.toMutableList()

        val planDay = view.getPlanDay()
        val userId = userDetails.userId
        // Both local and remote plan instance ids must be non-null here. This is only called after
        // hasPlanInstanceSelection() in saveEditableData.
        val localPlanInstanceId = view.getPlanInstanceIds().first!!
        val remotePlanInstanceId = view.getPlanInstanceIds().second!!
        val date = view.getDay()

        val activityRepository = diaryDayInteractor.activityRepository
        val builder = activityRepository.createFuturePlanDaysQuery(
            planDay,
            userId,
            localPlanInstanceId,
            remotePlanInstanceId,
            date
        )
        // Only existence matters, so at most one row is fetched.
        builder.limit(1)
        val hasFuturePlanDaysObservable: Single<Boolean> = activityRepository
            .findAny(builder.build())
            .map { it != null }

        subscriptions.add(
            hasFuturePlanDaysObservable.q4().R4 { hasFuturePlanDays: Boolean ->
                if (hasFuturePlanDays) {
                    view.showAddToFuturePlanDaysDialog()
                }
            }
        )
    }

    /**
     * PLAN keeps the header and items of the shown plan instance. SINGLE keeps items outside any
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
                            // Recorded items must carry an activity.
                            val activity = item.activity!!
                            val recordedValue = activity.recordedValue ?: 0
                            // Recorded activities of these definitions are not listed as single activities
                            !(item.activityDefinitionRemoteId == 281509L ||
                                (recordedValue > 0 && (recordedValue <= 0 ||
                                    item.activityDefinitionRemoteId == 517L ||
                                    item.activityDefinitionRemoteId == 161L))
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

        return visibleItems.toMutableList()
    }

    fun onActivitiesAdded(activityCount: Int) {
        loadItems(false)
        // The confirmation waits 300 ms, giving the reload a moment to start first.
        o4(
            {
                view.showActivitiesAdded(activityCount)
            },
            300L
        )
    }

    private fun trackEvent(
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

    private fun isVisibleListEmpty(): Boolean {
        return visibleItems.n3().isEmpty()
    }

    private fun showEmptyState() {
        view.showEmptyState()
    }

    private fun updateView() {
        var kcalsBurntInTotal = 0
        val durationInMinutes: Int
        var durationInSeconds = 0L

        if (view.getState() == DisplayState.PLAN) {
            val planInstance: DiaryWorkoutItem? = view.getDiaryWorkoutItem()

            if (planInstance != null) {
                // The plan day title is shown only for plans with more than one day or with a
                // named day.
                if (planInstance.dayCount > 1 || !planInstance.dayName.isNullOrEmpty()) {
                    view.setSubtitle(view.getPlanDayTitle())
                }

                view.setImage(planInstance.imageId)
                view.setTitle(planInstance.title)
                view.setDescription(planInstance.description)
            }
        } else {
            view.hidePlanHeader()
            view.setTitle(view.getDefaultTitle())
        }

        val itemsAll: List<ActivityDiaryDayItem> = visibleItems.n3()

        // Statistics and the modify button are shown only when at least one listed activity is not
        // recorded.
        val countNotRecorded = itemsAll.count { !it.isRecorded }

        if (countNotRecorded > 0) {
            view.showStatistics()
            view.showModifyButton()
        } else {
            view.hideStatistics()
            view.hideModifyButton()
        }

        val amountOfNow = itemsAll.size

        // Every listed entry must hold a non-null activity, because its done flag counts towards
        // progress.
        val amountOfDone = itemsAll.count { it.activity!!.done }
        view.setActivityProgress(amountOfNow, amountOfDone)

        visibleItems.n3().forEach { item: ActivityDiaryDayItem ->
            kcalsBurntInTotal += item.activity!!.kcal
            // Seconds are summed as Long and converted to minutes once at the end. For example, 90
            // + 90 + 90 s gives 270 s, so each activity is not rounded on its own.
            durationInSeconds += statisticsInteractor.activityDurationCalculator
                .calculate(item.activityInfo, true)
                .inSeconds()
                .toLong()
        }
        durationInMinutes = Duration(
            durationInSeconds,
            TimeUnit.SECONDS
        ).inMinutes()

        view.setCalories(kcalsBurntInTotal)
        view.setDuration(durationInMinutes)

        // Must run after visibleItems is replaced, so that moving and selecting work on the
        // current list.
        moveInteractor.items =
            visibleItems
        selectInteractor.selector.items =
            visibleItems
        selectInteractor.items =
            visibleItems
    }

    fun cancelSelection() {
        selectionActive = false
        view.stopEditing()
    }

    fun deleteSelectedItems() {
        // The selection is read before it is cleared. Clearing first lets the selector start empty
        // while the deletes are in flight.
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

                        // A plan header produces no delete call of its own. It and its footer are
                        // only removed from the lists.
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

                        // A linked item is deleted through each of its member activities.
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

        val activitiesToBeDeleted = selectedActivitiesWithHeaderObservables
            .flatMap { it.first }
            .r4()
            .map {
                selectedActivitiesWithHeaderObservables.flatMap { it.second }
            }

        subscriptions.G0(activitiesToBeDeleted) { activitiesToDeleteThatWereSynced ->
            trackEvent(
                AnalyticsEvent.ACTION_ACTIVITY_DELETE
            )
            allItems.removeAll(
                activitiesToDeleteThatWereSynced
            )
            view.removeItems(
                activitiesToDeleteThatWereSynced.toMutableList()
            )
            // Selection mode is left after a short delay so the row removal can show first.
            exitSelectionMode(100L)
            // Similar activities on future plan days are offered for removal only when this screen
            // shows a plan instance.
            if (hasPlanInstanceSelection()) {
                askToRemoveSimilarActivitiesFromFuturePlanDays(activitiesToDeleteThatWereSynced.n3())
            }
            // Records that the diary content was changed by this screen.
            dataChanged = true

            // Update the UI with empty view
            if (isVisibleListEmpty()) {
                showEmptyState()
            }

            // The plan instance duration is recalculated after the deletion completes.
            presenterScope().launch {
                loadPlanInstanceDuration()
            }

            updateView()
        }
    }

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
        // Every item adds its definition id. fromDay, the plan instance ids and planDay are
        // overwritten on each pass, so the removal query uses the values of the last item that got
        // that far.
        for (item in deletedItems) {
            try {
                activityDefinitionRemoteIds.add(item.activityDefinitionRemoteId)
                activityNames.add(item.name!!)
                fromDay = item.activity!!.timestamp
                val planInstanceIds = item.planInstanceIds
                localPlanInstanceId = planInstanceIds.first
                remotePlanInstanceId = planInstanceIds.second
                planDay = item.planDay
            } catch (e: Exception) {
                // Items without complete plan data are skipped
            }
        }

        // The removal state is stored on the interactor because the dialog result reads it later.
        // The matching activities are also attached to it when the query completes.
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
        val builder = activityRepository.createFuturePlanDaysQuery(
            removalState.planDay,
            userId,
            removalState.localPlanInstanceId,
            removalState.remotePlanInstanceId,
            removalState.fromDay
        )
        // Narrows the future plan days query to activities of the deleted definitions, so the
        // dialog is shown only when something similar exists.
        builder.and(ActivityTable.activityDefinitionIdColumn)
        builder.isIn(removalState.activityDefinitionRemoteIds)
        val hasSimilarActivities = activityRepository.findForQuery(builder.build())
            .map { activities ->
                activities.isNotEmpty().also { interactor.removalState.activities = activities }
            }

        subscriptions.G0(hasSimilarActivities) { hasSimilar ->
            if (hasSimilar) {
                view.showRemoveFromFuturePlanDaysDialog(interactor.removalState.activityNames)
            }
        }
    }

    fun deselectItem(
        selectedDiaryDayItem: ActivityDiaryDayItem
    ) {
        selectInteractor.selector.deselect(selectedDiaryDayItem)
        updateSelectionMenu()
    }

    fun exitSelectionMode(
        delayInMillis: Long = 0L
    ) {
        // The selection is cleared before the toolbar and bottom menu are hidden. The menu's exit
        // listener is then told that the menu closed.
        selectInteractor.selector.clear()

        view.hideSelectionToolbar()
        updateBottomBar()

        bottomMenuPresenter.active = false

        view.deselectAll(delayInMillis)
    }

    fun openActivityFlow() {
        val config = ActivityFlowConfig.Builder().also {
            it.setDay(view.getDay())
            it.fromTrainingDetails = true
        }.build()

        navigator.openActivityBrowser(config)
    }

    fun onInputFieldClicked(
        selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
        selectedSetPosition: Int,
        data: ActivityEditableData
    ) {
        val messageResId = data.readOnlyInfo.messageResId
        // A non-zero message resource means the activity is read only, so the editor is not
        // opened.
        if (messageResId != 0) {
            view.showReadOnlyMessage(
                messageResId
            )
        } else {
            if (data.activityDefinition.hasSets()) {
                view.openActivityEditor(
                    selectedInputFieldType,
                    selectedSetPosition,
                    data
                )
            } else {
                // -1 is passed as the set position for definitions without sets.
                view.openActivityEditor(
                    selectedInputFieldType,
                    -1,
                    data
                )
            }
        }
    }

    fun startPlayer(
        item: ActivityDiaryDayItem,
        autoPlay: Boolean
    ) {
        val activities = visibleItems.n3()
        val activitiesWithLocalActivityInstanceId =
            activities.map { ActivityPlayerItem(it.activityLocalId, it.activityDefinitionRemoteId) }.toMutableList()
        // The index is -1 if the item is not among the listed activities.
        val selectedActivityIndex = activitiesWithLocalActivityInstanceId
            .indexOfFirst { it.activityLocalId == item.activityLocalId }
        // Falls back to an empty image id when no workout item is shown.
        val imageId =
            view.getDiaryWorkoutItem()?.imageId ?: ""
        val activityPlayerFlowConfig =
            ActivityPlayerActivity.ActivityPlayerFlowConfig(
                activitiesWithLocalActivityInstanceId,
                selectedActivityIndex,
                imageId
            )
        // This is the same flow config as in openActivityFlow, marked as coming from training
        // details.
        val activityFlowConfig =
            ActivityFlowConfig.Builder().also {
                it.setDay(view.getDay())
                it.fromTrainingDetails = true
            }.build()

        navigator.startActivity(
            Intent(navigator.activity, ActivityPlayerActivity::class.java).also {
                it.putExtra("extra_activity_flow_config", activityFlowConfig)
                it.putExtra("extra_activity_player_flow_config", activityPlayerFlowConfig)
                it.putExtra("extra_activity_detail_auto_play", autoPlay)
            },
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    fun hasPlanInstanceSelection(): Boolean {
        val planId =
            view.getPlanInstanceIds().first?.absoluteValue
        val planInstanceId =
            view.getPlanInstanceIds().second?.absoluteValue

        // The local id decides whenever it is present, and only a missing local id falls through
        // to the remote one. Signs are ignored, so (null, -5) gives true while (0, 12) gives
        // false.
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
        one: Pair<Long?, Long?>,
        two: Pair<Long?, Long?>?
    ): Boolean {
        // True when both local ids are positive and equal, or else both remote ids are positive
        // and equal. For example (5, null) against (5, 9) matches on the local id, and (0, 9)
        // against (3, 9) matches on the remote id. The ids in `one` must be non-null whenever they
        // are compared.
        if (one.first!! <= 0 || one.first != two!!.first) {
            if (one.second!! <= 0 || one.second != two.second) {
                return false
            }
        }

        return true
    }

    fun hasNoSelection(): Boolean {
        return !selectInteractor.isSelectionEmpty()
    }

    fun loadItems(isInEditMode: Boolean = false) {
        val date: Timestamp = view.getDay()

        val repository = diaryDayInteractor.repository
        val startOfDay = date.startOfDay().toMillis()
        val endOfDay = date.endOfDay().toMillis()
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
        // Left joins keep activities that have no plan instance or definition row. A plan instance
        // matches on either its local or its remote id.
        builder.join(" left join activitydef on actinst.actdefid = activitydef.actdefid left join plan_instance as pi on (actinst.planinst_local_id = pi._id or actinst.planinstid = pi.plan_inst_id) left join plan as pd on (pi.local_plan_definition_id = pd._id or pi.remote_plan_definition_id = pd.planid) ")
        builder.where(repository.activityInstanceColumn(ActivityTable.userIdColumn))
        builder.equalTo(repository.userDetails.userId)
        builder.and(repository.activityInstanceColumn(ActivityTable.timestampColumn))
        // Both bounds are inclusive, covering the whole day from startOfDay to endOfDay in millis.
        builder.greaterThanOrEqual(startOfDay)
        builder.and(repository.activityInstanceColumn(ActivityTable.timestampColumn))
        builder.lessThanOrEqual(endOfDay)
        // Excludes deleted rows (DELETED set), hidden rows and definitions whose content_type is
        // not 0.
        builder.and(repository.activityInstanceColumn(ActivityTable.deletedColumn))
        builder.isNull()
        builder.and(repository.activityInstanceColumn(ActivityTable.HIDDEN))
        builder.equalTo(0)
        builder.and(repository.activityDefinitionColumn("content_type"))
        builder.equalTo(0)
        // Ascending order index gives the user's own ordering, which moveItem and the list rely
        // on.
        builder.orderBy(repository.activityInstanceColumn(ActivityTable.ordColumn) + " ASC")

        val pageItems = SelectDatabaseOperation(builder.build()).execute()
            .map { repository.mapToActivityItem(it) }
            .map { diaryDayInteractor.createPageItems(it) }

        subscriptions.add(
            pageItems.q4()
                .R4 { items ->
                    allItems = items
                    val newVisibleItems: MutableList<ListItem> = filterSelectableItems(items)
                    // Any difference between this count and the new filtered size marks the data
                    // as changed, but only when a previous list exists. The first load never sets
                    // the flag.
                    val visibleItemsCount = visibleItems.size - 1

                    val dataChangedOrMovedDuringFiltering: Boolean =
                        visibleItems.isNotEmpty() && visibleItemsCount != newVisibleItems.size

                    if (dataChangedOrMovedDuringFiltering) {
                        dataChanged = true
                    }

                    visibleItems = newVisibleItems

                    updateView()

                    // One-rep maxes are recalculated only for today and only for activities that
                    // use weights. The rows are refreshed once all calculations have finished.
                    if (view.getDay().isToday()) {
                        val selectedItems = visibleItems.n3()

                        val observables: MutableList<Single<*>> = ArrayList()
                        for (item in selectedItems) {
                            if (item.activityInfo.usesWeights()) {
                                observables.add(
                                    playerPageModel.calculateOneRepMax(item.activityLocalId, item.activityDefinitionRemoteId)
                                )
                            }
                        }

                        subscriptions.add(
                            observables
                                .r4()
                                .S4 {
                                    view.notifyItemsChanged()
                                }
                        )
                    }

                    view.hideLoader()

                    addSummaryButton(
                        visibleItems
                    )

                    if (isVisibleListEmpty()) {
                        showEmptyState()
                    } else {
                        // Remove swipe state
                        if (isInEditMode) {
                            visibleItems.forEach {
                                if (it is ActivityListItem) {
                                    it.isSwiped = false
                                }
                            }
                        }

                        val tempVisibleItems = visibleItems
                        view.hideEmptyState()
                        view.setItems(tempVisibleItems)

                        // Scrolls to the bottom once after a reload that requested it, then clears
                        // the request.
                        if (pendingReload) {
                            pendingReload = false
                            view.scrollToBottom()
                        }
                    }
                }
        )

        // The habit check runs on every load, independent of the query result.
        if (clubFeatures.hasHabits()) {
            showCompletedHabitDialog()
        }
    }

    private fun showCompletedHabitDialog() {
        presenterScope().launch {
            showCompletedHabitDialog(this@TrainingDetailsPresenter)
        }
    }

    fun updateLinkedItemsDone(
        item: LinkedActivitiesDiaryDayListItem,
        allActivitiesAreDone: Boolean,
        method: String
    ) {
        if (!hasNoSelection()) {
            val activities = item.activities

            // When every linked activity is done, all of them are marked undone. Otherwise all are
            // marked done and the action is tracked. The list reloads after every update finishes.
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
            observables.r4().subscribe(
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

    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Both indices into allItems are looked up before moveInteractor.items is changed. After
        // the removeAt, fromPosition and toPosition would point at different entries.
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
                val isInSamePlanInstance = fromItem.isInPlanInstance(toItem.planInstanceIds)
                val fromIsSingle = !fromItem.isPartOfPlan
                val toIsSingle = !toItem.isPartOfPlan
                isMoveAllowed = isInSamePlanInstance || (fromIsSingle && toIsSingle)
            } else if (toItem is LinkedActivitiesDiaryDayListItem) {
                val isInSamePlanInstance = toItem.planInstanceIds == fromItem.planInstanceIds
                val fromIsSingle = !fromItem.isPartOfPlan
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
        } else if (fromItem is LinkedActivitiesDiaryDayListItem) {
            if (toItem is ActivityDiaryDayItem) {
                val planInstanceIds = toItem.planInstanceIds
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

        // The visible list is always reordered so that it matches the drag the view has already
        // shown. allItems is reordered only when the move is allowed, and the result is returned
        // so the caller can react to a refused move.
        val movedVisibleItem = interactor.items[fromPosition]
        interactor.items.removeAt(fromPosition)
        try {
            interactor.items.add(toPosition, movedVisibleItem)
        } catch (e: IndexOutOfBoundsException) {
            // Target position is past the end of the list
            interactor.items.add(movedVisibleItem)
        }

        if (isMoveAllowed) {
            val movedItem: ListItem = allItems[indexFrom]
            allItems.removeAt(indexFrom)
            try {
                allItems.add(indexTo, movedItem)
            } catch (e: IndexOutOfBoundsException) {
                allItems.add(movedItem)
            }
        }

        view.onItemMoved(fromPosition, toPosition)

        return isMoveAllowed
    }

    fun saveEditableData(
        activity: ActivityEditableData
    ) {
        // In plan mode the new activity receives the plan instance ids and plan day before the
        // edited values are applied and it is inserted. After that the user is asked about future
        // plan days. Outside a plan it is saved as a single activity.
        if (hasPlanInstanceSelection()) {
            val interactor = editableDataSaveInteractor
            val planInstanceIds = view.getPlanInstanceIds()
            val planDay = view.getPlanDay()
            val day = view.getDay()
            val activityDefinitionRemoteId = activity.activityDefinition.remoteId
            val observable = interactor.activityFactory
                .createNewActivity(activityDefinitionRemoteId, day)
                .map {
                    interactor.applyPlanInstance(it, planInstanceIds, planDay)
                }
                .map {
                    interactor.applyEditableData(it, activity)
                }
                .flatMap {
                    interactor.insertActivity(it)
                }

            val successfulCompletable = observable
                .q4()
                .R4 { insertedActivity ->
                    onActivitiesAdded(1)
                    askToAddActivitiesToFuturePlanDays(listOf(insertedActivity))
                }

            subscriptions.add(
                successfulCompletable
            )
        } else {
            subscriptions.G0(
                editableDataSaveInteractor.saveAsNewActivity(activity, view.getDay())
            ) {
                onActivitiesAdded(1)
            }
        }
    }

    fun trackActivityDone(method: String) {
        val parameterBuilder = AnalyticsParameterBuilder().also {
            it.add(AnalyticsParameterEvent.METHOD, method)
        }
        analyticsInteractor.logEvent(
            AnalyticsEvent.ACTION_ACTIVITY_DONE,
            parameterBuilder
        )
    }

    fun updateBottomBar() {
        // The Neo health button is shown only for today, and only if the club offers Neo health or
        // a Neo device is connected. Otherwise the bottom bar is hidden.
        if (view.getDay().isToday()) {
            val isAnyDeviceNeoFamily =
                clubFeatures.hasNeoHealth() ||
                    neoHealthGo.isConnected() ||
                    neoHealthPulse.isConnected()

            if (!isAnyDeviceNeoFamily) {
                showEmptyView()
            } else {
                view.showNeoHealthButton()
                view.showBottomBar()
            }
        } else {
            showEmptyView()
        }
    }

    fun updateSelectionMenu() {
        if (!selectInteractor.selector.isAllSelected()) {
            view.uncheckSelectAll()
        }
        // An empty selection leaves selection mode. A non-empty one refreshes the toolbar and the
        // menu items.
        if (selectInteractor.isSelectionEmpty()) {
            exitSelectionMode()
        } else {
            view.showSelectionToolbar()
            bottomMenuPresenter.updateMenuForSelection(selectInteractor.getSelectionMenuState())
        }
    }

    fun showSelectionMenu() {
        if (!bottomMenuPresenter.active) {
            showModifyModeMenu()
        }

        view.showSelectionToolbar()
        bottomMenuPresenter.updateMenuForSelection(selectInteractor.getSelectionMenuState())

        // The select-all box is checked only when every item is selected.
        if (selectInteractor.selector.isAllSelected()) {
            view.checkSelectAll()
        }
    }

    fun isSelectionMode() = selectionActive

    fun onSelectAllCheckedChanged(isChecked: Boolean) {
        if (isChecked) {
            clearSelection()
        } else {
            selectInteractor.selector.clear()
            updateSelectionMenu()
        }
    }

    fun clearSelection() {
        selectInteractor.selector.selectAll()
        if (!bottomMenuPresenter.active) {
            showModifyModeMenu()
        }

        view.showSelectionToolbar()
        bottomMenuPresenter.updateMenuForSelection(selectInteractor.getSelectionMenuState())
    }

    fun selectItem(
        selectedDiaryDayItem: ActivityDiaryDayItem
    ) {
        selectInteractor.selector.select(selectedDiaryDayItem)
        showSelectionMenu()
    }

    fun showModifyModeMenu() {
        val bottomMenu = view.getBottomMenu()

        bottomMenuPresenter.bottomMenu = bottomMenu

        // The popup menu is used only to obtain an inflated Menu. The bottom menu renders its
        // items itself.
        val popupMenu = PopupMenu(activity, bottomMenu)
        val menu = popupMenu.menu

        activity.menuInflater.inflate(
            R.menu.menu_activity_diary_day_modify_mode,
            menu
        )

        val listener =
            bottomMenuPresenter.createMenuItemClickListener()

        // The bottom menu layout is inflated only once, so repeated calls do not add a second
        // container.
        if (bottomMenu.findViewById<LinearLayout>(
                R.id.menu_item_container
            ) == null
        ) {
            bottomMenu.k2(
                R.layout.widget_bottom_menu,
                true
            )
        }

        bottomMenu.listener = listener
        bottomMenu.menu = menu
        bottomMenu.render()
        bottomMenuPresenter.active = true
        // This presenter receives the modify mode menu actions.
        bottomMenuPresenter.menuListener = this
    }

    fun showConfirmation(
        fetchConfirmationText: String
    ) {
        if (fetchConfirmationText.isNotEmpty()) {
            // Shown after 500 ms. The delayed task is added to subscriptions, and an empty text
            // shows nothing.
            o4(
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

    override fun moveSelection() {
        view
            .showDatePicker { toDate ->
                val selectedItems = selectInteractor.selector.getSelectedItems()
                selectInteractor.selector.clear()

                val activityLocalIds: MutableList<Long> = ArrayList()

                // This local list shadows the visibleItems field. It collects the moved rows,
                // including the footer of any selected plan header.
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

                                activityLocalIds.add(it.activityLocalId)
                            }
                            is LinkedActivitiesDiaryDayListItem -> {
                                visibleItems += it

                                it
                                    .activities.forEach { linkedItem ->
                                        activityLocalIds.add(linkedItem.activityLocalId)
                                    }
                            }
                        }
                    }
                subscriptions.G0(
                    MoveActivities(activityLocalIds, toDate)
                        .execute()
                        .map { visibleItems }
                ) {
                    // The list reloads after the move instead of editing items in place.
                    loadItems(false)
                }
            }
    }

    fun showEmptyView() {
        view.hideNeoHealthButton()
        view.hideBottomBar()
    }

    /**
     * Suspends while the duration of the shown plan instance is updated.
     */
    suspend fun loadPlanInstanceDuration() {
        val planInst = view.getPlanInstanceIds()
        planInstanceDurationInteractor.updateDuration(planInst)
    }

    override fun deleteSelection() {
        deleteSelectedItems()
    }

    override fun linkSelection() {
        val createLinkedItem = { activities: List<ActivityDiaryDayItem> ->
            LinkedActivitiesDiaryDayListItem(activities)
        }
        subscriptions.G0(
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
            // The list is refilled in place rather than replaced, so the list object handed to the
            // move and select interactors in updateView stays the same one.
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

    override fun unlinkSelection() {
        subscriptions.G0(linkInteractor.unlink(allItems)) {
            exitSelectionMode()
            // Refilled in place for the same reason as after linking.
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

    override fun markUndoneSelection() {
        subscriptions.G0(
            selectInteractor.updateSelectedActivities({ it.activity!!.done }) { selectInteractor.markAsUndone(it) }
        ) {
            dataChanged = true
            exitSelectionMode()
            loadItems()
        }
    }

    override fun duplicateSelection() {
        view.showDatePicker { toDate ->
            val activityLocalIds = selectInteractor.selector.getSelectedActivityItems().map { it.activityLocalId }
            subscriptions.G0(
                CopyActivities(activityLocalIds, toDate).execute()
            ) {
                loadItems(false)
            }
        }
    }

    override fun markDoneSelection() {
        subscriptions.G0(
            selectInteractor.updateSelectedActivities({ !it.activity!!.done }) { selectInteractor.markAsDone(it) }
        ) {
            dataChanged = true
            trackActivityDone("select")
            exitSelectionMode()
            loadItems()
        }
    }

    fun setLinkedItemSelected(item: LinkedActivitiesDiaryDayListItem, isSelected: Boolean) {
        if (isSelected) {
            selectInteractor.selector.select(item)
            showSelectionMenu()
        } else {
            selectInteractor.selector.deselect(item)
            updateSelectionMenu()
        }
    }

    interface View {
        fun scrollToBottom()
        fun hideEmptyState()
        fun setCalories(calories: Int)
        fun setDuration(durationInMinutes: Int)
        fun showDeleteTrainingOptions(optionResIds: List<Int>)
        fun removeItems(items: List<ListItem>)
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun setActivityProgress(amountOfActivitiesTotal: Int, amountOfActivitiesDone: Int)
        fun showEmptyState()
        fun hideStatistics()
        fun showStatistics()
        fun hideBottomBar()
        fun showSelectionToolbar()
        fun showModifyButton()
        fun hideLoader()
        fun openActivityEditor(
            selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
            selectedSetPosition: Int,
            data: ActivityEditableData
        )
        fun showConfirmation(confirmationResId: Int)
        fun setImage(imageId: String)
        fun notifyItemsChanged()
        fun setItems(items: List<ListItem>)
        fun hideModifyButton()
        fun getPlanDay(): Int
        fun showReadOnlyMessage(readOnlyMessageResId: Int)
        fun getPlanDayTitle(): String
        fun getDay(): Timestamp
        fun setNavigationItems(items: List<NavigationItem>)
        fun showAddToFuturePlanDaysDialog()
        fun hideNeoHealthButton()
        fun showConfirmation(confirmationText: String)
        fun hideSelectionToolbar()
        fun showActivitiesAdded(amountOfActivities: Int)
        fun setSubtitle(title: String)
        fun setDescription(description: String)
        fun showDeleteConfirmation(confirmationResId: Int)
        fun checkSelectAll()
        fun hidePlanHeader()
        fun closeWithResult()
        fun getDiaryWorkoutItem(): DiaryWorkoutItem?
        fun setTitle(title: String)
        fun getDefaultTitle(): String
        fun showRemoveFromFuturePlanDaysDialog(removedActivitiesNames: List<String>)
        fun showDatePicker(onDateSelected: (Timestamp) -> Unit)
        fun getBottomMenu(): BottomMenu
        fun deselectAll(delayInMillis: Long)
        fun showNeoHealthButton()
        fun uncheckSelectAll()
        fun showBottomBar()
        fun getPlanInstanceIds(): Pair<Long?, Long?>
        fun stopEditing()
        fun showTrainingSummary(
            activities: List<velrato.android.activity_core.domain.model.activity.Activity>,
            thumbId: String
        )
        fun getState(): DisplayState
        fun setActionMode(actionMode: ActivityDiaryDayItem.ActionMode)
    }
}
