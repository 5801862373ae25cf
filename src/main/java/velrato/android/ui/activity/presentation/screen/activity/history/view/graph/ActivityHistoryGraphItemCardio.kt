/*
 * Wraps a cardio history entry and exposes four plottable metrics: duration, distance, calories
 * and speed. valueFor picks one by filter index to set bar heights, and labelFor picks the same
 * index to give the bar's text. Each metric is read from the cardio data on first use and then
 * kept. Distance and speed are rescaled so that entries recorded in miles share a scale with the
 * other units.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.common.extensions.formatDecimal
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

class ActivityHistoryGraphItemCardio(item: ActivityHistoryItem) : ActivityHistoryGraphItem(item) {

    val duration: Float by lazy {
        cardioData.duration.inSeconds().toFloat()
    }

    val distance: Float by lazy {
        // Distance and Velocity carry a unit, not fixed meters or km/h.
        val distance = cardioData.distance
        // The result is in meters, so 5 miles gives 5 × 1609.344 = 8046.72. A value in any other
        // unit is multiplied by 1000, so 2 becomes 2000.
        distance.value * (if (distance.unit == DistanceUnit.MILES) METERS_PER_MILE else 1000f)
    }

    val calories: Float by lazy {
        cardioData.kcal.toFloat()
    }

    val speed: Float by lazy {
        val speed = cardioData.speed
        // 10 mph gives 10 × 1609.344 / 1000 ≈ 16.09; values in other units pass through unchanged.
        if (speed.unit == VelocityUnit.MPH) speed.value * METERS_PER_MILE / 1000f else speed.value
    }

    /**
     * The cast throws if the entry does not hold cardio data.
     */
    val cardioData: ActivityHistoryItem.CardioTypeData = item.typeData as ActivityHistoryItem.CardioTypeData

    override fun valueFor(filterOption: Int): Float {
        return when (filterOption) {
            0 -> duration
            1 -> distance
            2 -> calories
            3 -> speed
            else -> 0F
        }
    }

    override fun labelFor(filterOption: Int): String {
        return when (filterOption) {
            // The duration label uses the entry's own formatted text rather than the seconds
            // plotted by valueFor.
            0 -> cardioData.formattedDuration
            1 -> distance.formatDecimal()
            2 -> calories.formatDecimal()
            3 -> speed.formatDecimal()
            else -> ""
        }
    }


    private companion object {
        const val METERS_PER_MILE = 1609.344f
    }
}
