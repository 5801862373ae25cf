package velrato.android.common.domain.api.group.requester

import rx.Single
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.group.request.GroupSearchApiRequestGet
import velrato.android.common.domain.api.group.response.GroupApiResponseParser
import velrato.android.common.domain.api.group.response.GroupDetailApiResponseParser
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import javax.inject.Inject

/** Searches and reads community groups. */
class GroupRequester @Inject constructor() : ApiRequester() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var groupApiResponseParser: GroupApiResponseParser
    @Inject lateinit var groupDetailApiResponseParser: GroupDetailApiResponseParser
    @Inject lateinit var groupMapper: GroupMapper

    /** One page of the groups matching [query]. */
    fun getGroups(query: String?, page: Int, max: Int): Single<List<Group>> =
        executeApiRequest(GroupSearchApiRequestGet(query, page, max))
            .map(ParseApiResponseToJsonModels(groupApiResponseParser))
            .map(MapJsonModelsToEntities(groupMapper))
}
