package velrato.android.activity_core.domain.model.planinstance

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/** A workout plan scheduled for a user from a start day to an end day. */
class PlanInstance(
    var localId: Long?,
    var remoteId: Long?,
    var planDefinitionLocalId: Long?,
    var planDefinitionRemoteId: Long?,
    var startTimestamp: Timestamp,
    var endTimestamp: Timestamp,
    var userId: Long?,
    var deleted: Boolean,
    var dirty: Boolean
) : Serializable {

    val id: Long? get() = localId
    val planInstanceRemoteId: Long? get() = remoteId
}
