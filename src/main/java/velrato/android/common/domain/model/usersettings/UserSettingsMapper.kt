package velrato.android.common.domain.model.usersettings

import org.json.JSONObject
import javax.inject.Inject

/** Maps the user's settings from and to the JSON the API uses (option key to number). */
class UserSettingsMapper @Inject constructor() {

    /** The settings in [json]; keys the app does not know are left out. */
    fun fromJson(json: JSONObject?): UserSettings {
        val settings = UserSettings()
        if (json == null) return settings
        for (option in UserSettings.UserSettingsOption.values()) {
            if (json.has(option.key)) {
                settings.options[option] = json.optInt(option.key)
            }
        }
        return settings
    }

    fun toJson(settings: UserSettings): JSONObject = JSONObject().apply {
        for ((option, value) in settings.options) {
            put(option.key, value)
        }
    }
}
