/*
 * Declares a requester with three injected collaborators but no methods of its own: the member
 * parser, the member mapper and the user details. All three are lateinit, so reading one before
 * injection has run throws.
 */
package velrato.android.common.domain.api.groupmember.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import javax.inject.Inject

/** Pages a group's members; they are parsed with [userCompactApiResponseParser] and mapped with [userCompactMapper]. */
class GroupMembersRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var userCompactApiResponseParser: UserCompactApiResponseParser

    @Inject
    lateinit var userCompactMapper: UserCompactMapper

    @Inject
    lateinit var userDetails: UserDetails
}
