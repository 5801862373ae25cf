/*
 * Builds one SQL query that selects every dirty heart rate session, left-joined to the actinst
 * table, and takes actinst.actinstid as the session's activity remote id column. The repository's
 * mapper then fills activityRemoteId from that join. A session with a null remote id is skipped
 * and stays dirty. Every other session is posted in its own request, one after another, and is
 * marked clean only when its request succeeds.
 */
package velrato.android.activity_core.domain.sync.activityheartratesession

import kotlinx.coroutines.rx1.await
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.activityheartratesession.request.ActivityHeartRateSessionApiRequestPost
import velrato.android.activity_core.domain.api.activityheartratesession.requestbody.ActivityHeartRateSessionJsonRequestBody
import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.runSyncSteps
import javax.inject.Inject

/**
 * Sends the heart rate sessions not synced yet, joined to their activity for its remote id. A
 * session whose activity has no remote id yet waits for a later sync.
 */
class SendUnSyncedActivityHeartRateSession @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var activityHeartRateSessionRepository: ActivityHeartRateSessionRepository
    @Inject lateinit var activityHeartRateSessionRequester: ActivityHeartRateSessionRequester
    @Inject lateinit var activityHeartRateSessionDataMapper: ActivityHeartRateSessionDataMapper
    @Inject lateinit var userDetails: UserDetails

    override fun call(singleSubscriber: SingleSubscriber<in Any>) = runSyncSteps(singleSubscriber, "unsynced heart rate sessions sent") {
        val table = ActivityHeartRateSessionTable.TABLE_NAME
        // The left join keeps sessions that have no matching activity row; for those, the aliased
        // remote id column is null.
        val query = SqlQueryBuilder()
            .select(
                table + "." + ActivityHeartRateSessionTable.CLIENT_ID,
                table + "." + ActivityHeartRateSessionTable.ACTIVITY_LOCAL_ID,
                "actinst.actinstid AS " + ActivityHeartRateSessionTable.ACTIVITY_REMOTE_ID,
                table + "." + ActivityHeartRateSessionTable.HEART_RATE_VALUES,
                table + "." + ActivityHeartRateSessionTable.DIRTY)
            .from(ActivityHeartRateSessionTable.TABLE_NAME)
            .leftJoin("actinst")
            .on(activityHeartRateSessionRepository.getJoinCondition())
            .where(table + "." + ActivityHeartRateSessionTable.DIRTY)
            .equalTo(1)
            .build()
        val sessions = SelectDatabaseOperation(query).toSingle()
            .map(MapCursorToEntitiesFunction(activityHeartRateSessionRepository.mapper)).await()
        // A session whose request does not succeed stays dirty and is sent again on a later run.
        // An error thrown by an await stops the sessions that remain.
        sessions.forEach { session ->
            if (session.activityRemoteId != null) {
                val body = ActivityHeartRateSessionJsonRequestBody(session, activityHeartRateSessionRequester.heartRateJsonParser)
                val result = activityHeartRateSessionRequester.sendRequest(ActivityHeartRateSessionApiRequestPost(body)).await()
                if (result.isSuccess()) {
                    activityHeartRateSessionDataMapper.markClean(session).await()
                }
            }
        }
    }
}
