/*
 * Pairs a comma-separated list of equipment keys with a matching list of display names to build
 * ActivityEquipment objects.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import java.util.ArrayList

import javax.inject.Inject

class ActivityEquipmentMapper @Inject constructor() {

    fun parseEquipmentList(equipmentNamesAsCommaSeperatedString: String?,
                           equipmentKeysString: String?): List<ActivityEquipment> {
        val equipmentList = mutableListOf<ActivityEquipment>()
        // If either string is null or empty, the result is an empty list.
        if (!equipmentKeysString.isNullOrEmpty()
                && !equipmentNamesAsCommaSeperatedString.isNullOrEmpty()) {
            // Names are separated by ", ", keys by ","; pairs are only built when both counts match
            if (equipmentKeysString.indexOf(',') > 0
                    && equipmentNamesAsCommaSeperatedString.indexOf(", ") > 0) {
                val equipmentNameArray = equipmentNamesAsCommaSeperatedString.split(", ")
                val equipmentKeyArray = equipmentKeysString.split(",")
                // For example, keys "mat,band" with names "Mat, Band" give two items, while three
                // keys against two names give an empty list.
                if (equipmentKeyArray.size == equipmentNameArray.size) {
                    equipmentKeyArray.indices.forEach {
                        equipmentList.add(
                                ActivityEquipment(
                                        equipmentKeyArray[it],
                                        equipmentNameArray[it]
                                )
                        )
                    }
                }
            } else {
                // Reached when either string lacks its separator, or has it only at index 0, so
                // the whole strings form one item: keys "mat,band" with name "Mat" give one item
                // whose technical name is "mat,band".
                equipmentList.add(
                        ActivityEquipment(
                                equipmentKeysString,
                                equipmentNamesAsCommaSeperatedString
                        )
                )
            }
        }

        return equipmentList
    }
}
