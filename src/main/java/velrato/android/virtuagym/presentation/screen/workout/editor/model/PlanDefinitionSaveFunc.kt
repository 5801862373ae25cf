/*
 * Rx step that saves a plan definition: it converts it to content values and updates its row by
 * local id through the model's data mapper.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

import rx.functions.Func1

class PlanDefinitionSaveFunc(
    private val model: WorkoutEditorModel,
    private val planDefinition: PlanDefinition
) : Func1<PlanDefinition, Any> {

    /**
     * The emitted argument is not used; the write always uses the plan definition given to the
     * constructor.
     */
    override fun call(planDefinition: PlanDefinition) = model.planDefinitionDataMapper.updatePlanDefinition(
        model.planDefinitionDataMapper.planDefinitionMapper.toContentValues(this.planDefinition), this.planDefinition.localId
    )
}
