/*
 * Deletes every stored banner with DeleteAllBanners.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.banner.operation.DeleteAllBanners
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ClubBannersCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var bannerDataMapper: BannerDataMapper

    override suspend fun clean() {
        DeleteAllBanners().execute()
        // Reset after the delete, so the next sync does not treat the now-empty banner store as up
        // to date.
        resetTimestamp(CommonSyncTimestampTracker.Options.BANNER)
    }
}
