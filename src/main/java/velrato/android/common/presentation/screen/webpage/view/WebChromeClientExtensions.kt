package velrato.android.common.presentation.screen.webpage.view

import android.webkit.WebChromeClient
import velrato.android.common.presentation.widget.inappwebview.VideoEnabledWebChromeClient

/** Whether a video of the page is shown fullscreen; only [VideoEnabledWebChromeClient] shows one. */
val WebChromeClient.isVideoFullscreen: Boolean
    get() = (this as? VideoEnabledWebChromeClient)?.isVideoFullscreen ?: false
