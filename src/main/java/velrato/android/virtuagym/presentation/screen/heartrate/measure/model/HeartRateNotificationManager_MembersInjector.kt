/*
 * Gives HeartRateNotificationManager a preconfigured notification builder through a static helper.
 * The helper reads the manager's context, so context must already be injected or the lateinit
 * access throws. It only configures the builder; setting title and text and posting the
 * notification are left to the caller.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import dagger.MembersInjector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.pro.nextlevelme.R

class HeartRateNotificationManager_MembersInjector : MembersInjector<HeartRateNotificationManager> {
    override fun injectMembers(instance: HeartRateNotificationManager) {
        throw NullPointerException()
    }

    companion object {

        @JvmStatic
        fun injectNotificationBuilder(heartRateNotificationManager: HeartRateNotificationManager) {
            // Tapping the notification reopens HeartRateMeasureActivity. With request code 0 and
            // FLAG_UPDATE_CURRENT, repeat calls reuse one PendingIntent, and FLAG_IMMUTABLE stops
            // other apps from altering it. Because the notification is ongoing and alerts only
            // once, repeated updates cannot be swiped away and do not sound again.
            heartRateNotificationManager.notificationBuilder = NotificationCompat.Builder(heartRateNotificationManager.context)
                    .setSmallIcon(R.drawable.ic_heart_rate)
                    .setOngoing(true)
                    .setWhen(0) // Disables the notification timestamp.
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getActivity(
                            heartRateNotificationManager.context,
                            0,
                            Intent(heartRateNotificationManager.context, HeartRateMeasureActivity::class.java),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_STATUS)
        }
    }
}
