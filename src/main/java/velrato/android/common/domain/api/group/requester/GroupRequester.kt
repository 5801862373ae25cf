/*
 * Fetches groups and group members from the API and turns the JSON bodies into Group and
 * UserCompact models. Each call builds a PagedApiRequestGet, passes it to sendRequest from
 * ApiRequester and reads the "result" key by hand with org.json. toGroup and optString share the
 * field reading. getJoinedGroups is built on getGroups and blocks the calling thread, one page at
 * a time, until a short page ends the list.
 */
package velrato.android.common.domain.api.group.requester

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.usercompact.UserCompact
import java.util.Locale
import javax.inject.Inject

/** Groups and their members; answers are read from the "result" of the response. */
class GroupRequester @Inject constructor() : ApiRequester() {

    /** The user's groups, or the groups whose name matches [query] when one is given. */
    fun getGroups(query: String?, page: Int, max: Int): Single<List<Group>> =
        sendRequest(PagedApiRequestGet("group", page, max, query)).map { response ->
            val result = JSONObject(response.body).optJSONArray("result") ?: JSONArray()
            (0 until result.length()).map { toGroup(result.getJSONObject(it)) }
        }

    /** Every group the user joined, read page by page. */
    fun getJoinedGroups(): List<Group> {
        val groups = ArrayList<Group>()
        var page = 1
        // A page shorter than PAGE_SIZE ends the loop. With 65 groups the pages hold 30, 30 and 5,
        // so three requests are made. With exactly 60 groups, a third request comes back empty
        // before the loop stops.
        do {
            // Each pass blocks until its page answers. An error from any page is thrown here, and
            // the groups already gathered are dropped with the local list.
            val found = getGroups(null, page++, PAGE_SIZE).toBlocking().value()
            groups.addAll(found)
        } while (found.size == PAGE_SIZE)
        return groups
    }

    /**
     * Asks the group's own path with page 1 and size 1. A body without a "result" object makes
     * getJSONObject throw inside map, so the Single fails instead of emitting.
     */
    fun getGroup(groupId: Int): Single<Group> =
        sendRequest(PagedApiRequestGet(String.format(Locale.ENGLISH, "group/%s", groupId), 1, 1, null))
            .map { toGroup(JSONObject(it.body).getJSONObject("result")) }

    fun getMembers(groupId: Int, page: Int, max: Int): Single<List<UserCompact>> =
        sendRequest(PagedApiRequestGet(String.format(Locale.ENGLISH, "group/%s/members", groupId), page, max, null)).map { response ->
            val result = JSONObject(response.body).optJSONArray("result") ?: JSONArray()
            (0 until result.length()).map {
                val json = result.getJSONObject(it)
                // A missing member_id gives 0 and a missing username gives an empty string. A
                // missing or JSON-null avatar or email becomes null.
                UserCompact(json.optInt("member_id"), json.optString("username"), optString(json, "avatar"), optString(json, "email"))
            }
        }

    /**
     * Only an is_member or can_post value of exactly 1 counts as true. is_admin is not read.
     */
    private fun toGroup(json: JSONObject) = Group(
        json.optInt("id"),
        json.optString("name"),
        optString(json, "image"),
        optString(json, "description"),
        json.optInt("is_member") == 1,
        json.optInt("nr_of_members"),
        json.optInt("can_post") == 1
    )

    /**
     * isNull is true both for a missing key and for JSON null, so both give null here, whereas
     * plain optString would give an empty string. A number comes back as its text.
     */
    private fun optString(json: JSONObject, name: String): String? = if (json.isNull(name)) null else json.optString(name)

    companion object {
        private const val PAGE_SIZE = 30
    }

    /** Page and page size below 1 are raised to 1; a query is only sent when given. */
    class PagedApiRequestGet(private val path: String, page: Int, max: Int, private val query: String?) : ApiRequestGet() {
        /**
         * Raising page and size to at least 1 means a page of 0 or a negative size is sent as 1.
         */
        private val page = Math.max(1, page)
        private val maxResults = Math.max(1, max)

        /**
         * The search parameter is left out only for a null query; an empty query is still sent.
         * For path "group", query "run", page 2 and size 30 the path becomes
         * group?search=run&max_results=30&page=2.
         */
        override fun getPath(): String = Uri.parse(path).buildUpon()
            .apply { if (query != null) appendQueryParameter("search", query) }
            .appendQueryParameter("max_results", maxResults.toString())
            .appendQueryParameter("page", page.toString())
            .build().toString()
    }
}
