/*
 * Loads one live activity by its local _id on the IO dispatcher, returning null instead of failing
 * when no row matches.
 */
package velrato.android.activity_core.domain.db.activity

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.SqlQueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This is the suspending counterpart of getByLocalId. It differs by returning null where that
 * method's Single would error.
 */
suspend fun ActivityRepository.findByLocalIdAsync(activityLocalId: Long): Activity? = withContext(Dispatchers.IO) {
    val query = SqlQueryBuilder()
            .from("actinst")
            .where("_id").equalTo(activityLocalId)
            .and(ActivityTable.deletedColumn).equalTo(0)
            .limit(1)
            .build()

    // LIMIT 1 leaves at most one row, and firstOrNull turns an empty result into null.
    mapToEntities(runSelect(query), activityMapper).firstOrNull()
}
