/*
 * save writes every option in the map plus the modified flag in one editor. load rebuilds the
 * settings from whichever option keys exist, and isModified reads the flag that save last wrote.
 */
package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.usersettings.UserSettings
import javax.inject.Inject

/**
 * Keeps the user's settings in the preferences as "usersettings.<option key>". Settings changed on
 * the device are marked modified until they have been sent.
 */
class UserSettingsPrefsDataMapper @Inject constructor() {

    val isModified: Boolean
        get() = VelratoAppBase.prefs.getBoolean(KEY_MODIFIED, false)

    /**
     * Options missing from settings keep whatever value was stored before, since nothing is
     * removed.
     */
    fun save(settings: UserSettings, modified: Boolean) {
        val editor = VelratoAppBase.prefs.edit()
        for ((option, value) in settings.options) {
            editor.putInt(PREFIX + option.key, value)
        }
        editor.putBoolean(KEY_MODIFIED, modified).apply()
    }

    fun load(): UserSettings {
        val settings = UserSettings()
        for (option in UserSettings.UserSettingsOption.values()) {
            // The contains check keeps unset options out of the result; getInt alone would report
            // them as 0, the same as off.
            if (VelratoAppBase.prefs.sharedPreferences.contains(PREFIX + option.key)) {
                settings.options[option] = VelratoAppBase.prefs.sharedPreferences.getInt(PREFIX + option.key, 0)
            }
        }
        return settings
    }

    companion object {
        private const val PREFIX = "usersettings."
        /**
         * This key also starts with PREFIX, so removing keys with that prefix clears the flag too.
         */
        private const val KEY_MODIFIED = "usersettings.modified"
    }
}
