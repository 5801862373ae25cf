/*
 * Models one activity row of a diary day list and hands most display fields straight to
 * ActivityListItem. The recorded flag drives several rules: a recorded row cannot be selected,
 * linked or edited in the plan. An unrecorded row is the one that cannot be swiped. The actionMode
 * and shouldAnimate fields are mutable so that TrainingDetailsAdapter can switch every row between
 * modes in place. The view type 1 returned here is the key under which that adapter binds rows
 * with TrainingDetailsDelegateAdapter.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import androidx.core.util.Pair
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

class ActivityDiaryDayItem(
    val activityInstanceId: Long,
    val activityPlanId: Long,
    title: String?,
    thumbnailImageId: Int,
    caption: String?,
    subtitle: String?,
    val isRecorded: Boolean,
    val orderIndex: Int?,
    val isLocked: Boolean,
    var isStarted: Boolean,
    isPro: Boolean,
    extraValue: Int?,
    ignoredFlag: Boolean,
    otherIgnoredFlag: Boolean,
    lastKnownActivity: Activity?,
    val firstPlanInstanceId: Long,
    val secondPlanInstanceId: Long,
    val sessionId: Long,
    val activityEditableData: ActivityEditableData,
    var displayDensity: DisplayDensity,
    var actionMode: ActionMode = ActionMode.DEFAULT,
    var shouldAnimate: Boolean = false,
) : ActivityListItem(activityInstanceId, title, thumbnailImageId, caption, null, subtitle, isPro, false, extraValue, lastKnownActivity, true), LinkableActivityListItem {

    /**
     * TrainingDetailsAdapter.applyActionMode turns each mode into a change payload: DEFAULT exits
     * action mode, SELECT enters select mode and REORDER enters reorder mode.
     */
    enum class ActionMode {
        DEFAULT,
        SELECT,
        REORDER
    }

    val isUnrecorded: Boolean = !isRecorded

    // View type of the single activity delegate adapter
    private val viewTypeLazy = lazy { 1 }

    private val hasPlanInstance = firstPlanInstanceId > 0 || secondPlanInstanceId > 0
    /**
     * Both ids are kept as given, including values of 0 or below; matchesPlanInstance treats those
     * as absent.
     */
    val planInstanceIds = Pair(firstPlanInstanceId, secondPlanInstanceId)

    fun getActivityId() = uniqueLocalId

    fun getInstanceId() = activityInstanceId

    /**
     * Same rule as isLinkable: only rows not recorded by a device can be picked.
     */
    override fun isSelectable() = !isRecorded

    override val isLinkable: Boolean
        get() = !isRecorded

    /**
     * Editable in the plan (marked done or undone) unless it lies on a future day (locked) or was
     * recorded by a device.
     */
    fun isEditableInPlan(): Boolean {
        return !isLocked && !isRecorded
    }

    /**
     * Each side matches only when this item's id is positive and equals the matching component; a
     * null component never matches. Example: ids (5, 0) against Pair(5, 9) is true through the
     * first side, while ids (0, 0) never match anything.
     */
    fun matchesPlanInstance(planInstanceIds: Pair<Long, Long>): Boolean {
        val matchesFirstPlanInstance = firstPlanInstanceId > 0 && planInstanceIds.first?.let { it == firstPlanInstanceId } ?: false
        val matchesSecondPlanInstance = secondPlanInstanceId > 0 && planInstanceIds.second?.let { it == secondPlanInstanceId } ?: false
        return matchesFirstPlanInstance || matchesSecondPlanInstance
    }

    /**
     * Swipe is allowed only for recorded rows, the inverse of isSelectable.
     */
    fun isNotSwipeable(): Boolean {
        return isUnrecorded
    }

    /**
     * Two diary items are equal exactly when their activityInstanceId values are equal, whatever
     * their other fields hold. Any other type falls back to the parent's equality.
     */
    override fun equals(other: Any?) =
            if (other is ActivityDiaryDayItem) {
                this.activityInstanceId == other.activityInstanceId
            } else {
                super.equals(other)
            }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Reads and writes go through to the activity and throw if it is null.
     */
    override var isLinkedToNext: Boolean
        get() = activity!!.linkedToNextInOrder
        set(isLinkedToNextInOrder) {
            activity!!.linkedToNextInOrder = isLinkedToNextInOrder
        }

    /**
     * Always 1, which must stay in step with the delegate registered under key 1 in
     * TrainingDetailsAdapter.
     */
    override fun getViewType() = viewTypeLazy.value.toInt()

}
