/*
 * Loads the heart rate sessions of one activity by joining the session table to actinst with
 * getJoinCondition and mapping the rows through the injected mapper.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.common.data.db.SqlQueryBuilder
import javax.inject.Inject

class ActivityHeartRateSessionRepository @Inject constructor() {

    @Inject
    lateinit var mapper: ActivityHeartRateSessionMapper

    fun getJoinCondition(): String {
        // A session matches when its remote id equals actinstid or its local id equals _id; one
        // with activity_local_id 7 and a null remote id joins actinst row 7 through the second
        // term.
        return String.format("%s.%s = %s.%s OR %s.%s = %s.%s",
                // remote_id
                ActivityHeartRateSessionTable.TABLE_NAME, ActivityHeartRateSessionTable.ACTIVITY_REMOTE_ID,
                "actinst", "actinstid",
                // local_id
                ActivityHeartRateSessionTable.TABLE_NAME, ActivityHeartRateSessionTable.ACTIVITY_LOCAL_ID,
                "actinst", "_id")
    }

    suspend fun findByActivity(activityLocalId: Long): List<ActivityHeartRateSession> {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.from(ActivityHeartRateSessionTable.TABLE_NAME)

        queryBuilder.leftJoin("actinst")
        queryBuilder.on(getJoinCondition())
        // Filtering on actinst._id drops the sessions that the left join left unmatched.
        queryBuilder.where("actinst._id")
        queryBuilder.equalTo(activityLocalId)

        val cursor = runSelect(queryBuilder.build())
        val sessions = mapToEntities(cursor, mapper)
        return sessions.toList()
    }
}
