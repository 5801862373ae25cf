/*
 * Loads one member's permissions in a club and maps the API's list to MemberPermission entities
 * through the injected mapper.
 */
package velrato.android.coaching.domain.api.clubmember.permission.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermission
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import javax.inject.Inject

class MemberPermissionsRequester @Inject constructor() {

    @Inject lateinit var memberPermissionsMapper: MemberPermissionsMapper
    @Inject lateinit var coachApiClient: CoachApiClient

    /** The member's permissions in the club; throws when the request fails. */
    suspend fun getForMemberInClub(clubId: Long, memberId: Long): List<MemberPermission> {
        val response = coachApiClient.clubMemberApi.value.getPermissions(clubId, memberId)
        // Any non-2xx status throws with the HTTP status message before mapping, so no partial
        // list is returned.
        if (!response.isSuccessful) throw Throwable(response.message())
        // A successful response without a body or result maps an empty list.
        return memberPermissionsMapper.toEntities(response.body()?.result ?: emptyList())
    }
}
