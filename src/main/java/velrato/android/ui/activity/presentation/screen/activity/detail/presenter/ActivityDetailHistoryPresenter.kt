/*
 * Holds the state for the activity detail history section: the injected history interactor and
 * navigator, the view it reports to, and the activity data bound by that view. Through the View
 * interface it can show a filter's name by string resource, the current activity value for a
 * filter, and a list of past values.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor

import javax.inject.Inject

class ActivityDetailHistoryPresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var activityHistoryInteractor: ActivityHistoryInteractor
    @Inject
    lateinit var navigator: NavigatorActivityUI

    /**
     * Must be assigned before anything reaches the view, since reading an unset lateinit property
     * throws.
     */
    lateinit var view: View

    /**
     * Set by the view's bindHistory; null until then, while the see-history tap does nothing.
     */
    var activityEditableData: ActivityEditableData? = null

    interface View {
        fun showFilterName(nameId: Int)
        fun showFilterValue(currentFilterType: ActivityHistoryFilterType, currentActivityValue: Float)
        fun showHistoryValues(historyValues: List<Float>)
    }
}
