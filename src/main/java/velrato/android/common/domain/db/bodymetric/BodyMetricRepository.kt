/*
 * Reads body metric rows from the bodymetrics table. Each method builds a query with
 * SqlQueryBuilder and runs it through runSelect. All but the type lookup turn the cursor into
 * BodyMetric objects with the injected mapper. The per-user queries filter on deleted = 0 and the
 * user id, while findDeleted and findUnSynced select across all users. The first four methods run
 * on the caller's dispatcher; findDeleted, findUnSynced and getByTypeWithinTimeFrame switch to
 * Dispatchers.IO themselves.
 */
package velrato.android.common.domain.db.bodymetric

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BodyMetricRepository @Inject constructor() {

    /**
     * Field-injected after construction, so using the mapper before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mapper: BodyMetricMapper

    /**
     * Returns each metric type the user has at least one non-deleted row for, or an empty set when
     * there are none.
     */
    suspend fun findTrackedMetricTypesForUser(userId: Int): Set<String> {
        return SqlQueryBuilder().apply {
            select(BodyMetricTable.COLUMN_TYPE)
            from(BodyMetricTable.TABLE_NAME)

            where(BodyMetricTable.COLUMN_DELETED)
            equalTo(BodyMetricTable.DELETED_FALSE)
            and(BodyMetricTable.COLUMN_USER_ID)
            equalTo(userId)
            // Grouping by type yields one row per type, and Kotlin's toSet below keeps the order
            // in which those rows arrive.
            groupBy(BodyMetricTable.COLUMN_TYPE)
            orderBy("${BodyMetricTable.COLUMN_TIMESTAMP} DESC")
        }.build().runSelect().let { cursor ->
            // Walks the cursor row by row and collects the distinct metric types
            val set = generateSequence { if (cursor.moveToNext()) cursor else null }
                .map { CursorHelper.getString(it, BodyMetricTable.COLUMN_TYPE)!! }
                .toSet()
            // toSet consumes the whole sequence before this close, so no row is read from a closed
            // cursor.
            cursor.close()
            set
        }
    }

    /**
     * Returns the oldest non-deleted entry of the type: with rows at timestamps 100, 200 and 300,
     * ascending order plus limit 1 gives the row at 100, and null when nothing matches.
     */
    suspend fun findFirstByTypeForUser(type: String, userId: Int): BodyMetric? {
        return SqlQueryBuilder().apply {
            from(BodyMetricTable.TABLE_NAME)

            where(BodyMetricTable.COLUMN_TYPE)
            equalTo(type)
            and(BodyMetricTable.COLUMN_DELETED)
            equalTo(BodyMetricTable.DELETED_FALSE)
            and(BodyMetricTable.COLUMN_USER_ID)
            equalTo(userId)
            orderBy("${BodyMetricTable.COLUMN_TIMESTAMP} ASC")
            limit(1)
        }.build().runSelect().mapToEntities(mapper).firstOrNull()
    }

    /**
     * Uses the same filters as findFirstByTypeForUser but sorts descending, so the same rows yield
     * the one at 300.
     */
    suspend fun findLatestByTypeForUser(type: String, userId: Int): BodyMetric? {
        return SqlQueryBuilder().apply {
            from(BodyMetricTable.TABLE_NAME)

            where(BodyMetricTable.COLUMN_TYPE)
            equalTo(type)
            and(BodyMetricTable.COLUMN_DELETED)
            equalTo(BodyMetricTable.DELETED_FALSE)
            and(BodyMetricTable.COLUMN_USER_ID)
            equalTo(userId)
            orderBy("${BodyMetricTable.COLUMN_TIMESTAMP} DESC")
            limit(1)
        }.build().runSelect().mapToEntities(mapper).firstOrNull()
    }

    /**
     * Applies only a lower bound: rows from the time frame's start onward are returned oldest
     * first, with no end cutoff.
     */
    suspend fun findByTypeWithinTimeFrameForUser(type: String, currentSelectedTimeFrame: TimeFrame, userId: Int): List<BodyMetric> {
        val startTimestamp = currentSelectedTimeFrame.start
        return SqlQueryBuilder().apply {
            from(BodyMetricTable.TABLE_NAME)

            where(BodyMetricTable.COLUMN_TYPE)
            equalTo(type)
            and(BodyMetricTable.COLUMN_DELETED)
            equalTo(BodyMetricTable.DELETED_FALSE)
            and(BodyMetricTable.COLUMN_TIMESTAMP)
            // The bound is inclusive: with a start of 1000 ms, a row stamped 1000 is kept and one
            // stamped 999 is dropped.
            greaterOrEqual(startTimestamp.millis)
            and(BodyMetricTable.COLUMN_USER_ID)
            equalTo(userId)
            orderBy("${BodyMetricTable.COLUMN_TIMESTAMP} ASC")
        }.build().runSelect().mapToEntities(mapper)
    }

    /**
     * Returns soft-deleted rows of any user that already have a metricid; deleted rows whose
     * metricid is still null are left out.
     */
    suspend fun findDeleted(): List<BodyMetric> = withContext(Dispatchers.IO) {
        SqlQueryBuilder().apply {
            from(BodyMetricTable.TABLE_NAME)

            where(BodyMetricTable.COLUMN_DELETED)
            equalTo(BodyMetricTable.DELETED_TRUE)
            and(BodyMetricTable.COLUMN_ID)
            isNotNull()
        }.build().runSelect().mapToEntities(mapper)
    }

    /**
     * Selects every row with a null metricid, whatever its deleted flag or user.
     */
    suspend fun findUnSynced(): List<BodyMetric> = withContext(Dispatchers.IO) {
        SqlQueryBuilder().apply {
            from(BodyMetricTable.TABLE_NAME)

            where(BodyMetricTable.COLUMN_ID)
            isNull()
        }.build().runSelect().mapToEntities(mapper)
    }

    /**
     * Builds the same query as findByTypeWithinTimeFrameForUser but runs it on Dispatchers.IO.
     */
    suspend fun getByTypeWithinTimeFrame(type: String, timeFrame: TimeFrame, userId: Int): List<BodyMetric> =
        withContext(Dispatchers.IO) {
            val startTimestamp = timeFrame.start
            SqlQueryBuilder().apply {
                from(BodyMetricTable.TABLE_NAME)

                where(BodyMetricTable.COLUMN_TYPE)
                equalTo(type)
                and(BodyMetricTable.COLUMN_DELETED)
                equalTo(BodyMetricTable.DELETED_FALSE)
                and(BodyMetricTable.COLUMN_TIMESTAMP)
                greaterOrEqual(startTimestamp.millis)
                and(BodyMetricTable.COLUMN_USER_ID)
                equalTo(userId)
                orderBy("${BodyMetricTable.COLUMN_TIMESTAMP} ASC")
            }.build().runSelect().mapToEntities(mapper)
        }
}
