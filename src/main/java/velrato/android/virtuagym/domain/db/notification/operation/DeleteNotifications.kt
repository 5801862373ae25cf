/*
 * Deletes the given notifications by notification_id; itemValue runs one delete per item and
 * returns the rows removed, 0 for an id not stored.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.model.notification.Notification

class DeleteNotifications(notifications: List<Notification>) : AsyncDatabaseListTransaction<Notification>(notifications) {

    /**
     * notification_id is UNIQUE, so each call removes at most one row.
     */
    override fun itemValue(item: Notification): Int =
        database.delete(NotificationTable.TABLE_NAME, "notification_id = ?", arrayOf(item.id.toString()))
}
