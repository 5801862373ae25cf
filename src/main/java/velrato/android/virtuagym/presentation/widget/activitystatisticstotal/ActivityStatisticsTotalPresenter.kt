/*
 * Holds the injected distance unit and converter, plus the view and item that the statistics
 * widget fills in, and formats whole numbers using the device's default locale. The view assigns
 * itself and the item before any of them are read; reading either lateinit property earlier
 * throws.
 */
package velrato.android.virtuagym.presentation.widget.activitystatisticstotal

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.presentation.base.Presenter

import java.text.NumberFormat

import javax.inject.Inject

class ActivityStatisticsTotalPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var distanceConverter: DistanceConverter

    lateinit var view: View
    lateinit var item: ActivityStatisticsTotalItem

    /**
     * Builds a new default-locale NumberFormat on every call, so the grouping follows the locale:
     * 12345 becomes "12,345" under a US locale.
     */
    fun formatNumber(value: Long): String {
        val numberFormat = NumberFormat.getInstance()
        return numberFormat.format(value)
    }

    interface View {
        fun setCaloriesBurned(valueText: String)
        fun setMinutesOfExercise(valueText: String)
        fun setTotalTraveled(valueText: String)
        fun setFitnessPoints(valueText: String)
        fun setTotalTraveledLabelText(stringResId: Int)
    }
}
