/*
 * Removes the plan definitions that the repository reports as coming from the platform, then
 * resets the PLAN_DEFINITION sync timestamp; the repository lookup feeds the data mapper's delete
 * call directly.
 */
package velrato.android.virtuagym.domain.cleaner.task.platform

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class PlatformPlanDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override suspend fun clean() {
        // The query result is handed straight to the data mapper, so only these rows are deleted.
        val planDefinitions = planDefinitionRepository.findAllFromPlatform()
        planDefinitionDataMapper.deletePlanDefinitions(planDefinitions)
        // Uses the resetSyncTimestamp helper inherited from RepoCleanTask instead of calling a
        // tracker object directly.
        resetSyncTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
    }
}
