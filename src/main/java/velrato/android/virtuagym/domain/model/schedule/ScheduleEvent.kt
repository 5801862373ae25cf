package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.milliseconds

/**
 * An event of a club schedule, with the activity definition it is a class of.
 */
class ScheduleEvent(
    val activityDefinition: ActivityDefinition?,
    val eventId: String,
    val attendees: Int,
    val bookableFrom: Timestamp,
    val bookableBeforeDuration: Int?,
    val classLocation: String?,
    val location: String?,
    val description: String?,
    val enoughCredits: Boolean,
    val start: Timestamp,
    val end: Timestamp,
    val hideParticipantsAmount: Boolean,
    val isFull: Boolean,
    val hasInstructorImage: Boolean,
    val maxAttendees: Int?,
    val onlyManagersBookMembers: Boolean,
    val credits: Int?,
    val serviceName: String?,
    val tooLate: Boolean,
    val isJoined: Boolean,
    val canJoinWaitingList: Boolean,
    val isJoinable: Boolean,
    val deleted: Boolean,
    val hideFromClientView: Boolean,
    val cancelTimeLimit: Timestamp?,
    val statusMessage: String?,
    val isRefundable: Boolean,
    val scheduleId: Int,
    val instructors: List<Instructor>,
    val externalLink: ExternalLink?,
    val requiresCovidConfirmation: Boolean,
    val clubId: Long = 0,
    val groupId: String? = null,
    val categoryId: Long? = null,
    val videoUrl: String? = null,
    val externalLinkLocked: Boolean = false,
) : Serializable {

    class Instructor(val id: Int, val memberId: Int, val name: String, val imageUrl: String?) : Serializable

    class ExternalLink(val title: String?, val url: String?, val isVisibleBeforeBooking: Boolean) : Serializable {
        /** The link is only opened for users who booked, unless it is visible before booking. */
        val isLocked: Boolean
            get() = !isVisibleBeforeBooking
    }

    val id: String get() = eventId
    val name: String? get() = activityDefinition?.name
    val title: String get() = name ?: ""
    val imageId: String? get() = activityDefinition?.thumbnailImageId
    val imageUrl: String? get() = imageId
    val locationName: String? get() = location ?: classLocation
    val startTime: Timestamp get() = start
    val endTime: Timestamp get() = end
    val date: Timestamp get() = start
    val participantCount: Int get() = attendees
    val maxParticipants: Int? get() = maxAttendees
    val difficulty get() = activityDefinition?.difficulty
    /**
     * False while the member holds a place on the waiting list (can_join_waiting_list, which joining the list sets and
     * leaving it clears); the schedule's row then tells whether a place has come free.
     */
    val hasSpotsAvailable: Boolean get() = !canJoinWaitingList

    fun hasParticipantInfo(): Boolean = !hideParticipantsAmount && (maxAttendees ?: 0) > 0

    fun duration(): Duration = Duration(TimeUnit.MILLISECONDS.toSeconds(end.millis - start.millis), TimeUnit.SECONDS)

    fun getEventDuration(): kotlin.time.Duration = (end.millis - start.millis).milliseconds

    /**
     * The state of the event for the user; coaches book for members, so for them the booking
     * limits of members do not apply.
     */
    fun getState(isCoach: Boolean): ScheduleEventState {
        val now = System.currentTimeMillis()
        val isFullyBooked = isFull || (maxAttendees != null && maxAttendees > 0 && attendees >= maxAttendees)
        return when {
            now > end.millis -> ScheduleEventState.COMPLETED
            now > start.millis -> ScheduleEventState.IN_PROGRESS
            isJoined && !isRefundable -> ScheduleEventState.NOT_CANCELABLE
            isJoined && cancelTimeLimit != null && cancelTimeLimit.millis > 0 &&
                now > start.millis - cancelTimeLimit.millis -> ScheduleEventState.TOO_LATE_TO_CANCEL
            isJoined && cancelTimeLimit != null && cancelTimeLimit.millis > 0 -> ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME
            isJoined -> ScheduleEventState.BOOKED
            onlyManagersBookMembers && !isCoach -> ScheduleEventState.NOT_BOOKABLE
            tooLate -> ScheduleEventState.TOO_LATE_TO_BOOK
            now < bookableFrom.millis -> ScheduleEventState.TOO_EARLY_TO_BOOK
            // The member's place on the waiting list: a place to book only once the class is no longer full.
            canJoinWaitingList && !enoughCredits -> ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS
            canJoinWaitingList && isFullyBooked -> ScheduleEventState.ON_WAITING_LIST_FULL
            canJoinWaitingList -> ScheduleEventState.ON_WAITING_LIST_BOOKABLE
            isFullyBooked -> ScheduleEventState.FULL
            !enoughCredits -> ScheduleEventState.NOT_ENOUGH_CREDITS
            isJoinable || isCoach -> ScheduleEventState.BOOKABLE
            else -> ScheduleEventState.NOT_BOOKABLE
        }
    }
}
