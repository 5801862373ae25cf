/*
 * Replaces the stored groups with the joined groups fetched from the server, then records the
 * groups sync time through CommonOnSuccessUpdateSyncTimestamp with the GROUPS option. The body
 * runs inside runCatchingSyncError with the same subscriber.
 */
package velrato.android.virtuagym.domain.sync.task.group

import rx.Single
import rx.SingleSubscriber
import velrato.android.common.domain.api.group.requester.GroupRequester
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.runCatchingSyncError
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import javax.inject.Inject

/**
 * Downloads the groups the user joined and stores them.
 */
class DownloadJoinedGroups @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject lateinit var groupRequester: GroupRequester
    @Inject lateinit var groupDataMapper: GroupDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Number>) = runCatchingSyncError(singleSubscriber) {
        // The fetch completes before replaceGroups runs, so a failed request leaves the stored
        // groups unchanged, and any failure here skips the timestamp update below.
        groupDataMapper.replaceGroups(groupRequester.getJoinedGroups())
        CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "joined groups downloaded",
            CommonSyncTimestampTracker.Options.GROUPS).call()
    }
}
