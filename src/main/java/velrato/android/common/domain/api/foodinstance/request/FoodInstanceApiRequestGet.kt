/*
 * Builds the path for fetching food instances. It always carries a sync_from parameter holding the
 * food-instance sync timestamp in seconds, and carries paging parameters only when both page and
 * page size are set.
 */
package velrato.android.common.domain.api.foodinstance.request

import android.net.Uri

import androidx.annotation.IntRange

import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

class FoodInstanceApiRequestGet : ApiRequestGet {

    var page: Int? = null

    var maxResults: Int? = null

    @JvmOverloads
    constructor(@IntRange(from = 1) page: Int? = null, @IntRange(from = 1) maxResults: Int? = null) {
        this.page = page?.let { Math.max(1, it) }
        this.maxResults = maxResults?.let { Math.max(1, it) }
    }

    override fun getPath(): String {
        val fitnessRecordSyncTimestamp = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FOOD_INSTANCE).toSeconds().toString()

        val requestUrl = Uri.parse("food")
                .buildUpon()
                .appendQueryParameter("sync_from", fitnessRecordSyncTimestamp)
                .build()
        // If only one of the two is set, neither is sent, and the path holds just the sync_from
        // query.
        if (page != null && maxResults != null) {
            return requestUrl.buildUpon()
                    .appendQueryParameter("max_results", maxResults.toString())
                    .appendQueryParameter("page", page.toString())
                    .build()
                    .toString()
        }
        return requestUrl.toString()
    }

}
