package velrato.android.common.domain.api.club.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/** A service a club offers (sauna, pool, ...). */
@JsonObject
class ClubServiceJsonModel {
    @JsonField var id: Int = 0
    @JsonField var name: String? = null
    @JsonField var icon: String? = null
}
