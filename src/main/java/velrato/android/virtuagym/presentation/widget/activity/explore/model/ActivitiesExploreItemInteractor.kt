/*
 * Loads up to MAX_ITEMS activity definitions for the explore tab. It builds a first-page query,
 * runs it as a raw database operation and maps the cursor rows to ActivityBrowserItem.
 */
package velrato.android.virtuagym.presentation.widget.activity.explore.model

import android.database.Cursor
import velrato.android.common.extensions.Helpers
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.ui.activity.domain.repository.ActivityQueryBuilder
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItemMapper
import javax.inject.Inject

/**
 * The first page of the exercise library, for the explore tab.
 */
class ActivitiesExploreItemInteractor @Inject constructor() {

    @Inject
    lateinit var activityBrowserItemMapper: ActivityBrowserItemMapper

    suspend fun getItems(): List<ActivityBrowserItem> {
        val sql = ActivityQueryBuilder(ActivityQueryBuilder.ResultType.ACTIVITY_DEFINITION).run {
            page = 1
            pageSize = MAX_ITEMS
            buildSql()
        }
        // The result of execute() is cast to Cursor, and anything else throws ClassCastException.
        return Helpers.mapToEntities(RawDatabaseOperation(sql).execute() as Cursor, activityBrowserItemMapper)
    }

    companion object {
        /**
         * Sets both the query's page size and therefore the most items the explore card can show.
         */
        const val MAX_ITEMS = 10
    }
}
