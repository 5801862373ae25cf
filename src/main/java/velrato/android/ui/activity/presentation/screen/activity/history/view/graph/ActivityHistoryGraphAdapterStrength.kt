/*
 * Sizes the strength graph: maxValue gives the largest value of the selected metric across all
 * items, so bars can be drawn relative to it. The base class's metricIndex reads and writes
 * selectedFilterOption. Each metric's maximum is computed by findHighest on first read and then
 * kept.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

class ActivityHistoryGraphAdapterStrength : ActivityHistoryGraphAdapter() {

    var selectedFilterOption: Int = 0
    override var animateBars = false

    private val highestStrength: Float by lazy {
        findHighest { it.strength }
    }

    private val highestTotalReps: Float by lazy {
        findHighest { it.totalReps }
    }

    private val highestTotalWeight: Float by lazy {
        findHighest { it.totalWeight }
    }

    private val highestTotalTime: Float by lazy {
        findHighest { it.totalTimeInSeconds }
    }

    private val highestMaximumReps: Float by lazy {
        findHighest { it.maximumReps }
    }

    private val highestMaximumWeight: Float by lazy {
        findHighest { it.maximumWeight }
    }

    private val highestMaximumTime: Float by lazy {
        findHighest { it.maximumTimeInSeconds }
    }

    /**
     * Starts from 0, so an empty item list or all-negative values give 0. Each item must be an
     * ActivityHistoryGraphItemStrength or the cast throws.
     */
    private fun findHighest(selector: (ActivityHistoryGraphItemStrength) -> Float): Float {
        var highest = 0F
        for (item in items) {
            val itemValue = selector(item as ActivityHistoryGraphItemStrength)
            if (itemValue > highest) {
                highest = itemValue
            }
        }
        return highest
    }

    override var metricIndex: Int
        get() = selectedFilterOption
        set(value) {
            selectedFilterOption = value
        }

    /**
     * Indices 0 to 6 match ActivityHistoryGraphItemStrength.valueFor, so the scale belongs to the
     * plotted metric; for example 6 picks the highest estimated strength. Any other index gives 0.
     */
    override val maxValue: Float get() = when (selectedFilterOption) {
        0 -> highestTotalReps
        1 -> highestTotalWeight
        2 -> highestTotalTime
        3 -> highestMaximumReps
        4 -> highestMaximumWeight
        5 -> highestMaximumTime
        6 -> highestStrength
        else -> 0F
    }
}
