package velrato.android.virtuagym.domain.api.notification.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * Property names match the JSON keys exactly.
 */
@JsonClass(generateAdapter = true)
data class NotificationJsonModel(
    var notification_id: Long,
    var type: String?,
    var message: String?,
    var image: String?,
    var deeplink: String?,
    var timestamp: Long,
    var read: Boolean,
    var seen: Boolean,
    var pending: Boolean,
)
