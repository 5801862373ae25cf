package velrato.android.virtuagym.presentation.screen.measurement.result.model

/**
 * A row of the measurement result: the metric's name and its value, if the scale gave one.
 */
class NeoHealthOnyxMeasurementItem(val metricName: String, val metricValue: String, val hasValue: Boolean)
