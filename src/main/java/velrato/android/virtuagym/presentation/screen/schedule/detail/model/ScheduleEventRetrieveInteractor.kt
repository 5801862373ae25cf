package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import rx.Single
import velrato.android.virtuagym.domain.api.schedule.requester.ScheduleRequester
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import javax.inject.Inject

/**
 * Loads one event of the club's schedule; its requester also joins, cancels and handles the
 * waiting list.
 */
class ScheduleEventRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var scheduleRequester: ScheduleRequester

    fun getEventDetails(eventGuid: String, clubId: Long): Single<ScheduleEvent> =
        scheduleRequester.getEventDetails(eventGuid, clubId)
}
