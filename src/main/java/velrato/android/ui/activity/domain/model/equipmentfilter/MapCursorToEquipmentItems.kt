/*
 * Turns the rows of a cursor into the option list of an equipment filter, optionally headed by the
 * "all_equipment" and "without_equipment" entries that ActivityQueryBuilder recognises. Each row's
 * name and key columns are parsed into ActivityEquipment values and gathered into a set, which
 * collapses repeats across rows, then sorted by display name. The cursor is consumed and closed by
 * call, so it cannot be reused afterwards.
 */
package velrato.android.ui.activity.domain.model.equipmentfilter

import android.content.Context
import android.database.Cursor

import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipment
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.virtuagym.pro.nextlevelme.R

import rx.functions.Func1

class MapCursorToEquipmentItems(
    val context: Context,
    private val equipmentNameColumnName: String,
    private val equipmentKeysColumnName: String,
    private val includeAllEquipmentOption: Boolean,
    private val includeWithoutEquipmentOption: Boolean
) : Func1<Cursor, List<FilterEquipmentItem>> {

    private val equipmentMapper = ActivityEquipmentMapper()

    /**
     * The fixed options always come first, in this order, ahead of the sorted equipment, so their
     * position does not depend on the cursor contents.
     */
    override fun call(cursor: Cursor): List<FilterEquipmentItem> {
        val equipmentItems = mutableListOf<FilterEquipmentItem>()
        if (includeAllEquipmentOption) {
            equipmentItems.add(
                FilterEquipmentItem(
                    "all_equipment",
                    context.getString(R.string.filter_option_equipment_all)
                )
            )
        }
        if (includeWithoutEquipmentOption) {
            equipmentItems.add(
                FilterEquipmentItem(
                    "without_equipment",
                    context.getString(R.string.filter_option_equipment_none)
                )
            )
        }
        // A set is used so equipment that is named on many rows appears once; what counts as equal
        // is decided by ActivityEquipment.
        val equipmentList = mutableSetOf<ActivityEquipment>()
        // moveToNext advances from the cursor's current position, so a fresh cursor is read from
        // its first row, but rows before an already moved position are skipped.
        while (cursor.moveToNext()) {
            val equipmentNames = CursorHelper.getString(cursor, equipmentNameColumnName)
            val equipmentKeys = CursorHelper.getString(cursor, equipmentKeysColumnName)
            equipmentList.addAll(equipmentMapper.parseEquipmentList(equipmentNames, equipmentKeys))
        }
        cursor.close()

        equipmentList.toList().sortedBy { equipment ->
            equipment.name
        }.forEach { equipment ->
            equipmentItems.add(FilterEquipmentItem(equipment.technicalName, equipment.name))
        }

        return equipmentItems
    }
}
