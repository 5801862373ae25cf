/*
 * Builds an ActivityInfo from a local activity id in two stages. The activity is loaded first.
 * Then its definition and that definition's instructions are loaded together and joined. The three
 * repositories are field-injected.
 */
package velrato.android.activity_core.domain.model.activityinfo

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import javax.inject.Inject

/** Loads an activity with its definition and the definition's instructions. */
class ActivityInfoRepository @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var activityInstructionRepository: ActivityInstructionRepository

    /** Emits null when no stored activity has this local id (a draft not saved yet), as its callers check. */
    fun getByLocalId(activityLocalId: Long): Single<ActivityInfo> {
        // A NoSuchElementException from the lookup becomes a null activity, which flows on as a
        // null ActivityInfo; any other error is passed on unchanged.
        return activityRepository.getByLocalId(activityLocalId).onErrorResumeNext { error ->
            if (error is NoSuchElementException) Single.just<Activity>(null) else Single.error(error)
        }.flatMap { activity ->
            if (activity == null) return@flatMap Single.just<ActivityInfo>(null)
            // The activity's definition id is used as a remote id for both lookups, and zip fails
            // if either lookup fails.
            val definitionId = activity.activityDefinitionId
            Single.zip(
                activityDefinitionRepository.findByRemoteId(definitionId),
                activityInstructionRepository.getInstructions(definitionId)
            ) { definition, instructions ->
                definition.instructions = instructions
                // The instructions are set on the loaded definition object itself before it is
                // wrapped, so the returned ActivityInfo's definition carries them.
                ActivityInfo(activity, definition)
            }
        }
    }
}
