/*
 * Graph adapter for cardio items. `metricIndex` 0 to 3 picks duration, distance, calories or
 * speed, and any other index gives a maximum of 0, which makes every bar flat.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

class ActivityHistoryGraphAdapterCardio : ActivityHistoryGraphAdapter() {

    override var metricIndex = 0
    override var animateBars = false

    override val maxValue: Float
        get() = when (metricIndex) {
            0 -> highestDuration
            1 -> highestDistance
            2 -> highestCalories
            3 -> highestSpeed
            else -> 0f
        }

    /**
     * Lazy, so the maximum is computed from `items` on first read and kept even if `items` is
     * replaced later.
     */
    private val highestDuration by lazy { findMaxValue { it.duration } }

    private val highestDistance by lazy { findMaxValue { it.distance } }

    private val highestCalories by lazy { findMaxValue { it.calories } }

    private val highestSpeed by lazy { findMaxValue { it.speed } }

    /**
     * Folds from 0, so an empty list or all-negative values give 0. Every item must be an
     * `ActivityHistoryGraphItemCardio`, or the cast throws.
     */
    private fun findMaxValue(selector: (ActivityHistoryGraphItemCardio) -> Number) =
        items.fold(0f) { maxValue, item ->
            val value = selector(item as ActivityHistoryGraphItemCardio).toFloat()
            if (value > maxValue) {
                value
            } else {
                maxValue
            }
        }

}
