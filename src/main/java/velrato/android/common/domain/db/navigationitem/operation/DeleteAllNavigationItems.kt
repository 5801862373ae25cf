/*
 * Clears the navigation_item table; a delete with null where clause and args removes every row,
 * and sumItems returns that row count.
 */
package velrato.android.common.domain.db.navigationitem.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllNavigationItems : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(
            "navigation_item",
            null, null
        )
    }
}
