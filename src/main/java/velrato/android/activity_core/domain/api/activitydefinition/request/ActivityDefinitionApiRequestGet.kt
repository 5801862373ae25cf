package velrato.android.activity_core.domain.api.activitydefinition.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/** Activity definitions changed since syncFrom (seconds); filter is "mine", "club" or null for all. */
class ActivityDefinitionApiRequestGet(private val syncFrom: Long, private val filter: String?) : ApiRequestGet() {

    override fun getPath(): String {
        val builder = Uri.parse("activity/definition").buildUpon()
            .appendQueryParameter("sync_from", syncFrom.toString())
        filter?.let { builder.appendQueryParameter("filter", it) }
        return builder.build().toString()
    }
}
