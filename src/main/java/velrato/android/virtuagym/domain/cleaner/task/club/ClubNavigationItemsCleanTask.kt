/*
 * Removes every stored navigation item by executing DeleteAllNavigationItems. No sync timestamp is
 * reset, so the task touches no sync state.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.db.navigationitem.operation.DeleteAllNavigationItems
import javax.inject.Inject

class ClubNavigationItemsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var navigationItemDataMapper: NavigationItemDataMapper

    override suspend fun clean() {
        DeleteAllNavigationItems().execute()
    }
}
