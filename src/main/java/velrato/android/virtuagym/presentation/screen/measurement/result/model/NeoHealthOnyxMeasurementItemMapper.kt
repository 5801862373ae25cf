package velrato.android.virtuagym.presentation.screen.measurement.result.model

import velrato.android.common.domain.model.bodymetric.BodyMetric
import javax.inject.Inject

/**
 * Turns a measured body metric into a result row; a zero value counts as not measured.
 */
class NeoHealthOnyxMeasurementItemMapper @Inject constructor() {

    fun map(bodyMetric: BodyMetric): NeoHealthOnyxMeasurementItem {
        val value = bodyMetric.value
        val hasValue = value != 0f
        return NeoHealthOnyxMeasurementItem(bodyMetric.name, if (hasValue) "%.1f".format(value) else "", hasValue)
    }
}
