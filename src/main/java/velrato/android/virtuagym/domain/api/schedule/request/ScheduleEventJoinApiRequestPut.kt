package velrato.android.virtuagym.domain.api.schedule.request

import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

/** PUT club/<clubId>/event/<eventGuid>/join. */
class ScheduleEventJoinApiRequestPut(eventGuid: String, clubId: Long, requestBody: ScheduleEventJoinRequestBody) :
    ScheduleEventApiRequestPut(eventGuid, clubId, "join", requestBody)
