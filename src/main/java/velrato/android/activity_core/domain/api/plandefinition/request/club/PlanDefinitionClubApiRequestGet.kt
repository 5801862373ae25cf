/*
 * Builds the relative GET path for plan definitions of the user's own club, with fixed fill and
 * paging parameters and a sync_from value taken from the stored sync timestamp.
 */
package velrato.android.activity_core.domain.api.plandefinition.request.club

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

class PlanDefinitionClubApiRequestGet : ApiRequestGet() {

    override fun getPath(): String {
        val uriBuilder = Uri.parse("plan/definition")
                .buildUpon()
                .appendQueryParameter("fill_days", 1.toString())
                .appendQueryParameter("max_results", 0.toString())
                .appendQueryParameter("page", 0.toString())
        uriBuilder.appendQueryParameter("club_id", "mine")
        // sync_from is the stored timestamp for the club plan-definition option, converted to
        // seconds.
        uriBuilder.appendQueryParameter("sync_from", CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB).toSeconds().toString())
        return uriBuilder.build().toString()
    }
}
