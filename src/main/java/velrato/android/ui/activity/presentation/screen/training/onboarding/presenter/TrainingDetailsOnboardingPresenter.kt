/*
 * Loads the example activity for the swipe actions step of the onboarding.
 * updateSwipeActionsActivityItem starts a coroutine in the owner's lifecycle scope, which runs on
 * the main dispatcher. That coroutine suspends on the interactor's getExampleActivityItem and
 * passes the result to view.showActivityItem.
 */
package velrato.android.ui.activity.presentation.screen.training.onboarding.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import javax.inject.Inject

/** Introduction to the training details list: the display density choice and the swipe actions. */
class TrainingDetailsOnboardingPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showSwipeActionsStep()
        fun openForwardIntent()
        fun showActivityItem(item: ActivityDiaryDayItem)
        fun getDisplayDensity(): DisplayDensity
    }

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    /**
     * Must be set before updateSwipeActionsActivityItem's coroutine reaches it, or reading it
     * throws.
     */
    lateinit var view: View

    /** Shows the example activity that the swipe actions step animates. */
    fun updateSwipeActionsActivityItem(owner: LifecycleOwner) {
        // Tied to the owner's lifecycle, so the load is cancelled when the owner is destroyed and
        // the view is not called after that.
        owner.lifecycleScope.launch {
            view.showActivityItem(displayDensityInteractor.getExampleActivityItem())
        }
    }
}
