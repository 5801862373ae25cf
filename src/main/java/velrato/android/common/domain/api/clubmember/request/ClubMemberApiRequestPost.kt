package velrato.android.common.domain.api.clubmember.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPost

/**
 * POST club/{id}/member: creates a member of the club from the given body.
 */
class ClubMemberApiRequestPost(private val clubId: Long, private val body: Map<String, Any?>) : ApiRequestPost() {

    override fun getPath(): String = "club/$clubId/member"

    override fun buildJsonBody(): JSONObject = JSONObject(body.filterValues { it != null })
}
