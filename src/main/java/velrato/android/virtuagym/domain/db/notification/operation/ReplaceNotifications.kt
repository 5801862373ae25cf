/*
 * Writes the given notifications as SQLite REPLACE statements, so a row with the same
 * notification_id is overwritten instead of being added a second time.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper

class ReplaceNotifications(notifications: List<Notification>) : AsyncDatabaseListTransaction<Notification>(notifications) {

    private val mapper = NotificationMapper()

    override fun itemValue(item: Notification): Int {
        val rowId = database.replace(NotificationTable.TABLE_NAME, null, mapper.toContentValues(item))
        // replace returns -1 when it fails, so each item counts 1 when stored and 0 when not; for
        // example, -1 gives 0.
        return if (rowId > 0) 1 else 0
    }
}
