/*
 * Implements ActivityCoreDatabaseOperationComponent by building each object by hand. Provision and
 * inject methods construct mappers, set their fields and wire in values taken from the
 * ApplicationComponent given to the builder. Composite objects call the simpler provision methods;
 * for example, planDefinitionDataMapper calls planDefinitionMapper and activityDataMapper, and
 * activityDataMapper calls activityMapper. The private constructor leaves the Builder, reached
 * through builder(), as the only way to get an instance.
 */
package velrato.android.activity_core.injection.component

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activity.operation.InsertActivitiesAction
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.db.activitydefinition.operation.ReplaceAllActivityDefinitions
import velrato.android.activity_core.domain.db.activityheartratesession.operation.InsertActivityHeartRates
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.module.UnitModule
import velrato.android.common.injection.module.UnitModule_ProvideDistanceUnitFactory
import velrato.android.common.injection.module.UnitModule_ProvideLengthUnitSystemFactory
import velrato.android.common.injection.module.UnitModule_ProvideVelocityUnitFactory
import velrato.android.common.injection.module.UnitModule_ProvideWeightUnitFactory
import velrato.android.common.injection.module.UnitModule_ProvideWeightUnitSystemFactory
import java.util.Objects

/**
 * Component whose objects take their context and resources from the given ApplicationComponent.
 * Every provision builds new objects; nothing is scoped.
 */
class DaggerActivityCoreDatabaseOperationComponent private constructor(
    @JvmField val commonComponent: ApplicationComponent
) : ActivityCoreDatabaseOperationComponent {

    /**
     * One UnitModule per component instance, so every activityMapper call draws its units from
     * this same module.
     */
    private val unitModule = UnitModule()

    override fun userDetails(): UserDetails {
        val details = UserDetails()
        // Throws NullPointerException with this message if the application component gives no
        // context. The same check guards the resource retriever on the next line.
        details.context = Objects.requireNonNull(commonComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        details.resourceRetriever = Objects.requireNonNull(commonComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        // Each UserDetails gets its own new WeightConverter.
        details.weightConverter = WeightConverter()
        return details
    }

    override fun clubFeatures(): ClubFeatures {
        val clubFeatures = ClubFeatures()
        clubFeatures.context = Objects.requireNonNull(commonComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        // Calls userDetails() again, so this ClubFeatures gets its own UserDetails rather than one
        // shared with other objects.
        clubFeatures.userDetails = userDetails()
        return clubFeatures
    }

    override fun activityMapper(): ActivityMapper {
        val mapper = ActivityMapper()
        // The length unit system is resolved once and passed to both the velocity and the distance
        // provider, so the two units come from the same system.
        val lengthUnitSystem = UnitModule_ProvideLengthUnitSystemFactory.provideLengthUnitSystem(unitModule)
        mapper.velocityUnit = UnitModule_ProvideVelocityUnitFactory.provideVelocityUnit(unitModule, lengthUnitSystem)
        mapper.distanceUnit = UnitModule_ProvideDistanceUnitFactory.provideDistanceUnit(unitModule, lengthUnitSystem)
        // Weight uses its own unit system, resolved separately from the length one.
        mapper.weightUnit = UnitModule_ProvideWeightUnitFactory.provideWeightUnit(unitModule,
            UnitModule_ProvideWeightUnitSystemFactory.provideWeightUnitSystem(unitModule))
        return mapper
    }

    override fun activityDefinitionMapper(): ActivityDefinitionMapper {
        val mapper = ActivityDefinitionMapper()
        // Each call builds a new mapper with its own new UserDetails.
        mapper.userDetails = userDetails()
        return mapper
    }

    override fun activityCalorieCalculator(): ActivityCalorieCalculator {
        val calculator = ActivityCalorieCalculator()
        calculator.userDetails = userDetails()
        // The duration calculator is created directly with no fields set.
        calculator.activityDurationCalculator = ActivityDurationCalculator()
        return calculator
    }

    override fun planDefinitionMapper(): PlanDefinitionMapper {
        return PlanDefinitionMapper()
    }

    /**
     * Private because it is not on the component interface. It is used by planDefinitionDataMapper
     * and inject(InsertActivitiesAction).
     */
    private fun activityDataMapper(): ActivityDataMapper {
        val dataMapper = ActivityDataMapper()
        dataMapper.activityMapper = activityMapper()
        return dataMapper
    }

    override fun planDefinitionDataMapper(): PlanDefinitionDataMapper {
        val dataMapper = PlanDefinitionDataMapper()
        dataMapper.planDefinitionMapper = planDefinitionMapper()
        // Pulls in a full activityMapper chain, so each data mapper carries its own unit objects.
        dataMapper.activityDataMapper = activityDataMapper()
        return dataMapper
    }

    override fun inject(operation: InsertActivities) {
        operation.activityMapper = activityMapper()
    }

    override fun inject(action: InsertActivitiesAction) {
        action.activityDataMapper = activityDataMapper()
    }

    override fun inject(operation: InsertPlanInstances) {
        // Each call assigns a new PlanInstanceMapper with no fields set.
        operation.planInstanceMapper = velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper()
    }

    override fun inject(operation: InsertActivityHeartRates) {
        // The heart rate JSON parser is set inside apply, so the mapper is fully wired before it
        // is assigned.
        operation.activityHeartRateSessionMapper = ActivityHeartRateSessionMapper().apply {
            heartRateJsonParser = velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser()
        }
    }

    override fun inject(operation: InsertActivityDefinitionsListTransaction) {
        operation.activityDefinitionMapper = activityDefinitionMapper()
    }

    override fun inject(operation: ReplaceAllActivityDefinitions) {
        operation.activityDefinitionMapper = activityDefinitionMapper()
    }

    override fun inject(action: InsertPlanAction) {
        action.planDefinitionDataMapper = planDefinitionDataMapper()
    }

    /**
     * Sets two separate mappers, each freshly built.
     */
    override fun inject(operation: InsertPlanDefinitions) {
        operation.planDefinitionMapper = planDefinitionMapper()
        operation.activityMapper = activityMapper()
    }

    class Builder {
        /**
         * Stays null until commonComponent is called.
         */
        private var commonComponent: ApplicationComponent? = null

        fun commonComponent(commonComponent: ApplicationComponent): Builder {
            this.commonComponent = Objects.requireNonNull(commonComponent)
            return this
        }

        fun build(): ActivityCoreDatabaseOperationComponent {
            // build throws NullPointerException with "commonComponent must be set" if
            // commonComponent was never called.
            return DaggerActivityCoreDatabaseOperationComponent(Objects.requireNonNull(commonComponent, "commonComponent must be set")!!)
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers write DaggerActivityCoreDatabaseOperationComponent.builder()
         * without going through Companion.
         */
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
