/*
 * Picks up to ten plans for the new discover list and orders them so that used and never used
 * plans alternate, each group drawn in random order; the interactor runs it right after the plans
 * are loaded.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.functions.Func1

class NewlyDiscoveredWorkoutsInterleaver(
        val interactor: DiscoverWorkoutsInteractor
) : Func1<List<PlanDefinition>, List<PlanDefinition>> {
    override fun call(items: List<PlanDefinition>): List<PlanDefinition> {
        if (items.isEmpty()) {
            return emptyList()
        }

        val shuffledItems = items.shuffled()
        val newItems = shuffledItems.filter { it.isNew }.toMutableList()
        val recommendedItems = shuffledItems.filter { !it.isNew }.toMutableList()
        val itemsToShow = mutableListOf<PlanDefinition>()
        // At most ten, and fewer when fewer plans exist, so the loop below always finds an item: 3
        // plans give 3.
        val maxItems = Math.min(MAX_NEW_DISCOVER_ITEMS_TO_SHOW, shuffledItems.size)
        while (itemsToShow.size < maxItems) {
            // Alternate recommended and new items, falling back to the other list when one runs out
            val showRecommendedItem = itemsToShow.size % 2 == 0

            // Example with 2 used and 5 new plans: used, new, used, new, then new only.
            if ((recommendedItems.isEmpty() || !showRecommendedItem) && newItems.isNotEmpty()) {
                itemsToShow.add(newItems.removeAt(0))
            } else {
                itemsToShow.add(recommendedItems.removeAt(0))
            }
        }
        return itemsToShow
    }

    /** A plan the user never used. */
    private val PlanDefinition.isNew: Boolean
        get() = lastUsed == null

    companion object {
        private const val MAX_NEW_DISCOVER_ITEMS_TO_SHOW = 10
    }
}
