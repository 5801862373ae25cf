/*
 * Deletes each given activity definition together with its instruction rows. Both tables are
 * matched on the actdefid column, using the definition's id.
 */
package velrato.android.activity_core.domain.db.activitydefinition.operation

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class DeleteActivityDefinitions(activityDefinitions : List<ActivityDefinition>) : AsyncDatabaseListTransaction<ActivityDefinition>(activityDefinitions) {

    override fun itemValue(definition: ActivityDefinition) : Int {
        val actDefId = definition.id

        // Only this count from activitydef is returned. A definition with no stored row yields 0,
        // even when orphaned instruction rows are removed below.
        val code = database.delete(
                "activitydef",
                entityIdSelection("actdefid", actDefId),
                entityIdArgs(actDefId))

        val instructionsActDefId = definition.id
        database.delete(
                "instructions",
                entityIdSelection("actdefid", instructionsActDefId),
                entityIdArgs(instructionsActDefId))

        return code
    }

}
