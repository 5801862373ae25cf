package velrato.android.virtuagym.domain.model.notification

import java.io.Serializable

/**
 * A notification of the notification center. A pending notification is not shown yet and is
 * removed from the local store.
 */
data class Notification(
    val id: Long,
    val type: String?,
    val message: String?,
    val imageUrl: String?,
    val deeplink: String?,
    val timestamp: Long,
    var isRead: Boolean,
    var isSeen: Boolean,
    val isPending: Boolean = false,
) : Serializable
