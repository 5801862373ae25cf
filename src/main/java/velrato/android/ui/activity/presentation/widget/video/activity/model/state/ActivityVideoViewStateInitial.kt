package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

/** Nothing played yet: the still with the start button on the overlay. */
class ActivityVideoViewStateInitial : State {
    override fun setState(view: IActivityVideoView, activityInfo: ActivityInfo) {
        view.hideLoader()
        view.showStill()
        view.showVideoOverlay()
        view.makeStartPauseButtonVisible()
    }
}
