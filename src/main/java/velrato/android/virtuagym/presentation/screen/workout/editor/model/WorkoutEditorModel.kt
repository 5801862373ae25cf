/*
 * Data access for the workout editor: it loads the plan definition with its activities and keeps
 * it in planDefinition, and it marks selected activities as deleted. Other editor classes read
 * planDefinitionDataMapper and activityDurationCalculator from this model. loadPlanDefinition must
 * have emitted before planDefinition is read, or the lateinit access throws.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.extensions.Helpers

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.rxjava.GetOne

import javax.inject.Inject

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class WorkoutEditorModel @Inject constructor() {
    /**
     * The plan definition being edited, set once it has been loaded.
     */
    lateinit var planDefinition: PlanDefinition

    @Inject
    lateinit var planRepository: PlanDefinitionRepository

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionEquipmentRepository: PlanDefinitionEquipmentRepository

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    fun loadPlanDefinition(planDefinitionLocalId: Long): Single<PlanDefinition> {
        // Selects the plan row whose _id matches the local id; GetOne reduces the result to one
        // plan definition.
        val queryBuilder = SqlQueryBuilder()
            .selectAll()
            .from("plan")
            .where("_id").equalTo(planDefinitionLocalId)

        return Helpers.subscribeOnIoObserveOnMain(planRepository.selectWithActivities(queryBuilder.build())
            .map(GetOne())
            .map {
                // This map runs before observeOn, so the field is assigned on the IO thread before
                // main-thread subscribers receive the value.
                planDefinition = it
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Nothing is deleted until the returned Single is subscribed; each result is cast to Int, so a
     * non-Int result from markAsDeleted fails the whole Single.
     */
    fun deleteActivities(selectedItems: List<WorkoutEditorActivityItem>): Single<List<Int>> {
        val activityRetrieverActions = ArrayList<Single<*>>()
        for (activityItem in selectedItems) {
            //We get each activity model by its local id and pass it to the deleter func
            activityRetrieverActions.add(activityRepository.getByLocalId(activityItem.activityLocalId).flatMap(MarkActivityDeleted()))
        }
        // Combines all delete actions into one Single
        return Helpers.zipAll(activityRetrieverActions).map { results -> results.map { it as Int } }
    }

    /**
     * Inner class so it can reach the model's activityDataMapper; a null activity from the
     * repository throws at the non-null assertion.
     */
    inner class MarkActivityDeleted : Func1<Activity?, Single<*>> {
        override fun call(activity: Activity?): Single<*> {
            return activityDataMapper.markAsDeleted(activity!!)
        }
    }
}
