package velrato.android.common.domain.api.usersearch.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

/** Users whose name matches [query]. Page and page size below 1 are raised to 1. */
class UserSearchApiRequestGet(val query: String?, page: Int, max: Int) : ApiRequestGet() {

    private val page = Math.max(1, page)
    private val maxResults = Math.max(1, max)

    override fun getPath(): String = Uri.parse("user/search")
        .buildUpon()
        .appendQueryParameter("query", query ?: "")
        .appendQueryParameter("max_results", maxResults.toString())
        .appendQueryParameter("page", page.toString())
        .build().toString()
}
