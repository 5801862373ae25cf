/*
 * Sends the ranking request for one challenge, option and page, and turns each entry of the
 * response's "result" array into a user item. The Rx request is blocked on inside the IO
 * dispatcher, so callers suspend instead of blocking their own thread.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import javax.inject.Inject

/**
 * Fetches one page of a challenge's ranking as user items.
 */
class ChallengeLeaderboardInteractor @Inject constructor() {

    @Inject lateinit var challengeRequester: ChallengeRequester

    suspend fun getRankedUsers(challengeId: Long, rankOption: ChallengeLeaderboardRankOption, page: Int): MutableList<ListItem> =
            withContext(Dispatchers.IO) {
                // Waits for the single response. A request error is rethrown here and reaches the
                // coroutine's caller.
                val response = challengeRequester.sendRequest(ChallengeRankingApiRequestGet(challengeId, rankOption, page))
                        .toBlocking().value()
                // A response without a "result" array yields null, and the loop below then adds
                // nothing, returning an empty list.
                val rankings = JSONObject(response.responseBody).optJSONArray("result")
                val items = mutableListOf<ListItem>()
                for (i in 0 until (rankings?.length() ?: 0)) {
                    val ranking = rankings!!.getJSONObject(i)
                    // Missing fields fall back as follows: member_id to 0, rank to null when the
                    // key is absent, image and name to null, and score and unit to "".
                    items.add(ChallengeLeaderboardUserItem(
                            ranking.optInt("member_id"),
                            if (ranking.has("rank")) ranking.optInt("rank") else null,
                            ranking.optString("member_image", null),
                            ranking.optString("member_name", null),
                            ranking.optString("score", ""),
                            ranking.optString("unit", "")
                    ))
                }
                items
            }

    /**
     * For example challenge/7/ranking?type=in_progress&page=2.
     */
    private class ChallengeRankingApiRequestGet(
            private val challengeId: Long,
            private val rankOption: ChallengeLeaderboardRankOption,
            private val page: Int
    ) : ApiRequestGet() {
        /**
         * Both query values are URL-encoded by appendQueryParameter.
         */
        override fun getPath(): String = Uri.parse("challenge/$challengeId/ranking").buildUpon()
                .appendQueryParameter("type", rankOption.apiValue)
                .appendQueryParameter("page", page.toString())
                .build().toString()
    }
}
