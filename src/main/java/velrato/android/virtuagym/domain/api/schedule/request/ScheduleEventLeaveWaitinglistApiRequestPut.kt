package velrato.android.virtuagym.domain.api.schedule.request

import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/** PUT club/<clubId>/event/<eventGuid>/leave_waitinglist. */
class ScheduleEventLeaveWaitinglistApiRequestPut(eventGuid: String, clubId: Long, requestBody: ScheduleEventJoinRequestBody) :
    ScheduleEventApiRequestPut(eventGuid, clubId, "leave_waitinglist", requestBody)
