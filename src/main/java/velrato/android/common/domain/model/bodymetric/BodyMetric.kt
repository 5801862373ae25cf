package velrato.android.common.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/** One measurement of a body metric (e.g. weight) of a user on a moment; type names the metric's definition. */
class BodyMetric(
    var localId: Long?,
    var remoteId: Long?,
    var userId: Long,
    var type: String,
    var value: Float,
    var unit: String,
    var timestamp: Timestamp,
    var modified: Timestamp,
    var manual: Boolean,
    var deleted: Boolean
) : Serializable {

    /** A copy, e.g. to edit without changing the shown measurement. */
    constructor(bodyMetric: BodyMetric) : this(
        bodyMetric.localId, bodyMetric.remoteId, bodyMetric.userId, bodyMetric.type, bodyMetric.value,
        bodyMetric.unit, bodyMetric.timestamp, bodyMetric.modified, bodyMetric.manual, bodyMetric.deleted
    ) {
        name = bodyMetric.name
    }

    /** The metric's display name, known once its definition is looked up. */
    var name: String = type

    val id: Long? get() = localId
    val dateTime: Timestamp get() = timestamp
    val date: Timestamp get() = timestamp
    val isManual: Boolean get() = manual
    val isDeleted: Boolean get() = deleted

    /** A measurement needs a type and a user to be stored. */
    fun isValid(): Boolean = type.isNotEmpty() && userId > 0
}
