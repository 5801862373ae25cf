/*
 * Loads each plan definition's activities and returns the plans in their input order. call starts
 * one repository query per plan. AddActivitiesToPlan groups each result by day onto its plan and
 * appends the plan to the shared planDefinitions field. SortPlans runs once all queries finish,
 * ignores the zipped values and sorts that field by input position, since plans are appended in
 * completion order. The field is never cleared, so it keeps its contents between calls on the same
 * instance.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.Single
import rx.functions.Func1
import rx.functions.FuncN
import java.util.ArrayList
import java.util.Collections

class AddActivitiesToPlans(val activityRepository: ActivityRepository) : Func1<List<PlanDefinition>, Single<List<PlanDefinition>>> {

    /**
     * AddActivitiesToPlan fills this list, and SortPlans sorts it and returns it as the final
     * result.
     */
    val planDefinitions = mutableListOf<PlanDefinition>()

    override fun call(planDefinitions: List<PlanDefinition>): Single<List<PlanDefinition>> {
        return if (planDefinitions.isEmpty()) {
            Single.just(planDefinitions)

        } else {
            val singles = planDefinitions.map { planDefinition ->
                val localId = planDefinition.localId
                // A plan with a null localId throws a NullPointerException from call itself rather
                // than through the returned Single.
                activityRepository.findByPlanDefinitionLocalId(localId!!)
                        .map(AddActivitiesToPlan(planDefinition))
            }
            if (singles.isEmpty()) {
                Single.just(ArrayList<PlanDefinition>() as List<PlanDefinition>)

            } else {
                Single.zip(singles, SortPlans(planDefinitions))
            }
        }
    }

    inner class AddActivitiesToPlan(private val plan: PlanDefinition) : Func1<List<Activity>, PlanDefinition> {
        override fun call(activities: List<Activity>): PlanDefinition {
            // Activities grouped per day, in order of first appearance
            val activityMap: MutableMap<Int?, MutableList<Activity>> = mutableMapOf()

            val activityCount = activities.size
            for (i in 0 until activityCount) {
                val activity = activities[i]
                // An activity with a null dayId throws inside the map step, which fails the whole
                // zip.
                val dayIndex = activity.dayId!!
                // mutableMapOf keeps insertion order, so activities on days 2, 1, 2 give 2 ->
                // [first, third] and then 1 -> [second].
                val currentList = activityMap.getOrPut(dayIndex) { mutableListOf() }
                currentList.add(activity)
                activityMap[dayIndex] = currentList
            }

            // Only the grouped lists are kept, not the day keys, so the example above becomes
            // [[first, third], [second]].
            plan.activities = activityMap.values.toMutableList()

            planDefinitions.add(plan)
            return plan
        }
    }

    inner class SortPlans(private val initialList: List<PlanDefinition>) : FuncN<List<PlanDefinition>> {
        override fun call(vararg args: Any): List<PlanDefinition> {
            // Sorts the shared list in place; a plan that indexOf cannot find in initialList gets
            // -1 and moves to the front.
            Collections.sort(planDefinitions, SortPlanDefinitions(initialList))
            return planDefinitions
        }
    }

    inner class SortPlanDefinitions(private val initialList: List<PlanDefinition>) : Comparator<PlanDefinition> {
        override fun compare(planA: PlanDefinition, planB: PlanDefinition): Int {
            val positionA = initialList.indexOf(planA)
            val positionB = initialList.indexOf(planB)
            return if (positionA < positionB) {
                -1

            } else if (positionA == positionB) {
                0

            } else {
                1
            }
        }
    }
}
