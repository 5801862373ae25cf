/*
 * Clean task that empties the stored video catalogue by deleting every on-demand video through the
 * data mapper.
 */
package velrato.android.features.vod.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

class VideoOnDemandCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    override suspend fun clean() {
        videoOnDemandDataMapper.deleteAll()
    }
}
