/*
 * Builds the joined-challenges path with a club added. For example, user 7 in club 3 gives
 * challenge/joined?act_as_user=7&act_as_club=3&status=all.
 */
package velrato.android.virtuagym.domain.api.challenge.request

import android.net.Uri

import velrato.android.common.data.api.request.ApiRequestGet

class JoinedChallengeForOtherUserRequestGet(private val userId: Int, private val clubId: Long) : ApiRequestGet() {
    override fun getPath(): String {
        val originalUri = Uri.parse("challenge/joined")
        val uriBuilder = originalUri.buildUpon()
        uriBuilder.appendQueryParameter("act_as_user", userId.toString())
        uriBuilder.appendQueryParameter("act_as_club", clubId.toString())
        uriBuilder.appendQueryParameter("status", "all")
        return uriBuilder.build().toString()
    }
}
