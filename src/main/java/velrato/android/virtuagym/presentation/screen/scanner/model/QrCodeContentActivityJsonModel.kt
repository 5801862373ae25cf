package velrato.android.virtuagym.presentation.screen.scanner.model

import com.google.gson.annotations.SerializedName

/**
 * One exercise in a scanned QR code.
 */
class QrCodeContentActivityJsonModel(
    @SerializedName("activity_definition_id") val activityDefinitionId: Long? = null,
    @SerializedName("duration") val durationSeconds: Long? = null,
    @SerializedName("reps") val reps: Int? = null,
    @SerializedName("distance") val distanceValue: Float? = null,
    @SerializedName("distance_unit") val distanceUnitName: String? = null,
    @SerializedName("set_reps") val setReps: List<Int>? = null,
    @SerializedName("weights") val weights: List<Double>? = null,
    @SerializedName("weight_unit") val weightUnitName: String? = null,
    @SerializedName("time_based") val timeBasedFlag: Int? = null
)
