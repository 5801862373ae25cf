/*
 * Fetches a club's schedule events between two days and returns only those clients may see. Both
 * day timestamps are formatted with the same slashed date format from the requester's formatter
 * and passed to the schedule API. The response is then filtered, and every failure path returns an
 * empty list instead of null.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.schedule.jsonmodel.SchedeleEventJsonModelRetroFit
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester

import javax.inject.Inject

class ScheduleRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var scheduleRequester: ScheduleRequester

    suspend fun retrieveEventsInRange(
        clubId: Long,
        startDay: Timestamp,
        endDay: Timestamp
    ): List<SchedeleEventJsonModelRetroFit> {

        val format = DateFormatter.DateFormat._1970_01_01_SLASHED
        val startTime = scheduleRequester.dateFormatter.formatTimestamp(format, startDay)
        val endTime = scheduleRequester.dateFormatter.formatTimestamp(format, endDay)
        val response = scheduleRequester.retrofitApiClient.scheduleApiClient.getEventsInRange(clubId, startTime, endTime)

        // Non-2xx responses, a null body and a null result all end in an empty list. Exceptions
        // thrown by the call itself are not caught here and reach the caller.
        if (response.isSuccessful) {
            return response
                .body()
                ?.result?.filter {
                    // Only events whose deleted flag is exactly 0 and that are not hidden from the
                    // client view are kept.
                    it.deleted == 0 && !it.hide_from_client_view
                } ?: return emptyList()
        } else {
            return emptyList()
        }
    }

}
