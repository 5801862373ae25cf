/*
 * Updates stored notifications. The read flag changes in memory at once and in the database on an
 * RxJava io thread.
 */
package velrato.android.virtuagym.domain.db.notification

import android.content.ContentValues
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.domain.model.notification.Notification
import javax.inject.Inject

class NotificationDataMapper @Inject constructor() : DataMapper() {

    /**
     * Marks the notification read, here and in the local store; the store is written in the
     * background.
     */
    fun markAsRead(notification: Notification) {
        notification.isRead = true
        // The caller gets no result: it is not told when or whether the write succeeded, and
        // errors are passed to OnErrorLogException.
        Single.fromCallable {
            // Sets read to 1 on the rows whose notification_id equals this notification's id,
            // passed as a bind argument.
            CommonInjector.getApplicationComponent().getDatabase().update(NotificationTable.TABLE_NAME,
                ContentValues().apply { put("read", 1) }, "notification_id = ?", arrayOf(notification.id.toString()))
        }.subscribeOn(Schedulers.io()).subscribe({}, OnErrorLogException())
    }
}
