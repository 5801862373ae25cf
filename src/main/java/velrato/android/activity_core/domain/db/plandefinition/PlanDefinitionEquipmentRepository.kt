/*
 * Finds the equipment needed by the activities of one plan definition. It joins activity instances
 * to their definitions on actdefid, keeps only non-deleted instances of the given local plan
 * definition, and passes the rows through GetEquipmentFunction.
 */
package velrato.android.activity_core.domain.db.plandefinition

import rx.Single
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import javax.inject.Inject

/** The equipment the activities of a workout need. */
class PlanDefinitionEquipmentRepository @Inject constructor() {

    class Result(val equipmentNames: List<String>, val equipmentKeys: List<String>)

    fun getEquipment(planDefinitionLocalId: Long): Single<Result> {
        /**
         * The join uses two FROM tables plus a WHERE condition, so there is one row per activity
         * instance; a definition used twice yields its equipment twice.
         */
        val query = SqlQueryBuilder()
            .select("activitydef.equipment", "activitydef.equipment_keys")
            .from("actinst", "activitydef")
            .where("actinst.actdefid = activitydef.actdefid")
            .and("actinst.plan_definition_local_id")
            .equalTo(planDefinitionLocalId)
            .and("actinst.deleted")
            .equalTo(0)
            .build()
        return SelectDatabaseOperation(query).toSingle().map(GetEquipmentFunction(this))
    }
}
