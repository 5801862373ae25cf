/*
 * Wraps the cancel request as a function from event guid to a pending response, so runEventAction
 * can treat it like booking. It sends a leave request for the view's club, carrying the cancel
 * reason in the body.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import rx.Single

class CancelEventAction(private val presenter: ScheduleEventDetailPresenter, private val reason: String) : (String) -> Single<ApiResponse> {
    override fun invoke(eventGuid: String): Single<ApiResponse> {
        // presenter.view must already be assigned when this runs, since the club id is read from
        // it at call time.
        return presenter.scheduleEventRetrieveInteractor.scheduleRequester.sendRequest(
                ScheduleEventLeaveApiRequestPut(
                        eventGuid,
                        presenter.view.clubId,
                        ScheduleEventJoinRequestBody(reason)
                )
        ).subscribeOnIoObserveOnMain()
    }
}
