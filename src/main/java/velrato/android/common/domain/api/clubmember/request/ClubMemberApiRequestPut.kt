/*
 * Builds the PUT request that changes one club member.
 */
package velrato.android.common.domain.api.clubmember.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/** Changes club member [clubMemberId] (member [memberId]). */
class ClubMemberApiRequestPut(val clubMemberId: Any?, val memberId: Any?, private val body: Any?) : ApiRequestPut() {

    override fun getPath(): String = "clubmember/$clubMemberId"

    /**
     * member_id overrides any in the body; a JSONObject body is returned as is, so the caller's
     * object gains member_id.
     */
    override fun buildJsonBody(): JSONObject = ClubMemberJson.toJson(body).put("member_id", memberId)
}
