package velrato.android.common.domain.api.group.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/** Groups whose name matches [query]; page and page size below 1 are raised to 1. */
class GroupSearchApiRequestGet(val query: String?, page: Int, max: Int) : ApiRequestGet() {
    private val page = Math.max(1, page)
    private val maxResults = Math.max(1, max)

    override fun getPath(): String = Uri.parse("group").buildUpon()
        .appendQueryParameter("search", query.orEmpty())
        .appendQueryParameter("max_results", maxResults.toString())
        .appendQueryParameter("page", page.toString())
        .build().toString()
}
