package velrato.android.logging

import android.util.Log

/** App log: messages (optionally under a label) and throwables, all written to logcat. */
object Logger {

    private const val TAG = "Velrato"

    @JvmStatic
    @JvmOverloads
    fun log(message: Any?, label: String? = null) {
        if (message is Throwable) Log.e(TAG, label ?: message.toString(), message)
        else Log.d(TAG, if (label == null) message.toString() else "$label: $message")
    }
}
