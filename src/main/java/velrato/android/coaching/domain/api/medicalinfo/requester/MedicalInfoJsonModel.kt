package velrato.android.coaching.domain.api.medicalinfo.requester

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** A medical info entry as the API sends it; times are in seconds. */
@JsonClass(generateAdapter = true)
data class MedicalInfoJsonModel(
    var guid: String?,
    var member_id: Long?,
    var type: String?,
    var value: String?,
    var timestamp_created: Long,
    var timestamp_edit: Long,
    var deleted: Boolean
) : JsonModel
