/*
 * Collects the distinct equipment names and equipment keys from every row of a cursor, then closes
 * the cursor. Names are split on a comma followed by a space and keys on a bare comma, and each
 * kind goes into its own sorted set.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

class GetEquipmentFunction(private val repository: PlanDefinitionEquipmentRepository) : Func1 <Cursor, PlanDefinitionEquipmentRepository.Result> {

    override fun call(cursor: Cursor): PlanDefinitionEquipmentRepository.Result{
        // sortedSetOf drops duplicates across rows and keeps the values in alphabetical order.
        val equipmentStrings : MutableSet<String> = sortedSetOf()
        val equipmentKeys: MutableSet<String> = sortedSetOf()

        while (cursor.moveToNext()) {
            with(CursorHelper) {
                val equipment = getString(cursor, "equipment")
                val equipmentKey = getString(cursor, "equipment_keys")

                equipment?.let {
                    // "Mat, Bands" becomes Mat and Bands; a name without the separator is added
                    // whole.
                    if(it.contains(", ")) {
                        val equipmentList = it.split(", ")
                        equipmentStrings.addAll(equipmentList)

                    } else {
                        equipmentStrings.add(it)
                    }
                }

                equipmentKey?.let {
                    if(it.contains(",")) {
                        val equipmentKeyList = it.split(",")
                        equipmentKeys.addAll(equipmentKeyList)

                    } else {
                        equipmentKeys.add(it)
                    }
                }
            }
        }
        
        cursor.close()
        // The two lists are sorted independently, so the n-th name need not belong to the n-th
        // key.
        return PlanDefinitionEquipmentRepository.Result(equipmentStrings.toList(), equipmentKeys.toList())
    }
}
