/*
 * Writes one boolean preference through a fresh editor, applied asynchronously.
 */
package app.prefs.common.extensions

import android.content.SharedPreferences

fun SharedPreferences.putBoolean(key: String, value: Boolean) = edit().putBoolean(key, value).apply()
