/*
 * Deletes every stored group through GroupDataMapper.deleteAll, then resets the GROUPS sync
 * timestamp so that a later sync fetches the groups again.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import javax.inject.Inject

class GroupsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var groupDataMapper: GroupDataMapper

    override suspend fun clean() {
        groupDataMapper.deleteAll()
        resetTimestamp(CommonSyncTimestampTracker.Options.GROUPS)
    }
}
