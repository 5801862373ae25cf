/*
 * Removes the plan definitions that the repository reports as belonging to the user, then resets
 * PLAN_DEFINITION_MINE. It mirrors the platform cleaner, using the same mapper and repository
 * types but a different query and timestamp option.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class UserPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override suspend fun clean() {
        // Only the rows returned by findAllFromUser are passed to deletePlanDefinitions.
        val planDefinitions = planDefinitionRepository.findAllFromUser()
        planDefinitionDataMapper.deletePlanDefinitions(planDefinitions)
        resetSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
    }
}
