/*
 * Reads the enabled goals of the user's club from the repository and wraps them as Goal objects
 * inside an Rx Single.
 */
package velrato.android.common.domain.model.goal

import rx.Single
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** The goals the user can choose from: the goals of the user's club. */
class GoalRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubGoalRepository: ClubGoalRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * fromCallable runs the query only when the Single is subscribed; a goal with a null name gets
     * an empty name, and every goal gets isActive true.
     */
    fun retrieveGoals(): Single<List<Goal>> = Single.fromCallable {
        clubGoalRepository.findEnabledForClub(clubGoalRepository.userDetails.clubId)
            .map { Goal(it.goalId, it.name.orEmpty()) }
    }
}
