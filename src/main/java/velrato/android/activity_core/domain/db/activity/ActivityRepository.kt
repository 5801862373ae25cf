/*
 * Builds SQL over the "actinst" table with SqlQueryBuilder and turns the matching rows into
 * Activity objects with the injected activityMapper. Results come back in one of three ways: a
 * plain list from the inherited query call, an rx Single from SelectDatabaseOperation mapped
 * through select, or a direct value in suspend code through runSelect. Most queries add deleted =
 * 0 so soft-deleted rows are skipped. The next-order lookups select the maximum ord value and pass
 * the cursor to cursorToNextOrder, which both reads and closes it.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.extensions.runSelect
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.CursorHelper.Companion.getInt
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

/**
 * Created by injection; all queries here depend on activityMapper having been injected first.
 */
class ActivityRepository @Inject constructor() : Repository<Activity>() {

    /**
     * The lateinit field throws UninitializedPropertyAccessException if any query runs before
     * injection sets it.
     */
    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * Returns the day's activities for one user that belong to a class instance matched by either
     * its local or its remote id, sorted by ord.
     */
    fun findByIdsOnDay(
        date: Timestamp,
        localClassInstanceId: Long,
        remoteClassInstanceId: Long,
        appUserId: Int): List<Activity> {

        // The parentheses keep the OR as a single condition. Without them, the OR would bind more
        // loosely than the earlier ANDs and match rows from other days or users.
        val planAndRemoteIdSql =
                " AND (" + ActivityTable.planInstanceLocalIdColumn + " = " + localClassInstanceId + " OR " + ActivityTable.planInstanceIdColumn + " = " + remoteClassInstanceId + ")"

        // Both day bounds are inclusive, running from startOfDay to endOfDay in millis.
        val query = SqlQueryBuilder()
                .from("actinst")
                .where(ActivityTable.timestampColumn).greaterOrEqual(date.startOfDay().getMillis())
                .and(ActivityTable.timestampColumn).lessOrEqual(date.endOfDay().getMillis())
                .and(ActivityTable.deletedColumn).equalTo(0)
                .and(ActivityTable.userIdColumn).equalTo(appUserId)
                .raw(planAndRemoteIdSql)
                .orderBy(ActivityTable.ordColumn)
                .build()

        // The inherited query returns a List directly, so this method gives no Single and no
        // deferral.
        return query(query.sql, activityMapper)
    }

    /**
     * The Single fails instead of emitting null when no live row has this _id, because selectOne
     * calls first() on an empty list.
     */
    fun getByLocalId(activityLocalId: Long): Single<Activity> {
        val query = SqlQueryBuilder()
                .from("actinst")
                .where("_id").equalTo(activityLocalId)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .limit(1)
                .build()

        return selectOne(query)
    }

    /**
     * Only rows with a null timestamp are returned, ordered by day id and then by ord within each
     * day.
     */
    fun findByPlanDefinitionLocalId(planDefinitionLocalId: Long): Single<List<Activity>> {
        val query = SqlQueryBuilder()
                .from("actinst")
                .where(ActivityTable.planDefinitionLocalIdColumn).equalTo(planDefinitionLocalId)
                .and(ActivityTable.timestampColumn).isNull()
                .and(ActivityTable.deletedColumn).equalTo(0)
                .orderBy(ActivityTable.dayIdColumn, ActivityTable.ordColumn)
                .build()

        return select(query)
    }

    /**
     * Emits null when no finished activity of this definition exists for the user.
     */
    fun findLatestByActivityDefinition(userId: Long, activityDefinitionRemoteId: Long): Single<Activity?> {
        // Sorting by timestamp DESC first and ord DESC second, then taking LIMIT 1, picks the
        // newest done activity. Ord only breaks ties between equal timestamps.
        val query = SqlQueryBuilder()
                .from("actinst")
                .where(ActivityTable.activityDefinitionIdColumn).equalTo(activityDefinitionRemoteId)
                .and(ActivityTable.doneColumn).equalTo(1)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .and(ActivityTable.userIdColumn).equalTo(userId)
                .orderBy(ActivityTable.timestampColumn + " DESC", ActivityTable.ordColumn + " DESC") // activity with the highest order number is the last one, activity with the highest timestamp is the last one
                .limit(1)
                .build()

        return select(query).map { it.firstOrNull() }
    }

    /**
     * Returns one more than the highest ord among the user's live activities on that day. For
     * example, a max of 3 gives 4.
     */
    fun findNextOrderForDay(userId: Long, day: Timestamp): Single<Int> {
        val fromMillis = day.startOfDay().getMillis()
        val endMillis = day.endOfDay().getMillis()

        val query = SqlQueryBuilder()
                .selectMax(ActivityTable.ordColumn)
                .from("actinst")
                .where(ActivityTable.timestampColumn).greaterOrEqual(fromMillis)
                .and(ActivityTable.timestampColumn).lessOrEqual(endMillis)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .and(ActivityTable.userIdColumn).equalTo(userId)
                .build()

        // GetNextActivityOrder reads the max column and closes the cursor once the Single emits.
        return SelectDatabaseOperation(query).toSingle().map(GetNextActivityOrder())
    }

