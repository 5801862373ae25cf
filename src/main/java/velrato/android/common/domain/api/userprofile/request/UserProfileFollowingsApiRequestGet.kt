/*
 * Builds the paged path of the list of users a user follows. The page number and page size are
 * clamped before use, so page 0 is never sent.
 */
package velrato.android.common.domain.api.userprofile.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

/** The users a user follows. Page and page size below 1 are raised to 1. */
class UserProfileFollowingsApiRequestGet(val remoteId: Int, page: Int, max: Int) : ApiRequestGet() {

    private val page = Math.max(1, page)
    private val maxResults = Math.max(1, max)

    override fun getPath(): String {
        // For remoteId 7, page 0 and max 20, the path is "user/7/following?max_results=20&page=1".
        return Uri.parse(String.format(Locale.ENGLISH, "user/%s/following", remoteId))
            .buildUpon()
            .appendQueryParameter("max_results", maxResults.toString())
            .appendQueryParameter("page", page.toString())
            .build().toString()
    }
}
