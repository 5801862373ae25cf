/*
 * Holds state for the notification settings screen: the user settings loaded elsewhere
 * (PushSettingsMapper stores them in userSettings), a device-registration check and the
 * workout-reminder switch. The injected collaborators are lateinit, so no method may run before
 * injection fills them. setSettingOption edits userSettings in place, so it has an effect only
 * after the settings have been stored.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.model

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import javax.inject.Inject

class NotificationSettingsModel @Inject constructor() {

    @Inject
    lateinit var userSettingsRequester: UserSettingsRequester

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    var userSettings: UserSettings? = null

    fun hasDeviceRegistration(): Boolean {
        val deviceRegistration = deviceRegistrationDataMapper.getDeviceRegistration()
        // Either token counts, so this is false only when both tokens are null.
        return deviceRegistration.token != null || deviceRegistration.secondaryToken != null

    }

    fun setSettingOption(settingsOption: UserSettings.UserSettingsOption, enabled: Boolean) {
        // Options are kept as 1 for on and 0 for off; a null userSettings or a null options map
        // makes this call do nothing.
        userSettings?.options?.put(settingsOption, if (enabled) 1 else 0)
    }

    fun setWorkoutReminderEnabled(enabled: Boolean) {
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "usersettings.reminder.workout.enabled", enabled)
        if (enabled)
            // activate the workout reminder
            reminderNotificationController.scheduleWorkoutReminder()
        else {
            // cancel the workout reminder
            reminderNotificationController.cancelAlarm(AlarmReceiver::class.java, 192671)
            Logger.log("cancelWorkoutReminder: reminder for workouts cancelled")
        }
    }
}
