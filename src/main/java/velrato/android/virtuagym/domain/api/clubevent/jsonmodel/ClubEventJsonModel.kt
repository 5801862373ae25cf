package velrato.android.virtuagym.domain.api.clubevent.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * Property names match the JSON keys exactly.
 */
@JsonClass(generateAdapter = true)
data class ClubEventJsonModel(
    var event_id: String,
    var user_id: Long,
    var club_id: Long,
    var activity_definition_id: Long,
    var start: Long,
    var end: Long,
    var deleted: Boolean,
    var modified: Long,
) : JsonModel
