/*
 * Holds the injected context, resource lookup, system notification manager and user details,
 * together with a notification builder. The builder is lateinit and is assigned by
 * HeartRateNotificationManager_MembersInjector.injectNotificationBuilder, so reading it earlier
 * throws.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

class HeartRateNotificationManager @Inject constructor() {
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var notificationBuilder: NotificationCompat.Builder

    companion object
}
