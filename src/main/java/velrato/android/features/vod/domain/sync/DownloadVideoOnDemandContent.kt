package velrato.android.features.vod.domain.sync

import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

/** Downloads the video catalogue and stores it; an empty answer keeps the stored one. */
class DownloadVideoOnDemandContent @Inject constructor() {

    @Inject lateinit var videoOnDemandRequester: VideoOnDemandRequester
    @Inject lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    suspend fun download() {
        val videos = videoOnDemandRequester.getVideos()
        if (videos.isNotEmpty()) {
            videoOnDemandDataMapper.replaceAll(videos)
        }
    }
}
