/*
 * Drives the workout editor screen. onDataLoaded takes the loaded PlanDefinition and its days,
 * fills the view, fetches the club goals and builds the day list with a trailing add-day item. The
 * day rows, the selected position and each day's list items live in daysInteractor; the presenter
 * rebuilds and reselects them on load, refresh and day changes, then tells the view. Selecting
 * activity rows drives modify mode. Saves, copies and deletes go through the data mappers as Rx
 * streams, whose subscriptions are kept in one CompositeSubscription. view, constructionParameters
 * and planDefinition are lateinit and must be set before the methods that read them.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import android.content.Intent

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.zipAll

import rx.Single
import rx.subscriptions.CompositeSubscription

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.image.uploader.ImageUploaderInteractor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.selection.Selector
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.PlanDefinitionSaveFunc
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutImagesInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorView
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController

import java.util.LinkedHashMap

import javax.inject.Inject

/**
 * Edits a workout: its name, days, activities and image. The screen does most of the work on
 * the collaborators held here.
 */
class WorkoutEditorPresenter @Inject constructor() : ScreenPresenter(), ImagePickerController.ActivityStarter {

    @Inject lateinit var model: WorkoutEditorModel
    @Inject lateinit var retrieveInteractor: WorkoutEditorRetrieveInteractor
    @Inject lateinit var daysInteractor: WorkoutEditorDaysInteractor
    @Inject lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor
    @Inject lateinit var activityMultipleSaveInteractor: ActivityMultipleSaveInteractor
    @Inject lateinit var imagePickerController: ImagePickerController
    @Inject lateinit var imageUploaderInteractor: ImageUploaderInteractor
    @Inject lateinit var workoutImagesInteractor: WorkoutImagesInteractor
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var workoutEditorBus: WorkoutEditorBus
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * Must be assigned before onDataLoaded or any method that updates the screen. Only
     * exitModifyMode checks whether it is set.
     */
    lateinit var view: WorkoutEditorView
    lateinit var selector: Selector
    lateinit var constructionParameters: WorkoutEditorConstructionParameters
    /**
     * Set by onDataLoaded. copyActivitiesToDay, updatePlanDefinition and deleteWorkout read it and
     * throw if it has not been assigned yet.
     */
    lateinit var planDefinition: PlanDefinition

    /**
     * Becomes true once the first onDataLoaded has shown the days. refreshData leaves it
     * unchanged.
     */
    var isDataLoaded = false

    /** The club's goals, in the order of the goal spinner. */
    var goals: List<Goal> = emptyList()

    val subscriptions = CompositeSubscription()

    val errorHandler = OnErrorLogException()

    /**
     * Deleting activities is done by the model.
     */
    val deleteInteractor: WorkoutEditorModel
        get() = model

    /**
     * Activities picked in the browser are added to the workout's selected day.
     */
    val activityBrowserSettings: ActivityFlowConfig
        get() = ActivityFlowConfig.Builder().build()

    /**
     * Created as an inner-class instance, so it reads this presenter's daysInteractor and view.
     */
    val modifyModePresenter = ModifyModePresenter()

    /**
     * Selecting activities puts the editor in modify mode; leaving it deselects them all.
     */
    inner class ModifyModePresenter {
        // True as soon as any activity of the selected day is selected, whether it is a single row
        // or inside a selected linked group.
        fun isInModifyMode() = getSelectedActivityListItems().isNotEmpty()

        fun exitModifyMode() {
            // Only the selected day's rows are deselected, and selections on other days stay as
            // they are.
            daysInteractor.selectedDayItems().forEach { deselectItem(it) }
            // The check lets this run before the view is attached without throwing the lateinit
            // exception.
            if (::view.isInitialized) view.notifyDataChanged()
        }
    }

