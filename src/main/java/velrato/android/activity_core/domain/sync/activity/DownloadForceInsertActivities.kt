package velrato.android.activity_core.domain.sync.activity

import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteId
import velrato.android.activity_core.domain.model.activity.Activity
import javax.inject.Inject

/**
 * First download of the activities (no sync timestamp yet): every activity that is not deleted is
 * inserted, replacing a stored copy with the same remote id.
 */
open class DownloadForceInsertActivities @Inject constructor() : DownloadActivities() {

    override suspend fun store(activities: List<Activity>): Int {
        val kept = activities.filter { !it.deleted }
        DeleteActivitiesByRemoteId(activities).execute()
        return activityDataMapper.insertActivitiesAsync(kept)
    }
}
