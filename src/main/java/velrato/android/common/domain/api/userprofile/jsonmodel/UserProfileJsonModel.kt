/*
 * Holds one user's profile fields as LoganSquare reads them from JSON; the field names serve as
 * the JSON keys. Keys absent from the JSON leave the defaults in place: 0 for the Int fields and
 * null for everything else.
 */
package velrato.android.common.domain.api.userprofile.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.jsonModel.JsonModel

/** A user's public profile as the API sends it. */
@JsonObject
class UserProfileJsonModel : JsonModel {
    @JsonField var member_id: Int = 0
    @JsonField var user_id: Int = 0
    @JsonField var name: String? = null
    @JsonField var avatar: String? = null
    @JsonField var image_url: String? = null
    @JsonField var is_private: Int = 0
    @JsonField var stat1: String? = null
    @JsonField var stat2: String? = null
    @JsonField var stat3: String? = null
    @JsonField var stat4: String? = null
    /**
     * The four totals are nullable, so a missing key stays null and can be told apart from a real
     * zero.
     */
    @JsonField var kcal_burned: Long? = null
    @JsonField var minutes_of_exercise: Long? = null
    @JsonField var distance_km: Long? = null
    @JsonField var fitness_points: Long? = null
}
