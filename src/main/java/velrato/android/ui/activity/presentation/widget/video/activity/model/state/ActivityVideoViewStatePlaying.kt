package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

/** Playing: still, overlay and start button fade out. */
class ActivityVideoViewStatePlaying : State {
    override fun setState(view: IActivityVideoView, activityInfo: ActivityInfo) {
        view.hideLoader()
        view.fadeOutStill()
        view.fadeOutVideoOverlay()
        view.fadeOutStartPauseButton()
    }
}
