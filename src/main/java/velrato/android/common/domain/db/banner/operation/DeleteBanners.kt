/*
 * Deletes banners one id at a time and sums the rows each delete removed, so only banners actually
 * found are counted.
 */
package velrato.android.common.domain.db.banner.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.banner.Banner

class DeleteBanners(val banners: List<Banner>) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        var sum = 0

        banners.forEach { banner ->
            sum += database.delete("banner", entityIdSelection("id", banner.id), entityIdArgs(banner.id))
        }

        return sum
    }
}
