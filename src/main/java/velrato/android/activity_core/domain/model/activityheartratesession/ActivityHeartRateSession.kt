package velrato.android.activity_core.domain.model.activityheartratesession

/** The heart rates measured during an activity; isDirty until they are sent to the server. */
class ActivityHeartRateSession(
    var localId: Long?,
    var activityLocalId: Long?,
    var activityRemoteId: Long?,
    var heartRates: List<HeartRate>,
    var isDirty: Boolean
)
