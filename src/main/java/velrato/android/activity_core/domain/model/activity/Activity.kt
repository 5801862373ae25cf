package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.conversion.Duration
import java.io.Serializable

/**
 * An activity instance: one exercise done (or planned) by a user on a day, alone or as part of a
 * plan instance. dirty marks local changes that still have to be sent to the server.
 */
class Activity(
    var id: Long?,
    var activityInstanceId: Long?,
    var activityDefinitionId: Long,
    var userId: Long?,
    var restAfterExercise: Int?,
    var steps: Int?,
    var duration: Duration,
    var done: Boolean,
    var kcal: Int,
    var speed: Velocity,
    var distance: Distance,
    var planInstanceLocalId: Long?,
    var planInstanceId: Long?,
    var planDefinitionLocalId: Long?,
    var planId: Long?,
    var dayId: Int?,
    var ordinal: Int,
    var timestamp: Timestamp?,
    var modified: Timestamp,
    var sets: MutableList<StrengthSet>,
    var setType: SetType,
    var coachNote: String?,
    var personalNote: String?,
    var externalActivityId: String?,
    var externalOrigin: ExternalOrigin?,
    var superset: Boolean,
    var clientId: String?,
    var eventId: String?,
    var originalActivityInstanceId: Long?,
    var dirty: Boolean,
    var deleted: Boolean
) : Serializable {

    var localId: Long?
        get() = id
        set(value) { id = value }

    var remoteId: Long?
        get() = activityInstanceId
        set(value) { activityInstanceId = value }

    val definitionRemoteId: Long get() = activityDefinitionId
    val planDefinitionRemoteId: Long? get() = planId
    val planInstanceRemoteId: Long? get() = planInstanceId
    val planDayIndex: Int? get() = dayId
    val restPeriodAfterExercise: Int? get() = restAfterExercise

    var order: Int
        get() = ordinal
        set(value) { ordinal = value }

    var plannedFor: Timestamp?
        get() = timestamp
        set(value) { timestamp = value }

    var calories: Int
        get() = kcal
        set(value) { kcal = value }

    val velocity: Velocity get() = speed

    val isFinished: Boolean get() = done

    /** The time the activity is set for; the player stores an unfinished activity once it has passed. */
    val endTimestamp: Timestamp? get() = timestamp

    /** Linked intervals are saved and finished together. */
    val isInterval: Boolean get() = superset

    /** The set being done: the first of the sets; a cardio activity holds none. */
    val currentSet: StrengthSet? get() = sets.firstOrNull()

    var workoutNote: String?
        get() = coachNote
        set(value) { coachNote = value }

    var linkedToNextInOrder: Boolean
        get() = superset
        set(value) { superset = value }

    val isInSuperset: Boolean get() = superset

    /** What recorded the activity's data, e.g. "heart_rate" for a heart rate measurement. */
    var originType: String? = null

    /** A personal or workout note is present. */
    val hasNote: Boolean get() = !personalNote.isNullOrEmpty() || !coachNote.isNullOrEmpty()

    fun getStrengthSet(index: Int): StrengthSet? = sets.getOrNull(index)

    fun setVelocity(velocity: Velocity) {
        speed = velocity
    }

    /** Marks the activity as locally changed: new modified time and dirty until it is synced. */
    fun markAsChanged() {
        modified = Timestamp.now()
        dirty = true
    }

    /** Replaces the sets and marks the activity as changed. */
    fun updateSets(newSets: List<StrengthSet>) {
        sets = newSets.toMutableList()
        markAsChanged()
    }

    /** Switches between reps and seconds for the activity and all its sets. */
    fun changeSetType(newSetType: SetType) {
        setType = newSetType
        sets.forEach { it.type = newSetType }
        markAsChanged()
    }
}
