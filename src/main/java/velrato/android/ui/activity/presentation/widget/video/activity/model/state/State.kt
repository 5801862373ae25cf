package velrato.android.ui.activity.presentation.widget.video.activity.model.state

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView

/** A state of the activity video view: what it shows. */
interface State {
    fun setState(view: IActivityVideoView, activityInfo: ActivityInfo)
}
