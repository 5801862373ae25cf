package velrato.android.virtuagym.domain.api.schedule.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventDetailApiResponseParser
import javax.inject.Inject

/**
 * Sends the schedule requests: the event range through the Retrofit client, the bookings as API
 * requests.
 */
class ScheduleRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var eventDetailApiResponseParser: ScheduleEventDetailApiResponseParser
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
}
