/*
 * A tap first marks the notification read through the data mapper. Then, only if it has a
 * deeplink, the link is parsed as a Uri and handed to the deeplink handler; without one, the tap
 * only marks it read.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter

import android.net.Uri
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import javax.inject.Inject

/**
 * A tapped notification is marked read and its deeplink opened.
 */
class NotificationItemPresenter @Inject constructor() {

    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var notificationDataMapper: NotificationDataMapper

    fun onNotificationClicked(notification: Notification) {
        notificationDataMapper.markAsRead(notification)
        notification.deeplink?.let { deeplinkHandler.handleDeeplink(Uri.parse(it)) }
    }
}
