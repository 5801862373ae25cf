package velrato.android.common.domain.api.usersearch.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import javax.inject.Inject

/** Sends user searches; callers parse the answer with [apiResponseParser] and map it with [userMapper]. */
class UserSearchRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var apiResponseParser: UserCompactApiResponseParser

    @Inject
    lateinit var userMapper: UserCompactMapper
}
