/*
 * Reads achievements from the local database by joining each instance row to its definition on
 * ach_id and mapping every result row through AchievementMapper. Both queries skip instances
 * marked deleted, and the inner join drops any instance that has no matching definition.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.domain.model.achievement.AchievementMapper
import javax.inject.Inject

class AchievementRepository @Inject constructor() : Repository<Achievement>() {

    @Inject
    lateinit var mapper: AchievementMapper

    /**
     * Returns all live instances, achieved or not, sorted newest timestamp_achieved first, so
     * unachieved ones with timestamp_achieved 0 come last.
     */
    suspend fun findAll(): List<Achievement> {
        val query = SqlQueryBuilder().apply {
            this.raw(
                "SELECT d.*, i.* FROM achievement_instance i " +
                    "INNER JOIN achievement_definition d ON i.ach_id = d.ach_id " +
                    "WHERE i.deleted = 0 ORDER BY i.timestamp_achieved DESC"
            )
        }.build()
        return mapToEntities(runSelect(query), mapper)
    }

    /**
     * Keeps unachieved instances with positive progress and sorts them highest progress first, so
     * an instance at progress 0 is left out.
     */
    suspend fun findInProgress(): List<Achievement> {
        val query = SqlQueryBuilder().apply {
            this.raw("SELECT d.*, i.* FROM achievement_instance i INNER JOIN achievement_definition d ON i.ach_id = d.ach_id WHERE i.deleted = 0 AND i.timestamp_achieved = 0 AND progress > 0 ORDER BY i.progress DESC")
        }.build()
        return mapToEntities(runSelect(query), mapper)
    }
}
