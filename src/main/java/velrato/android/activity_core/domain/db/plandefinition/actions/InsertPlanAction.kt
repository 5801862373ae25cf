/*
 * Wraps the insertion of a single plan as an Rx function. call puts the plan in a one-item
 * InsertPlanDefinitions transaction and emits that same plan object once the transaction succeeds.
 * Injection runs in init, so planDefinitionDataMapper is set at construction, although call does
 * not read it.
 */
package velrato.android.activity_core.domain.db.plandefinition.actions

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.injection.CommonInjector
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

class InsertPlanAction : Func1<PlanDefinition, Single<PlanDefinition>> {

    @Inject open lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build()
                .inject(this)
    }

    override fun call(planDefinition: PlanDefinition): Single<PlanDefinition> {
        // The map discards the transaction's count and returns the input instance, which
        // InsertPlanDefinitions has updated with the plan's local id.
        return InsertPlanDefinitions(listOf(planDefinition)).toSingle().map { planDefinition }
    }

}
