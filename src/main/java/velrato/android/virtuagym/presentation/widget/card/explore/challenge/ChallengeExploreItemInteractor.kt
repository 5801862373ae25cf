/*
 * Searches the requester for the user's club challenges, capped at MAX_ITEMS, and waits for the
 * result inside a suspend function.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge

import velrato.android.common.extensions.blockingValue
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import javax.inject.Inject

/**
 * The club's challenges for the explore tab.
 */
class ChallengeExploreItemInteractor @Inject constructor() {

    @Inject
    lateinit var challengeRequester: ChallengeRequester

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Waits for the search through blockingValue before returning the list.
     */
    suspend fun getItems(): List<Challenge> =
        challengeRequester.search("", 0, userDetails.clubId, userDetails.userId, MAX_ITEMS).blockingValue()

    companion object {
        // Upper bound on the number of challenges requested per load.
        const val MAX_ITEMS = 10
    }
}
