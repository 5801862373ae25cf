package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel
import java.io.Serializable

/** A club as the club finder (v1 API) sends it. gps_location is "latitude,longitude". */
@JsonClass(generateAdapter = true)
data class ClubV1JsonModel(
    var club_id: Long = 0,
    var name: String? = null,
    var logo: String? = null,
    var gps_location: String? = null,
    var address: String? = null,
    var zipcode: String? = null,
    var city: String? = null,
    var country: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var website: String? = null,
    var services: List<String>? = null
) : JsonModel, Serializable
