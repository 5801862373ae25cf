/*
 * Converts weights between kilograms and pounds using the international pound factor, and passes
 * each converted value through roundHalfUp.
 */
package velrato.android.common.domain.conversion

import velrato.android.common.extensions.roundHalfUp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import javax.inject.Inject

class WeightConverter @Inject constructor() {

    fun kgToLbs(metricValue: Float): Float {
        // 0.45359236 is the exact number of kilograms in an international pound, so 1 kg divides
        // to about 2.2046 lbs before roundHalfUp.
        return roundHalfUp(metricValue.div(0.45359236f))
    }

    /**
     * Only KG input is converted; a weight already in LBS or any other unit is returned as the
     * same object.
     */
    fun toImperialWeight(weight: Weight): Weight {
        return if (weight.unit === WeightUnit.KG) {
            Weight(kgToLbs(weight.value), WeightUnit.LBS)
        } else {
            weight
        }
    }

    fun lbsToKg(imperialValue: Float): Float {
        // Example: 10 lbs multiplies to about 4.536 kg before rounding.
        return roundHalfUp(imperialValue.times(0.45359236f))
    }

    fun toMetricWeight(weight: Weight): Weight {
        return if (weight.unit === WeightUnit.LBS) {
            Weight(lbsToKg(weight.value), WeightUnit.KG)
        } else {
            weight
        }
    }

    companion object
}
