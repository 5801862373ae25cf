/*
 * Marks a heart rate session clean by writing 0 into its dirty column through the
 * update-by-local-id operation, returned as a Single.
 */
package velrato.android.activity_core.domain.db.activityheartratesession

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activityheartratesession.operation.UpdateByActivityHeartRateSessionsByLocalId
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.common.data.db.DataMapper
import rx.Single
import javax.inject.Inject

class ActivityHeartRateSessionDataMapper @Inject constructor() : DataMapper() {

    fun markClean(session: ActivityHeartRateSession): Single<Int> {
        val heartRateValues = ContentValues()
        // Only the dirty column is written; every other column of the matched row keeps its value.
        heartRateValues.put(ActivityHeartRateSessionTable.DIRTY, 0)
        return UpdateByActivityHeartRateSessionsByLocalId(listOf(session), heartRateValues).toSingle()
    }
}
