package velrato.android.virtuagym.presentation.screen.coach.client.account.model

import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import rx.Single
import javax.inject.Inject

/**
 * Ends the coaching of the selected client on the server and removes the client here.
 */
class CoachClientDisconnectInteractor @Inject constructor() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper

    /**
     * The selected client stops being coached by this coach.
     */
    fun disconnectSelectedClient(): Single<Boolean> = coachClientRepository.findSelected().flatMap { client ->
        clubMemberCoachesRequester.removeCoach(client.memberId).map { removed ->
            if (removed) coachClientDataMapper.delete(client)
            removed
        }
    }

    /**
     * The selected client's membership of the club ends.
     */
    fun unsubscribeSelectedClient(): Single<Boolean> = coachClientRepository.findSelected().flatMap { client ->
        clubMemberCoachesRequester.unsubscribeMember(client.memberId).map { unsubscribed ->
            if (unsubscribed) coachClientDataMapper.delete(client)
            unsubscribed
        }
    }
}
