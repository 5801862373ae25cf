package velrato.android.virtuagym.data.notification.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import rx.Single

/**
 * Schedules the workout reminder alarm and the joined event reminder alarm.
 */
class ReminderNotificationController @Inject constructor() {

    @Inject
    internal lateinit var clubFeatures: ClubFeatures

    @Inject
    internal lateinit var userDetails: UserDetails

    @Inject
    internal lateinit var context: Context

    @Inject
    internal lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    internal lateinit var clubFeatureRepository: ClubFeatureRepository

    /**
     * Whether reminders for joined events should be scheduled.
     */
    fun isJoinedEventsRemindersEnabled(): Single<Boolean> {
        // We show reminders for users who have at least one club with the 'Schedule' club feature enabled and who have no coaching features.
        val hasScheduleFeatureEnabled = ClubFeatureOption.SCHEDULE.getName()

        // Enabled when any club_feature row has the schedule name with enabled = 1. No rows gives
        // false, and coaching features always force false.
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.select()
        queryBuilder.from("club_feature")
        queryBuilder.where("name")
        queryBuilder.equalTo(hasScheduleFeatureEnabled)
        queryBuilder.and("enabled")
        queryBuilder.equalTo(1)

        return clubFeatureRepository.getClubFeatures(queryBuilder.build())
                .flatMap { features -> Single.just(features.isNotEmpty()) }
                .map { featureHasBeenEnabled -> featureHasBeenEnabled && !userDetails.hasCoachingFeatures }
    }

    /**
     * Schedules an alarm that triggers when the workout reminder should trigger a notification.
     */
    fun scheduleWorkoutReminder() {
        if (isWorkoutReminderEnabled()) {
            val reminderTime = reminderTime
            // The fixed request code with FLAG_CANCEL_CURRENT replaces any earlier workout alarm,
            // so at most one is pending.
            val reminderPendingIntent = createPendingIntent(AlarmReceiver::class.java, 192671, PendingIntent.FLAG_CANCEL_CURRENT)

            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, reminderTime.hourOfDay)
            calendar.set(Calendar.MINUTE, reminderTime.minute)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            // E.g. a 16:25 reminder checked at 17:00 fires tomorrow at 16:25. A time equal to now
            // is not before it and stays today.
            if (calendar.before(Calendar.getInstance())) {
                // If workout reminder time is in the past, set it for tomorrow
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Inexact, so the system may deliver it later to batch alarms.
            setAlarm(calendar.timeInMillis, reminderPendingIntent, false)

            Logger.log("scheduleWorkoutReminder: Workout reminder set @" + reminderTime.hourOfDay + ":" + reminderTime.minute)
        }
    }

    /**
     * Schedules only the next joined event's reminder. Always emits 1, whether or not an alarm was
     * set, and a null from means starting now.
     */
    fun scheduleJoinedEventsReminders(from: Timestamp?): Single<Int> {
        val eventReminderAlarmIntentRequestCode = 192673

        // Sets a one-shot alarm for the next upcoming joined event, triggering the configured reminder-in-advance time before it starts.
        // A one-shot alarm will only trigger once, and the app will have to schedule it again in order to re-trigger it.
        return isJoinedEventsRemindersEnabled()
            .flatMap { joinedEventsRemindersEnabled ->
                if (joinedEventsRemindersEnabled) {
                    diaryEventItemInteractor.loadEventItems(from ?: Timestamp.now(), null)
                } else {
                    // If reminders shouldn't be shown, return an empty list.
                    return@flatMap Single.just(ArrayList<DiaryEventItem>())
                }
            }
            .map { diaryEventItems ->
                // Only create an alarm for the next upcoming event whose reminder time is still to come: one that starts
                // sooner than the reminder-in-advance time is passed over for the next.
                val nextUpcomingJoinedEvent = diaryEventItems.firstOrNull {
                    Timestamp.now().toSeconds() <= it.startTime.toSeconds() - getReminderInAdvance().timeInSeconds
                }
                if (nextUpcomingJoinedEvent != null) {
                    // E.g. an event at 18:00 with ONE_HOUR in advance gives 17:00. If it is
                    // already 17:30, no alarm is set.
                    val reminderTime = nextUpcomingJoinedEvent.startTime.toSeconds() - getReminderInAdvance().timeInSeconds

                    // An alarm that trigger at the given timestamp should not be set if it's already in the past.
                    if (Timestamp.now().toSeconds() <= reminderTime) {
                        val reminderTimestamp = Timestamp.fromSeconds(reminderTime)

                        val alarmIntent = Intent(context, AlarmReceiver::class.java)
                        // alarm_type equals the request code, the same convention
                        // createPendingIntent uses.
                        alarmIntent.putExtra("alarm_type", 192673)
                        alarmIntent.putExtra("event_guid", nextUpcomingJoinedEvent.eventId)
                        alarmIntent.putExtra("event_name", nextUpcomingJoinedEvent.eventName)
                        alarmIntent.putExtra("event_timestamp_seconds", nextUpcomingJoinedEvent.startTime.toSeconds())
                        alarmIntent.putExtra("event_club_id", nextUpcomingJoinedEvent.clubId)

                        // The same request code with FLAG_CANCEL_CURRENT makes this alarm replace
                        // the previous event alarm.
                        val reminderPendingIntent = PendingIntent.getBroadcast(context, eventReminderAlarmIntentRequestCode, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                        setAlarm(reminderTimestamp.getMillis(), reminderPendingIntent, true)
                    }
                }

                1
            }
    }

    private fun setAlarm(alarmTime: Long, pendingIntent: PendingIntent?, shouldBeExact: Boolean) {
        val componentName = ComponentName(context, ReminderBootReceiver::class.java)
        // Alarms are cleared on reboot. Enabling the boot receiver lets it
        // reschedule them, and DONT_KILL_APP keeps the running app alive.
        context.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Exact, idle-allowed delivery happens only from M on and only when requested. Otherwise a
        // plain set, which the system may defer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldBeExact) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent!!)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent!!)
        }
    }

