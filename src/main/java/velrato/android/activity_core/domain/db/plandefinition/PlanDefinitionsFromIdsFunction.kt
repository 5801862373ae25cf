/*
 * Sorts plans into the order in which their local ids appear in a comma-separated id string.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.functions.Func1

class PlanDefinitionsFromIdsFunction(private val repository: UnusedPlanDefinitionRepository,
                                     private val ids: String) : Func1<List<PlanDefinition>, List<PlanDefinition>> {
    override fun call(plans: List<PlanDefinition>): List<PlanDefinition> {
        // "3,1,2" gives [3, 1, 2]; a space or an empty entry makes toLong throw
        // NumberFormatException.
        val planIds = ids.split(",")
                .map { id -> id.toLong() }

        return plans.sortedWith(PlanIdOrderComparator(planIds))
    }
}
