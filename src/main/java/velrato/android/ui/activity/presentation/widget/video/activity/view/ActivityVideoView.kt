/*
 * Shows an activity clip either through a local video view or through an embedded YouTube player,
 * with a still image and an overlay laid over them until frames render. Taps, preparation and
 * rendering events go to an injected presenter, which holds the playback state and calls back into
 * this view through the IActivityVideoView methods to show, hide, play or pause each surface. The
 * presenter is injected only at the end of the constructor, and only outside edit mode. The
 * listeners set before that point read it only when they fire later. The countdown and presenter
 * subscriptions are started and cleared from here as well.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.view

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.fadeInAnimated
import velrato.android.common.extensions.fadeOutAnimated
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.dialog.ActivityUIDialogFactory
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityVideoViewPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.widget_activity_video_view.view.*

class ActivityVideoView : RelativeLayout, IActivityVideoView {

    // Holds the playback flags (isPlaying, isVideoPrepared, autoPlay) that the tap, prepared and
    // info listeners read and write.
    @Inject
    lateinit var presenter: ActivityVideoViewPresenter

    @Inject
    lateinit var dialogFactory: ActivityUIDialogFactory

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var becomeProController: BecomeProController

    @Inject
    lateinit var lifecycle: Lifecycle

    // Its lifecycle gets the YouTube view as an observer in initYouTubePlayer.
    @Inject
    lateinit var activity: AppCompatActivity

    // Set by subscribe and read only when a become-pro message arrives, so a null value drops that
    // message.
    var listener: IActivityVideoView.Listener? = null

    var prepared = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The layout is inflated without a parent and then added here, so the synthetic view
        // properties used just below resolve only after addView.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_activity_video_view, null, false)
        addView(view)

        // Taps toggle playback: while playing they pause with the flag true, otherwise they start
        // the local 2D video.
        video_click_overlay.setOnClickListener {
            presenter.logMessage("onVideoFrameClicked")
            if (presenter.isPlaying) {
                presenter.pauseVideo(true)
            } else {
                presenter.play2DVideo()
            }
        }

        // Fires once the local source set by setVideoUri is ready. The clip loops, prepared is set
        // and playing cleared, and it starts only when both autoPlay and canPlayVideo agree;
        // otherwise the paused state is shown.
        findViewById<HackedVideoView>(R.id.hacked_video_view).setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            presenter.logMessage("onVideoPrepared")
            presenter.isVideoPrepared = true
            presenter.isPlaying = false
            if (presenter.autoPlay && presenter.canPlayVideo()) {
                presenter.playPreparedVideo()
            } else {
                presenter.showPausedState()
            }
        }

        // Only the first-frame event is handled and reported as consumed with true; every other
        // info code returns false. With autoPlay the still fades out, without it the still is
        // hidden at once, and the overlay fades in both cases.
        findViewById<HackedVideoView>(R.id.hacked_video_view).setOnInfoListener { mediaPlayer, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mediaPlayer.isLooping = true
                presenter.logMessage("onVideoRenderingStarted")
                if (presenter.autoPlay) {
                    presenter.view.fadeOutStill()
                } else {
                    presenter.view.hideStill()
                }
                presenter.view.fadeOutVideoOverlay()

                return@setOnInfoListener true
            }

            return@setOnInfoListener false
        }

        // isInEditMode is true in the layout preview, where injection is skipped and presenter
        // stays uninitialized.
        if (!isInEditMode) {
            InjectorActivityUI.viewComponent(this).injectActivityVideoView(this)
            // Gives the presenter its way back into this view for all the callbacks it makes.
            presenter.view = this
        }
    }

    override fun isPrepared(): Boolean {
        return prepared
    }

    override fun getDuration(): Int {
        return findViewById<HackedVideoView>(R.id.hacked_video_view).duration
    }

    override fun fadeOutStill() {
        // The fade runs only when the still exists and is not already gone. fillAfter keeps it
        // transparent after the 200 ms run, while the view's own alpha property stays 1, so a
        // later call passes the check again.
        still?.let { localStill ->
            if (localStill.alpha > 0 && localStill.visibility != View.GONE) {
                val anim = AlphaAnimation(1.0f, 0.0f)
                anim.fillAfter = true
                anim.duration = 200
                localStill.startAnimation(anim)
            }
        }
    }

    override fun loadStillImage(stillId: String) {
        // Falls back to the default still drawable when loading fails.
        imageLoader.loadThumb(stillId, ImageQualityPath.ACTIVITY_STILL_600_600)
                .error(R.drawable.ic_activity_still_default)
                .into(still)
    }

    override fun fadeOutVideoOverlay() {
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.fillAfter = true
        anim.duration = 200
        video_overlay.startAnimation(anim)
    }

    override fun showVideoOverlay() {
        video_overlay.alpha = 1f
        video_overlay.visibility = View.VISIBLE
    }

    override fun showStill() {
        still!!.visibility = View.VISIBLE
    }

    override fun hideStill() {
        still!!.visibility = View.GONE
    }

    override fun setVideoUri(videoUri: Uri) {
        // invisible keeps the YouTube view's layout space while the local surface is shown;
        // setting the URI leads to the prepared listener above.
        youtube_player_view.invisible()

        val videoPlayer = findViewById<HackedVideoView>(R.id.hacked_video_view)
        videoPlayer.visible()
        videoPlayer.setVideoURI(videoUri)
    }

    override fun initYouTubePlayer(uri: Uri) {
        // Lets the YouTube view follow the hosting activity's lifecycle events.
        activity.lifecycle.addObserver(youtube_player_view)

        // Each of these player parameters is passed to the IFrame player with the value 0.
        val options = IFramePlayerOptions.Builder().apply {
            controls(0)
            rel(0)
            ivLoadPolicy(0)
            ccLoadPolicy(0)
        }.build()

        val playerListener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                presenter.onYouTubePrepared()
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                with(presenter) {
                    // The player reports seconds as a float, so for example 12.5 s is stored as
                    // 12500 ms; isVideoLoaded then enables the loop check below.
                    activityInfo.videoDurationMillis = (duration * 1000).toInt()
                    isVideoLoaded = true
                    notifyPlayerBus()
                }
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                with(presenter) {
                    if (isVideoLoaded) {
                        // restart 250 ms before the reported end of the video
                        if (second * 1000 + 250 > activityInfo.videoDurationMillis) {
                            view.replayYouTubeVideo()
                        }
                    }
                }
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                // PLAYING tells the bus that playback runs, PAUSED routes through the presenter's
                // pause with the flag true, and all other states are ignored.
                when (state) {
                    PlayerConstants.PlayerState.PLAYING -> presenter.notifyPlayerBus()
                    PlayerConstants.PlayerState.PAUSED -> presenter.pauseVideo(true)
                    else -> {}
                }
            }

        }

        // manual initialization is only allowed when automatic initialization is disabled
        if (youtube_player_view.enableAutomaticInitialization) {
            throw IllegalStateException("YouTubePlayerView: If you want to initialize this view manually, you need to set 'enableAutomaticInitialization' to false")
        }
        youtube_player_view.initialize(playerListener, true, options)
    }

    override fun showHackedVideoView() {
        findViewById<HackedVideoView>(R.id.hacked_video_view).visibility = View.VISIBLE
    }

    override fun hideVideoView() {
        findViewById<HackedVideoView>(R.id.hacked_video_view).gone()
    }

    override fun showYouTubeView() {
        youtube_player_view.visible()
    }

    /** Back to the still, with neither video surface shown, until the next clip is prepared. */
    override fun resetView() {
        hideVideoView()
        // Unlike hideVideoView, which uses gone, the YouTube view keeps its layout space here.
        youtube_player_view.invisible()
        showStill()
    }

    override fun prepareCountdown() {
        countdown.visible()
    }

    override fun resumeYouTubeVideo() {
        // getYouTubePlayerWhenReady defers the pause-then-play pair until the player exists, so
        // calls made before onReady are not lost.
        youtube_player_view.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.pause()
                youTubePlayer.play()
            }
        })
    }

    override fun playYouTubeVideo(uri: Uri) {
        findViewById<HackedVideoView>(R.id.hacked_video_view).gone()

        youtube_player_view.visible()
        youtube_player_view.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                // The video id comes from the "v" query parameter; when it is absent the cast to
                // String throws.
                val videoId = uri.getQueryParameter("v") as String
                youTubePlayer.loadVideo(videoId, 0f)
                // The clip is loaded from 0 and paused at once, so it waits for the presenter to
                // start it.
                youTubePlayer.pause()
            }
        })
    }

    override fun pauseYouTubeVideo() {
        youtube_player_view.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.pause()
            }
        })
    }

    override fun pauseVideo() {
        findViewById<HackedVideoView>(R.id.hacked_video_view).pause()
    }

    override fun startVideo() {
        findViewById<HackedVideoView>(R.id.hacked_video_view).start()
    }

    // Called from the onCurrentSecond loop check to seek to 0 and play again.
    override fun replayYouTubeVideo() {
        youtube_player_view.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                youTubePlayer.seekTo(0f)
                youTubePlayer.play()
            }
        })
    }

    override fun restartVideo() {
        // Rewinds the local clip to 0 ms before starting it.
        findViewById<HackedVideoView>(R.id.hacked_video_view).seekTo(0)
        findViewById<HackedVideoView>(R.id.hacked_video_view).start()
    }

    // Hides the counter, pauses with the flag false and clears the presenter's subscriptions,
    // including those made in subscribe, which must run again for events to arrive.
    fun stopCountdown() {
        countdown.hideCounter()
        presenter.pauseVideo(false)
        presenter.subscriptions.clear()
    }

    override fun startCountdown(seconds: Int, listener: SecondsCounter.Listener) {
        // secondsLeft and listener are set before startCounter so the counter starts with both
        // values.
        countdown.secondsLeft = seconds
        countdown.listener = listener
        countdown.startCounter()
    }

    override fun fadeOutStartPauseButton() {
        // Fades out only when the button is visible, so repeated calls do not restart the
        // animation.
        if (button_start_pause.visibility == View.VISIBLE) {
            button_start_pause.fadeOutAnimated(200)
        }
    }

    override fun animateStartPauseIn() {
        // Any exception thrown while fading the button in is swallowed, leaving the button as it
        // was.
        try {
            if (button_start_pause.visibility != View.VISIBLE) {
                button_start_pause.fadeInAnimated(200)
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun showNoVideoError() {
        Toast.makeText(context, R.string.novideo, Toast.LENGTH_SHORT).show()
    }

    override fun showLoader() {
        loader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    override fun makeStartPauseButtonVisible() {
        button_start_pause.alpha = 1f
        button_start_pause.visibility = View.VISIBLE
    }

    override fun hideStartPauseButton() {
        button_start_pause.visibility = View.GONE
    }

    // Forwards the chosen message type to the current listener, if any.
    override fun listenForBecomePro() {
        becomeProController.show(
            BecomeProController.BecomeProMessageType.ACTIVITY_ANIMATION,
            object : BecomeProController.Listener {
                override fun onBecomeProMessage(messageType: BecomeProController.BecomeProMessageType) {
                    listener?.onBecomeProRequested(messageType)
                }
            }
        )
    }

    override fun setClickable(clickable: Boolean) {
        // The click overlay carries the tap toggle, so disabling it stops taps from pausing or
        // playing.
        super.setClickable(clickable)
        video_click_overlay.isClickable = clickable
    }

    override fun showNetworkError() {
        Toast.makeText(context, R.string.signuplogin_error_network_message, Toast.LENGTH_LONG).show()
    }

    fun subscribe(listener: IActivityVideoView.Listener) {
        // The listener is stored even when the presenter is disabled; only the four subscriptions
        // depend on isEnabled.
        this.listener = listener

        if (presenter.isEnabled) {
            with(presenter) {
                subscribeToEndOfPlaylistItem()
                subscribeToEndOfPlaylist()
                subscribeToStartEditingCardio()
                subscribeToStartEditingStrength()
            }
        }
    }

    // Logs first and then hands the info to the presenter with the second argument fixed to true.
    fun playActivityInfo(activityInfo: ActivityInfo, autoDownload: Boolean, countDownBeforePlay: Boolean) {

        with(presenter) {
            logMessage("onPlayActivityInfo")

            prepareActivityInfoForPlay(activityInfo, true, autoDownload, countDownBeforePlay)
        }
    }
}
