/*
 * Fetches notifications through the injected FitnessApiClient. The stored sync timestamp for
 * notifications becomes the sync_from query, and each returned item is mapped to a Notification
 * entity.
 */
package velrato.android.virtuagym.domain.api.notification.requester

import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

class NotificationRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: FitnessApiClient

    @Inject
    lateinit var notificationMapper: NotificationMapper

    /**
     * The notifications changed since the last notification sync; a failed request gives an
     * exception.
     */
    suspend fun getNotifications(): List<Notification> {
        // The tracker timestamp is converted to seconds before it is passed as syncFrom.
        val syncFrom = SyncTimestampTracker.getTimestamp(SyncTimestampTracker.Options.NOTIFICATION).toSeconds()
        val response = apiClient.notificationApi.get(syncFrom)
        val body = response.body()
        // A non-2xx status or a missing body both throw IllegalStateException, which carries the
        // HTTP code. Nothing is retried.
        if (!response.isSuccessful || body == null) {
            throw IllegalStateException("notifications could not be downloaded: ${response.code()}")
        }
        // Items are mapped one by one, and their order is kept.
        return body.result.map { notificationMapper.toEntity(it) }
    }
}
