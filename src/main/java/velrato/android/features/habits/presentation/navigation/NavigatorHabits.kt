/*
 * Starts the habit screens with explicit intents from the injected activity: the overview, the
 * habit intake screen for editing, and the settings detail of one habit.
 */
package velrato.android.features.habits.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.history.view.HabitsOverviewActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity
import javax.inject.Inject

/** Opens the habit screens from the given activity. */
class NavigatorHabits @Inject constructor() {

    /**
     * Field-injected after construction, so the open methods must not run before injection.
     */
    @Inject
    lateinit var activity: Activity

    fun openHabitsOverview() {
        activity.startActivity(Intent(activity, HabitsOverviewActivity::class.java))
    }

    fun openEditHabits() {
        activity.startActivity(Intent(activity, HabitIntakeActivity::class.java))
    }

    fun openHabit(habit: Habit) {
        // The habit is put as a Serializable extra under the key extra_habit, and the detail
        // screen has to read it back with that key.
        activity.startActivity(Intent(activity, HabitSettingsDetailActivity::class.java).putExtra("extra_habit", habit))
    }
}
