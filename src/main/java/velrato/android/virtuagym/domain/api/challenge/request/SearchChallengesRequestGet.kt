/*
 * Builds the paged challenge search path, with the user, page, page size and search text as query
 * parameters.
 */
package velrato.android.virtuagym.domain.api.challenge.request

import android.net.Uri

import velrato.android.common.data.api.request.ApiRequestGet

class SearchChallengesRequestGet(private val query: String,
                                 private val page: Int,
                                 private val clubId: Long,
                                 private val userId: Int,
                                 private val maxResults: Int) : ApiRequestGet() {

    override fun getPath(): String {
        val uriBuilder = Uri.parse("challenge/search").buildUpon()
        uriBuilder.appendQueryParameter("act_as_user", userId.toString())
        uriBuilder.appendQueryParameter("page", page.toString())
        uriBuilder.appendQueryParameter("max_results", maxResults.toString())
        // appendQueryParameter percent-encodes the text, so a query of yoga run is sent as
        // yoga%20run.
        uriBuilder.appendQueryParameter("query", query)
        // A clubId of zero or below leaves out act_as_club, so the search is not scoped to a club.
        if (clubId > 0) {
            uriBuilder.appendQueryParameter("act_as_club", clubId.toString())
        }

        return uriBuilder.build().toString()
    }
}
