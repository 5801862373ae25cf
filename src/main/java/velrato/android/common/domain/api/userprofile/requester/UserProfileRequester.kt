/*
 * Sends requests through the inherited sendRequest and turns each response into domain objects in
 * an Rx chain. The chain first parses the body into JSON models with an injected parser, then maps
 * those models with the matching injected mapper. The profile chain keeps at most one item. The
 * compact chain takes any GET request whose response holds compact users and returns the whole
 * list. The fields are lateinit, so calling either method before injection has filled them throws.
 */
package velrato.android.common.domain.api.userprofile.requester

import rx.Single
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.domain.api.userprofile.request.UserProfileApiRequestGet
import velrato.android.common.domain.api.userprofile.response.UserProfileApiResponseParser
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.domain.model.userprofile.UserProfileMapper
import javax.inject.Inject

/** Fetches user profiles and lists of users (likers, followers, followings). */
class UserProfileRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var userProfileApiResponseParser: UserProfileApiResponseParser

    @Inject
    lateinit var userProfileMapper: UserProfileMapper

    @Inject
    lateinit var userCompactApiResponseParser: UserCompactApiResponseParser

    @Inject
    lateinit var userCompactMapper: UserCompactMapper

    @Inject
    lateinit var userDetails: UserDetails

    /** The profile of the user with [remoteId], or null when the response holds none. */
    fun getByRemoteId(remoteId: Int): Single<UserProfile?> {
        // UserProfileApiResponse exposes "result" as a list of zero or one element, so firstOrNull
        // gives the profile, or null when "result" was absent.
        return sendRequest(UserProfileApiRequestGet(remoteId))
            .map(ParseApiResponseToJsonModels(userProfileApiResponseParser))
            .map(MapJsonModelsToEntities<UserProfileJsonModel, UserProfile>(userProfileMapper))
            .map { it.firstOrNull() }
    }

    /** Any request whose response is a list of users in their compact form. */
    @Suppress("UNCHECKED_CAST")
    fun getUserCompacts(request: ApiRequestGet): Single<List<UserCompact>> {
        // The mapper's output is cast to List<UserCompact>; the suppressed warning covers this
        // unchecked cast.
        return sendRequest(request)
            .map(ParseApiResponseToJsonModels(userCompactApiResponseParser))
            .map { userCompactMapper.toEntities(it) as List<UserCompact> }
    }
}
