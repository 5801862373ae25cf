/*
 * Writes each banner as a row, replacing any existing row with the same id, and returns how many
 * of the writes succeeded.
 */
package velrato.android.common.domain.db.banner.operation

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper

import javax.inject.Inject

class InsertBanners(
    val banners: List<Banner>
) : AsyncDatabaseTransaction() {

    @Inject lateinit var mapper: BannerMapper

    /**
     * mapper is assigned here, so the transaction works even when injection has not run.
     */
    init {
        mapper = BannerMapper()
    }

    override fun sumItems(): Int {
        var sum = 0

        banners.forEach { banner ->
            val values = mapper.toContentValues(banner)

            // insertWithOnConflict returns the new row id, or -1 on failure, so only positive
            // results count as written.
            if (database.insertWithOnConflict("banner", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
                sum++
            }
        }

        return sum
    }
}
