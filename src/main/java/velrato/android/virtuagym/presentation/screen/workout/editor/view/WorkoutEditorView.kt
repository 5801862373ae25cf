package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.Intent
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

/**
 * Contract for the workout editor screen. The var properties can be written through it, while the
 * val properties are read-only.
 */
interface WorkoutEditorView {

    var dayCount: Int
    var name: String
    var description: String
    val selectedDay: Int
    val isEditable: Boolean
    val imageCount: Int
    val constructionParameters: WorkoutEditorConstructionParameters
    val selectedPosition: Int
    val maxImages: Int

    fun showDayCount(amountOfDays: Int)
    /**
     * The intent is nullable, so implementations must accept null.
     */
    fun startActivityForResult(intent: Intent?, requestCode: Int)
    fun closeScreen()
    fun setTitle(title: String)
    fun showLabel(label: String)
    fun showEmptyState()
    fun hideEmptyState()
    fun showActivities(items: List<ListItem>)
    fun notifyDataChanged()
    fun hideLoading()
    fun showLoading()
    fun showWorkoutImages(workoutImages: List<WorkoutEditorImageItem>)
    fun insertItem(position: Int)
    fun removeItem(position: Int)
    fun moveItem(fromPosition: Int, toPosition: Int)
    fun selectItem(position: Int)
    fun notifyItemRemoved(position: Int)
    fun showErrorMessage()
    fun showMessage(stringResId: Int)
    fun showUnsavedChangesDialog()
    fun refreshMenu()
    fun scrollToPosition(position: Int)
    fun showListItems(items: List<ListItem>)
    fun showDayMenuOptions(options: List<WorkoutEditorDayMenuOption>)
    fun showGoalOptions(goalOptions: List<Goal>)
    fun hideKeyboard()
    /**
     * This is paired with dismissProgressDialog, which ends the dialog started here.
     */
    fun showProgressDialog()
    fun dismissProgressDialog()
    fun showDialog()
    fun showAddActivityScreen()
}
