package velrato.android.common.presentation.widget.inappwebview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebView

/** A WebView with JavaScript and DOM storage on, for the club's pages shown inside the app. */
@SuppressLint("SetJavaScriptEnabled")
open class InAppWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /** Told by [InAppWebViewClient] about the loading of pages. */
    interface WebPageListener {
        fun onLoadStarted()
        fun onLoadFinished()

        /** The page reported that its flow completed (the success URL was opened). */
        fun onSuccess()

        /** A link that must open outside the app. */
        fun onExternalLink(url: String)
    }

    init {
        if (!isInEditMode) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
        }
    }

    /** Whether the page may set cookies, third-party ones included. */
    fun setAcceptCookies(accept: Boolean) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(accept)
        cookieManager.setAcceptThirdPartyCookies(this, accept)
    }
}
