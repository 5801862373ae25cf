/*
 * Turns a fixed list of schedule event JSON models into ScheduleEvent domain objects once a list
 * of activity definitions is supplied. As an RxJava 1 Func1 it can sit in an observable's map
 * step. The JSON models are bound at construction, and each call pairs every model with the
 * definition whose remoteId, as a Long, equals its activityId. The output keeps the order and
 * length of jsonModels.
 */
package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import rx.functions.Func1

class ScheduleEventConverter(
    private val mapper: ScheduleEventMapper,
    private val jsonModels: List<ScheduleEventJsonModel>
) : Func1<List<ActivityDefinition>, List<ScheduleEvent>> {
    override fun call(activityDefinitions: List<ActivityDefinition>): List<ScheduleEvent> {

        return jsonModels.map {
            // The search is linear over activityDefinitions for each model, so the cost grows with
            // models times definitions; if two definitions share a remoteId the first one wins.
            val activityDefinition =
                activityDefinitions.find { activityDefinition -> activityDefinition.remoteId.toLong() == it.activityId }

            // A missing definition is only logged; the event is still built, with a null activity
            // definition, and is not dropped.
            if (activityDefinition == null) {
                Logger.log("Activity definition not found for eventId: ${it.eventId}")
            }

            val externalLink = it.externalLink?.let { externalLink ->
                ScheduleEvent.ExternalLink(
                    externalLink.title,
                    externalLink.url,
                    externalLink.isVisibleBeforeBooking
                )
            }

            val instructors = it.instructors.map { instructor ->
                ScheduleEvent.Instructor(
                    instructor.userId,
                    instructor.memberId,
                    instructor.name,
                    instructor.picture
                )
            }

            // Integer flags become Booleans by comparing with 1, so 1 gives true and 0, 2 or any
            // other value gives false; hideFromClientView is converted the same way here. The
            // seventh argument, which the Retrofit mapper fills from location, is an empty string
            // in this path.
            ScheduleEvent(
                activityDefinition,
                it.eventId,
                it.attendees,
                Timestamp.fromSeconds(it.bookableFromTimestamp),
                it.bookableBeforeDuration,
                it.classLocation,
                "",
                it.description,
                it.enoughCredits,
                Timestamp.fromSeconds(it.eventStart),
                Timestamp.fromSeconds(it.eventEnd),
                (it.hideParticipantsAmount == 1),
                it.isFull,
                it.isInstructorPic,
                it.maxAttendees,
                (it.onlyManagersBookMembers == 1),
                it.serviceCost,
                it.serviceName,
                it.tooLate,
                (it.joined == 1),
                it.canJoinWaitingList,
                (it.joinable == 1),
                (it.deleted == 1),
                (it.hideFromClientView == 1),
                Timestamp.fromSeconds(it.cancelBeforeDuration),
                it.cancelTimeMsg,
                it.isRefundable,
                it.scheduleId,
                instructors,
                externalLink,
                it.covid19BookingWarningEnabled
            )
        }
    }
}
