/*
 * Decides whether call and WhatsApp alerts for the Go device may be turned on, and stores each
 * choice as a boolean in the shared preferences. Each enable method stores true only when its
 * precondition holds: runtime permissions for calls, notification-listener access for WhatsApp.
 * Each isEnabled method first forces the flag to false when the precondition no longer holds. So
 * after a permission is revoked and granted again, the feature stays off until enable is called
 * again.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.AppPackage
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import javax.inject.Inject

class NeoHealthGoReminderInteractor @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var appPackage: AppPackage

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var packageManager: PackageManager

    /**
     * Returns true only on a device with telephony where both READ_PHONE_STATE and READ_CONTACTS
     * are granted. A tablet without telephony gets false even with both permissions.
     */
    fun hasCallPermissions(): Boolean {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (permissionChecker.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                if (permissionChecker.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
                    return true
                }
            }
        }
        return false
    }

    fun isWhatsAppListenerEnabled(): Boolean {
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // The app counts as a listener when its own package name appears in the system's list
            // of enabled notification-listener packages.
            val enabledNotificationListeners = NotificationManagerCompat.getEnabledListenerPackages(context)
            var flag = false
            if (enabledNotificationListeners.isNotEmpty()) {
                for (name in enabledNotificationListeners) {
                    if (appPackage.name == name) {
                        flag = true
                        break
                    }
                }
            }
            return flag
        }

        return false
    }

    /**
     * Returns false without touching the stored flag when permissions are missing, so a previously
     * stored value is kept.
     */
    fun enableCallNotification(): Boolean {
        if (hasCallPermissions()) {
            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_goenable.call.notification", true)
            return true
        }
        return false
    }

    fun disableCallNotification() {
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_goenable.call.notification", false)
    }

    fun isCallNotificationEnabled(): Boolean {
        // This read has a side effect: a revoked permission permanently clears the stored flag.
        if (!hasCallPermissions()) {
            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_goenable.call.notification", false)
        }

        return VelratoAppBase.prefs.sharedPreferences.getBoolean("device.neo_health_goenable.call.notification", false)
    }

    /**
     * Stores the flag only when the notification listener has access; the return value says
     * whether it was stored.
     */
    fun enableWhatsAppNotification(): Boolean {
        // Devices without telephony never pass this check, because isWhatsAppListenerEnabled
        // returns false on them.
        if (isWhatsAppListenerEnabled()) {
            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_goenable.whatsapp.notification", true)
            return true
        }
        return false
    }

    fun disableWhatsAppNotification() {
        AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_goenable.whatsapp.notification", false)
    }

    fun isWhatsAppNotificationEnabled(): Boolean {
        // Like isCallNotificationEnabled, this clears the stored flag once listener access is
        // lost.
        if (!isWhatsAppListenerEnabled()) {
            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_goenable.whatsapp.notification", false)
        }

        return VelratoAppBase.prefs.sharedPreferences.getBoolean("device.neo_health_goenable.whatsapp.notification", false)
    }
}
