package velrato.android.activity_core.domain.model.plandefinition

import rx.Single
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class PlanDefinitionFactory @Inject constructor() {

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
