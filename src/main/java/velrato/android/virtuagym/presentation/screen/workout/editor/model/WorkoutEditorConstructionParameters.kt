/*
 * Serializable values that start the workout editor: which plan to open, a start day in
 * milliseconds, and an optional difficulty and goal to prefill.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

import java.io.Serializable

data class WorkoutEditorConstructionParameters(
    val planDefinitionLocalId: Long,
    val startDayMillis: Long,
    val prefilledDifficulty: Difficulty?,
    val prefilledGoal: Goal?
) : Serializable {
    /**
     * Computed once at construction; true when either prefill is present.
     */
    val hasPrefilledValues = prefilledDifficulty != null || prefilledGoal != null
}
