package velrato.android.common.presentation.screen.webpage.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Shows a page of the platform in a web view (the view with id web_view of [getLayoutId]). The page is
 * given by the "url" argument, or by [buildUrl] in subclasses; "auth_method" "autologin" logs the user in.
 */
open class WebViewFragment : Fragment() {

    interface OnPageStartedListener {
        fun onPageStarted(url: String)
    }

    lateinit var webView: WebView

    var onPageStartedListener: OnPageStartedListener? = null

    /** When set, the page can call into this fragment as window.INTERFACE. */
    var useJavascriptInterface = false

    open fun getLayoutId(): Int = R.layout.fragment_web_view

    open fun buildUrl(): String {
        val url = arguments?.getString("url").orEmpty()
        return if (arguments?.getString("auth_method") == "autologin") VelratoAppBase.getAutoLoginUrl(requireContext(), url) else url
    }

    open fun onPageLoaded(view: WebView, url: String) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        webView = view.findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        if (useJavascriptInterface) webView.addJavascriptInterface(this, "INTERFACE")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                onPageStartedListener?.onPageStarted(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                onPageLoaded(view, url)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = buildUrl()
        if (url.isNotEmpty()) webView.loadUrl(url)
    }
}
