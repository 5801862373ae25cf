/*
 * A mutable holder that the LoganSquare mapper creates empty and then fills key by key. Every
 * property has a default, so a key missing from the JSON leaves 0 or null.
 */
package velrato.android.common.domain.api.club.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** A club as the monolith API sends it. */
@JsonObject
class ClubJsonModel : JsonModel {
    @JsonField var id: Long = 0
    /**
     * The only nullable number. Null means the JSON had no superclub_id or an explicit null,
     * whereas id, colour and accent_color read 0 in both cases.
     */
    @JsonField var superclub_id: Long? = null
    @JsonField var url_id: String? = null
    @JsonField var name: String? = null
    @JsonField var domain: String? = null
    @JsonField var description: String? = null
    @JsonField var logo: String? = null
    @JsonField var logobg: String? = null
    @JsonField var website: String? = null
    @JsonField var pro_link: String? = null
    @JsonField var email: String? = null
    @JsonField var phone: String? = null
    @JsonField var location: String? = null
    @JsonField var formatted_address: String? = null
    @JsonField var street_name: String? = null
    @JsonField var city: String? = null
    @JsonField var zipcode: String? = null
    @JsonField var country_code: String? = null
    @JsonField var currency_sign: String? = null
    @JsonField var lang: String? = null
    /**
     * Null when the JSON value is absent or not an array; ClubJsonMapper turns null into an empty
     * list.
     */
    @JsonField var hours: List<ClubOpeningPeriodJsonModel>? = null
    @JsonField var hours_notes: String? = null
    @JsonField var services: List<ClubServiceJsonModel>? = null
    @JsonField var colour: Int = 0
    @JsonField var accent_color: Int = 0
    /** The club's features: the API name of each option, and whether it is switched on. */
    @JsonField var features: Map<String, Boolean>? = null
}
