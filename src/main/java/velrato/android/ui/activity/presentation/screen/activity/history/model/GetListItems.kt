/*
 * Assembles the history screen's result for one definition. It looks up the definition, loads its
 * history items, and builds chart items and list items from the same list.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.common.extensions.blockingValue

import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem

suspend fun getListItems(
    interactor: ActivityHistoryRetrieveInteractor,
    definitionId: Long
): ActivityHistoryRetrieveInteractor.Result {
    // The !! throws when the lookup yields no definition for this id, so a missing definition
    // fails here, before any history is loaded.
    val activityDefinition = interactor.definitionRepository.findByRemoteId(definitionId).blockingValue()!!
    val items = interactor.activityHistoryRepository.getItems(definitionId)

    // Items arrive newest first from the repository, so reversing them orders the chart oldest to
    // newest. isCardio picks the cardio graph item class, and every other definition gets the
    // strength class.
    val chartItems = when {
        activityDefinition.isCardio() -> items.reversed().map { ActivityHistoryGraphItemCardio(it) }
        else -> items.reversed().map { ActivityHistoryGraphItemStrength(it) }
    }
    // The list uses every item, while the chart uses items.reversed().
    val listItems = items.map { ActivityHistoryListItem(it) }

    return ActivityHistoryRetrieveInteractor.Result(
        activityDefinition = activityDefinition,
        chartItems = chartItems,
        listItems = listItems
    )
}
