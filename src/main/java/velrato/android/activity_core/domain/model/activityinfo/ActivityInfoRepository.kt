package velrato.android.activity_core.domain.model.activityinfo

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import javax.inject.Inject

/** Loads an activity with its definition and the definition's instructions. */
class ActivityInfoRepository @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var activityInstructionRepository: ActivityInstructionRepository

    fun getByLocalId(activityLocalId: Long): Single<ActivityInfo> {
        return activityRepository.getByLocalId(activityLocalId).flatMap { activity ->
            val definitionId = activity.activityDefinitionId
            Single.zip(
                activityDefinitionRepository.findByRemoteId(definitionId),
                activityInstructionRepository.getInstructions(definitionId)
            ) { definition, instructions ->
                definition.instructions = instructions
                ActivityInfo(activity, definition)
            }
        }
    }
}
