package velrato.android.ui.activity.presentation.widget.video.activity.model

import velrato.android.common.domain.asset.requester.VideoRequester
import javax.inject.Inject

/** Downloads exercise videos into the app's files. */
class LocalVideoDownloadInteractor @Inject constructor() {

    @Inject lateinit var videoRequester: VideoRequester
}
