/*
 * Reads a user's diary events and marks the activities of recent past events as done, using SQL
 * built with SqlQueryBuilder. loadEventItems returns a Single over club_event rows joined to
 * activitydef, and the injected mapper turns each row into a DiaryEventItem.
 * markEventActivitiesInPast3MonthsDone first collects event IDs through
 * getUndoneEventIdsFromPast90Days and then passes them to MarkActivitiesDoneByEventId. Both
 * queries filter by the injected user's ID, so injection must be complete before either method is
 * called.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.common.extensions.mapToEntities
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.MarkActivitiesDoneByEventId
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject
import rx.Single

class DiaryEventItemInteractor @Inject constructor() {

    @Inject
    lateinit var mapper: DiaryEventItemMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Rows starting at or after start are kept, and a null end leaves the range open, so every
     * later event is loaded.
     */
    fun loadEventItems(start: Timestamp, end: Timestamp?): Single<List<DiaryEventItem>> {
        // Joins the activity definition of each event to get its name and still
        val joinActivityDefinitionSql = listOf(
            " left join activitydef on",
            " (",
            " activitydef.actdefid",
            " = ",
            " club_event.activity_definition_id",
            " )"
        ).joinToString("")
        val queryBuilder = SqlQueryBuilder()
            .select("club_event.*", "name", "still")
            .from("club_event")
            .raw(joinActivityDefinitionSql)
            .where("user_id").equalTo(userDetails.userId).and("start").greaterOrEqual(start.getMillis())
        if (end != null) {
            queryBuilder.and("start").lessOrEqual(end.getMillis())
        }
        // Rows flagged deleted in club_event are dropped, and ordering by start ascending gives
        // the events in chronological order.
        queryBuilder.and("club_event.deleted").equalTo(0)
        val sql = queryBuilder.orderBy("start ASC").build()

        // The query runs only when the Single is subscribed, and each cursor row becomes a
        // DiaryEventItem through DiaryEventItemMapper.
        return SelectDatabaseOperation(sql).toSingle()
            .map(MapCursorToEntitiesFunction(mapper))
    }

    /**
     * Marks the not yet done activities linked to events of the past 90 days as done.
     */
    suspend fun markEventActivitiesInPast3MonthsDone() {
        // The ID lookup must finish before the update starts, because the update only receives the
        // collected list.
        val eventIdsToMarkDone = getUndoneEventIdsFromPast90Days()

        MarkActivitiesDoneByEventId(eventIdsToMarkDone).execute()
    }

    /**
     * Query all event IDs linked to activities, which are not marked done
     */
    suspend fun getUndoneEventIdsFromPast90Days(): List<String> {
        // The window runs from the point given by Timestamp.daysFromNow(-90) up to the current
        // moment, so events starting later than now are not included.
        val threeMonthsAgo = Timestamp.daysFromNow(-90)
        val today = Timestamp.now().getMillis()

        val joinClubEventSql = listOf(
            " left join club_event on",
            " (",
            " club_event.event_id",
            " = ",
            " actinst." + ActivityTable.eventIdColumn,
            " )"
        ).joinToString("")

        val query = SqlQueryBuilder()
            .select("club_event.event_id ")
            .from("actinst")
            .raw(joinClubEventSql)
            .where("actinst." + ActivityTable.userIdColumn).equalTo(userDetails.userId)
            .and(ActivityTable.doneColumn).equalTo(0)
            .and("start").greaterOrEqual(threeMonthsAgo.getMillis())
            .and("start").lessOrEqual(today)
            .build()

        val operation: AsyncDatabaseOperation<Cursor> = SelectDatabaseOperation(query)
        // execute is awaited here and its result is cast to Cursor, and each row yields one
        // event_id string.
        return (operation.execute() as Cursor).mapToEntities(DiaryEventIdMapper())
    }

    class DiaryEventIdMapper : Mapper(), Mapper.CursorMapper<String> {
        override fun fromCursor(cursor: Cursor): String {
            // A row without an event_id makes the assertion throw, which aborts the whole mapping.
            return CursorHelper.getString(cursor, "event_id")!!
        }
    }
}
