package velrato.android.ui.activity.presentation.widget.video.youtube.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.ui.activity.injection.InjectorActivityUI
import javax.inject.Inject

/**
 * Full screen player of a YouTube video. Stand-in: there is no YouTube player in this host, so the
 * view only keeps the video id it was given.
 */
class YoutubeVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var appCompatActivity: AppCompatActivity

    var videoId: String = ""
        private set

    init {
        if (!isInEditMode) {
            InjectorActivityUI.viewComponent(this).injectYoutubeVideoView(this)
        }
    }

    fun setVideo(videoId: String) {
        this.videoId = videoId
        contentDescription = videoId
    }
}
