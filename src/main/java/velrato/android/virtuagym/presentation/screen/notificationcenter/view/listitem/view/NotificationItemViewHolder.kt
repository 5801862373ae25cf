/*
 * Binds one notification row: text, bold or normal style, relative time, thumbnail and tap. Each
 * holder injects its own image loader and presenter in init from its view's component, so every
 * holder the adapter creates has both before bind. bind sets a new click listener each time, so a
 * recycled holder forwards the notification it shows now.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view

import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import kotlinx.android.synthetic.main.view_holder_notification_item.view.*
import javax.inject.Inject

class NotificationItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var presenter: NotificationItemPresenter

    init {
        // Injection happens once per holder, at creation, not on each bind.
        Injector.getViewComponent(view).injectNotificationItemViewHolder(this)
    }

    /**
     * Unread notifications are shown in bold.
     */
    fun bind(notification: Notification) {
        itemView.notification_text.text = notification.text
        // A null typeface with a style picks the default family in that style.
        itemView.notification_text.setTypeface(null, if (notification.isRead) Typeface.NORMAL else Typeface.BOLD)
        // The text is relative to now, for example "5 minutes ago", and stays as written until the
        // row is bound again.
        itemView.notification_time.text = DateUtils.getRelativeTimeSpanString(notification.timestamp.getMillis())
        // The thumbnail asks for the 140 by 140 notification quality of the image URL.
        imageLoader.loadThumb(notification.imageUrl, ImageQualityPath.NOTIFICATION_THUMB_140_140).into(itemView.notification_image)
        itemView.setOnClickListener { presenter.onNotificationClicked(notification) }
    }
}
