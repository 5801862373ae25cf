package velrato.android.virtuagym.presentation.screen.measurement.result.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import javax.inject.Inject

/**
 * Turns one value of a scale measurement into a body metric of now.
 */
class NeoHealthOnyxMeasurementMapper @Inject constructor() {

    @Inject
    lateinit var bodyMetricFactory: BodyMetricFactory

    fun mapMetric(type: String, value: Float?): BodyMetric =
        bodyMetricFactory.createBodyMetric(type, value ?: 0f, Timestamp.now())
}
