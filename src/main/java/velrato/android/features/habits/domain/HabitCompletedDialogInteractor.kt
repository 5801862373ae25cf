/*
 * Decides which goal-achieved celebrations to show for a set of habit weeks, and collects them
 * into a single dialog. A weekly goal is reported only if lastWeekCompleted is still in the past.
 * A daily goal is checked only if the weekly branch wasn't taken and lastDayCompleted is in the
 * past. Each reported habit gets its marker moved to the end of the current week or day, so the
 * same success isn't reported twice. The changed habits are saved in the background and each
 * success is logged to analytics.
 */
package velrato.android.features.habits.domain

import androidx.fragment.app.FragmentActivity

import velrato.android.common.extensions.Helpers

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialogState

import javax.inject.Inject

import rx.Subscription
import rx.subscriptions.CompositeSubscription

class HabitCompletedDialogInteractor @Inject constructor() {
    @Inject lateinit var habitDataMapper: HabitDataMapper
    @Inject lateinit var activity: FragmentActivity
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    /**
     * Holds the subscriptions of the background habit saves.
     */
    private val subscriptions = CompositeSubscription()

    fun showCompletedDialogs(habitWeekList: List<HabitWeek>) {
        val habitList = ArrayList<Habit>()
        val habitCompletedDialogStates = mutableListOf<HabitCompletedDialogState>()

        habitWeekList.forEach {
            val habitType = it.habit.type

            // Once this branch moves lastWeekCompleted to the end of the week, later calls in the
            // same week fail this check and fall through to the daily check.
            if (it.isGoalAchieved() && it.habit.lastWeekCompleted.isBefore(Timestamp.now())) {
                // Show weekly goal achieved dialog.
                val dialogType = when (habitType) {
                    HabitType.STEPS -> HabitCompletedDialogState.STEPS_WEEK
                    HabitType.CARDIO -> HabitCompletedDialogState.CARDIO_WEEK
                    HabitType.STRENGTH -> HabitCompletedDialogState.STRENGTH_WEEK
                }
                habitCompletedDialogStates.add(dialogType)
                // For example, a habit whose week goal is reached on Wednesday is stamped with the
                // end of that week, so the weekly dialog appears once that week.
                it.habit.lastWeekCompleted = Timestamp.now().endOfWeek()
                habitList.add(it.habit)

                logGoalAchieved(habitType)
            } else if (it.habit.lastDayCompleted.isBefore(Timestamp.now())) {
                // Find today, if its daily goal is completed.
                val achievedGoalDay = it.days.firstOrNull { it.date.isToday() && it.isGoalAchieved() }

                if (achievedGoalDay != null) {
                    // Show daily goal achieved dialog.
                    val dialogType = when (habitType) {
                        HabitType.STEPS -> HabitCompletedDialogState.STEPS_DAY
                        HabitType.CARDIO -> HabitCompletedDialogState.CARDIO_DAY
                        HabitType.STRENGTH -> HabitCompletedDialogState.STRENGTH_DAY
                    }
                    habitCompletedDialogStates.add(dialogType)
                    // The daily marker works the same way: stamping the end of today blocks the
                    // daily dialog until tomorrow.
                    it.habit.lastDayCompleted = Timestamp.now().endOfDay()
                    habitList.add(it.habit)

                    logGoalAchieved(habitType)
                }
            }
        }

        // Each habit added to habitList also added exactly one dialog state, so a non-empty state
        // list means there are habits to save.
        if (!habitCompletedDialogStates.isEmpty()) {
            // The save runs on the IO thread and errors are only logged. The dialog below is shown
            // without waiting for it, and the in-memory stamps stay set even if the save fails.
            val subscription: Subscription = Helpers.subscribeLoggingErrors(Helpers.subscribeOnIoObserveOnMain(habitDataMapper.update(habitList)))
            subscriptions.add(subscription)

            val listener = ShowDialogListener()
            val dialog = HabitCompletedDialog(listener, habitCompletedDialogStates)
            try {
                dialog.show(activity.supportFragmentManager.beginTransaction(), "habit_completed")
            } catch (e: IllegalStateException) {
                // The dialog is skipped when it can't be shown.
            }
        }
    }

    /**
     * Sends the habit type's localized name and its technical value as the content name and id. It
     * is called once for each habit that gets a dialog.
     */
    fun logGoalAchieved(habitType: HabitType) {
        val analyticsParameters = AnalyticsParameterBuilder()
        analyticsParameters.add(AnalyticsParameterEvent.CONTENT_NAME, activity.getString(habitType.nameResId))
        analyticsParameters.add(AnalyticsParameterEvent.CONTENT_ID, habitType.technicalValue)
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_HABIT_GOAL_ACHIEVED, analyticsParameters)
    }
}
