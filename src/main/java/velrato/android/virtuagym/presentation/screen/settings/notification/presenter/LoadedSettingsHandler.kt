/*
 * Handles a successful load. It receives the schedule flag and the user settings that
 * SettingsCombiner paired, fills the switches of the notification settings view from the settings,
 * and then sets which reminder sections are shown. The reminder time and the lead time come from
 * the reminder controller, not from the loaded settings. Each switch is on only when its option
 * reads exactly 1, the value NotificationSettingsModel.setSettingOption writes for on. The
 * presenter's lateinit view must be set before this runs.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

import android.text.format.DateFormat
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.usersettings.UserSettings
import rx.functions.Action1

class LoadedSettingsHandler(val presenter: NotificationSettingsPresenter) : Action1<Pair<Boolean, UserSettings>> {
    override fun call(pair: Pair<Boolean, UserSettings>) {
        val userSettings = pair.second
        // The application context is used only to read the device's 24-hour setting.
        val applicationContext = VelratoAppBase.instance.applicationContext

        val reminderTime = presenter.reminderNotificationController.reminderTime
        // The time follows the device clock setting: 7:05 shows as 7:05 on a 24-hour clock and as
        // 7:05am otherwise.
        presenter.view.showMessage(presenter.formatTime(reminderTime.hourOfDay, reminderTime.minute, DateFormat.is24HourFormat(applicationContext)))
        presenter.view.setBookedEventReminderInAdvance(presenter.model.reminderNotificationController.getReminderInAdvance())

        // Any value other than 1 leaves the switch off.
        val promotionEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING) == 1
        presenter.view.setPromotionsEnabled(promotionEnabled)

        val bookedEventReminderEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_LIKES) == 1
        presenter.view.setBookedEventReminderEnabled(bookedEventReminderEnabled)

        val workoutRemindersEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG) == 1
        presenter.view.setWorkoutReminderEnabled(workoutRemindersEnabled)

        val socialNotificationsEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG) == 1
        presenter.view.setSocialNotificationsEnabled(socialNotificationsEnabled)

        val pushNotificationsEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT) == 1
        presenter.view.setPushNotificationsEnabled(pushNotificationsEnabled)

        val reminderSoundEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT) == 1
        presenter.view.setReminderSoundEnabled(reminderSoundEnabled)

        val clubNewsEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT) == 1
        presenter.view.setClubNewsEnabled(clubNewsEnabled)

        val vibrationEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG) == 1
        presenter.view.setVibrationEnabled(vibrationEnabled)

        val emailNotificationsEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION) == 1
        presenter.view.setEmailNotificationsEnabled(emailNotificationsEnabled)

        val followerNotificationsEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER) == 1
        presenter.view.setFollowerNotificationsEnabled(followerNotificationsEnabled)

        val messageNotificationsEnabled = userSettings.getSettingOption(UserSettings.UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE) == 1
        presenter.view.setMessageNotificationsEnabled(messageNotificationsEnabled)

        // Progress is hidden and success is shown only after every switch has been set.
        presenter.view.hideProgress()
        presenter.view.showSaveSuccess()

        // Without a device token the vibrate switch and the push options are not shown.
        if (presenter.model.hasDeviceRegistration()) {
            presenter.view.hideReminderOptions()
        } else {
            presenter.view.showBookedEventReminder()
        }

        // The registration is read again here, because hasDeviceRegistration queries the data
        // mapper on each call.
        if (presenter.model.hasDeviceRegistration()) {
            presenter.view.showReminderOptions()
        } else {
            presenter.view.showDefaultReminders()
        }

        // The booked-event reminder shows only when a club has the schedule.
        val scheduleEnabledInAnyClub = pair.first
        if (scheduleEnabledInAnyClub) {
            presenter.view.showWorkoutReminders()
        } else {
            presenter.view.hideDefaultReminders()
        }
    }
}
