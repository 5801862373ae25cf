/*
 * Deletes every stored notification; the null where clause matches all rows, and sumItems returns
 * how many were removed.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationTable

class DeleteAllNotifications : AsyncDatabaseTransaction() {
    override fun sumItems(): Int = database.delete(NotificationTable.TABLE_NAME, null, null)
}
