package velrato.android.features.vod.presentation.widget.videocollection.presenter

import androidx.lifecycle.Lifecycle
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/** Opens a video of a collection, or the become-pro prompt for a pro-only video and a non-pro user. */
class VideoWorkoutCollectionPresenter @Inject constructor() {

    @Inject lateinit var lifecycle: Lifecycle
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var proNavigator: Navigator
    @Inject lateinit var becomeProController: BecomeProController

    fun onItemClicked(item: VideoWorkoutListItem) {
        if (item.isProOnly && !userDetails.isProUser) {
            becomeProController.show(item.contentType.proMessageType, null)
            return
        }
        proNavigator.openVideoWorkoutDetail(
            VideoWorkoutDetailActivity.Config(videoId = item.videoId, contentType = item.contentType, isCoachMode = false)
        )
    }
}
