package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

/** Paused: the overlay with the start button comes back over the video. */
class ActivityVideoViewStatePaused : State {
    override fun setState(view: IActivityVideoView, activityInfo: ActivityInfo) {
        view.hideLoader()
        view.showVideoOverlay()
        view.animateStartPauseIn()
    }
}
