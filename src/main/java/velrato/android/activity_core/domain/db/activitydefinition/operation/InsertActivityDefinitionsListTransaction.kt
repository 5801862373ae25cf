/*
 * Writes each given activity definition into activitydef, replacing any conflicting row, and then
 * rebuilds that definition's instruction rows from its instruction list. The mapper is injected in
 * the init block through the Dagger component, so it is set once construction finishes and before
 * itemValue is called.
 */
package velrato.android.activity_core.domain.db.activitydefinition.operation

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class InsertActivityDefinitionsListTransaction constructor(definitions: List<ActivityDefinition>) : AsyncDatabaseListTransaction<ActivityDefinition>(definitions) {

    init {
        DaggerActivityCoreDatabaseOperationComponent.builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build().inject(this)
    }
    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    override fun itemValue(definition: ActivityDefinition): Int {
        var code = database.insertWithOnConflict(
                    "activitydef",
                    null,
                    activityDefinitionMapper.toContentValues(definition),
                    SQLiteDatabase.CONFLICT_REPLACE)

        // insertWithOnConflict returns the new row id, or -1 on failure, so instructions are
        // touched only when the definition row was written.
        if (code > 0) {
            val actDefId = definition.id
            // The old instructions for this id are removed first, so a replaced definition does
            // not keep its previous steps next to the new ones.
            database.delete(
                    "instructions",
                    entityIdSelection("actdefid", actDefId),
                    entityIdArgs(actDefId))
            definition.instructions.forEach { step ->
                val instructionValues = ContentValues()
                instructionValues.put("actdefid", definition.id)
                instructionValues.put("description", step.text)
                database.insert("instructions", null, instructionValues)
            }
        }

        // The row id is collapsed to 1 or 0, so each item counts as one written definition,
        // however large its id is.
        return if (code > 0) 1 else 0
    }
}
