package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import javax.inject.Inject

/**
 * Holds the parser that turns the measured heart rates into the draft's JSON.
 */
class HeartRateMeasurementDraftDataFactory @Inject constructor() {
    @Inject
    lateinit var heartRateJsonParser: HeartRateJsonParser
}
