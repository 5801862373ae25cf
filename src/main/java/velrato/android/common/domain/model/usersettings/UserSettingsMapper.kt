package velrato.android.common.domain.model.usersettings

import org.json.JSONObject
import javax.inject.Inject

/**
 * Reads the user settings from the API's JSON object and writes them back to one.
 */
class UserSettingsMapper @Inject constructor() {

    fun fromJson(json: JSONObject): UserSettings = UserSettings().apply {
        UserSettings.UserSettingsOption.values().forEach { option ->
            if (json.has(option.key)) options[option] = json.optInt(option.key)
        }
    }

    fun toJson(userSettings: UserSettings): JSONObject = JSONObject().apply {
        userSettings.options.forEach { (option, value) -> put(option.key, value) }
    }
}
