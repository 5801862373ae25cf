package velrato.android.virtuagym.presentation.screen.settings.notification.model

import velrato.android.common.domain.model.usersettings.UserSettings
import rx.functions.Func1

/**
 * Save the settings on the model and forward them for further processing.
 */
class PushSettingsMapper(val model: NotificationSettingsModel) : Func1<UserSettings, UserSettings> {
    /**
     * Stores the settings on the model as a side effect, null included, then passes them on
     * unchanged.
     */
    override fun call(userSettings: UserSettings?): UserSettings? {
        model.userSettings = userSettings
        return userSettings
    }
}
