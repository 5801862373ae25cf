/*
 * Loads the history of one activity definition and hands it to the view. The view supplies the
 * definition's remote id, and `retrieveInteractor` returns a single result holding the definition,
 * the chart items and the list items. The work runs in the base class's `coroutineScope` on the
 * main dispatcher. Both `view` and the injected interactor must be set before `loadList` is
 * called.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.presenter

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryRetrieveInteractor
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityHistoryPresenter @Inject constructor() : Presenter() {
    interface View {
        /** The remote id of the activity definition whose history is shown. */
        fun getDefinitionRemoteId(): Long
        fun showGraph(definition: ActivityDefinition, graphItems: List<ActivityHistoryGraphItem>)
        fun showList(definition: ActivityDefinition, listItems: List<ActivityHistoryListItem>)
        fun showDefinition(definition: ActivityDefinition)
    }

    @Inject lateinit var retrieveInteractor: ActivityHistoryRetrieveInteractor
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Read inside the launched coroutine, so it must be assigned before `loadList` runs; an
     * unassigned lateinit throws on first read.
     */
    lateinit var view: View

    fun loadList() {
        // The main dispatcher keeps every view call on the UI thread.
        coroutineScope.launch(Dispatchers.Main) {
            val result = retrieveInteractor.getListItems(view.getDefinitionRemoteId())

            // All three view calls take the same definition from one result, so graph, list and
            // header always show the same retrieval.
            view.showGraph(result.activityDefinition, result.chartItems)
            view.showList(result.activityDefinition, result.listItems)
            view.showDefinition(result.activityDefinition)
        }
    }
}
