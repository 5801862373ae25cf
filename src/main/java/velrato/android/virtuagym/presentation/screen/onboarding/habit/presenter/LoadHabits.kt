package velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter

import com.babylon.certificatetransparency.s4

suspend fun HabitIntakePresenter.loadHabits() {
    val habitsCached = habitInteractor.hasLocalHabits()
    // Fetches only when no habits are stored locally; onHabitsLoaded runs either way.
    if (!habitsCached) {
        habitInteractor.fetchHabits().s4()
    }
    view.onHabitsLoaded()
}
