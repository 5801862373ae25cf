/*
 * Writes and deletes rows of the group table. Each call is wrapped in an async database
 * transaction object, whose overridden method runs the SQL and returns a count.
 */
package velrato.android.virtuagym.domain.db.group

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.group.GroupTable
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import javax.inject.Inject

class GroupDataMapper @Inject constructor() : DataMapper() {

    /**
     * Stores the groups, replacing stored ones with the same group id.
     */
    suspend fun replaceGroups(groups: List<Group>) {
        val mapper = GroupMapper()
        object : AsyncDatabaseListTransaction<Group>(groups) {
            // Counts 1 for each group written. SQLite replace returns the new row id, or -1 on
            // failure, so only a positive row id counts.
            override fun itemValue(item: Group): Int =
                if (database.replace(GroupTable.TABLE_NAME, null, mapper.toContentValues(item)) > 0) 1 else 0
        }.execute()
    }

    suspend fun deleteAll() {
        object : AsyncDatabaseTransaction() {
            /**
             * A null where clause deletes every group row. GroupsCleanTask calls this before it
             * resets the GROUPS timestamp.
             */
            override fun sumItems(): Int = database.delete(GroupTable.TABLE_NAME, null, null)
        }.execute()
    }
}
