package velrato.android.virtuagym.domain.api.schedule.requester

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.domain.api.schedule.response.ScheduleEventDetailApiResponseParser
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import javax.inject.Inject

/**
 * Sends the schedule requests: the event range through the Retrofit client, the bookings as API
 * requests.
 */
class ScheduleRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var eventDetailApiResponseParser: ScheduleEventDetailApiResponseParser
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var scheduleEventMapper: ScheduleEventMapper

    /** The event [eventGuid] of club [clubId] with its activity definition; fails when the club has no such event. */
    fun getEventDetails(eventGuid: String, clubId: Long): Single<ScheduleEvent> = Single.fromCallable {
        runBlocking {
            val events = retrofitApiClient.scheduleApiClient.getEvent(clubId, eventGuid).body()?.result.orEmpty()
            scheduleEventMapper.fromJsonModelAndActivityDefinitionRetroFit(events).first()
        }
    }
}
