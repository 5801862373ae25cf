/*
 * Gives the history screen one definition with its graph and list items. The suspend getListItems
 * hands this interactor and the id to a top-level getListItems, which can use the two injected
 * repositories. Result carries the three values, and definition and graphItems are second names
 * for activityDefinition and chartItems.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import javax.inject.Inject

class ActivityHistoryRetrieveInteractor @Inject constructor() {

    @Inject lateinit var definitionRepository: ActivityDefinitionRepository
    @Inject lateinit var activityHistoryRepository: ActivityHistoryRepository

    suspend fun getListItems(definitionId: Long): Result = getListItems(this, definitionId)

    class Result(
        val activityDefinition: ActivityDefinition,
        val chartItems: List<ActivityHistoryGraphItem>,
        val listItems: List<ActivityHistoryListItem>
    ) {
        val definition: ActivityDefinition get() = activityDefinition
        val graphItems: List<ActivityHistoryGraphItem> get() = chartItems
    }
}
