/*
 * Combines the list of goals with the client's most recent main-goal medical info into one
 * CoachClientGoal result. loadCoachClientGoal builds both queries, zips them and passes the
 * combined Single to the scheduling helper before returning it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.goal

import velrato.android.common.extensions.Helpers
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import rx.Single
import javax.inject.Inject

class CoachClientGoalInteractor @Inject constructor() {

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    fun loadCoachClientGoal(): Single<CoachClientGoal?> {
        val goalsQuery = goalRetrieveInteractor.retrieveGoals()
        val mainGoalQuery = medicalInfoRepository.selectByType(MedicalInfoType.MAIN_GOAL)
        // Newest first and limited to one row, so only the latest main goal info is used.
        mainGoalQuery.orderBy("timestamp_created DESC")
        mainGoalQuery.limit(1)
        val singleMainGoal = medicalInfoRepository.find(mainGoalQuery.build())

        // Pairs the latest main goal info with the goal it refers to, if any
        return Helpers.subscribeOnIoObserveOnMain(Single.zip(goalsQuery, singleMainGoal) { goals: List<Goal>, userMainGoal: MedicalInfo? ->
            userMainGoal?.let {
                // Goals are matched by their id as text against the info value, so a value of "12"
                // pairs with the goal whose id is 12. No match gives a null goal, and no main goal
                // info makes the whole result null.
                CoachClientGoal(userMainGoal, goals.firstOrNull { it.id.toString() == userMainGoal.value })
            }
        })
    }

    class CoachClientGoal(val medicalInfo: MedicalInfo, val goal: Goal?) {
    }
}
