/*
 * Deletes all recent searches through RecentSearchDataMapper.deleteAll and resets no sync
 * timestamp.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import javax.inject.Inject

class UserRecentSearchCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var recentSearchDataMapper: RecentSearchDataMapper

    override suspend fun clean() {
        recentSearchDataMapper.deleteAll()
    }
}
