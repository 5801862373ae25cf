package velrato.android.common.domain.api.clubmember.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/**
 * PUT club/member/{id}: updates the club member with the given body.
 */
class ClubMemberApiRequestPut(private val clubMemberId: Long?, private val memberId: Long, private val body: Map<String, Any?>) :
        ApiRequestPut() {

    override fun getPath(): String = "club/member/${clubMemberId ?: memberId}"

    override fun buildJsonBody(): JSONObject = JSONObject(body.filterValues { it != null })
}
