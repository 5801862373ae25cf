package velrato.android.coaching.domain.api.clubmember.coaches.requester

import velrato.android.coaching.domain.api.CoachApiClient
import javax.inject.Inject

class ClubMemberCoachesRequester @Inject constructor() {

    @Inject lateinit var coachApiClient: CoachApiClient

    /** Makes the coach one of the member's coaches. */
    suspend fun assignCoach(clubId: Long, memberId: Long, coachMemberId: Long) =
            coachApiClient.clubMemberApi.value.assignCoach(clubId, memberId, coachMemberId)
}
