/*
 * Returns Singles for the navigation item writes: inserting a list and deleting the items of one
 * club.
 */
package velrato.android.common.domain.db.navigationitem

import velrato.android.common.domain.db.navigationitem.operation.DeleteAllNavigationItemsForClub
import velrato.android.common.domain.db.navigationitem.operation.InsertNavigationItems
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import javax.inject.Inject

/** Writes the navigation items of clubs. */
class NavigationItemDataMapper @Inject constructor() {

    fun insert(navigationItems: List<NavigationItem>) = InsertNavigationItems(navigationItems).toSingle()

    /**
     * The club is picked by clubId and passed to DeleteAllNavigationItemsForClub. The Single is
     * that operation's toSingle() result.
     */
    fun deleteForClub(clubId: Long) = DeleteAllNavigationItemsForClub(clubId).toSingle()
}
