/*
 * Wipes stored notifications through a DeleteAllNotifications operation and resets the
 * NOTIFICATION entry of SyncTimestampTracker. clean() runs three steps in a fixed order: token
 * removal, row deletion, then timestamp reset.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.operation.DeleteAllNotifications
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

class NotificationCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var notificationDataMapper: NotificationDataMapper

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    override suspend fun clean() {
        // Besides the notification rows, this pass also clears the device registration token
        // through deleteToken, before any rows are deleted.
        deviceRegistrationDataMapper.deleteToken()
        DeleteAllNotifications().execute()
        // The timestamp reset comes last, after both the token and the notification rows have been
        // removed.
        SyncTimestampTracker.resetTimestamp(SyncTimestampTracker.Options.NOTIFICATION)
    }

}
