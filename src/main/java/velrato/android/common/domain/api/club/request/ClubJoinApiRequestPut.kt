package velrato.android.common.domain.api.club.request

import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPut

/** Adds the signed-in user to a club, as a class is joined: club 3 gives club/3/join. */
class ClubJoinApiRequestPut(private val clubId: Long) : ApiRequestPut() {
    override fun getPath(): String = "club/$clubId/join"

    override fun buildJsonBody(): JSONObject = JSONObject()
}
