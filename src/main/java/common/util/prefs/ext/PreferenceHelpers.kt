/*
 * Java-callable static helper that writes one boolean preference, applied asynchronously.
 */
package common.util.prefs.ext

import android.content.SharedPreferences

object PreferenceHelpers {
    @JvmStatic fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
