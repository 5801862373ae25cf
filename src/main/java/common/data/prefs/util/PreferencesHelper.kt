/*
 * Java-callable static helpers, each writing or removing one preference through a fresh,
 * asynchronously applied editor.
 */
package common.data.prefs.util

import android.content.SharedPreferences

object PreferencesHelper {
    @JvmStatic fun putLong(preferences: SharedPreferences, key: String, value: Long) = preferences.edit().putLong(key, value).apply()
    @JvmStatic fun removeKey(preferences: SharedPreferences, key: String) = preferences.edit().remove(key).apply()
}
