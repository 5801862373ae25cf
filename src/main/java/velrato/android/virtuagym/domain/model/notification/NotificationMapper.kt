package velrato.android.virtuagym.domain.model.notification

import android.content.ContentValues
import android.database.Cursor
import velrato.android.virtuagym.domain.api.notification.jsonmodel.NotificationJsonModel
import javax.inject.Inject

class NotificationMapper @Inject constructor() {

    fun toEntity(jsonModel: NotificationJsonModel) = Notification(
        id = jsonModel.notification_id,
        type = jsonModel.type,
        message = jsonModel.message,
        imageUrl = jsonModel.image,
        deeplink = jsonModel.deeplink,
        timestamp = jsonModel.timestamp,
        isRead = jsonModel.read,
        isSeen = jsonModel.seen,
        isPending = jsonModel.pending,
    )

    fun toContentValues(notification: Notification) = ContentValues().apply {
        put("notification_id", notification.id)
        put("type", notification.type)
        put("message", notification.message)
        put("image", notification.imageUrl)
        put("deeplink", notification.deeplink)
        put("timestamp", notification.timestamp)
        put("read", if (notification.isRead) 1 else 0)
        put("seen", if (notification.isSeen) 1 else 0)
    }

    fun fromCursor(cursor: Cursor) = Notification(
        id = cursor.getLong(cursor.getColumnIndexOrThrow("notification_id")),
        type = cursor.getString(cursor.getColumnIndexOrThrow("type")),
        message = cursor.getString(cursor.getColumnIndexOrThrow("message")),
        imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image")),
        deeplink = cursor.getString(cursor.getColumnIndexOrThrow("deeplink")),
        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
        isRead = cursor.getInt(cursor.getColumnIndexOrThrow("read")) == 1,
        isSeen = cursor.getInt(cursor.getColumnIndexOrThrow("seen")) == 1,
    )
}
