/*
 * Builds the path listing challenges joined by the given user, with status=all and no club
 * parameter. For example, user 7 gives challenge/joined?act_as_user=7&status=all.
 */
package velrato.android.virtuagym.domain.api.challenge.request

import android.net.Uri

import velrato.android.common.data.api.request.ApiRequestGet

class JoinedChallengeForLoggedInUserRequestGet(private val userId: Int) : ApiRequestGet() {
    override fun getPath(): String {
        val originalUri = Uri.parse("challenge/joined")
        val uriBuilder = originalUri.buildUpon()
        uriBuilder.appendQueryParameter("act_as_user", userId.toString())
        uriBuilder.appendQueryParameter("status", "all")
        return uriBuilder.build().toString()
    }
}
