/*
 * Deletes every row of the member permissions table in one transaction, and suspends until the
 * transaction has run.
 */
package velrato.android.coaching.domain.db.permission

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

class MemberPermissionsDataMapper @Inject constructor() : DataMapper() {

    suspend fun deleteAll() = object : AsyncDatabaseTransaction() {
        override fun sumItems() = database.delete(MemberPermissionsTable.TABLE_NAME, null, null)
    }.execute()
}
