package velrato.android.activity_core.domain.model.plandefinition

import rx.Single
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import javax.inject.Inject

class PlanDefinitionFactory @Inject constructor() {

    /** A new, empty and unsynced workout of the user, to be filled in the workout editor. */
    fun createNew(): Single<PlanDefinition> = Single.fromCallable {
        // No description yet: empty, as the plan table keeps none NULL.
        PlanDefinition(
            null, null, "", null, null, Goal(0, ""), 0, Difficulty.NONE, "", 1, false, 1, true, false, true, false,
            Privacy.ONLY_ME, null, mutableListOf(), mutableListOf(), Timestamp.now(), null, 0, true, false
        )
    }

    /**
     * A new, unsynced workout of the user with the values of planDefinition; its activities are
     * copied separately.
     */
    fun createCopyOf(planDefinition: PlanDefinition): Single<PlanDefinition> = Single.fromCallable {
        PlanDefinition(
            null, null, planDefinition.name, null, planDefinition.thumbnail, planDefinition.goal,
            planDefinition.duration, planDefinition.difficulty, planDefinition.description, planDefinition.repeat,
            false, planDefinition.perWeek, true, false, true, planDefinition.isCircuitTraining, Privacy.ONLY_ME,
            planDefinition.equipment, planDefinition.equipmentKeys?.toMutableList(), planDefinition.dayNames?.toMutableList(),
            Timestamp.now(), null, planDefinition.ord, true, false
        )
    }
}
