/*
 * Deletes every row of the banner table and returns how many rows were removed.
 */
package velrato.android.common.domain.db.banner.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllBanners : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete("banner", null, null)
    }
}
