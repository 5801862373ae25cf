/*
 * Queries instructions by activity definition remote id and returns the matching rows as
 * ActivityInstruction objects in a Single.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import rx.Single
import javax.inject.Inject

class ActivityInstructionRepository @Inject constructor() {
    @Inject
    lateinit var mapper: ActivityInstructionMapper

    fun getInstructions(activityDefinitionRemoteId: Long): Single<List<ActivityInstruction>> {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.from(ActivityInstructionTable.TABLE_NAME)
        queryBuilder.where(ActivityInstructionTable.ACTIVITY_DEFINITION_REMOTE_ID)
        queryBuilder.equalTo(activityDefinitionRemoteId)
        // The select runs through SelectDatabaseOperation, and MapCursorToEntitiesFunction
        // converts its cursor using the injected mapper, which reads only the description column.
        return SelectDatabaseOperation(queryBuilder.build()).toSingle().map(MapCursorToEntitiesFunction(mapper))
    }
}
