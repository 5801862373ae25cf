package velrato.android.activity_core.domain.model.activity

import java.util.ArrayList

import rx.Single
import rx.functions.Func1

/**
 * Builds one ActivityInfo per definition id, in list order. The input must be an Int or the cast
 * throws.
 */
class CreateNewForWorkoutFunc(val factory: ActivityFactory, val definitionRemoteIds: List<Long>, val planDefinitionLocalId: Long, val planDefinitionDayId: Int) : Func1<Any, Any> {

    override fun call(nextOrder: Any): Any {
        var activityPlanTimestamp = nextOrder as Int
        val userId = factory.userDetails.userId.toLong()

        val singles: MutableList<Single<*>> = java.util.ArrayList()
        for (activityDefinitionId in definitionRemoteIds) {
            val definition = factory.definitionRepository.findByRemoteId(activityDefinitionId)
            val existing = factory.activityRepository.findLatestByActivityDefinition(userId, activityDefinitionId)
            val planTimestamp = Single.just(activityPlanTimestamp)

            singles.add(Single.zip(definition, existing, planTimestamp, factory.ZipIntoActivityInfoForWorkout(planDefinitionLocalId, planDefinitionDayId)))
            // Each definition gets the next consecutive value, starting from the input.
            activityPlanTimestamp++
        }

        // Returns a Single of the list. With no ids, it returns an empty list without zipping.
        return if (singles.isEmpty()) Single.just(ArrayList<ActivityInfo>()) else Single.zip(singles, factory.ZipActivityInfos())
    }
}
