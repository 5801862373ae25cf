/*
 * Loads the pro signup page in the inherited web page screen. If the preferences hold a club pro
 * link, that link is used through the auto-login URL. Otherwise the signup path is built on the
 * test, acceptance or live hostname. The web client picked by the same pro link check sends the
 * stored username and password for HTTP auth only to the host of the loaded URL. Without a pro
 * link it also catches the payment redirect, records pro status on success, shows a result dialog
 * and goes home on OK.
 */
package velrato.android.virtuagym.presentation.screen.pro.club

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.common.presentation.widget.dialog.message.MessageDialog
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class BecomeProPlatformActivity : WebPageActivity() {

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var platformUrl: PlatformUrl
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    override fun getUrl(): String {
        val proUrl: String
        // A stored club pro link wins over any server selection, so the server branches below run
        // only when no link is saved.
        if (VelratoAppBase.prefs.sharedPreferences.contains("primary_club.pro_link")) {
            return VelratoAppBase.getAutoLoginUrl(this, VelratoAppBase.prefs.sharedPreferences.getString("primary_club.pro_link", null))
        }
        if (VelratoAppBase.prefs.isTestServer()) {
            val serverId = VelratoAppBase.prefs.sharedPreferences.getString("dev.test_server_id", "")
            // On the test server the stored server id is formatted into the test hostname, which
            // then fills the signup URL template.
            proUrl = getString(R.string.signup_pro_url, platformUrl.resourceRetriever.getFormattedString(R.string.hostname_test, serverId))
        } else if (VelratoAppBase.prefs.isAcceptanceServer()) {
            proUrl = getString(R.string.signup_pro_url, platformUrl.resourceRetriever.getString(R.string.hostname_acceptance))
        } else {
            proUrl = getString(R.string.signup_pro_url, platformUrl.resourceRetriever.getString(R.string.hostname_live))
        }

        return proUrl
    }

    override fun createInAppWebViewClient(listener: WebPageActivity.Listener): InAppWebViewClient {
        // This uses the same pro link check as getUrl, so the host the auth check compares against
        // matches the URL that was actually loaded.
        return if (VelratoAppBase.prefs.sharedPreferences.contains("primary_club.pro_link")) {
            object : InAppWebViewClient(listener) {

                override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                    // The link is read again when the auth request arrives. A missing link or a
                    // host mismatch cancels the request instead of sending credentials.
                    val proLink = VelratoAppBase.prefs.sharedPreferences.getString("primary_club.pro_link", null)
                    if (proLink != null && isExpectedHost(host, proLink)) {
                        handler.proceed(VelratoAppBase.prefs.username, VelratoAppBase.prefs.password)
                    } else {
                        handler.cancel()
                    }
                }
            }
        } else {
            object : InAppWebViewClient(listener) {
                override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                    // getUrl rebuilds the server-based URL here; its host must equal the
                    // requesting host, or the request is cancelled.
                    if (isExpectedHost(host, getUrl())) {
                        handler.proceed(VelratoAppBase.prefs.username, VelratoAppBase.prefs.password)
                    } else {
                        handler.cancel()
                    }
                }

                // Intercepts the payment redirect and shows the result instead of loading it
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val processedUrl = url
                    if (processedUrl.startsWith(getString(R.string.payment_redirect))) {
                        val uri = Uri.parse(processedUrl)
                        // Success requires the parameter to be exactly "1". A missing parameter or
                        // any other value, such as "0", takes the failure path.
                        val success = "1" == uri.getQueryParameter(getString(R.string.payment_param_success))

                        if (success) {
                            // The pro flag is only ever set to true here. A failed payment leaves
                            // whatever value was stored before.
                            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "member.pro", true)
                        }

                        val okClickedListener = object : OkDialog.OkClickedListener {
                            override fun onOkClicked(dialog: Dialog?) {
                                dialog?.dismiss()
                                // The dialog is dismissed before leaving, and home is opened
                                // whether the payment succeeded or failed.
                                navigator.openHome()
                            }
                        }

                        val titleResId: Int
                        val messageResId: Int
                        if (success) {
                            titleResId = R.string.signup_pro_success
                            messageResId = R.string.signup_pro_success_message
                        } else {
                            titleResId = R.string.signup_pro_failed
                            messageResId = R.string.signup_pro_failed_message
                        }

                        val okDialog = MessageDialog(this@BecomeProPlatformActivity, titleResId, messageResId)
                        okDialog.setOkClickedListener(okClickedListener)
                        okDialog.show()
                        // Returning true stops the WebView from loading the redirect URL, so only
                        // the dialog is shown.
                        return true
                    }

                    // Any URL without the payment redirect prefix is handled by the base client.
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }

    override fun injectDependencies() {
        Injector.getActivityComponent(this).injectBecomeProPlatformActivity(this)
    }

    private fun isExpectedHost(host: String, expectedUrl: String): Boolean {
        // An expected URL with no parsable host yields false, so the auth callers cancel rather
        // than proceed.
        val expectedHost = Uri.parse(expectedUrl).host ?: return false
        // The comparison ignores case, so a requesting host "Club.Host" matches an expected
        // "club.host".
        return host.equals(expectedHost, ignoreCase = true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The title is set once at creation. It shows the cancel title for pro users and the
        // signup title otherwise.
        supportActionBar?.setTitle(if (userDetails.isProUser) R.string.cancel_pro_title else R.string.signup_pro_title)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen logs another view.
        analyticsInteractor.logScreenView(AnalyticsScreen.PRO_PLATFORM)
    }

    companion object {

        const val DEFAULT_CODE = 0
    }

}
