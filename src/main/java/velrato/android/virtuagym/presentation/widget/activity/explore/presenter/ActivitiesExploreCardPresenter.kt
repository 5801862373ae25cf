/*
 * Supplies the activities explore card. loadItems fetches the library items once, caches them and
 * passes them to the attached view. Clicks open an activity detail or the full activity browser,
 * each with a default ActivityFlowConfig.
 */
package velrato.android.virtuagym.presentation.widget.activity.explore.presenter

import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.activity.explore.model.ActivitiesExploreItemInteractor
import javax.inject.Inject

class ActivitiesExploreCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var interactor: ActivitiesExploreItemInteractor

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Nullable so that a load can finish with no view attached; the items are then cached but not
     * shown.
     */
    var view: View? = null

    /**
     * Loaded once; cleared to force a reload.
     */
    var cachedItems: List<ActivityBrowserItem>? = null

    fun loadItems() {
        coroutineScope.launch {
            // The first call queries the database, and later calls reuse cachedItems until it is
            // set back to null.
            val items = cachedItems ?: interactor.getItems().also { cachedItems = it }
            view?.showItems(items)
        }
    }

    fun onItemClicked(item: ActivityBrowserItem) =
        navigator.openActivityDetailByDefinition(item.activityDefinitionRemoteId, ActivityFlowConfig.Builder().build())

    fun onShowAllClicked() = navigator.openActivityBrowser(ActivityFlowConfig.Builder().build())

    interface View {
        fun showItems(items: List<ActivityBrowserItem>)
    }
}
