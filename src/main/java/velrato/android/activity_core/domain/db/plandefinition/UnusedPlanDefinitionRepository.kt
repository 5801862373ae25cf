/*
 * Runs a prepared SQL query and turns the resulting cursor into plan definitions with the injected
 * mapper.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single
import javax.inject.Inject

class UnusedPlanDefinitionRepository @Inject constructor() : Repository<PlanDefinition>() {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    /**
     * planDefinitionMapper must be injected before this is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    fun selectPlanDefinitions(query: SqlQueryBuilder.SqlQuery): Single<List<PlanDefinition>> {
        return SelectDatabaseOperation(query).toSingle()
                .map(MapCursorToEntitiesFunction(planDefinitionMapper))
    }
}
