/*
 * Finds one user's live activities on a given day whose external origin matches the given text,
 * ignoring case, newest ord first. The lookup runs on the IO dispatcher.
 */
package velrato.android.activity_core.domain.db.activity

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Declared as Any?, so callers must cast the list that query returns.
 */
suspend fun ActivityRepository.findByExternalOriginOnDay(
    day: Timestamp,
    externalOrigin: String,
    appUserId: Int
): Any? = withContext(Dispatchers.IO) {
    val startMillis = day.startOfDay().getMillis()
    val endMillis = day.endOfDay().getMillis()

    // LOWER is applied to the column and lowercase() to the argument, so "Sync" and "SYNC" match
    // the same rows.
    val query = SqlQueryBuilder()
        .from("actinst")
        .where(ActivityTable.timestampColumn).greaterOrEqual(startMillis)
        .and(ActivityTable.timestampColumn).lessOrEqual(endMillis)
        .and(ActivityTable.deletedColumn).equalTo(0)
        .and("LOWER(" + ActivityTable.externalOriginColumn + ")").equalTo(externalOrigin.lowercase())
        .and(ActivityTable.userIdColumn).equalTo(appUserId)
        .orderBy(ActivityTable.ordColumn + " DESC")
        .build()

    query(query.sql, activityMapper)
}
