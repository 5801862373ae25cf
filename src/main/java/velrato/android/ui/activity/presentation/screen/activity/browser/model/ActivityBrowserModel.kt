/*
 * Holds the browser's current search and filter state, which callers change between loads, and
 * hands it with a page number to the repository on each loadItems call.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.model

import velrato.android.common.domain.model.difficulty.Difficulty
import javax.inject.Inject

class ActivityBrowserModel @Inject constructor() {
    var searchQuery: String? = null
    var muscleGroupFilter: String? = null
    /**
     * Starts at the all_equipment key. Only one equipment key is kept, and it is wrapped in a
     * one-element set when loading.
     */
    var equipmentFilter: String = "all_equipment"
    var difficulties = emptyList<Difficulty>()
    var restrictToTypeCardio = false

    @Inject
    lateinit var repository: ActivityBrowserItemRepository

    /**
     * Reads the fields at call time, so any filter change applies to the next page requested.
     */
    suspend fun loadItems(@androidx.annotation.IntRange(from = 1) page: Int): List<ActivityBrowserItem> =
        repository.loadItems(
            searchQuery,
            muscleGroupFilter,
            setOf(equipmentFilter),
            difficulties,
            restrictToTypeCardio,
            page
        )
}
