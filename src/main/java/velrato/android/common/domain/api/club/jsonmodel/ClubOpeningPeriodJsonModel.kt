package velrato.android.common.domain.api.club.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/** One opening period of a club: a day of the week (1 = Monday) and "HH:mm" times. */
@JsonObject
class ClubOpeningPeriodJsonModel {
    @JsonField var day: Int = 0
    @JsonField var open: String? = null
    @JsonField var close: String? = null
}
