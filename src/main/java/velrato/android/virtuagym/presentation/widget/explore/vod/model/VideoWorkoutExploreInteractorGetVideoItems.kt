/*
 * Picks the interactor loader that matches the content type, either on-demand videos or club
 * videos, and returns that loader's list of at most ten sampled items.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.model

import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem

suspend fun VideoWorkoutExploreInteractor.getVideoItems(
    contentType: VideoWorkoutContentType
): List<VideoWorkoutListItem> {
    return when (contentType) {
        VideoWorkoutContentType.VOD_VIDEO -> getVideoOnDemandItems()
        VideoWorkoutContentType.CLUB_VIDEO -> getClubVideoItems()
    }
}
