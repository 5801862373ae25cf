package velrato.android.virtuagym.domain.model.schedule

/**
 * A scheduled event as the API sends it.
 */
class ScheduleEventJsonModel(
    var eventId: String,
    var activityId: Long,
    var attendees: Int,
    var bookableFromTimestamp: Int,
    var bookableBeforeDuration: Int?,
    var classLocation: String?,
    var description: String?,
    var enoughCredits: Boolean,
    var eventStart: Int,
    var eventEnd: Int,
    var hideParticipantsAmount: Int,
    var isFull: Boolean,
    var isInstructorPic: Boolean,
    var maxAttendees: Int?,
    var onlyManagersBookMembers: Int,
    var serviceCost: Int?,
    var serviceName: String?,
    var tooLate: Boolean,
    var joined: Int,
    var canJoinWaitingList: Boolean,
    var joinable: Int,
    var deleted: Int,
    var hideFromClientView: Int,
    var cancelBeforeDuration: Int,
    var cancelTimeMsg: String?,
    var isRefundable: Boolean,
    var scheduleId: Int,
    var instructors: List<Instructor>,
    var externalLink: ExternalLink?,
    var covid19BookingWarningEnabled: Boolean,
) {
    class Instructor(var userId: Long, var memberId: Long, var name: String, var picture: String?)

    class ExternalLink(var title: String, var url: String, var isVisibleBeforeBooking: Boolean)
}
