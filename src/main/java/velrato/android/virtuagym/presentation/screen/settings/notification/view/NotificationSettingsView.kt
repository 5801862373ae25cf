/*
 * Declares the calls a notification settings screen accepts and holds no logic of its own. Paired
 * show and hide methods switch whole sections, progress and error states on and off. The set
 * methods each push one value into the screen: a switch state, a ReminderInAdvance choice, or an
 * hour and minute.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.view

import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance

interface NotificationSettingsView {
    fun showNotificationSettings()

    fun hideNotificationSettings()

    fun showNotificationsDisabled()

    fun showNotificationError()

    fun hideNotificationError()

    fun showBookingReminders()

    fun showDefaultReminders()

    fun setSocialNotificationsEnabled(enabled: Boolean)

    fun setFollowerNotificationsEnabled(enabled: Boolean)

    fun setMessageNotificationsEnabled(enabled: Boolean)

    fun setClubNewsEnabled(enabled: Boolean)

    fun setChallengeUpdatesEnabled(enabled: Boolean)

    fun setWeeklyReportEnabled(enabled: Boolean)

    fun setNewsletterEnabled(enabled: Boolean)

    fun setPromotionsEnabled(enabled: Boolean)

    fun setPushNotificationsEnabled(enabled: Boolean)

    fun setEmailNotificationsEnabled(enabled: Boolean)

    fun setWorkoutReminderEnabled(enabled: Boolean)

    fun setBookedEventReminderEnabled(enabled: Boolean)

    fun setWorkoutReminderEnabledState(enabledWorkoutReminder: Boolean)

    /**
     * The general reminder and the booked-event reminder each take their own ReminderInAdvance, so
     * the two lead times are set independently of each other.
     */
    fun setReminderInAdvance(selectedReminder: ReminderInAdvance)

    fun setBookedEventReminderInAdvance(bookedEventReminder: ReminderInAdvance)

    fun setVibrationEnabled(enabled: Boolean)

    fun setReminderSoundEnabled(enabled: Boolean)

    fun showSaveSuccess()

    fun showMessage(text: String)

    fun showBookedEventReminder()

    fun hideBookedEventReminder()

    fun showReminderOptions()

    fun hideReminderOptions()

    fun showTimePicker()

    fun showProgress()

    fun hideProgress()

    /**
     * Hour and minute arrive as separate integers, and nothing in this contract limits their
     * range, so any bounds check belongs to the caller or the implementation.
     */
    fun setReminderTime(hour: Int, minute: Int)

    fun showWorkoutReminders()

    fun hideDefaultReminders()
}
