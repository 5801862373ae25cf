/*
 * Builds the card's challenge request from the user's club id and user id, returned as a Single
 * that the presenter subscribes to.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.model

import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import javax.inject.Inject

class ChallengeCardModel @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var challengeRequester: ChallengeRequester

    /**
     * The first challenges of the user's club.
     */
    fun getChallenges(): Single<List<Challenge>> =
        challengeRequester.search("", 0, userDetails.clubId, userDetails.userId, MAX_CHALLENGES)

    companion object {
        // Passed as the requester's last argument on every search.
        const val MAX_CHALLENGES = 3
    }
}
