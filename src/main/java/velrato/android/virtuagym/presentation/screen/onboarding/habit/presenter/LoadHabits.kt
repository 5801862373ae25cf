/*
 * Fetches habits only when none are stored locally, then tells the view they are loaded.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter

import velrato.android.common.extensions.blockingValue

suspend fun HabitIntakePresenter.loadHabits() {
    val habitsCached = habitInteractor.hasLocalHabits()
    if (!habitsCached) {
        habitInteractor.fetchHabits().blockingValue()
    }
    view.onHabitsLoaded()
}