    /**
     * A stored pref always wins. Without one, the reminder is on unless the club disables it by
     * default or the user has coaching features.
     */
    fun isWorkoutReminderEnabled(): Boolean {
        val isReminderEnabledByDefault = !clubFeatures.isWorkoutReminderDisabledByDefault() && !userDetails.hasCoachingFeatures
        return VelratoAppBase.prefs.getBoolean(PREFS_WORKOUT_REMINDER_ENABLED, isReminderEnabledByDefault)
    }

    fun cancelAlarm(receiverToCancel: Class<*>, intentRequestCode: Int) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_NO_CREATE returns null when no matching alarm exists, and then nothing is
        // cancelled.
        val pendingIntent = createPendingIntent(receiverToCancel, intentRequestCode, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_CANCEL_CURRENT)
        if (pendingIntent != null) {
            manager.cancel(pendingIntent)
        }
    }

    fun getReminderInAdvance(): ReminderInAdvance {
        val secondsInAdvance = ReminderInAdvance.ONE_HOUR.timeInSeconds
        // A stored value that matches no ReminderInAdvance entry falls back to ONE_HOUR.
        return ReminderInAdvance.map[VelratoAppBase.prefs.sharedPreferences.getLong(PREFS_REMINDER_SECONDS_IN_ADVANCE, secondsInAdvance)] ?: ReminderInAdvance.ONE_HOUR
    }

    private fun createPendingIntent(receiverToSchedule: Class<*>, alarmType: Int, flags: Int): PendingIntent? {
        // alarmType doubles as the request code, so each alarm type owns one PendingIntent and a
        // new one replaces the old.
        val alarmIntent = Intent(context, receiverToSchedule)
        alarmIntent.putExtra("alarm_type", alarmType)
        return PendingIntent.getBroadcast(context, alarmType, alarmIntent, flags or PendingIntent.FLAG_IMMUTABLE)
    }


    val reminderTime: ReminderTime
        get() {
            // -1 marks an unset time. The random default is saved, so later reads return the same
            // time.
            var hourOfDay = VelratoAppBase.prefs.getInt(PREFS_WORKOUT_REMINDER_HOUR, -1)
            var minute = VelratoAppBase.prefs.getInt(PREFS_WORKOUT_REMINDER_MINUTE, -1)
            if (hourOfDay == -1 || minute == -1) {
                minute = 0
                //Default workout reminder time of day: between 4pm & 5pm (with step size of 5 min)
                val randomMinute = (0..60 step 5).shuffled().first()
                if (randomMinute == 60) {
                    hourOfDay = 17
                    minute = 0
                } else {
                    minute += randomMinute
                    hourOfDay = 16
                }

                VelratoAppBase.prefs.sharedPreferences.edit().putInt(PREFS_WORKOUT_REMINDER_HOUR, hourOfDay).apply()
                VelratoAppBase.prefs.sharedPreferences.edit().putInt(PREFS_WORKOUT_REMINDER_MINUTE, minute).apply()
            }

            return ReminderTime(hourOfDay, minute)
        }

    class ReminderTime internal constructor(internal val hourOfDay: Int, internal val minute: Int)

    companion object {

        // Defaults to one hour in advance
        const val PREFS_REMINDER_SECONDS_IN_ADVANCE = "usersettings.reminder.joined_events.seconds_in_advance"

        private const val PREFS_WORKOUT_REMINDER_ENABLED = "usersettings.reminder.workout.enabled"
        private const val PREFS_WORKOUT_REMINDER_HOUR = "usersettings.reminder.workout.hourofday"
        private const val PREFS_WORKOUT_REMINDER_MINUTE = "usersettings.reminder.workout.minute"
    }
}
