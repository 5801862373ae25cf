package velrato.android.virtuagym.domain.model.notification

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A notification of the notification center. A pending notification is not shown yet and is
 * removed from the local store.
 */
data class Notification(
    val id: Long,
    val type: String?,
    val text: String?,
    val imageUrl: String?,
    val deeplink: String?,
    val timestamp: Timestamp,
    var isRead: Boolean,
    var isSeen: Boolean,
    val isPending: Boolean = false,
) : Serializable
