package velrato.android.virtuagym.domain.db.notification

import android.database.DatabaseUtils
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import javax.inject.Inject

class NotificationRepository @Inject constructor() {

    @Inject
    lateinit var notificationMapper: NotificationMapper

    /**
     * The number of stored notifications that were not read yet, counted on each subscription.
     */
    val unreadNotificationCount: Single<Int>
        get() = Single.fromCallable {
            DatabaseUtils.queryNumEntries(CommonInjector.getApplicationComponent().getDatabase(),
                    NotificationTable.TABLE_NAME, "read = ?", arrayOf("0")).toInt()
        }.subscribeOn(Schedulers.io())
}
