/*
 * Stores each given navigation item in navigation_item with insert-or-replace, counting one for
 * each row that was written and zero for each failed write.
 */
package velrato.android.common.domain.db.navigationitem.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper

import javax.inject.Inject

class InsertNavigationItems(navigationItems: List<NavigationItem>) :
    AsyncDatabaseListTransaction<NavigationItem>(navigationItems) {

    @Inject
    lateinit var mapper: NavigationItemMapper

    init {
        // Assigned here so the mapper is set even when nothing injects it; an injected mapper
        // would overwrite this one.
        mapper = NavigationItemMapper()
    }

    override fun itemValue(item: NavigationItem): Int {
        // replace removes any row that clashes with a unique or primary key and then inserts,
        // returning the new row id or -1 on failure.
        val rowId = database.replace("navigation_item", null, mapper.toContentValues(item))
        // A row id of 0 or -1 counts as 0, e.g. a failed write for one of three items yields 1, 1,
        // 0.
        return if (rowId > 0) {
            1
        } else {
            0
        }
    }
}
