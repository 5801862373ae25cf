/*
 * Declares what the workout editor screen provides. Read-only properties give its current form
 * state, such as name, description, day count, selected day and image counts. Commands show lists,
 * loading, messages and dialogs, update single list positions, fill in form fields and close the
 * screen.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

/**
 * Contract for the workout editor screen; its properties are read from the screen.
 */
interface WorkoutEditorView {

    val dayCount: Int
    val name: String
    val description: String
    val isNewWorkout: Boolean
    val openingMessageResId: Int
    val selectedDay: Int
    val imageCount: Int
    val maxImages: Int

    fun showDayCount(amountOfDays: Int)
    fun closeScreen()
    fun setTitle(title: String)
    fun showLabel(label: String)
    fun showEmptyState()
    fun hideEmptyState()
    /**
     * Takes generic ListItem values, so rows of different delegate types, such as the
     * linked-activities delegate, can be shown in one list.
     */
    fun showActivities(items: List<ListItem>)
    fun notifyDataChanged()
    fun hideLoading()
    fun showLoading()
    /**
     * Takes WorkoutEditorImageItem, the item type that WorkoutEditorImagesAdapter binds.
     */
    fun showWorkoutImages(workoutImages: List<WorkoutEditorImageItem>)
    fun moveItem(fromPosition: Int, toPosition: Int)
    fun selectItem(position: Int)
    fun notifyItemRemoved(position: Int)
    fun showErrorMessage()
    /**
     * Takes a string resource id, while showErrorMessage takes no argument.
     */
    fun showMessage(stringResId: Int)
    fun refreshMenu()
    fun scrollToPosition(position: Int)
    fun showDaysAdapterItems(items: List<ListItem>)
    fun showDayMenuOptions(options: List<WorkoutEditorDayMenuOption>)
    fun showGoalOptions(goalOptions: List<Goal>)
    fun showDialog()
    /**
     * Besides the properties, this is the only member that returns a value.
     */
    fun getConstructionParameters(): WorkoutEditorConstructionParameters
    fun setName(name: String)
    fun setDescription(description: String)
    fun setDayCount(amountOfDays: Int)
    fun selectGoal(position: Int)
    fun selectLevel(position: Int)
    fun scrollToLastDay()
    fun showActivityList()
    fun showImagePickOptions()
    fun finishWithResult()
    fun onWorkoutDeleted()
}
