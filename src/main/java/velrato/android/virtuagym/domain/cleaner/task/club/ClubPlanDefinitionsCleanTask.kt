/*
 * Deletes only the club's plan definitions. It fetches them from the repository, removes them
 * through the data mapper, then resets the club plan definition sync timestamp.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ClubPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override suspend fun clean() {
        // Only the plan definitions of the club are removed.
        val planDefinitions = planDefinitionRepository.findAllFromClub()
        planDefinitionDataMapper.deletePlanDefinitions(planDefinitions)
        // Calls resetSyncTimestamp here, where the sibling tasks call resetTimestamp; both are
        // inherited from RepoCleanTask.
        resetSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB)
    }
}
