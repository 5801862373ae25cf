/*
 * Fetches challenges from the API and turns responses into Challenge entities. Each call sends a
 * request and parses the ApiResponse into JSON models, using a parser for either a single result
 * or a list. It then maps those models through ChallengeMapper. All three injected fields must be
 * set before any method runs.
 */
package velrato.android.virtuagym.domain.api.challenge

import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.virtuagym.domain.api.challenge.request.ChallengeApiRequestGet
import velrato.android.virtuagym.domain.api.challenge.request.SearchChallengesRequestGet
import velrato.android.virtuagym.domain.api.challenge.response.ChallengeApiResponseParser
import velrato.android.virtuagym.domain.api.challenge.response.ChallengesApiResponseParser
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper

import javax.inject.Inject

import rx.Single

class ChallengeRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var challengeMapper: ChallengeMapper

    @Inject
    lateinit var challengeApiResponseParser: ChallengeApiResponseParser

    @Inject
    lateinit var challengesApiResponseParser: ChallengesApiResponseParser

    fun getById(challengeId: Long, userId: Int, clubId: Long): Single<Challenge> {
        return sendRequest(ChallengeApiRequestGet(challengeId, userId, clubId))
            .map(ParseApiResponseToJsonModels(challengeApiResponseParser))
            .map(MapJsonModelsToEntities(challengeMapper))
            .map { it.first() }
    }

    fun search(query: String, page: Int, clubId: Long, userId: Int, maxResults: Int): Single<List<Challenge>> {
        return parseChallenges(sendRequest(SearchChallengesRequestGet(query, page, clubId, userId, maxResults)))
    }

    /**
     * Public so that any Single<ApiResponse> holding a challenge list, not only search results,
     * can be parsed and mapped the same way.
     */
    fun parseChallenges(response: Single<ApiResponse>): Single<List<Challenge>> {
        return response
            .map(ParseApiResponseToJsonModels(challengesApiResponseParser))
            .map(MapJsonModelsToEntities(challengeMapper))
    }
}
