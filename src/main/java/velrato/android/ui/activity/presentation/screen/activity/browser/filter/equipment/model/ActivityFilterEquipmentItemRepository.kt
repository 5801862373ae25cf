/*
 * Runs the SQL built by the query builder, parses each row's equipment and equipment key columns
 * into equipment entries, and returns them as filter items with equal entries kept once. A row
 * whose columns parse to no equipment adds a single entry with the technical name
 * "without_equipment" and a localized label. The injected context must be set before the method
 * runs, because it supplies that label.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.filter.equipment.model

import android.database.Cursor
import android.content.Context

import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipment
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.ui.activity.domain.repository.ActivityQueryBuilder
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class ActivityFilterEquipmentItemRepository @Inject constructor() : Repository<FilterEquipmentItem>() {

    /**
     * Used only to read the label for the no-equipment entry.
     */
    @Inject
    lateinit var context: Context

    private val equipmentMapper = ActivityEquipmentMapper()

    suspend fun findEquipmentList(queryBuilder: ActivityQueryBuilder): List<FilterEquipmentItem> {
        val query = queryBuilder.buildSql()
        // The operation's result is cast to a Cursor, so any other result type throws here.
        val cursor = RawDatabaseOperation(query).execute() as Cursor
        // Collected in a set, so entries that compare equal, such as the no-equipment entry added
        // for several rows, appear only once in the result.
        val set = mutableSetOf<ActivityEquipment>()
        while (cursor.moveToNext()) {
            val equipmentName = CursorHelper.getString(cursor, "equipment")
            val equipmentKeys = CursorHelper.getString(cursor, "equipment_keys")
            val equipmentList = equipmentMapper.parseEquipmentList(equipmentName, equipmentKeys)
            // Example: three rows with no equipment and one row with two items give a result of
            // three items, with the no-equipment one last.
            if (equipmentList.isEmpty()) {
                val emptyEquipment = ActivityEquipment(
                    "without_equipment",
                    context.getString(R.string.filter_option_equipment_none)
                )
                set.add(emptyEquipment)
            } else {
                set.addAll(equipmentList)
            }
        }
        cursor.close()
        // Entries without equipment are listed last, the rest by name.
        return set.toList().sortedWith(
            compareBy(
                { it.technicalName == "without_equipment" },
                { it.name }
            )
        ).map { FilterEquipmentItem(it.technicalName, it.name) }
    }

}
