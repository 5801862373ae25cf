package velrato.android.common.domain.api.socialupdate.request

import android.net.Uri
import androidx.annotation.IntRange
import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

/**
 *
 * @param challengeId Remote ID of the challenge
 * @param _page Next page number to fetch
 * @param _max Number of results in each page
 */
internal class SocialUpdateChallengeApiRequestGet(val challengeId: Long, @IntRange(from = 1) _page: Int, @IntRange(from = 1) _max: Int) : ApiRequestGet() {

    private var page = Math.max(1, _page) // Page number can never be lower than 1
    private var maxResults = Math.max(1, _max) // Page size can never be lower than 1

    override fun getPath(): String {
        // For example challengeId 7, page 2, max 20 gives
        // "challenge/7/updates?max_results=20&page=2".
        return Uri.parse(String.format(Locale.ENGLISH, "challenge/%s/updates", challengeId))
            .buildUpon()
            .appendQueryParameter("max_results", maxResults.toString())
            .appendQueryParameter("page", page.toString())
            .build().toString()
    }
}
