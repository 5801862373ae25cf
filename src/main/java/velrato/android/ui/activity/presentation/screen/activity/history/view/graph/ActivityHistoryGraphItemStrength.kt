/*
 * Wraps a strength history entry and derives seven plottable metrics from its per-set reps,
 * seconds and weights. valueFor and labelFor select a metric by filter index 0 to 6, and
 * ActivityHistoryGraphAdapterStrength scales its bars with the same indices. Each metric is
 * computed on first read and then kept. Rep metrics are 0 for timed sets and time metrics are 0
 * for rep sets, so the bar for a metric that does not apply is empty.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.common.extensions.formatDecimal
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

class ActivityHistoryGraphItemStrength(item: ActivityHistoryItem) : ActivityHistoryGraphItem(item) {

    val totalReps: Float by lazy {
        if (strengthData.setType == SetType.REPS) {
            strengthData.reps.sum().toFloat()
        } else {
            0F
        }
    }

    val totalWeight: Float by lazy {
        var weight = 0F
        val weightStrengthSets = strengthData.weights
        when (strengthData.setType) {
            SetType.REPS -> {
                for (index in 0 until weightStrengthSets.size) {
                    // Volume is reps × weight per set, and reps must have at least as many entries
                    // as weights. For example, sets of 10×20 and 8×25 give 200 + 200 = 400.
                    weight += strengthData.reps[index] * weightStrengthSets[index]
                }
            }
            SetType.SECONDS -> {
                // Timed sets have no reps to multiply by, so their weights are simply added.
                for (setWeight in weightStrengthSets) {
                    weight += setWeight
                }
            }
        }
        weight
    }

    val totalTimeInSeconds: Float by lazy {
        if (strengthData.setType == SetType.SECONDS) {
            strengthData.seconds.sum().toFloat()
        } else {
            0F
        }
    }

    val maximumReps: Float by lazy {
        if (strengthData.setType == SetType.REPS) {
            strengthData.reps.maxOrNull()?.toFloat() ?: 0F
        } else {
            0F
        }
    }

    val maximumWeight: Float by lazy {
        // Unlike the other maxima, this ignores set type, so timed sets also report their heaviest
        // weight.
        strengthData.weights.maxOrNull() ?: 0F
    }

    val maximumTimeInSeconds: Float by lazy {
        if (strengthData.setType == SetType.SECONDS) {
            strengthData.seconds.maxOrNull()?.toFloat() ?: 0F
        } else {
            0F
        }
    }

    val strength: Float by lazy {
        val weightArray = strengthData.weights
        var estimatedMax = 0F

        if (weightArray.isEmpty() || strengthData.setType != SetType.REPS) {
            return@lazy 0F
        }

        for ((index, weight) in weightArray.withIndex()) {
            // Estimated max is weight × (1 + reps/30), and the highest over all sets is kept. For
            // example, 100 at 10 reps gives about 133.3.
            val intensity = 1F + strengthData.reps[index] / 30F

            val currentMax = weight * intensity
            if (currentMax > estimatedMax) {
                estimatedMax = currentMax
            }
        }
        estimatedMax
    }

    private val strengthData: ActivityHistoryItem.StrengthTypeData = item.typeData as ActivityHistoryItem.StrengthTypeData

    override fun valueFor(filterOption: Int): Float {
        return when (filterOption) {
            0 -> totalReps
            1 -> totalWeight
            2 -> totalTimeInSeconds
            3 -> maximumReps
            4 -> maximumWeight
            5 -> maximumTimeInSeconds
            6 -> strength
            else -> 0F
        }
    }

    override fun labelFor(filterOption: Int): String {
        return when (filterOption) {
            // Counts and seconds are truncated to whole numbers by toInt. Weights and strength are
            // formatted with formatDecimal.
            0 -> totalReps.toInt().toString()
            1 -> totalWeight.formatDecimal()
            2 -> totalTimeInSeconds.toInt().toString()
            3 -> maximumReps.toInt().toString()
            4 -> maximumWeight.formatDecimal()
            5 -> maximumTimeInSeconds.toInt().toString()
            6 -> strength.formatDecimal()
            else -> ""
        }
    }

}
