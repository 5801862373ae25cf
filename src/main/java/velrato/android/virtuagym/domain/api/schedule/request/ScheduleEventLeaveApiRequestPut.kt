package velrato.android.virtuagym.domain.api.schedule.request

import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/** PUT club/<clubId>/event/<eventGuid>/leave. */
class ScheduleEventLeaveApiRequestPut(eventGuid: String, clubId: Long, requestBody: ScheduleEventJoinRequestBody) :
    ScheduleEventApiRequestPut(eventGuid, clubId, "leave", requestBody)
