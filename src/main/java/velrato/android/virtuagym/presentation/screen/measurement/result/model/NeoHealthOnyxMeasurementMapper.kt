package velrato.android.virtuagym.presentation.screen.measurement.result.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import javax.inject.Inject

/**
 * Turns one value of a scale measurement into a body metric of now, named as its definition names it.
 */
class NeoHealthOnyxMeasurementMapper @Inject constructor() {

    @Inject
    lateinit var bodyMetricFactory: BodyMetricFactory

    suspend fun mapMetric(type: String, value: Float?): BodyMetric =
        bodyMetricFactory.createBodyMetric(type, value ?: 0f, Timestamp.now()).also { metric ->
            bodyMetricFactory.bodyMetricDefinitionRepository.getByType(type)?.let { metric.name = it.name }
        }
}