    fun onDataLoaded(planDefinition: PlanDefinition, days: LinkedHashMap<Int, List<ListItem>>) {
        this.planDefinition = planDefinition
        view.setTitle(planDefinition.name.orEmpty())
        view.setName(planDefinition.name.orEmpty())
        view.setDescription(planDefinition.description.orEmpty())
        view.selectLevel(planDefinition.difficulty.ordinal)
        // Goals arrive asynchronously, so the days below are shown and the loading indicator is
        // hidden before the goal spinner is filled.
        subscriptions.add(goalRetrieveInteractor.retrieveGoals().subscribeOnIoObserveOnMain().subscribeLoggingErrors { clubGoals ->
            goals = clubGoals.filter { it.name.isNotEmpty() }
            if (goals.isNotEmpty()) {
                view.showGoalOptions(goals)
                // If the plan's goal is not among the club goals, indexOfFirst gives -1 and maxOf
                // turns it into 0, so the first goal appears selected.
                view.selectGoal(maxOf(0, goals.indexOfFirst { it.id == planDefinition.goal.id }))
            }
        })
        showDays(days)
        isDataLoaded = true
        view.hideLoading()
    }

    fun refreshData() {
        // Reloads the days by the plan's local id and shows them again. The name, description,
        // level and goal on screen are left untouched.
        subscriptions.add(retrieveInteractor.retrieve(constructionParameters.planDefinitionLocalId).subscribeLoggingErrors { days -> showDays(days) })
    }

    private fun showDays(days: LinkedHashMap<Int, List<ListItem>>) {
        // Builds one Activity list per day in map order, and days with no activities are left out
        // of this list.
        val activities = days.values.map { items -> activitiesOf(items) }.filter { it.isNotEmpty() }
        daysInteractor.setDays(days, activities)
        // The day rows are rebuilt from scratch. Days are numbered 1, 2, 3 in the map's insertion
        // order, and the add-day item always goes last.
        daysInteractor.dayItems.clear()
        days.keys.forEachIndexed { index, dayId -> daysInteractor.dayItems.add(WorkoutEditorDayListItem(dayId, index + 1)) }
        daysInteractor.dayItems.add(AddDayItem)
        // The previous position is clamped into the days. With 3 days a position of 5 becomes 2;
        // with no days it becomes -1 and then 0, which is the add-day item.
        daysInteractor.selectPosition(daysInteractor.selectedPosition.coerceAtMost(days.size - 1).coerceAtLeast(0))
        view.showDaysAdapterItems(daysInteractor.dayItems)
        showSelectedDay()
    }

    /**
     * Flattens a day's rows into their Activity objects. Linked groups are opened up, and rows
     * without an activity are skipped.
     */
    private fun activitiesOf(items: List<ListItem>): List<Activity> = items.flatMap {
        when (it) {
            is WorkoutEditorActivityItem -> listOfNotNull(it.activity)
            is LinkedActivitiesWorkoutEditorListItem -> it.activities.mapNotNull { item -> item.activity }
            else -> emptyList()
        }
    }

    private fun showSelectedDay() {
        val items = daysInteractor.selectedDayItems()
        view.showActivities(items)
        // An empty day calls showActivityList; otherwise the activity adapter is only told that
        // its data changed.
        if (items.isEmpty()) view.showActivityList() else view.notifyDataChanged()
    }

    fun selectDay(dayItem: WorkoutEditorDayListItem) {
        // The position is found by equality in the day rows. Then both the day list and the newly
        // selected day's activities are redrawn.
        daysInteractor.selectPosition(daysInteractor.dayItems.indexOf(dayItem))
        view.showDaysAdapterItems(daysInteractor.dayItems)
        showSelectedDay()
    }

    /**
     * Adds an empty day after the last one and selects it.
     */
    fun addDay() {
        val dayItems = daysInteractor.dayItems.filterIsInstance<WorkoutEditorDayListItem>()
        // The new id is one more than the highest day id, or 0 when there are no days, and its
        // number is the day count plus one. For example, ids 0 and 3 give id 4 and number 3.
        val newDay = WorkoutEditorDayListItem((dayItems.maxOfOrNull { it.dayId } ?: -1) + 1, dayItems.size + 1)
        // Inserting at the day count puts the new day just before the add-day item, which stays
        // last.
        daysInteractor.dayItems.add(dayItems.size, newDay)
        selectDay(newDay)
        view.scrollToLastDay()
    }

