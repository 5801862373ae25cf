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

    @JvmStatic @JvmOverloads fun logMessage(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun logDebug(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun logInfo(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun logError(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun logTagged(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun logWithLabel(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic fun logException(throwable: Throwable?) = log(throwable)
    @JvmStatic fun exception(throwable: Throwable?) = log(throwable)
    @JvmStatic @JvmOverloads fun debug(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun info(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun warn(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic @JvmOverloads fun error(message: Any?, label: String? = null) = log(message, label)
    @JvmStatic fun a(message: Any?) = log(message)
    @JvmStatic fun b(throwable: Throwable?) = log(throwable)
    @JvmStatic fun c(message: Any?, label: String?) = log(message, label)
    @JvmStatic fun d(message: Any?) = log(message)
    @JvmStatic fun e(message: Any?) = log(message)
}
