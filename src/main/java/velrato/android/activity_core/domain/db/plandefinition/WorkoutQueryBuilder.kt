/*
 * Holds the filter settings for a workout query and builds the equipment part of its SQL WHERE
 * clause. Callers set the mutable fields, which default to null, empty or zero; getEquipmentQuery
 * does not read them and works only from its arguments. Its output is either an empty string or a
 * fragment that starts with " AND (", so it can be appended to an existing condition. The nested
 * types describe the result kind, the workout source, the duration choice and the privacy levels.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem

class WorkoutQueryBuilder(resultType: WorkoutQueryBuilder.ResultType) {

    val resultType: ResultType = resultType

    var searchQuery: String? = null

    var goals: List<Goal>? = null

    var durationMinutes: Int? = null
    var durationOption: WorkoutDurationOption? = null

    var workoutTypes: Set<WorkoutType> = setOf()
    var equipmentKeys: Set<String> = setOf()
    var excludedEquipmentKeys: Set<String> = setOf()
    var categoryKeys: Set<String> = setOf()
    var difficulties: List<Difficulty> = listOf()

    var limit: Int? = null
    var timesPerWeek: Int = 0

    var privacySettingTypes: Set<PrivacySettingType> = setOf()
    var ids: Set<Long> = setOf()
    var clubIdsForClubsWorkoutType: Set<Long> = setOf()

    companion object

    /**
     * Returns an empty string when the keys are null or empty or include "all_equipment".
     * Otherwise it builds one group per key. The groups are joined by OR in inclusive mode and by
     * AND in exclusive mode, and all of them are wrapped in " AND (...) ".
     */
    fun getEquipmentQuery(equipmentKeys: Set<String>?, filterEquipmentInclusive: Boolean): String {
        var equipmentFilter = ""
        // "all_equipment" anywhere in the set turns off equipment filtering entirely.
        val containsEquipmentKeys = equipmentKeys != null && !equipmentKeys.isEmpty() && !equipmentKeys.contains(
                "all_equipment")
        val stringOperator = if (filterEquipmentInclusive) "LIKE" else "NOT LIKE"
        val nullOperator = if (filterEquipmentInclusive) "IS NULL" else "IS NOT NULL"
        val equalOperator = if (filterEquipmentInclusive) "=" else "!="
        val logicalOperator = if (filterEquipmentInclusive) " OR " else " AND "
        if (containsEquipmentKeys) {
            val equipmentFilterBuilder = StringBuilder()
            equipmentFilterBuilder.append(" AND (") // note the spaces
            var i = 0
            for (currentKey in equipmentKeys!!) {
                // The post-increment adds the joining operator before every key except the first.
                if (i++ > 0) {
                    equipmentFilterBuilder.append(logicalOperator)
                }
                // "without_equipment" is matched against a NULL column rather than a list entry:
                // IS NULL when inclusive, IS NOT NULL when exclusive.
                if ("without_equipment" == currentKey) {
                    // workouts without any equipment keys
                    equipmentFilterBuilder.append("equipment_keys " + nullOperator)
                } else {
                    // single quotes are doubled so a key cannot end the SQL string literal
                    val escapedKey = currentKey.replace("'", "''")

                    equipmentFilterBuilder.append("(")

                    // The four tests match the key as the first, last, middle or only entry of the
                    // comma-separated column. For example, key bands in inclusive mode gives
                    // (equipment_keys LIKE 'bands,%' OR ... LIKE '%,bands' OR ... LIKE '%,bands,%'
                    // OR equipment_keys = 'bands').
                    equipmentFilterBuilder.append("equipment_keys " + stringOperator
                            + " '" + escapedKey + ",%'")

                    equipmentFilterBuilder.append(logicalOperator)

                    equipmentFilterBuilder.append("equipment_keys " + stringOperator
                            + " '%," + escapedKey + "'")

                    equipmentFilterBuilder.append(logicalOperator)

                    equipmentFilterBuilder.append("equipment_keys " + stringOperator
                            + " '%," + escapedKey + ",%'")

                    equipmentFilterBuilder.append(logicalOperator)

                    equipmentFilterBuilder.append("equipment_keys " + equalOperator
                            + " '" + escapedKey + "'")

                    // In exclusive mode, rows whose equipment_keys is NULL also pass this key's
                    // group. SQL gives AND precedence over OR, so this OR applies to the whole
                    // group.
                    if (!equipmentKeys.contains("all_equipment") && !filterEquipmentInclusive) {
                        equipmentFilterBuilder.append(" OR equipment_keys IS NULL")
                    }

                    equipmentFilterBuilder.append(")")
                }
            }
            equipmentFilterBuilder.append(") ") // note the space
            equipmentFilter = equipmentFilterBuilder.toString()
        }
        return equipmentFilter
    }

    class WorkoutDurationOption(
        val isMultipleDays: Boolean,
        val singleDayRange: BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange?
    ) : BottomSheetDurationFilterOptionItem.DurationOption(singleDayRange) {
        /**
         * Derived from isMultipleDays; singleDayRange is passed to the parent DurationOption.
         */
        val isSingleWorkout: Boolean get() = !isMultipleDays
    }

    enum class ResultType {
        COUNT,
        PLAN_DEFINITION
    }

    enum class WorkoutType {
        CLUB,
        CREATED_BY_USER,
        PLATFORM
    }

    enum class PrivacySettingType(val id: Int?) {

        ONLY_ME(0),
        EMPLOYEES_IN_CLUB(3),
        EVERYONE_IN_CLUB(6),
        EVERYONE_OF_VIRTUAGYM(9);

        fun fromInt(number: Int): PrivacySettingType {
            // An id that matches no constant, for example 5, falls back to ONLY_ME.
            return PrivacySettingType.values() // first type with a matching id
                .filter { it.id == number }
                .firstOrNull { true } ?: PrivacySettingType.ONLY_ME // return ONLY_ME if there were no matches
        }

    }

}
