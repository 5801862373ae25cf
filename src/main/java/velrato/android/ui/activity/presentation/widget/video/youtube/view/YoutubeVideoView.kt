package velrato.android.ui.activity.presentation.widget.video.youtube.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Full screen player of a YouTube video: the served YouTube player, which follows the screen's lifecycle and plays
 * the video it is given once it is ready. The screen checks the network before it gives the video, so the player
 * starts at once rather than waiting for the network itself.
 */
class YoutubeVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var appCompatActivity: AppCompatActivity

    private val player: YouTubePlayerView

    init {
        if (!isInEditMode) {
            InjectorActivityUI.viewComponent(this).injectYoutubeVideoView(this)
        }
        View.inflate(context, R.layout.widget_youtube_video_view, this)
        player = findViewById(R.id.youtube_player_view)
    }

    fun setVideo(videoId: String) {
        appCompatActivity.lifecycle.addObserver(player)
        player.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) = youTubePlayer.loadVideo(videoId, 0f)
        }, false)
    }
}
