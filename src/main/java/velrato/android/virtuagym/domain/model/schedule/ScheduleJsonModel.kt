package velrato.android.virtuagym.domain.model.schedule

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/**
 * A schedule of a club, as the API sends it.
 */
@JsonObject
class ScheduleJsonModel {
    @JsonField(name = ["schedule_id"])
    var scheduleId: Long = 0

    @JsonField(name = ["name"])
    var name: String? = null

    @JsonField(name = ["order"])
    var order: Int = 0

    @JsonField(name = ["deleted"])
    var deleted: Int = 0
}
