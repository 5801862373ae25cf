/*
 * Holds a mutable, serializable set of workout search criteria; hasActiveFilters tells whether any
 * criterion differs from its empty default.
 */
package velrato.android.activity_core.data.workout

import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder.WorkoutDurationOption
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

data class WorkoutFilter (
    var searchQuery: String? = "",
    var showOnlyCreatedByMe: Boolean = false,
    var difficulties: List<Difficulty> = emptyList(),
    var goals: List<Goal> = emptyList(),
    var includeEquipment: List<FilterEquipmentItem> = emptyList(),
    var duration: WorkoutDurationOption? = null
) : Serializable {

    /**
     * A default instance returns false, and searchQuery counts as inactive when null or empty, so
     * a filter whose only change is a non-null duration returns true.
     */
    fun hasActiveFilters(): Boolean {
        return !searchQuery.isNullOrEmpty()
                || goals.isNotEmpty()
                || difficulties.isNotEmpty()
                || includeEquipment.isNotEmpty()
                || showOnlyCreatedByMe
                || duration != null
    }

}
