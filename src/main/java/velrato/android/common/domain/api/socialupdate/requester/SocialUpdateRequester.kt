/*
 * Sends social update API requests and turns the answers into domain objects. Each fetch sends a
 * request through the inherited sendRequest, parses the response into JSON models with an injected
 * parser, then maps those models to entities with an injected mapper. Like skips both steps. The
 * lateinit fields must be filled by injection before a fetch runs, because each pipeline reads
 * them when it is built.
 */
package velrato.android.common.domain.api.socialupdate.requester

import androidx.annotation.IntRange
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateLikersApiRequestGet
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponseParser
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateDetailApiResponseParser
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateLikeApiRequestPut
import javax.inject.Inject
import rx.Single

class SocialUpdateRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var apiResponseParser: SocialUpdateApiResponseParser

    @Inject
    lateinit var detailResponseParser: SocialUpdateDetailApiResponseParser

    @Inject
    lateinit var socialUpdateMapper: SocialUpdateMapper

    @Inject
    lateinit var userCompactApiResponseParser: UserCompactApiResponseParser

    @Inject
    lateinit var userCompactMapper: UserCompactMapper

    /**
     * Page and max go to SocialUpdateLikersApiRequestGet, which raises values below 1 to 1, so
     * page 0 fetches page 1.
     */
    fun fetchLikers(remoteId: Int, @IntRange(from = 1) page: Int, @IntRange(from = 1) max: Int): Single<List<UserCompact>> {
        // The last step keeps only entities that are UserCompact and drops any others, so the list
        // can be shorter than the parsed models.
        return sendRequest(SocialUpdateLikersApiRequestGet(remoteId, page, max))
                .map(ParseApiResponseToJsonModels(userCompactApiResponseParser))
                .map(MapJsonModelsToEntities(userCompactMapper))
                .map { entities -> entities.filterIsInstance<UserCompact>() }
    }

    /** Likes (or unlikes) a social update; the answer is returned as it is. */
    fun like(remoteId: Int, like: Boolean): Single<ApiResponse> = sendRequest(SocialUpdateLikeApiRequestPut(remoteId, like))

    /**
     * Accepts any GET request whose response parses as a social update list, such as the user or
     * challenge update requests.
     */
    fun fetchSocialUpdates(request: ApiRequestGet): Single<List<SocialUpdate>> {
        return sendRequest(request)
                .map(ParseApiResponseToJsonModels(apiResponseParser))
                .map(MapJsonModelsToEntities(socialUpdateMapper))
    }

    /**
     * SocialUpdateUserApiRequestGet sends each id as the content query parameter, so YOU adds
     * content=self.
     */
    enum class ContentType(val id: String) {
        /** Both social updates from yourself and from users you follow. */
        ALL("buddies_self"),

        /** Only social updates from yourself. */
        YOU("self"),

        /** Only social updates from users you follow. */
        FOLLOWING("buddies"),

        /** Only social updates from groups. */
        GROUPS("group");
    }
}