    /**
     * This is the coroutine twin of findNextOrderForDay. It makes no dispatcher switch here, so
     * runSelect runs on the caller's context.
     */
    suspend fun findNextOrderForDayAsync(userId: Long, day: Timestamp): Int {
        val fromMillis = day.startOfDay().getMillis()
        val endMillis = day.endOfDay().getMillis()

        val query = SqlQueryBuilder()
                .selectMax(ActivityTable.ordColumn)
                .from("actinst")
                .where(ActivityTable.timestampColumn).greaterOrEqual(fromMillis)
                .and(ActivityTable.timestampColumn).lessOrEqual(endMillis)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .and(ActivityTable.userIdColumn).equalTo(userId)
                .build()

        return cursorToNextOrder(runSelect(query))
    }

    /**
     * The next order is counted within one plan definition day (plan local id plus day id) rather
     * than by calendar date.
     */
    fun findNextOrderForPlanDay(planDefinitionLocalId: Long, planDefinitionDayId: Int): Single<Int> {
        val query = SqlQueryBuilder()
                .selectMax(ActivityTable.ordColumn)
                .from("actinst")
                .where(ActivityTable.planDefinitionLocalIdColumn).equalTo(planDefinitionLocalId)
                .and(ActivityTable.dayIdColumn).equalTo(planDefinitionDayId)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .build()

        return SelectDatabaseOperation(query).toSingle().map(GetNextActivityOrder())
    }

    /**
     * Returns the builder without calling build, so callers can still add clauses, ordering or
     * limits before running it.
     */
    fun buildPlanDayQuery(
        planDayIndex: Int,
        userId: Int,
        planInstanceLocalId: Long?,
        planInstanceRemoteId: Long?,
        fromDay: Timestamp
    ): SqlQueryBuilder {
        // The lower bound is the end of fromDay, so activities on fromDay itself are excluded and
        // only later times match.
        val fromMillis = fromDay.endOfDay().getMillis()

        val ids = buildPlanInstanceClause(planInstanceLocalId, planInstanceRemoteId)

        return SqlQueryBuilder()
                .selectAll()
                .from("actinst")
                .where(ActivityTable.timestampColumn).greaterOrEqual(fromMillis)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .and(ActivityTable.userIdColumn).equalTo(userId)
                .and(ActivityTable.dayIdColumn).equalTo(planDayIndex)
                .and(ids)
    }

    /**
     * Wraps cursorToNextOrder as an rx Func1 so it can be passed to Single.map.
     */
    inner class GetNextActivityOrder : Func1<Cursor, Int> {
        override fun call(cursor: Cursor) = cursorToNextOrder(cursor)
    }

    // Highest order found in the cursor plus one, or 1 when the cursor is empty.
    fun cursorToNextOrder(cursor: Cursor): Int {
        // moveToFirst is false only when the cursor has no rows, which gives the fallback of 1.
        val nextOrder = if (cursor.moveToFirst()) {
            // The value is read by the column name "max(<ord column>)", which has to match the
            // name that the selectMax query produces.
            val orderColumnName =
                    String.format("max(%s)", ActivityTable.ordColumn)
            1 + getInt(cursor, orderColumnName)
        } else {
            1
        }
        // The cursor is closed here, so callers must not use it after this call.
        cursor.close()
        return nextOrder
    }

    /**
     * A branch matches only when its id equals the given value and is above 0. A null id is
     * appended as the text null, and "= null" is never true in SQL, so that branch never matches.
     * For example, local 5 with remote null matches only rows whose local plan instance id is 5.
     */
    fun buildPlanInstanceClause(planInstanceLocalId: Long?, planInstanceRemoteId: Long?): String =
        StringBuilder("((")
            .append(ActivityTable.planInstanceIdColumn).append(" = ").append(planInstanceRemoteId)
            .append(" AND ")
            .append(ActivityTable.planInstanceIdColumn).append(" > 0) OR (")
            .append(ActivityTable.planInstanceLocalIdColumn).append(" = ").append(planInstanceLocalId)
            .append(" AND ")
            .append(ActivityTable.planInstanceLocalIdColumn)
            .append(" > 0))")
            .toString()

    /** Whether any stored activity has local changes that the server has not got yet. */
    fun hasPlannedActivityChanges(): Single<Boolean> = select(SqlQueryBuilder().apply {
        // This query has no deleted filter, so soft-deleted rows whose dirty column is 1 also
        // count.
        selectAll()
        from(ActivityTable.tableName)
        where(ActivityTable.dirtyColumn)
        equalTo(1)
    }.build()).map { it.isNotEmpty() }

    /**
     * The Single maps every cursor row through MapCursorToEntitiesFunction with activityMapper.
     */
    fun select(query: SqlQueryBuilder.SqlQuery): Single<List<Activity>> = SelectDatabaseOperation(query).toSingle().map(MapCursorToEntitiesFunction(activityMapper))

    private fun selectOne(query: SqlQueryBuilder.SqlQuery): Single<Activity> {
        // first() throws NoSuchElementException on an empty list, which turns the Single into an
        // error.
        val getFirst = Func1<List<Activity>, Activity> { activities -> activities.first() }
        return select(query).map(getFirst)
    }
}
