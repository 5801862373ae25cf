/*
 * Shows one web page inside an in-app web view with a toolbar, a progress bar and an optional
 * open-in-browser menu. Callers build the launch intent with createIntent. onCreate then injects
 * dependencies and wires a chrome client for fullscreen video and geolocation plus a web view
 * client for navigation. Only after that does it register itself as the presenter's view and ask
 * the presenter for the URL to load. Web view callbacks travel through Listener and presenter.view
 * back into this activity, and a success signal ends the screen with RESULT_OK.
 */
package velrato.android.common.presentation.screen.webpage.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter
import velrato.android.common.presentation.widget.inappwebview.InAppWebView
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewClient
import velrato.android.common.presentation.widget.inappwebview.VideoEnabledWebChromeClient
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_web_page.*
import javax.inject.Inject

open class WebPageActivity : BaseActivity(), WebPageView {

    @Inject
    lateinit var presenter: WebPagePresenter

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    companion object {

        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_ACCEPT_COOKIES = "extra_accept_cookies"
        private const val EXTRA_ALLOW_OPEN_IN_BROWSER = "extra_allow_open_in_browser"
        private const val EXTRA_OPEN_EXTERNAL_LINKS_IN_BROWSER = "extra_open_external_links_in_browser"

        /**
         * Defaults keep cookies on, allow the browser menu and keep external links inside the web
         * view. The intent always targets WebPageActivity itself, even when a subclass calls it.
         */
        fun createIntent(
            context: Context,
            url: String,
            title: String,
            acceptCookies: Boolean = true,
            allowOpenInBrowser: Boolean = true,
            openExternalLinksInBrowser: Boolean = false
        ): Intent {
            val intent = Intent(context, WebPageActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_ACCEPT_COOKIES, acceptCookies)
            intent.putExtra(EXTRA_ALLOW_OPEN_IN_BROWSER, allowOpenInBrowser)
            intent.putExtra(EXTRA_OPEN_EXTERNAL_LINKS_IN_BROWSER, openExternalLinksInBrowser)
            return intent
        }
    }

    /**
     * Bridges InAppWebView callbacks to the screen by going through presenter.view, so every
     * callback relies on that property being set before the first load starts.
     */
    inner class Listener(val presenter: WebPagePresenter) : InAppWebView.WebPageListener {
        override fun onLoadStarted() {
            presenter.view.showProgress()
        }

        override fun onLoadFinished() {
            presenter.view.hideProgress()
        }

        override fun onSuccess() {
            presenter.view.finishWithResult()
        }

        override fun onExternalLink(url: String) {
            presenter.view.openExternalUrl(url)
        }
    }

    /**
     * A failure to hand the URL to another app is only logged, so the web page screen stays open.
     */
    override fun openExternalUrl(url: String) {
        try {
            externalActionHandler.openUrl(url)
        } catch (e: Exception) {
            Logger.log(e)
        }
    }

    override fun hideProgress() {
        progress_bar.gone()
    }

