/*
 * Deletes only the navigation_item rows whose club_id equals the given clubId, leaving other
 * clubs' rows in place, and returns how many rows went.
 */
package velrato.android.common.domain.db.navigationitem.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllNavigationItemsForClub(private val clubId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(
            "navigation_item",
            entityIdSelection("club_id", clubId),
            entityIdArgs(clubId)
        )
    }
}
