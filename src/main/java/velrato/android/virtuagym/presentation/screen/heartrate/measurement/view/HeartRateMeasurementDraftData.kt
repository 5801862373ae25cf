package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import velrato.android.features.neohealth.domain.model.NeoHealthDevice

/**
 * A finished, not yet saved measurement, handed to the result screen.
 */
class HeartRateMeasurementDraftData(
    val activityLocalId: Long?,
    val activityDefinitionRemoteId: Long,
    val duration: Int,
    val heartRateValues: String,
    val deviceModel: NeoHealthDevice.Model?
)
