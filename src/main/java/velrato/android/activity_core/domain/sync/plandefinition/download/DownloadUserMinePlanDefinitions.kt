package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Downloads the workouts the user made. */
class DownloadUserMinePlanDefinitions @Inject constructor() : DownloadPlatformPlanDefinitions(
    CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE, mapOf("user_id" to "mine"), true
)
