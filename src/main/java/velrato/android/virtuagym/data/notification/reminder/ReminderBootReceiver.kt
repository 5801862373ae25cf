/*
 * The system constructs this receiver, so it injects itself in onReceive. It then subscribes to
 * start joined-events scheduling from now, since null falls back to the current time, and discards
 * the result before setting the workout alarm.
 */
package velrato.android.virtuagym.data.notification.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

// Reschedules the joined events reminder alarm and the workout reminder alarm
class ReminderBootReceiver : BroadcastReceiver() {

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    override fun onReceive(context: Context, intent: Intent) {
        Injector.getApplicationComponent().injectReminderBootReceiver(this)
        reminderNotificationController.scheduleJoinedEventsReminders(null).subscribe()
        reminderNotificationController.scheduleWorkoutReminder()
    }
}
