package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

/** The video is being downloaded: the still with a loader. */
class ActivityVideoViewStateDownloading : State {
    override fun setState(view: IActivityVideoView, activityInfo: ActivityInfo) {
        view.showStill()
        view.hideStartPauseButton()
        view.showLoader()
    }
}