    override fun getUrl(): String {
        // A missing extra yields an empty string. It has no host, so the presenter appends nothing
        // and geolocation prompts are always refused.
        return intent.getStringExtra(EXTRA_URL) ?: ""
    }

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Every exit, including finishWithResult and back navigation, ends with the slide-out
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Open so subclasses can supply their own client. The overriding client is built only when the
     * intent asks for external links to go to the browser.
     */
    open fun createInAppWebViewClient(listener: Listener): InAppWebViewClient {
        if (intent.getBooleanExtra(EXTRA_OPEN_EXTERNAL_LINKS_IN_BROWSER, false)) {
            return object : InAppWebViewClient(listener) {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // For example, a mailto: link or an https URL on another host counts as
                    // external, while an https URL on the portal host stays in the web view.
                    val isExternalLink = !url.startsWith("http") || !url.contains("trainingportal.example")

                    // The success scheme is checked first because it does not start with http and
                    // would otherwise be treated as an external link.
                    return if (url.startsWith("trainingapp://success")) {
                        listener.presenter.view.finishWithResult()
                        true
                    } else if (isExternalLink) {
                        listener.onExternalLink(url)
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }
        } else {
            return InAppWebViewClient(listener)
        }
    }

    open fun injectDependencies() {
        CommonInjector.getActivityComponent(this).injectWebPageActivity(this)
    }

    /**
     * Before API 30 this writes 0 to systemUiVisibility, which clears the immersive flags set when
     * a video goes fullscreen. The nav-bar colour and status-bar style are reapplied on every
     * call.
     */
    fun showSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.show(WindowInsets.Type.systemBars())
        } else {
            window.decorView.systemUiVisibility = View.VISIBLE
        }
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
    }

    override fun showNoContent() {
        progress_bar.gone()
        in_app_web_view.gone()
        // The web view and progress bar are hidden so that only the unsupported-action message is
        // visible.
        no_content_view.setContentRes(null, R.string.apple_test_account_action_unsupported_action)
        no_content_view.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        val webChromeClient = in_app_web_view.webChromeClient
        if (webChromeClient != null) {
            // A video shown in fullscreen is closed first
            val handled = if (webChromeClient.isVideoFullscreen) {
                webChromeClient.onHideCustomView()
                true
            } else {
                false
            }
            if (handled) {
                return
            }
        }
        // With no fullscreen video, back first walks the page history and closes the screen only
        // when the history is empty.
        if (in_app_web_view.canGoBack()) {
            in_app_web_view?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        // Injection must run before any @Inject field is touched (keyboardHelper on the next line,
        // presenter below); reading a lateinit field earlier throws.
        injectDependencies()
        keyboardHelper.attachToActivity(this)
        val title = intent.getStringExtra(EXTRA_TITLE)
        toolbar.title = title
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.addSystemTopPadding()
        showSystemUi()

        // The cookie setting comes from the intent and defaults to accepting.
        in_app_web_view.setAcceptCookies(intent.getBooleanExtra(EXTRA_ACCEPT_COOKIES, true))
        in_app_web_view.webChromeClient = object : VideoEnabledWebChromeClient(
                web_view_container,
                fullscreen_container,
                layoutInflater.inflate(R.layout.view_loading_video, null),
                in_app_web_view
        ) {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // Only the host of the page this screen was opened for may receive the location.
                val allowedHost = Uri.parse(getUrl()).host
                // A null origin, or a start URL without a host, is refused without asking the
                // user. The false retain flag means the answer is not remembered.
                if (origin == null || allowedHost == null || Uri.parse(origin).host != allowedHost) {
                    callback?.invoke(origin, false, false)
                    return
                }
                // A grant is also not retained, so the page has to ask again on later requests.
                permissionRequester.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    callback?.invoke(origin, true, false)
                }
            }

            // Only an exact 100 hides the bar; other values are ignored. Showing the bar is left
            // to Listener.onLoadStarted.
            override fun onProgressChanged(view: WebView, progress: Int) {
                when (progress) {
                    100 -> progress_bar.visibility = View.GONE
                }
            }
        }
        (in_app_web_view.webChromeClient as VideoEnabledWebChromeClient).toggledFullscreenCallback = object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            // Fires when the chrome client enters or leaves fullscreen video, switching the window
            // between immersive mode and the normal system bars.
            override fun onFullscreenToggled(fullscreen: Boolean) {
                if (fullscreen) {
                    // Hide status and navigation bar
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Used for 11 or above
                        window.setDecorFitsSystemWindows(false)
                        val windowInsetsController = window.insetsController
                        windowInsetsController?.let {
                            // Bars hidden this way come back briefly on a swipe and then hide
                            // again.
                            it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                        }
                    } else {
                        // Used below 11
                        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
                        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        flags = flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // The LAYOUT flags keep content laid out as if the bars were absent, so
                        // the video does not jump when they appear. IMMERSIVE_STICKY re-hides them
                        // after a swipe.
                        window.decorView.systemUiVisibility = flags
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Decor fitting is restored before showSystemUi so content no longer
                        // extends under the bars.
                        window.setDecorFitsSystemWindows(true)
                    }
                    showSystemUi()
                }
            }
        }
        // The Listener holds the presenter, whose view is assigned below. This is early enough
        // because nothing loads until loadUrl runs at the end of onCreate.
        in_app_web_view.webViewClient = createInAppWebViewClient(Listener(presenter))

        in_app_web_view.settings.setGeolocationEnabled(true)

        // Must precede presenter.getUrl, which reads the URL through this view.
        presenter.view = this

        // Accounts flagged in userDetails get the no-content message and no page load at all.
        if (presenter.userDetails.isAppleTestAccount) {
            showNoContent()
        } else {
            val url = presenter.getUrl()
            presenter.view.loadUrl(url)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val showOpenInBrowser = intent.getBooleanExtra(EXTRA_ALLOW_OPEN_IN_BROWSER, true)
        // Matches show_open_in_browser=0 or =false, including the URL-encoded form %3D. For
        // example, a URL containing show_open_in_browser%3Dfalse hides the menu.
        val isNotRecommendedToOpenInBrowser = Regex("show_open_in_browser(=|%3D)(0|false)").containsMatchIn(this.getUrl()).not()

        // The menu needs all three: not disabled in prefs, allowed by the intent, and not
        // suppressed by the URL. The items are inflated into the toolbar, and returning false
        // leaves it without a menu.
        if (!VelratoAppBase.prefs.isOpenInBrowserDisabled() && showOpenInBrowser && isNotRecommendedToOpenInBrowser) {
            toolbar.inflateMenu(R.menu.menu_webview_options)
            return super.onCreateOptionsMenu(menu)
        }

        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_open_in_browser -> {
                val url = getUrl()
                // Opens the raw intent URL rather than the presenter's version, so the external
                // browser never receives the in_app marker.
                presenter.externalActionHandler.openUrl(url)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logs on every resume, including a return from the external browser, using the
        // presenter's URL with any in_app marker added.
        presenter.analyticsInteractor.logWebPageView(presenter.getUrl())
    }

    override fun showProgress() {
        progress_bar.visible()
    }

    override fun loadUrl(url: String) {
        in_app_web_view.loadUrl(url)
    }
}
