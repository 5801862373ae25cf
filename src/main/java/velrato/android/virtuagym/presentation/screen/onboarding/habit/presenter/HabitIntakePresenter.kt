/*
 * Presenter for the habit onboarding step; its injected fields are read by extension functions
 * such as loadHabits.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator

import javax.inject.Inject

class HabitIntakePresenter @Inject constructor() : Presenter() {

    /**
     * Must be assigned before loadHabits runs, because that function calls view.onHabitsLoaded()
     * and an unset lateinit throws.
     */
    lateinit var view: View

    interface View {
        fun onHabitsLoaded()
        fun showNextScreen()
    }

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
}
