/*
 * Shows a YouTube video full screen and slides out to the right when closed. On create it injects
 * the network detector and hides the title bar before inflating the layout. It then passes the
 * intent's video id to the player view only while a connection is available; otherwise it shows a
 * short toast and leaves the player unset.
 */
package velrato.android.virtuagym.presentation.screen.youtube

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.widget.video.youtube.view.YoutubeVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class YoutubeVideoActivity : BaseActivity() {

    @Inject lateinit var networkDetector: NetworkDetector

    override fun finish() {
        // The transition is set after super.finish so this exit animation replaces the default
        // one.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectYoutubeVideoActivity(this)

        // The title feature has to be requested before setContentView, which Android would
        // otherwise reject with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_youtube_player)

        window.navigationBarColor = ContextCompat.getColor(this, R.color.black)

        if (networkDetector.isConnected()) {
            val videoPlayer = findViewById<YoutubeVideoView>(R.id.video)
            // A missing extra is passed on as an empty string rather than null.
            videoPlayer.setVideo(intent.getStringExtra("extra_video_id") ?: "")
        } else {
            Toast.makeText(this, R.string.error_no_network_connection, Toast.LENGTH_SHORT).show()
        }
    }

    companion object
}
