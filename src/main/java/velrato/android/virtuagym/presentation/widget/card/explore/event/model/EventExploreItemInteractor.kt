/*
 * Builds the explore screen's list of upcoming schedule events for the user's club, one per
 * activity definition. getEvents calls getUpcomingEvents, which either decodes events cached as
 * JSON strings in the app prefs or retrieves them and rewrites that cache, then maps them to
 * ScheduleEvent. The list is then filtered, deduplicated to the earliest start per definition, and
 * reordered so the definition of the user's latest-starting club event from the local database
 * comes first.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.model

import velrato.android.common.extensions.runSelect
import com.squareup.moshi.Moshi

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.schedule.jsonmodel.SchedeleEventJsonModelRetroFit
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleRetrieveInteractor

import javax.inject.Inject

import kotlin.math.min

class EventExploreItemInteractor @Inject constructor() {

    /**
     * Filled by field injection after construction; reading any of these four before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var retrieveInteractor: ScheduleRetrieveInteractor

    @Inject
    lateinit var eventMapper: ScheduleEventMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Returns the activity definition id of the user's club event with the latest start in the current club,
     * or null if there is none.
     */
    suspend fun findMostRecentJoinedClubEvent(): Long? {
        var mostRecentClubEventId: Long? = null
        val builder = SqlQueryBuilder()
        builder.select("activity_definition_id").from("club_event").where("user_id").equalTo(userDetails.userId).and("club_id").equalTo(userDetails.clubId).orderBy("start DESC").limit(1)

        val query = builder.build()
        val cursor = query.runSelect()
        // With no matching row the cursor is empty and the method returns null.
        if (cursor.moveToFirst()) {
            mostRecentClubEventId = CursorHelper.getLong(cursor, "activity_definition_id")
        }
        cursor.close()
        return mostRecentClubEventId
    }

    /**
     * The key includes the club id, so each club keeps its own cached event set.
     */
    fun getEventsCacheKey() = "explore_schedule_events_json." + userDetails.clubId

    suspend fun getUpcomingEvents(refresh: Boolean): List<ScheduleEvent> {
        val adapter = Moshi.Builder().build().adapter(SchedeleEventJsonModelRetroFit::class.java)

        // The cache is read only when refresh is false and the prefs report a value for the key;
        // otherwise events are fetched and the cache is overwritten.
        val events = if (!refresh && VelratoAppBase.prefs.hasLastSyncValue(getEventsCacheKey())) {
            val jsonValues = VelratoAppBase.prefs.getStringSet(getEventsCacheKey(), emptySet())
            // Entries the adapter decodes to null are dropped; the set carries no order, which
            // getEvents restores by sorting.
            jsonValues.mapNotNull { adapter.fromJson(it) }
        } else {
            val today = Timestamp.now()
            val sevenDaysFromNow = if (clubFeatures.isUnlimited()) today else Timestamp.daysFromNow(7)

            val retrievedEvents = retrieveInteractor.retrieveEventsInRange(
                userDetails.clubId, startDay = today, endDay = sevenDaysFromNow)
            // Stored as a set, so events that serialise to identical JSON are kept once.
            val eventJsonModelStrings = retrievedEvents.map { adapter.toJson(it) }.toSet()
            VelratoAppBase.prefs.putStringSet(getEventsCacheKey(), eventJsonModelStrings)
            retrievedEvents
        }

        return eventMapper.fromJsonModelAndActivityDefinitionRetroFit(events)
    }

    suspend fun getEvents(refresh: Boolean, limit: Int?): List<ScheduleEvent> {
        val upcomingEvents = getUpcomingEvents(refresh)
        val eventsWithWorkout = upcomingEvents.filter { it.activityDefinition != null }
        val sortedEvents = eventsWithWorkout.sortedBy { it.startTime }
        // Find unique activityDefinitions that are going to take place.
        val seen = mutableSetOf<Long>()
        // Set.add returns false for an id already seen, so after sorting each activity definition
        // keeps only its earliest event; ids 5, 7, 5 in start order keep the first 5 and the 7.
        val uniqueEvents = sortedEvents.filter { seen.add(it.activityDefinition!!.id) }
        val events = uniqueEvents.toMutableList()

        // If the activity definition of the most recently joined club event is in this event list, we place that first.
        findMostRecentJoinedClubEvent()?.let { mostRecentClubEventType ->
            val indexOfClubEventType = events.indexOfFirst { it.activityDefinition!!.id == mostRecentClubEventType}
            // Index 0 is already first and -1 means not found, so only a later match is moved to
            // the front.
            if (indexOfClubEventType > 0) {
                val event = events.removeAt(indexOfClubEventType)
                events.add(0, event)
            }
        }

        // When a limit is given, only that many events are returned.
        if (limit != null) {
            // A negative limit makes take throw IllegalArgumentException; a limit above the size
            // returns all events.
            return events.take(min(events.size, limit))
        }
        return events
    }
}
