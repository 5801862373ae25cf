/*
 * Declares what a presenter can ask of the exercise video widget. There is a file-video path
 * (setVideoUri, startVideo, pauseVideo, restartVideo) and a YouTube path (initYouTubePlayer plus
 * the play, pause, resume and replay calls). It also covers the still, the overlay, the countdown,
 * the loader, the start-pause button and error display. The nested Listener receives become-pro
 * requests.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.view

import android.net.Uri
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter

/** The view of ActivityVideoViewPresenter: plays the exercise video (file or YouTube) over a still. */
interface IActivityVideoView {

    fun isPrepared(): Boolean
    fun getDuration(): Int
    fun fadeOutStill()
    fun loadStillImage(stillId: String)
    fun fadeOutVideoOverlay()
    fun showVideoOverlay()
    fun showStill()
    fun hideStill()
    fun setVideoUri(videoUri: Uri)
    fun initYouTubePlayer(uri: Uri)
    fun showHackedVideoView()
    fun hideVideoView()
    fun showYouTubeView()
    fun resetView()
    fun resumeYouTubeVideo()
    fun playYouTubeVideo(uri: Uri)
    fun pauseYouTubeVideo()
    fun pauseVideo()
    fun startVideo()
    fun replayYouTubeVideo()
    fun restartVideo()
    fun prepareCountdown()
    fun startCountdown(seconds: Int, listener: SecondsCounter.Listener)
    fun fadeOutStartPauseButton()
    fun animateStartPauseIn()
    fun showNoVideoError()
    fun showLoader()
    fun hideLoader()
    fun makeStartPauseButtonVisible()
    fun hideStartPauseButton()
    fun listenForBecomePro()
    fun setClickable(clickable: Boolean)
    fun showNetworkError()

    interface Listener {
        // The empty default body lets a Listener ignore this event without overriding it.
        fun onBecomeProRequested(messageType: BecomeProController.BecomeProMessageType) {}
    }
}
