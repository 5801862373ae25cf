/*
 * Copies a plan definition together with its activities as an RxJava Single.
 * CopyPlanAndActivitiesAndInsert builds a copy of the given plan and inserts it, and loads the
 * source plan's activities at the same time. When both are done, it rebuilds each activity against
 * the new plan's local id, inserts the rebuilt activities and emits the inserted plan. All four
 * dependencies are field-injected and must be set before a subscription reaches call.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func2
import javax.inject.Inject

class CopyWorkout @Inject constructor() {

    @Inject
    lateinit var planDefinitionFactory: PlanDefinitionFactory

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    inner class CopyPlanAndActivitiesAndInsert(private val toCopyPlanDefinition: PlanDefinition) : Single.OnSubscribe<PlanDefinition?> {

        /**
         * Set by the map step after the plan insert. It is read only after the activities are
         * inserted, so the Single emits the copied plan rather than the result of
         * insertActivities.
         */
        private var copiedPlanDefinition: PlanDefinition? = null

        // Inserts a copy of the plan, then copies its activities onto the new plan and emits the copied plan.
        override fun call(subscriber: SingleSubscriber<in PlanDefinition?>) {
            val insertPlanDefinition = planDefinitionFactory.createCopyOf(toCopyPlanDefinition)
                    .flatMap(InsertPlanAction())
                    .map { plandefinition ->
                        copiedPlanDefinition = plandefinition
                        plandefinition
                    }

            // A source plan without a local id throws a NullPointerException here, inside call.
            val activitiesObservable: Single<List<Activity>> = activityRepository.findByPlanDefinitionLocalId(toCopyPlanDefinition.localId!!)

            // zip waits for both the inserted copy and the source activities before
            // CreateActivityCopies runs. An error from either one goes to the subscriber and skips
            // the activity insert.
            val differentFormatToInsert = Single.zip(insertPlanDefinition, activitiesObservable, CreateActivityCopies())
            // The value produced by insertActivities is discarded, and the copied plan stored in
            // the field is emitted in its place.
            differentFormatToInsert.flatMap { activities: List<Activity> ->
                activityDataMapper.insertActivities(activities)
            }.map { copiedPlanDefinition }.subscribe(subscriber)
        }

        inner class CreateActivityCopies : Func2<PlanDefinition, List<Activity>, List<Activity>> {

            /**
             * Relies on the insert having given the copied plan a local id. Otherwise the first
             * activity throws a NullPointerException, while an empty activity list maps to an
             * empty list without touching localId.
             */
            override fun call(copiedPlan: PlanDefinition, activities: List<Activity>): List<Activity> {
                val localId = copiedPlan.localId
                return activities.map {
                    activityFactory.createActivityForPlan(it, localId!!)
                }
            }
        }
    }
}
