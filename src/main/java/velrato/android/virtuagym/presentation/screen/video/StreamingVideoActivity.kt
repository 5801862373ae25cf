/*
 * Plays a video from the URL passed in its intent. It uses a full-window VideoView with a
 * MediaController and starts at once. createIntent builds that intent with the URL and title
 * extras.
 */
package velrato.android.virtuagym.presentation.screen.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

/**
 * Plays a streamed video full screen.
 */
class StreamingVideoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        val videoView = VideoView(this)
        setContentView(videoView)
        videoView.setMediaController(MediaController(this))
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(EXTRA_URL)))
        videoView.start()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * Both extras may be null; the keys stay private, so callers start this screen through
         * this method.
         */
        fun createIntent(context: Context, url: String?, title: String?): Intent =
                Intent(context, StreamingVideoActivity::class.java)
                        .putExtra(EXTRA_URL, url)
                        .putExtra(EXTRA_TITLE, title)
    }
}
