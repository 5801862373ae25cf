/*
 * Builds a plan-definition query from a default-constructed workout filter, runs it as a raw
 * database operation, and maps the resulting cursor into equipment filter items using the injected
 * context. Both fields are field-injected, so injection must finish before findAllEquipmentItems
 * is called.
 */
package velrato.android.virtuagym.presentation.screen.workout.filter.model

import android.database.Cursor
import android.content.Context
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.ui.activity.domain.model.equipmentfilter.MapCursorToEquipmentItems
import javax.inject.Inject

class WorkoutFilterEquipmentItemRepository @Inject constructor() : Repository<FilterEquipmentItem>() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    suspend fun findAllEquipmentItems(): List<FilterEquipmentItem> {
        val filter = WorkoutFilter()
        // The filter comes from the no-argument WorkoutFilter constructor, and null is passed as
        // the second argument.
        val query = planDefinitionRepository.buildQuery(filter, null, WorkoutQueryBuilder.ResultType.PLAN_DEFINITION)
        // A result that is not a Cursor fails here with a ClassCastException.
        val cursor = RawDatabaseOperation(query).execute() as Cursor
        val equipmentMapper = MapCursorToEquipmentItems(context, "equipment", "equipment_keys", false, true)
        return equipmentMapper.call(cursor)
    }
}
