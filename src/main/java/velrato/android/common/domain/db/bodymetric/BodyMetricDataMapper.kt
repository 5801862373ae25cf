/*
 * Gives callers body-metric database writes in two styles. Inserts are exposed as RxJava Singles
 * built from an insert operation. Remote-id updates and deletes are suspend functions that run on
 * the IO dispatcher.
 */
package velrato.android.common.domain.db.bodymetric

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.bodymetric.operation.DeleteBodyMetricsByLocalId
import velrato.android.common.domain.db.bodymetric.operation.InsertBodyMetrics
import velrato.android.common.domain.db.bodymetricdefinition.operation.SetRemoteId
import velrato.android.common.domain.model.bodymetric.BodyMetric

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rx.Single

import javax.inject.Inject

class BodyMetricDataMapper @Inject constructor() : DataMapper() {

    /**
     * A single item is wrapped in a list, so single and bulk inserts share one operation.
     */
    fun insert(bodyMetric: BodyMetric): Single<Int> {
        return insertAll(listOf(bodyMetric))
    }

    fun insertAll(bodyMetrics: List<BodyMetric>): Single<Int> {
        // The operation's result is cast to Number and then to Int, so the Single emits the count
        // as an Int.
        return InsertBodyMetrics(bodyMetrics).toSingle().map { (it as Number).toInt() }
    }

    suspend fun setRemoteId(bodyMetric: BodyMetric, remoteId: Long) = withContext(Dispatchers.IO) {
        SetRemoteId(bodyMetric, remoteId).execute()
    }

    /**
     * Reuses the list version; nesting withContext on the same dispatcher does not switch threads
     * again.
     */
    suspend fun deleteByLocalId(bodyMetric: BodyMetric): Int = withContext(Dispatchers.IO) {
        deleteByLocalId(listOf(bodyMetric))
    }

    suspend fun deleteByLocalId(bodyMetrics: List<BodyMetric>): Int = withContext(Dispatchers.IO) {
        (DeleteBodyMetricsByLocalId(bodyMetrics).execute() as Number).toInt()
    }
}
