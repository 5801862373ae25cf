package velrato.android.virtuagym.presentation.screen.coach.client.account.model

import org.json.JSONObject
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.api.request.ApiRequestDelete
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.requester.ApiRequester
import rx.Single
import javax.inject.Inject

/**
 * Ends the coaching of the selected client on the server and removes the client here.
 */
class CoachClientDisconnectInteractor @Inject constructor() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var apiRequester: ApiRequester
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper

    /**
     * The selected client stops being coached by this coach.
     */
    fun disconnectSelectedClient(): Single<Boolean> = endForSelected { memberId -> RemoveCoachApiRequestDelete(memberId) }

    /**
     * The selected client's membership of the club ends.
     */
    fun unsubscribeSelectedClient(): Single<Boolean> = endForSelected { memberId -> UnsubscribeMemberApiRequestPost(memberId) }

    private fun endForSelected(request: (Long) -> velrato.android.common.data.api.request.ApiRequest): Single<Boolean> =
            coachClientRepository.findSelected().flatMap { client ->
                apiRequester.sendRequest(request(client!!.memberId ?: 0L)).flatMap { response ->
                    if (response.isSuccess()) coachClientDataMapper.delete(client).map { true } else Single.just(false)
                }
            }
}

/**
 * DELETE member/{id}/coach: the member is no longer coached by this coach.
 */
class RemoveCoachApiRequestDelete(private val memberId: Long) : ApiRequestDelete() {
    override fun getPath(): String = "member/$memberId/coach"
}

/**
 * POST member/{id}/unsubscribe: the member's club membership ends.
 */
class UnsubscribeMemberApiRequestPost(private val memberId: Long) : ApiRequestPost() {
    override fun getPath(): String = "member/$memberId/unsubscribe"

    override fun buildJsonBody(): JSONObject = JSONObject()
}
