/*
 * Builds the GET path for one challenge, read as a given user and club. For example, ids 42, 7 and
 * 3 give challenge/42?act_as_user=7&act_as_club=3.
 */
package velrato.android.virtuagym.domain.api.challenge.request

import android.net.Uri

import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.request.ApiRequestGet

class ChallengeApiRequestGet(private val challengeId: Long, private val userId: Int, private val clubId: Long) : ApiRequestGet() {

    override fun getPath(): String {
        val originalUri = Uri.parse(java.lang.String.format("challenge/%s", challengeId.toString()))
        val uriBuilder = originalUri.buildUpon()
        uriBuilder.appendQueryParameter("act_as_user", userId.toString())
        uriBuilder.appendQueryParameter("act_as_club", clubId.toString())
        return uriBuilder.build().toString()
    }

    /**
     * Of the request classes here, only this one overrides the version.
     */
    override fun getVersion(): ApiRequest.Version {
        return ApiRequest.Version.V0
    }
}
