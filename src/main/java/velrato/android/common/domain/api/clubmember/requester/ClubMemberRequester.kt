package velrato.android.common.domain.api.clubmember.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.clubmember.request.ClubMemberApiRequestPut
import rx.Single
import javax.inject.Inject

/**
 * Sends the club member requests: creating a member, and updating one.
 */
class ClubMemberRequester @Inject constructor() : ApiRequester() {

    fun put(clubMemberId: Long?, memberId: Long, body: Map<String, Any?>): Single<ApiResponse> =
            sendRequest(ClubMemberApiRequestPut(clubMemberId, memberId, body))
}
