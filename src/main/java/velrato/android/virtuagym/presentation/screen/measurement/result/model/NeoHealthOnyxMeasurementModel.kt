package velrato.android.virtuagym.presentation.screen.measurement.result.model

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.neohealth.domain.model.onyx.response.NeoHealthOnyxMeasurement
import javax.inject.Inject

class NeoHealthOnyxMeasurementModel @Inject constructor() {

    @Inject
    lateinit var measurementMapper: NeoHealthOnyxMeasurementMapper

    @Inject
    lateinit var itemMapper: NeoHealthOnyxMeasurementItemMapper

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Stays empty until setMeasurement completes.
     */
    var bodyMetrics: List<BodyMetric> = emptyList()

    suspend fun setMeasurement(measurement: NeoHealthOnyxMeasurement) {
        // This local list shadows the property, and the order of the adds below is the order of
        // the resulting bodyMetrics.
        val bodyMetrics = arrayListOf<BodyMetric>()

        // Weight and the mass fields are unwrapped to their value before mapping; the other fields
        // are passed as they are. The scale measures no calorie advice or bone mass.
        bodyMetrics.add(measurementMapper.mapMetric("weight", measurement.weight.value))
        bodyMetrics.add(measurementMapper.mapMetric("fat", measurement.bodyFatPercentage))
        bodyMetrics.add(measurementMapper.mapMetric("fat_mass", measurement.bodyFatWeight.value))
        bodyMetrics.add(measurementMapper.mapMetric("fat_free_mass", measurement.leanBodyWeight.value))
        bodyMetrics.add(measurementMapper.mapMetric("visceral", measurement.visceralFatLevel.toFloat()))
        bodyMetrics.add(measurementMapper.mapMetric("muscle_perc", measurement.skeletalMusclePercentage))
        bodyMetrics.add(measurementMapper.mapMetric("musclemass", measurement.skeletalMuscleWeight.value))
        bodyMetrics.add(measurementMapper.mapMetric("bodywater", measurement.waterPercentage))

        // Assigned only after all metrics are built, so bodyMetrics never exposes a partial
        // list, and each call replaces the previous result instead of appending to it.
        this.bodyMetrics = bodyMetrics
    }
}
