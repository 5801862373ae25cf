package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Downloads the activity definitions of the user's club. */
class ClubActivityDefinitionsSyncTask @Inject constructor() :
    DownloadActivityDefinitions(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB, "club")
