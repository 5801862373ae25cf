/*
 * Builds the overview's collection items and caches them on the presenter. Each category becomes
 * an item holding its id, its name and the videos retrieved for a filter containing only that
 * category.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutFilter
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem

internal class VideoWorkoutCollectionsLoader(
    private val presenter: VideoWorkoutOverviewPresenter
) {
    suspend fun load(): List<VideoOnDemandCollectionItem> {
        // An empty cache counts as not loaded, so when there are no categories every call fetches
        // again.
        if (presenter.collections.isNotEmpty()) {
            return presenter.collections
        }

        presenter.collections = presenter.getCategories().map { category ->
            VideoOnDemandCollectionItem(
                    category.uniqueId,
                    category.name,
                    presenter.retrieveVideos(VideoWorkoutFilter(categories = listOf(category)), false, 10, 1)
            )
        }

        return presenter.collections
    }
}
