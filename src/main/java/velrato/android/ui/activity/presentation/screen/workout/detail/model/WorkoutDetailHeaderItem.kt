/*
 * Builds the header row of the workout detail list. It wraps a plan definition and copies its
 * remote id, name, difficulty, goal and total duration once at construction. It also carries
 * equipment text, muscle groups, duration text and calories that the caller has already computed.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

class WorkoutDetailHeaderItem(
    val planDefinition: PlanDefinition,
    val equipment: String,
    val muscleGroupItems: List<MuscleGroupsView.MuscleGroupItem>,
    val duration: String,
    val calories: Int
) : ListItem {

    val planDefinitionId: Long? = planDefinition.remoteId
    val name = planDefinition.name
    val difficulty: Difficulty = planDefinition.difficulty
    val goal: Goal = planDefinition.goal
    val totalDuration: Long = planDefinition.totalDuration

    override fun getViewType(): Int = 3

    /**
     * A fixed id of 0 identifies the single header row.
     */
    override fun getItemId(): Long {
        return 0L
    }

    /**
     * Two headers are equal when their plans share a local id, whatever the other fields hold; two
     * null local ids also count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return planDefinition.localId == (other as WorkoutDetailHeaderItem).planDefinition.localId
    }
}