    /**
     * Copies the activities to the day: each copy gets the day's id and is inserted.
     */
    fun copyActivitiesToDay(activities: List<Activity>, dayId: Int): Single<Int> {
        // Each copy is created for this plan and needs planDefinition.localId, so the !! throws if
        // it is null.
        val copies = activities.map { activity ->
            editableDataSaveInteractor.activityFactory.createActivityForPlan(activity, planDefinition.localId!!).also { it.dayId = dayId }
        }
        // The Single goes back to the caller to subscribe and is not added to subscriptions here.
        return activityDataMapper.insertActivities(copies).subscribeOnIoObserveOnMain()
    }

    /**
     * A selected linked group contributes all its activities. A single row counts only when it is
     * itself selected, and other row types contribute nothing.
     */
    fun getSelectedActivityListItems(): List<WorkoutEditorActivityItem> = daysInteractor.selectedDayItems().flatMap {
        when (it) {
            is WorkoutEditorActivityItem -> if (it.isSelected()) listOf(it) else emptyList()
            is LinkedActivitiesWorkoutEditorListItem -> if (it.isSelected()) it.activities else emptyList()
            else -> emptyList()
        }
    }

    fun selectItem(item: ListItem) {
        // Selecting a linked group selects each of its activities, and other row types are
        // ignored. deselectItem mirrors this.
        when (item) {
            is WorkoutEditorActivityItem -> item.select()
            is LinkedActivitiesWorkoutEditorListItem -> item.activities.forEach { it.select() }
        }
    }

    fun deselectItem(item: ListItem) {
        when (item) {
            is WorkoutEditorActivityItem -> item.deselect()
            is LinkedActivitiesWorkoutEditorListItem -> item.activities.forEach { it.deselect() }
        }
    }

    fun openActivity(item: WorkoutEditorActivityItem) {
        navigator.openActivityDetail(item.activityLocalId, item.activityDefinitionId, ActivityFlowConfig.Builder().build())
    }

    /**
     * Saves the name and the other changes of the workout and closes the editor.
     */
    fun updatePlanDefinition(workoutName: String) {
        planDefinition.name = workoutName
        planDefinition.difficulty = Difficulty.values()[view.maxImages]
        goals.getOrNull(view.imageCount)?.let { planDefinition.goal = it }
        planDefinition.markDirty()
        // finishWithResult runs only when the save emits a result.
        subscriptions.add(
            PlanDefinitionSaveFunc(model, planDefinition).call(planDefinition).subscribeOnIoObserveOnMain().subscribeLoggingErrors { view.finishWithResult() }
        )
    }

    /**
     * Deletes the workout with all its activities.
     */
    fun deleteWorkout() {
        // Marks every activity of every day as deleted and deletes the plan definition. zipAll
        // joins these calls so that onWorkoutDeleted runs after them.
        val deletes = daysInteractor.dayActivities.values.flatten().map { activityDataMapper.markAsDeleted(it) } +
            model.planDefinitionDataMapper.delete(planDefinition)
        subscriptions.add(deletes.zipAll().subscribeOnIoObserveOnMain().subscribeLoggingErrors { view.onWorkoutDeleted() })
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // ImagePickerController starts its intents through this method, which passes them on to
        // the navigator.
        navigator.startActivityForResultWithTransition(intent, requestCode, null)
    }

    /**
     * The last item of the day list, which adds a day.
     */
    object AddDayItem : ListItem {
        /**
         * View type 1 maps to the add-day delegate in WorkoutEditorDayItemAdapter, and the single
         * shared instance always has the id Long.MAX_VALUE.
         */
        override fun getViewType() = 1

        override fun getItemId() = Long.MAX_VALUE
    }
}
