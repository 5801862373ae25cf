/*
 * Downloads notifications and stores them in the local database, with the work run as one blocking
 * coroutine and the result reported to an RxJava SingleSubscriber. call reads the stored
 * notification sync time before fetching, and passes a non-empty list to
 * insertOrDeleteNotifications. That method replaces the non-pending notifications and deletes the
 * pending ones. On success the notification sync time is updated and the subscriber is notified
 * through OnSuccessUpdateSyncTimestamp; a throwable from the fetch or the writes goes to
 * OnSyncError instead.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.extensions.blockingValue
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.operation.DeleteNotifications
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.sync.timestamptracker.OnSuccessUpdateSyncTimestamp
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class DownloadNotifications @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    lateinit var requester: NotificationRequester
    @Inject
    lateinit var dataMapper: NotificationDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Number>) {
        runBlocking {
            // Read before the fetch and outside the try, so a failure here is not routed to
            // OnSyncError.
            val lastSyncTime: Long = SyncTimestampTracker.getTimestamp(SyncTimestampTracker.Options.NOTIFICATION).getMillis()

            try {
                val notifications: List<Notification> = requester.getNotifications()
                // An empty response skips all database writes but still updates the sync timestamp
                // below.
                if (!notifications.isEmpty()) {
                    // A stored time of zero is treated as a first sync.
                    val cleanInsert: Boolean = lastSyncTime == 0L
                    insertOrDeleteNotifications(notifications, cleanInsert)
                }

                OnSuccessUpdateSyncTimestamp(singleSubscriber, "notifications downloaded", SyncTimestampTracker.Options.NOTIFICATION).call()
            } catch (throwable: Throwable) {
                OnSyncError(singleSubscriber).call(throwable)
            }
        }
    }

    suspend fun insertOrDeleteNotifications(notifications: List<Notification>, cleanInsert: Boolean) {
        val pendingNotifications: MutableList<Notification> = ArrayList()
        val notificationsToReplace: MutableList<Notification> = ArrayList()
        for (notification in notifications) {
            if (notification.isPending) {
                pendingNotifications.add(notification)
            } else {
                notificationsToReplace.add(notification)
            }

            // On a clean insert every notification, pending ones included, is marked read and seen
            // before the writes.
            if (cleanInsert) {
                notification.isRead = true
                notification.isSeen = true
            }
        }

        // Replacements run before the deletions and are awaited in order inside this suspend
        // function.
        ReplaceNotifications(notificationsToReplace).execute()

        // Pending notifications are removed from the database instead of being stored.
        DeleteNotifications(pendingNotifications).execute()
    }
}
