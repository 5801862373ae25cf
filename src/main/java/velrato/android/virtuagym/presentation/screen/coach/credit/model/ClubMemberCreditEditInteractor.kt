package velrato.android.virtuagym.presentation.screen.coach.credit.model

import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import javax.inject.Inject

/**
 * Changes a client's credits on the server.
 */
class ClubMemberCreditEditInteractor @Inject constructor() {
    @Inject lateinit var requester: ClubMemberCreditApiRequester
}
