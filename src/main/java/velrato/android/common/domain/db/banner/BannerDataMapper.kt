/*
 * Suspending wrappers that each build one banner operation and run it at once; every call returns
 * whatever execute returns.
 */
package velrato.android.common.domain.db.banner

import velrato.android.common.domain.db.banner.operation.DeleteAllBanners
import velrato.android.common.domain.db.banner.operation.DeleteBanners
import velrato.android.common.domain.db.banner.operation.InsertBanners
import velrato.android.common.domain.model.banner.Banner
import javax.inject.Inject

/** Writes banners to the "banner" table. */
class BannerDataMapper @Inject constructor() {

    suspend fun insert(banners: List<Banner>) = InsertBanners(banners).execute()

    /**
     * Removes only the given banners, while deleteAll clears the whole table.
     */
    suspend fun delete(banners: List<Banner>) = DeleteBanners(banners).execute()

    suspend fun deleteAll() = DeleteAllBanners().execute()
}
