package velrato.android.features.vod.presentation.widget.videocollection.model

import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem

/** One category of the catalogue with its first page of videos. */
class VideoOnDemandCollectionItem(
    val id: Long,
    val title: String,
    val videos: List<VideoWorkoutListItem>
)
