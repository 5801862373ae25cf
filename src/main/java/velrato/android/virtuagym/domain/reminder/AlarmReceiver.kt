/*
 * Reads the alarm type from the broadcast, posts the matching notification, then asks
 * ReminderNotificationController to set the next alarm of that type. Both branches share notify.
 * It wraps any tap target in a Home intent and uses the alarm type as both the notification id and
 * the PendingIntent request code. Injection must run before either branch.
 */
package velrato.android.virtuagym.domain.reminder

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.notification.NotificationType
import velrato.android.features.habits.domain.HabitReminderInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Shows the reminders that ReminderNotificationController schedules: the daily workout reminder
 * (alarm type 192671) and the reminder of the next booked event (alarm type 192673), then
 * schedules the next one.
 */
class AlarmReceiver : BroadcastReceiver() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var reminderNotificationController: ReminderNotificationController
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var habitReminderInteractor: HabitReminderInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    override fun onReceive(context: Context, intent: Intent) {
        // Android creates receivers itself, so the fields are injected here on each broadcast;
        // reading a lateinit field before this line throws.
        Injector.getApplicationComponent().injectAlarmReceiver(this)
        // A missing extra gives 0, which matches neither branch, so nothing is shown and no alarm
        // is set.
        when (intent.getIntExtra("alarm_type", 0)) {
            192671 -> {
                if (reminderNotificationController.isWorkoutReminderEnabled()) {
                    notify(context, NotificationType.WORKOUT, 192671,
                        context.getString(R.string.app_name), context.getString(R.string.workout_reminder_message))
                }
                // Runs even when the reminder is turned off, so the chain of alarms goes on
                // whatever the setting.
                reminderNotificationController.scheduleWorkoutReminder()
            }
            192673 -> {
                // A missing name leaves the notification text empty instead of failing.
                val eventName = intent.getStringExtra("event_name") ?: ""
                // Tapping the reminder opens the class, through Home.
                val eventIntent = ScheduleEventDetailActivity.createIntent(context,
                    intent.getStringExtra("event_guid") ?: "", intent.getLongExtra("event_club_id", 0L))
                // Because the alarm type is the id, a newer event reminder replaces one that is
                // still showing.
                notify(context, NotificationType.CLASS_REMINDER, 192673,
                    context.getString(R.string.joined_event_reminder), eventName, eventIntent)
                // The next joined event after this one gets its reminder.
                val eventStart = intent.getLongExtra("event_timestamp_seconds", 0L)
                // One second is added so the search starts just after this event: a start of 1000
                // s searches from 1001 s. A missing extra gives 0, so the search starts from 1 s.
                reminderNotificationController.scheduleJoinedEventsReminders(Timestamp.fromSeconds(eventStart + 1)).subscribe()
            }
        }
    }

    private fun notify(context: Context, type: NotificationType, id: Int, title: String, text: String, targetIntent: Intent? = null) {
        val homeIntent = HomeActivity.createIntent(context, true)
        if (targetIntent != null) {
            homeIntent.action = Intent.ACTION_VIEW
            homeIntent.putExtra("extra_target_intent", targetIntent)
        }
        // The request code equals the id, so each reminder type keeps its own pending intent.
        // FLAG_UPDATE_CURRENT puts the new target extra into an existing intent of the same type.
        val contentIntent = PendingIntent.getActivity(context, id, homeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, type.notificationChannel)
            .setSmallIcon(R.drawable.exercise_icon_white)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setColor(VelratoAppBase.getPrimaryClubColor(context.applicationContext))
            .setContentIntent(contentIntent)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
    }
}
