/*
 * Turns incoming push messages into system notifications and keeps the stored device registration
 * token current. onCreate injects the image loader and analytics interactor that onMessageReceived
 * then relies on. That method trims the text, builds a tap intent to HomeActivity carrying the
 * deeplink and an analytics event, tries to add a round thumbnail, logs a creation event and posts
 * the notification. On Android N and later each push gets its own tag inside a shared group with
 * one summary. Earlier versions reuse one fixed id. Both callbacks do nothing while the
 * notifications_enabled preference is false.
 */
package velrato.android.virtuagym.data.notification.fcm

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.analytics.NotificationAnalyticsEvent
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.net.URL
import java.net.URLConnection
import javax.inject.Inject

class FcmMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.data["message"].let {
            // If the payload has no "message" entry, the !! throws here and no notification is
            // shown.
            var message = it!!
            var contentIntent: PendingIntent
            //cut to max text size
            if (message.length >= 200) {
                // Text of 200 characters or more is cut to 197 plus "...", so it is exactly 200: a
                // 250-character message becomes 197 + 3 = 200.
                message = message.substring(0, 197)
                message += "..."
            }


            val subject = remoteMessage.data["subject"]
            val deeplink = remoteMessage.data["deeplink"]
            val image = remoteMessage.data["image"]

            if (VelratoAppBase.prefs.getBoolean("notifications_enabled", true)) {
                // The same event object is attached to the tap intent and logged below, and a
                // missing deeplink is recorded as an empty string.
                val notificationAnalyticsEvent = NotificationAnalyticsEvent(message, deeplink.orEmpty(), "remote", null)

                val homeIntent = HomeActivity.createIntent(this, true)
                if (deeplink != null) {
                    homeIntent.data = Uri.parse(deeplink)
                }
                homeIntent.action = Intent.ACTION_VIEW
                homeIntent.putExtra("extra_notifications_analytics_data", notificationAnalyticsEvent)
                // The current time truncated to Int is the request code, so successive pushes get
                // distinct PendingIntents rather than overwriting each other's extras;
                // FLAG_ONE_SHOT lets each fire only once.
                contentIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), homeIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

                val defaultSoundUri: Uri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val bigStyle = NotificationCompat.BigTextStyle().bigText(message)

                val notificationBuilder =
                    NotificationCompat.Builder(this, "virtuagym_push_notifications")
                        .setSmallIcon(R.drawable.exercise_icon_white)
                        .setContentTitle(subject)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(bigStyle)
                        .setCategory(Notification.CATEGORY_SOCIAL)
                        .setColor(VelratoAppBase.getPrimaryClubColor(this.applicationContext))
                        .setContentIntent(contentIntent)

                if (deeplink != null && deeplink.contains("schedule")) {
                    // schedule notifications get the highest priority
                    notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
                }

                //If an image was added, load it and set it as the large icon of the notification
                val thumbUrl = imageLoader.buildThumbUrl(image, ImageQualityPath.NOTIFICATION_THUMB_140_140)
                // The download is synchronous, so posting waits for it. Any exception from
                // building the URL, downloading or rounding is logged, and the notification is
                // still posted without a large icon.
                try {
                    val url = FirebasePerfUrlConnection.instrument(URL(thumbUrl).openConnection()) as URLConnection
                    // use closes the stream even if decoding throws.
                    val bitmap = url.getInputStream().use { BitmapFactory.decodeStream(it) }

                    val roundBitmap = getCircleBitmap(bitmap)
                    notificationBuilder.setLargeIcon(roundBitmap)
                } catch (e: Exception) {
                    Logger.log(e)
                }

                // Vibration follows the profile preference, on by default; the empty pattern
                // explicitly turns it off.
                if (VelratoAppBase.prefs.getBoolean("profile.vibrate_on_push", true)) {
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
                } else {
                    notificationBuilder.setVibrate(LongArray(0))
                }

                analyticsInteractor.logEvent(AnalyticsEvent.ACTION_APP_CREATE_NOTIFICATION, notificationAnalyticsEvent.toAnalyticsData())

                //Send the notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val notificationGroup = "virtuagym_push_notifications_group" // default notification group

                    notificationBuilder.setGroup(notificationGroup)
                    val notificationManagerCompat = NotificationManagerCompat.from(this)
                    // A time-based tag with id 0 keeps each push as its own notification instead
                    // of replacing the last one.
                    notificationManagerCompat.notify(
                        System.currentTimeMillis().toString(),
                        0,
                        notificationBuilder.build()
                    )

                    // Group summary posted under the fixed id 7300, so each new push updates the
                    // single summary instead of adding another.
                    val notification = NotificationCompat.Builder(this, "virtuagym_push_notifications")
                        .setSmallIcon(R.drawable.exercise_icon_white)
                        .setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_SOCIAL)
                        .setColor(VelratoAppBase.getPrimaryClubColor(this.applicationContext))
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setGroup(notificationGroup)
                        .setGroupSummary(true)
                        .build()

                    NotificationManagerCompat.from(this).notify(7300, notification)

                } else {
                    val notificationManagerCompat = NotificationManagerCompat.from(this)
                    // Without grouping, the fixed id 7299 makes each new push replace the previous
                    // one.
                    notificationManagerCompat.notify(7299, notificationBuilder.build())
                }
            }
        }
    }

    /**
     * Writes the new token into the saved device registration; while notifications are disabled it
     * is not stored.
     */
    override fun onNewToken(refreshedToken: String) {
        if (VelratoAppBase.prefs.getBoolean("notifications_enabled", true)) {
            val deviceRegistration = DeviceRegistrationDataMapper()

            val registration = deviceRegistration.getDeviceRegistration().apply {
                this.token = refreshedToken
            }

            deviceRegistration.saveDeviceRegistration(registration)

            Logger.log("$TAG Token refreshed", null)
        }
    }

    /**
     * Crops the bitmap to the oval inscribed in its bounds, a circle when width equals height. An
     * opaque oval is drawn first; SRC_IN then keeps the bitmap's pixels only inside it. The input
     * is recycled, so callers must not touch it afterwards.
     */
    private fun getCircleBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.getWidth(),
            bitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Only this colour's alpha matters, since SRC_IN keeps the bitmap wherever the oval is
        // opaque.
        val color = -0x10000
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawOval(rectF, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        bitmap.recycle()

        return output
    }

    /**
     * Must run before any callback, or reading the lateinit imageLoader and analyticsInteractor
     * fields throws.
     */
    override fun onCreate() {
        super.onCreate()
        Injector.getApplicationComponent().injectFcmMessagingService(this)
    }

    companion object {
        private const val TAG = "FcmMessagingService"
    }
}
