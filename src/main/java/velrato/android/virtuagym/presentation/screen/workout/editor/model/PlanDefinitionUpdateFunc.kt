/*
 * Rx combiner that refreshes a plan definition from two upstream results: the equipment lookup
 * fills the equipment text and keys, and the activity type map feeds the duration calculator,
 * whose per-activity results are summed into the plan's duration. It changes the constructor's
 * plan definition in place and returns that same object.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.text.TextUtils

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.conversion.Duration

import java.util.concurrent.TimeUnit

import rx.functions.Func2

class PlanDefinitionUpdateFunc(
    private val model: WorkoutEditorModel,
    private val planDefinition: PlanDefinition,
    private val activities: List<Activity>
) : Func2<PlanDefinitionEquipmentRepository.Result, Map<Long, Type>, PlanDefinition> {

    override fun call(result: PlanDefinitionEquipmentRepository.Result, activityTypeMap: Map<Long, Type>): PlanDefinition {
        val labels = result.equipmentNames
        // Null or empty names clear the field; for example, names Dumbbell and Mat become
        // "Dumbbell, Mat".
        if (labels != null && !labels.isEmpty()) {
            val equipment = TextUtils.join(", ", labels)
            planDefinition.equipment = equipment
        } else {
            planDefinition.equipment = null
        }
        planDefinition.markDirty()

        // Copies the keys into a new mutable list; null keys leave the field null.
        planDefinition.equipmentKeys = result.equipmentKeys?.toMutableList()
        planDefinition.markDirty()

        val activityTypeMapCopy = activityTypeMap.toMutableMap()
        var totalSeconds = 0L
        for (activity in activities) {
            // Activities whose definition id has no type in the map are skipped and add nothing to
            // the total.
            val activityType = activityTypeMapCopy[activity.activityDefinitionId] ?: continue
            val childDuration = model.activityDurationCalculator.calculate(activity, activityType, true)
            // Whole seconds per activity are summed; activities of 60 and 90 seconds give 150.
            totalSeconds += childDuration.inSeconds().toLong()
        }
        val totalDuration = Duration(totalSeconds, TimeUnit.SECONDS)

        planDefinition.duration = totalDuration.inSeconds()
        planDefinition.markDirty()

        return planDefinition
    }
}
