/*
 * Fetches the users who liked a message, one page at a time. fetchLikers sends a GET built by
 * MessageLikersApiRequestGet through the inherited sendRequest. It then parses the response into
 * JSON models with userCompactApiResponseParser and maps those to UserCompact entities with
 * userCompactMapper. The injected fields are lateinit, so injection must happen before fetchLikers
 * runs.
 */
package velrato.android.common.domain.api.message.requester

import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.message.MessageMapper
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale
import javax.inject.Inject

/** Messages on timelines and in groups: their likers; posting goes through [retrofitApiClient]. */
class MessageRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var messageMapper: MessageMapper

    /**
     * Used by fetchLikers to turn the API response into JSON models.
     */
    @Inject
    lateinit var userCompactApiResponseParser: UserCompactApiResponseParser

    /**
     * Used by fetchLikers to turn the parsed models into entities.
     */
    @Inject
    lateinit var userCompactMapper: UserCompactMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** The users who liked the message with [remoteId], one page at a time. */
    @Suppress("UNCHECKED_CAST")
    fun fetchLikers(remoteId: Int, page: Int, max: Int): Single<List<UserCompact>> {
        // Parsing and mapping run inside map steps, so they happen only on subscription and their
        // failures arrive as Single errors. The cast presumes that toEntities returns UserCompact
        // items.
        return sendRequest(MessageLikersApiRequestGet(remoteId, page, max))
            .map(ParseApiResponseToJsonModels(userCompactApiResponseParser))
            .map { userCompactMapper.toEntities(it) as List<UserCompact> }
    }

    /** "message/{id}/likes"; page and page size below 1 are raised to 1. */
    class MessageLikersApiRequestGet(val remoteId: Int, page: Int, max: Int) : ApiRequestGet() {
        /**
         * Clamped so that 0 or negative values become 1.
         */
        private val page = Math.max(1, page)
        private val maxResults = Math.max(1, max)

        /**
         * Example: remoteId 42, page 0 and max 20 give "message/42/likes?max_results=20&page=1".
         */
        override fun getPath(): String = Uri.parse(String.format(Locale.ENGLISH, "message/%s/likes", remoteId))
            .buildUpon()
            .appendQueryParameter("max_results", maxResults.toString())
            .appendQueryParameter("page", page.toString())
            .build().toString()
    }
}
