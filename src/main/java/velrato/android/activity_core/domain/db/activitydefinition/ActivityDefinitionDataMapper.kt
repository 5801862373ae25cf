/*
 * Applies a synced batch of activity definitions to the local database. The batch is split by the
 * deleted flag: flagged definitions are deleted, and the rest are inserted or replaced in a list
 * transaction.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.db.activitydefinition.operation.DeleteActivityDefinitions
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

class ActivityDefinitionDataMapper @Inject constructor() : DataMapper() {

    /** Deleted definitions are removed, the others inserted or replaced with their instructions. */
    suspend fun insertOrDelete(definitions: List<ActivityDefinition>) {
        // partition keeps the input order within each part; the first part holds the definitions
        // with deleted set to true.
        val (deleted, kept) = definitions.partition { it.deleted }
        // Deletion runs before insertion, and each operation runs even when its list is empty.
        DeleteActivityDefinitions(deleted).execute()
        InsertActivityDefinitionsListTransaction(kept).execute()
    }
}
