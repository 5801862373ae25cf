package velrato.android.activity_core.domain.sync.plandefinition.download

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Downloads the workouts of the user's club. */
class DownloadClubPlanDefinitions @Inject constructor() : DownloadPlatformPlanDefinitions(
    CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB, mapOf("club_id" to "mine"), false
)
