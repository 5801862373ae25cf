package velrato.android.common.presentation.widget.inappwebview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps http(s) links inside the web view and reports loading to [listener]. The success URL
 * ("trainingapp://success") ends the flow; other schemes (mailto:, tel:, ...) open outside.
 */
open class InAppWebViewClient(private val webPageListener: InAppWebView.WebPageListener) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webPageListener.onLoadStarted()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        webPageListener.onLoadFinished()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return when {
            url.startsWith(SUCCESS_URL) -> {
                webPageListener.onSuccess()
                true
            }
            !url.startsWith("http") -> {
                webPageListener.onExternalLink(url)
                true
            }
            else -> false
        }
    }

    companion object {
        const val SUCCESS_URL = "trainingapp://success"
    }
}
