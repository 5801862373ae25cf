package velrato.android.common.domain.api.socialupdate.request

import android.net.Uri
import androidx.annotation.IntRange
import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

/**
 *
 * @param remoteId Remote ID of the social update
 * @param _page Next page number to fetch
 * @param _max Number of results in each page
 */
internal class SocialUpdateLikersApiRequestGet(val remoteId: Int, @IntRange(from = 1) _page: Int, @IntRange(from = 1) _max: Int) : ApiRequestGet() {

    /**
     * Out-of-range values are clamped to 1 rather than rejected; for example max -3 becomes 1.
     */
    private var page = Math.max(1, _page) // Page number can never be lower than 1
    private var maxResults = Math.max(1, _max) // Page size can never be lower than 1

    override fun getPath(): String {
        // For example remoteId 9, page 1, max 10 gives "update/9/likes?max_results=10&page=1".
        return Uri.parse(String.format(Locale.ENGLISH, "update/%s/likes", remoteId))
            .buildUpon()
            .appendQueryParameter("max_results", maxResults.toString())
            .appendQueryParameter("page", page.toString())
            .build().toString()
    }
}
