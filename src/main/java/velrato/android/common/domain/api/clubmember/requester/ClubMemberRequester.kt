package velrato.android.common.domain.api.clubmember.requester

import rx.Single
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.clubmember.request.ClubMemberApiRequestPut
import javax.inject.Inject

/** Creates and changes club members (a coach's clients). */
class ClubMemberRequester @Inject constructor() : ApiRequester() {

    /** Sends the changed fields of a club member. */
    fun put(clubMemberId: Any?, memberId: Any?, body: Any?): Single<ApiResponse> =
        sendRequest(ClubMemberApiRequestPut(clubMemberId, memberId, body))
}
