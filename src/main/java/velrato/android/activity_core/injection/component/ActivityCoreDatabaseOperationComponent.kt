/*
 * Dagger component that fills the mapper fields of activity_core's insert and replace operations.
 * It also hands out the mappers, user details and club features those operations use. Its context
 * and resources come from ApplicationComponent, which must be supplied when the component is
 * built.
 */
package velrato.android.activity_core.injection.component

import dagger.Component
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activity.operation.InsertActivitiesAction
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.db.activitydefinition.operation.ReplaceAllActivityDefinitions
import velrato.android.activity_core.domain.db.activityheartratesession.operation.InsertActivityHeartRates
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.component.ApplicationComponent

/** Gives the database operations of activity_core their mappers. */
@Component(dependencies = [ApplicationComponent::class])
interface ActivityCoreDatabaseOperationComponent {

    /**
     * Each inject method sets the fields that one operation or action needs; the caller passes an
     * instance it has already created.
     */
    fun inject(operation: InsertActivities)
    fun inject(action: InsertActivitiesAction)
    fun inject(operation: InsertPlanInstances)
    fun inject(operation: InsertActivityHeartRates)
    fun inject(operation: InsertActivityDefinitionsListTransaction)
    fun inject(operation: ReplaceAllActivityDefinitions)
    fun inject(action: InsertPlanAction)
    /**
     * InsertPlanDefinitions gets a plan definition mapper and an activity mapper rather than a
     * PlanDefinitionDataMapper.
     */
    fun inject(operation: InsertPlanDefinitions)

    fun activityMapper(): ActivityMapper
    fun activityDefinitionMapper(): ActivityDefinitionMapper
    fun activityCalorieCalculator(): ActivityCalorieCalculator
    fun planDefinitionMapper(): PlanDefinitionMapper
    fun planDefinitionDataMapper(): PlanDefinitionDataMapper
    /**
     * Both need the application context; in DaggerActivityCoreDatabaseOperationComponent they
     * throw if ApplicationComponent returns a null context.
     */
    fun userDetails(): UserDetails
    fun clubFeatures(): ClubFeatures
}
