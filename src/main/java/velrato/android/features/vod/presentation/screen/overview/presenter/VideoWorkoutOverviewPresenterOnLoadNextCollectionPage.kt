/*
 * Loads a further page of videos for one category collection and passes it to the view under that
 * collection's index.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutFilter
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem

internal suspend fun VideoWorkoutOverviewPresenter.onLoadNextCollectionPage(
    collectionItem: VideoOnDemandCollectionItem,
    page: Int,
    offset: Int
) {
    // The category index also serves as the view's collection index. An unknown id yields -1, and
    // indexing with it throws.
    val collectionIndex = categoryOptions.map { it.uniqueId }.indexOf(collectionItem.id)
    val filter =
        VideoWorkoutFilter(categories = listOf(categoryOptions[collectionIndex]))
    val videos = retrieveVideos(filter, false, page, offset)
    view.updateVideoItems(collectionIndex, videos)
}
