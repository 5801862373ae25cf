/*
 * Declares one inject method for each of two habit screens, the overview and the settings detail,
 * overloaded on the activity type.
 */
package velrato.android.features.habits.injection.component

import velrato.android.features.habits.presentation.screen.history.view.HabitsOverviewActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity

interface HabitActivityComponent {
    fun inject(habitsOverviewActivity: HabitsOverviewActivity)
    fun inject(habitSettingsDetailActivity: HabitSettingsDetailActivity)
}
