/*
 * Lists the notification kinds, each pairing a technical name with a channel string. WORKOUT,
 * SUMMARY and HABIT share the same channel value, while the other two have their own.
 */
package velrato.android.common.domain.notification

import java.io.Serializable

enum class NotificationType(
        val technicalName: String,
        val notificationChannel: String) : Serializable {
    WORKOUT("workout_notification", "virtuagym_workout_reminders"),
    SUMMARY("daily_summary_notfication", "virtuagym_workout_reminders"),
    HABIT("habit_notification", "virtuagym_workout_reminders"),
    CLASS_REMINDER("class_reminder_notification", "virtuagym_event_reminders"),
    MEDIA_CONTROLS("media_controls_notification", "virtuagym_media_controls"),
}
