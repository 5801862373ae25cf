package velrato.android.common.domain.api.socialupdate.request

import android.net.Uri
import androidx.annotation.IntRange
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import java.util.Locale

/**
 *
 * @param clubId Remote ID of the club you want social updates to be returned for.
 * @param contentType Desired type of content that should be fetched
 * @param _page Next page number to fetch
 * @param _max Number of results in each page
 */
internal class SocialUpdateUserApiRequestGet(val userId: Int, val clubId: Long, val contentType: SocialUpdateRequester.ContentType, @IntRange(from = 1) _page: Int, @IntRange(from = 1) _max: Int) : ApiRequestGet() {

    private var page = Math.max(1, _page) // Page number can never be lower than 1
    private var maxResults = Math.max(1, _max) // Page size can never be lower than 1

    override fun getPath(): String {
        // contentType.id is sent as content; for example FOLLOWING gives content=buddies.
        val builder = Uri.parse(String.format(Locale.ENGLISH, "user/%s/updates", userId))
                .buildUpon()
                .appendQueryParameter("content", contentType.id)
                .appendQueryParameter("max_results", maxResults.toString())
                .appendQueryParameter("page", page.toString())

        // act_as_club is added only for a positive clubId, so 0 or a negative value leaves it out.
        if (clubId > 0) {
            builder.appendQueryParameter("act_as_club", clubId.toString())
        }

        return builder.build().toString()
    }
}
