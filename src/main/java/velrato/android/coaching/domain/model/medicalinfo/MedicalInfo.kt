package velrato.android.coaching.domain.model.medicalinfo

import velrato.android.common.data.unit.Timestamp

/**
 * One piece of a client's intake: its type, its value, and the client it belongs to. guid is the
 * id shared with the server.
 */
class MedicalInfo(
        var localId: Long?,
        var guid: String?,
        var localMemberId: Long?,
        var memberId: Long?,
        var type: MedicalInfoType?,
        var value: String?,
        var timestampCreated: Timestamp,
        var timestampEdit: Timestamp,
        var deleted: Boolean,
        var dirty: Boolean
)
