/*
 * Loads the current user's workout history from the local database and shows it either as a list
 * or, when there is none, as an empty state. Both delete handlers act on itemToDelete through the
 * delete interactor and then call loadData again, so the screen redraws from the database after
 * every deletion. The view and itemToDelete are lateinit and must be set before the methods that
 * read them run.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.presenter

import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class WorkoutHistoryPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Not injected: it must be assigned before loadData runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: WorkoutHistoryView
    @Inject lateinit var model: WorkoutHistoryModel
    @Inject lateinit var deletePlanInstanceInteractor: DeletePlanInstanceInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    /**
     * The list order is fixed: deleting all days comes first and deleting today and future days
     * comes second.
     */
    val deleteTrainingOptions = listOf(DeleteTrainingOption.DELETE_ALL_DAYS, DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS)

    /**
     * Both delete handlers read this field, so it must be set before either one is called, or they
     * throw.
     */
    lateinit var itemToDelete: WorkoutHistoryItem

    val subscriptions: CompositeSubscription = CompositeSubscription()

    suspend fun loadData() {
        val repository = model.workoutHistoryItemRepository
        // The id is added straight into the query text below, so only this user's non-deleted
        // instances come back.
        val userId = model.userDetails.userId

        // Plan instances of the user, newest end date first, joined with their plan by remote or local id
        val workouts = repository.queryWorkoutHistoryItems(
            "SELECT  plan_instance.plan_inst_id, plan_definition.thumbnail," +
                " plan_definition.name," +
                " plan_instance._id," +
                " plan_instance.plan_inst_id," +
                " plan_instance.start_date," +
                " plan_instance.remote_plan_definition_id," +
                " plan_instance.end_date" +
                " FROM plan_instance AS plan_instance" +
                " LEFT JOIN plan AS plan_definition" +
                " ON (plan_instance.remote_plan_definition_id = plan_definition.planid" +
                " OR plan_instance.local_plan_definition_id = plan_definition._id)" +
                " WHERE plan_instance.user_id = " + userId +
                " AND plan_instance.deleted = 0" +
                " ORDER BY plan_instance.end_date DESC"
        )

        // On an empty result the list is hidden and showWorkouts is not called, so the view keeps
        // whatever items it last held.
        if (workouts.isEmpty()) {
            view.showEmptyState()
            view.hideList()
        } else {
            view.hideEmptyState()
            view.showList()
            view.showWorkouts(workouts)
        }
    }

    suspend fun confirmationDialogOkClicked() {
        // Removes the whole instance together with its activities, then reloads, so the list drops
        // the item or falls back to the empty state.
        deletePlanInstanceInteractor.deletePlanInstanceWithActivities(itemToDelete.planInstanceId, itemToDelete.planDefinitionId)
        loadData()
    }

    suspend fun deleteOptionClicked() {
        // Passes the current time as the cutoff, so only that day and later days of the instance
        // are deleted.
        deletePlanInstanceInteractor.deletePlanInstanceFromDayAndFuture(itemToDelete.planInstanceId, itemToDelete.planDefinitionId, Timestamp.now())
        loadData()
    }

    /**
     * Reloads on every resume so the screen picks up changes made while it was in the background.
     */
    suspend fun viewResumed() {
        loadData()
    }

    /**
     * The presenter calls these to show results; list and empty state are always toggled as a
     * pair.
     */
    interface WorkoutHistoryView {
        fun showWorkouts(items: List<WorkoutHistoryItem>)
        fun showList()
        fun hideList()
        fun showEmptyState()
        fun hideEmptyState()
        fun showConfirmationDialog()
        fun showDeleteOptions(optionResIds: List<Int>)
    }
}
