/*
 * Holds three injected fields and no methods of its own; requests go through the inherited
 * ApiRequester, and each lateinit field throws if read before injection.
 */
package velrato.android.common.domain.api.userfollowings.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import javax.inject.Inject

/** Pages the users someone follows; callers parse with [apiResponseParser] and map with [userMapper]. */
class UserFollowingsRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var apiResponseParser: UserCompactApiResponseParser

    @Inject
    lateinit var userMapper: UserCompactMapper
}
