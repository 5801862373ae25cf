/*
 * Holds a workout plan's stored values plus its activities grouped per day, and offers plain
 * aliases over them. markDirty is the only method with behaviour: it flags the plan and stamps
 * modified with the current time. A change made without calling it leaves dirty and modified as
 * they were.
 */
package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

/**
 * A workout: a named plan of activities per day. dirty marks local changes that still have to be
 * sent; activitiesPerDay holds the plan's activities when they were loaded with it.
 */
class PlanDefinition(
    var localId: Long?,
    var remoteId: Long?,
    var name: String?,
    var clubId: Long?,
    var thumbnail: String?,
    var goal: Goal,
    var duration: Long,
    var difficulty: Difficulty,
    var description: String?,
    var repeat: Int,
    var pro: Boolean,
    var perWeek: Int,
    var isCustom: Boolean,
    var isPublic: Boolean,
    var isMine: Boolean,
    var isCircuitTraining: Boolean,
    var privacy: Privacy,
    var equipment: String?,
    var equipmentKeys: MutableList<String>?,
    var dayNames: MutableList<String>?,
    var modified: Timestamp?,
    var lastUsed: Timestamp?,
    var ord: Int,
    var dirty: Boolean,
    var deleted: Boolean,
    var activitiesPerDay: MutableList<MutableList<Activity>> = mutableListOf()
) : Serializable {

    /**
     * id returns localId and serverId returns remoteId; either may be null.
     */
    val id: Long? get() = localId
    val serverId: Long? get() = remoteId
    val isPro: Boolean get() = pro
    /**
     * activities reads and replaces the same per-day list as activitiesPerDay.
     */
    var activities: MutableList<MutableList<Activity>>
        get() = activitiesPerDay
        set(value) { activitiesPerDay = value }
    /**
     * Returns the stored duration as is, not a sum over the plan's activities.
     */
    val totalDuration: Long get() = duration

    var thumbId: String?
        get() = thumbnail
        set(value) { thumbnail = value }

    fun markDirty() {
        dirty = true
        // modified is set to now on every call, even when the plan is already dirty.
        modified = Timestamp.now()
    }
}
