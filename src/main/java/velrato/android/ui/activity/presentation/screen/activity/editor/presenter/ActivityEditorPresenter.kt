/*
 * Presenter for an activity editor that keeps the edited values in activityEditableData and pushes
 * each change to the View. Speed is derived from distance and duration, calories are capped, and
 * the set action offered depends on how many sets exist. view and activityEditableData are
 * lateinit, so both must be assigned before any update method runs, and the injected fields are
 * filled by the injector after construction.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Energy
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

class ActivityEditorPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    lateinit var view: View
    lateinit var activityEditableData: ActivityEditableData

    var selectionState: SetSelectionState? = null
    var isPendingChange: Boolean = false

    /**
     * Speed is distance per hour: distance divided by seconds, times 3600. For example, a distance
     * of 5 over 1800 s gives 5 / 1800 * 3600 = 10, and a zero duration gives 0 rather than a
     * division by zero. The distance value is used as it stands, and the speed keeps its current
     * unit.
     */
    fun updateSpeed() {
        val durationSeconds = activityEditableData.duration.seconds
        // Calculate the speed from the distance and duration.
        var velocity = if (durationSeconds.toFloat() == 0F) 0F else
            (activityEditableData.distance.value / durationSeconds.toFloat() * HOUR_IN_SECONDS)
        // Cap the velocity at 80.
        velocity = minOf(velocity, 80F)
        activityEditableData.speed = Velocity(velocity, activityEditableData.speed.unit)
        view.updateData(activityEditableData)
    }

    fun updateCalories(calories: Int) {
        // Calories above 5000 are clamped, so 6200 is stored as 5000. The existing unit is kept,
        // and a null calories value throws on the !! access.
        activityEditableData.calories =
            Energy(minOf(calories, 5000), activityEditableData.calories!!.unit)
        view.updateData(activityEditableData)
    }

    fun updateSetActions() {
        // Adding a set stays available while fewer than 5 sets exist, and at 5 or more the limit
        // message is shown instead.
        if (activityEditableData.sets.size < ACTIVITY_SETS_MAX) {
            view.showAddSetAction()
        } else {
            view.showSetLimitMessage()
        }
    }

    interface View {
        fun setActivityName(name: String)
        fun getCurrentSetIndex(): Int
        fun selectSet(setIndex: Int)
        fun hideSetSelection()
        fun bindData(data: ActivityEditableData)
        fun removeSet(setIndex: Int)
        fun showAddSetAction()
        fun showSetLimitMessage()
        fun showDistanceInput()
        fun showSpeedInput()
        fun showDurationInput()
        fun showCaloriesInput()
        fun showDifficulty(difficulty: Difficulty)
        fun dismissEditor()
        fun restoreData(data: ActivityEditableData)
        fun setTimeBasedMode(timeBased: Boolean)
        fun getInputFieldType(): InputFieldType?
        fun updateData(data: ActivityEditableData)
        fun getEditableData(): ActivityEditableData
        fun hideLoading()
        fun showNewSetDialog()
        fun showExerciseImage(imageId: String?, isTypeCardio: Boolean)
        fun showRestInput()
        fun showNoteInput()
        fun showWorkoutNoteInput()
        fun setWorkoutNote(workoutNote: String)
        fun showPersonalNote(personalNote: String)
        fun hideNoteInput()
        fun setTimeBased(timeBased: Boolean)
    }

    class SetSelectionState(val setIndex: Int, val weightSelected: Boolean)

    enum class InputFieldType {
        SET,
        REST,
        NOTE,
        WORKOUT_NOTE,
        PERSONAL_NOTE,
        DISTANCE,
        SPEED,
        DURATION,
        CALORIES
    }

    companion object {
        private const val HOUR_IN_SECONDS = 3600
        private const val ACTIVITY_SETS_MAX = 5
    }
}
