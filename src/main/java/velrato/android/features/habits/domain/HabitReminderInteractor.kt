package velrato.android.features.habits.domain

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** Looks at the habit weeks of the user for the habit reminders. */
class HabitReminderInteractor @Inject constructor() {
    @Inject lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject lateinit var userDetails: UserDetails
}
