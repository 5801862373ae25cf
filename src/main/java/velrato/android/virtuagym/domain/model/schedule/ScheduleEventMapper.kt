/*
 * Builds ScheduleEvent domain objects from Retrofit schedule event models, looking up each event's
 * activity definition through the injected repository. The suspend method first collects every
 * activity id and fetches the matching definitions in one repository query, awaiting the RxJava 1
 * result. It then maps each model in input order. activityDefinitionRepository is field-injected,
 * so the injector must set it before the method runs, or the lateinit access throws.
 */
package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.schedule.jsonmodel.SchedeleEventJsonModelRetroFit
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.rx1.await

class ScheduleEventMapper @Inject constructor() : Mapper() {

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    suspend fun fromJsonModelAndActivityDefinitionRetroFit(jsonModels: List<SchedeleEventJsonModelRetroFit>): List<ScheduleEvent> {
        // Empty input returns at once, so no repository query is made.
        if (jsonModels.isEmpty()) {
            return emptyList()
        }
        // Ids are not de-duplicated, so two events of the same activity put the same id into the
        // query list twice.
        val activityRemoteIds = jsonModels.map { it.activity_id.toLong() }
        // This suspends until the repository's result arrives; an error signalled by it leaves
        // this function, and no events are returned.
        val activityDefinitions = activityDefinitionRepository.findByRemoteIds(activityRemoteIds).await()

        return jsonModels.map {
            // Both sides are compared as Long; the first matching definition wins, and an
            // unmatched event keeps a null definition that is logged below.
            val activityDefinition =
                activityDefinitions.find { activityDefinition -> activityDefinition.remoteId.toLong() == it.activity_id.toLong() }

            if (activityDefinition == null) {
                Logger.log("Activity definition not found for eventId: ${it.event_id}")
            }

            val externalLink = it.external_link?.let { externalLink ->
                ScheduleEvent.ExternalLink(
                    externalLink.title,
                    externalLink.url,
                    externalLink.is_visible_before_booking
                )
            }

            // orEmpty turns a null instructor name into an empty string, so Instructor always
            // receives a non-null name.
            val instructors = it.instructors.map { instructor ->
                ScheduleEvent.Instructor(
                    instructor.user_id,
                    instructor.member_id,
                    instructor.name.orEmpty(),
                    instructor.picture
                )
            }

            // Numeric times are widened to Long and read as epoch seconds, so an event_start of
            // 1700000000 becomes the Timestamp for that second. Integer flags become true only
            // when equal to 1, while hide_from_client_view is passed through unchanged.
            ScheduleEvent(
                activityDefinition,
                it.event_id,
                it.attendees,
                Timestamp.fromSeconds(it.bookable_from_timestamp.toLong()),
                it.bookable_before_duration,
                it.class_location,
                it.location,
                it.description,
                it.enough_credits,
                Timestamp.fromSeconds(it.event_start.toLong()),
                Timestamp.fromSeconds(it.event_end.toLong()),
                (it.hide_participants_amount == 1),
                it.is_full,
                it.is_instructor_pic,
                it.max_attendees,
                (it.only_managers_book_members == 1),
                it.service_cost,
                it.service_name,
                it.too_late,
                (it.joined == 1),
                it.can_join_waiting_list,
                (it.joinable == 1),
                (it.deleted == 1),
                it.hide_from_client_view,
                Timestamp.fromSeconds(it.cancel_before_duration.toLong()),
                it.cancel_time_msg,
                it.is_refundable,
                it.schedule_id,
                instructors,
                externalLink,
                it.covid19_booking_warning_enabled
            )
        }
    }
}
