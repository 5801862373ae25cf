/*
 * Wraps joining an event's waiting list as a function from event guid to a pending response, for
 * runWaitinglistAction. The request uses the club id of the presenter's view and an empty body.
 * The work is subscribed on IO and observed on main.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import rx.Single

class JoinWaitinglistAction(val presenter: ScheduleEventDetailPresenter) : (String) -> Single<ApiResponse> {
    override fun invoke(eventGuid: String): Single<ApiResponse> {
        return presenter.scheduleEventRetrieveInteractor.scheduleRequester.sendRequest(
                ScheduleEventJoinWaitinglistApiRequestPut(eventGuid, presenter.view.clubId, ScheduleEventJoinRequestBody())
        ).subscribeOnIoObserveOnMain()
    }
}
