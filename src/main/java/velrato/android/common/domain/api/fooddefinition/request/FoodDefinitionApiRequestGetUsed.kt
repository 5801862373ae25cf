/*
 * Builds one page of the request for the food definitions the user has used. It sends page number,
 * page size and the last food definition sync timestamp as sync_from.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import androidx.annotation.IntRange
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import kotlin.math.max

class FoodDefinitionApiRequestGetUsed(
    @IntRange(from = 1) page: Int,
    @IntRange(from = 1) maxResults: Int
) : ApiRequestGet() {

    private var page: Int = 0
    private var maxResults: Int = 0

    init {
        this.page = max(1, page)
        this.maxResults = max(1, maxResults)
    }

    override fun getPath(): String {
            // Uses the FOOD_DEFINITION option, not the club one, and reads it anew for every page
            // path.
            val syncTimestampTracker = CommonSyncTimestampTracker.forOption(CommonSyncTimestampTracker.Options.FOOD_DEFINITION)

            val lastSync = syncTimestampTracker.getLastSyncTimestamp().toString()

            return Uri.parse("food/definition/used").buildUpon()
                .appendQueryParameter("sync_from", lastSync)
                .appendQueryParameter("max_results", maxResults.toString())
                .appendQueryParameter("page", page.toString())
                .build()
                .toString()
        }
}
