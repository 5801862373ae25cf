/*
 * Loads one page of activity definitions for the browser. The filters are set on an
 * ActivityQueryBuilder, its SQL runs as a raw database operation, and the resulting cursor is
 * turned into ActivityBrowserItems by the injected mapper. The mapper must be injected before
 * loadItems runs, or the lateinit access throws.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.model

import android.database.Cursor
import androidx.annotation.IntRange
import velrato.android.common.extensions.Helpers
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.ui.activity.domain.repository.ActivityQueryBuilder
import javax.inject.Inject

class ActivityBrowserItemRepository @Inject constructor() : Repository<ActivityBrowserItem>() {

    @Inject
    lateinit var mapper: ActivityBrowserItemMapper

    suspend fun loadItems(
        searchQuery: String?,
        musclegroupFilter: String?,
        equipmentKeysToFilter: Set<String>,
        difficulties: List<Difficulty>,
        restrictToTypeCardio: Boolean,
        @IntRange(from = 1) page: Int
    ): List<ActivityBrowserItem> {
        // Inside run the builder is the receiver, so this. is needed where a parameter has the
        // same name as a builder property, such as difficulties and page.
        val sql =
            ActivityQueryBuilder(ActivityQueryBuilder.ResultType.ACTIVITY_DEFINITION).run {
                equipmentKeys = equipmentKeysToFilter
                muscleKey = musclegroupFilter
                this.difficulties = difficulties
                this.searchText = searchQuery
                onlyActivityType = restrictToTypeCardio
                includeLastUsed = true
                // The page is 1-based, as the IntRange annotation requires a value of at least 1.
                this.page = page
                // Every page asks for a fixed 50 rows, whatever the caller wants.
                pageSize = 50
                buildSql()
            }
        // The cast throws ClassCastException if execute returns anything other than a Cursor.
        val cursor = RawDatabaseOperation(sql).execute() as Cursor
        // The raw cursor and the injected mapper are handed to mapToEntities, and its list is returned
        // unchanged.
        return Helpers.mapToEntities(cursor, mapper)
    }
}
