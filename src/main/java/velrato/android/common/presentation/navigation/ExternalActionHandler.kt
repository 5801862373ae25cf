/*
 * Opens other apps through intents for web links, dialling, e-mail and store pages, and checks
 * whether a package is installed. Each opener builds an intent and passes it to start. start
 * launches the intent from the injected context as a new task and logs the error instead of
 * throwing when no app can handle it. The context is field-injected, so injection must happen
 * before any opener runs.
 */
package velrato.android.common.presentation.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.logging.Logger
import javax.inject.Inject

/** Hands links, phone numbers and e-mail addresses to the other apps on the device. */
class ExternalActionHandler @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    private fun start(intent: Intent) {
        try {
            // NEW_TASK is required when the context is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Logger.log(e)
        }
    }

    fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        // An address without a scheme is a web address; mailto:, tel: and the like pass as they are.
        val fullUrl = if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(url)) url else "https://$url"
        start(Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)))
    }

    fun callPhoneNumber(number: String?) {
        if (!number.isNullOrEmpty()) start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    fun sendEmail(address: String?, subject: String?, body: String?) {
        // A null address gives a bare mailto:, so the user enters the recipient.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.orEmpty()))
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body)
        start(intent)
    }

    /**
     * Uses the context passed in rather than the injected one; NameNotFoundException means the
     * package is not installed.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun openAppInStore(packageName: String) {
        start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
}
