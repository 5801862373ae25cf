package velrato.android.common.presentation.widget.inappwebview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Lets web videos go fullscreen: the video view is shown in [activityVideoView] while
 * [activityNonVideoView] is hidden, and [toggledFullscreenCallback] is told about each change.
 */
open class VideoEnabledWebChromeClient(
    private val activityNonVideoView: View?,
    private val activityVideoView: ViewGroup?,
    private val loadingView: View?,
    private val webView: WebView?
) : WebChromeClient() {

    /** Told when a video enters or leaves fullscreen. */
    interface ToggledFullscreenCallback {
        fun onFullscreenToggled(fullscreen: Boolean)
    }

    var isVideoFullscreen: Boolean = false
        private set

    var toggledFullscreenCallback: ToggledFullscreenCallback? = null

    private var videoViewContainer: View? = null
    private var videoViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        isVideoFullscreen = true
        videoViewContainer = view
        videoViewCallback = callback
        activityNonVideoView?.visibility = View.INVISIBLE
        activityVideoView?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        activityVideoView?.visibility = View.VISIBLE
        toggledFullscreenCallback?.onFullscreenToggled(true)
    }

    override fun onHideCustomView() {
        if (!isVideoFullscreen) return
        activityVideoView?.visibility = View.INVISIBLE
        videoViewContainer?.let { activityVideoView?.removeView(it) }
        activityNonVideoView?.visibility = View.VISIBLE
        videoViewCallback?.onCustomViewHidden()
        isVideoFullscreen = false
        videoViewContainer = null
        videoViewCallback = null
        toggledFullscreenCallback?.onFullscreenToggled(false)
    }

    override fun getVideoLoadingProgressView(): View? = loadingView ?: super.getVideoLoadingProgressView()

    /** Leaves fullscreen if a video is in it; true when it was. */
    fun onBackPressed(): Boolean {
        return if (isVideoFullscreen) {
            onHideCustomView()
            true
        } else {
            false
        }
    }
}
