/*
 * Fetches one page of challenge search results for the current user's club and turns each
 * challenge into a list row. The challenges list is filled by callers and only read here, where
 * its size changes how many results a search asks for.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.model

import velrato.android.common.extensions.Helpers
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import javax.inject.Inject
import kotlin.math.abs
import rx.Single

class ChallengeOverviewRetrieveInteractor @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var challengeRequester: ChallengeRequester

    var challenges = mutableListOf<Challenge>()

    fun searchChallenges(query: String, page: Int): Single<List<ChallengeItem>> {
        // Page size, enlarged when fewer than 10 places remain next to the known challenges
        val remaining = perPage - challenges.size
        // For example, with 20 known challenges remaining is 5, so 30 are asked for; with 40 it is
        // -15, giving 40; with none it stays 25.
        val amount = if (remaining < 10) abs(remaining) + perPage else remaining
        return Helpers.subscribeOnIoObserveOnMain(
            challengeRequester
                .search(query, page, userDetails.clubId, userDetails.userId, amount)
                .flatMap { challenges ->
                    toChallengeItemsSingle(challenges)
                }
        )
    }

    /**
     * Every row is marked to show joined state.
     */
    fun toChallengeItemsSingle(challenges: List<Challenge>): Single<List<ChallengeItem>> =
        Single.just<List<ChallengeItem>>(
            challenges.map { challenge ->
                ChallengeItem(
                    challenge = challenge,
                    showJoinedState = true,
                )
            }.toMutableList()
        )

    companion object {

        private const val perPage = 25

    }
}
