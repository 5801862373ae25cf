/*
 * Builds a workout-detail list row for one activity. It passes display fields to ActivityListItem
 * along with the type's id and two fixed false flags. It makes the row linkable by reading and
 * writing linkedToNextInOrder directly on the wrapped Activity, so toggling a link changes that
 * activity instance itself.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

class WorkoutDetailActivityItem(
    val activityLocalId: Long,
    val activityDefinitionRemoteId: Long,
    thumbnailId: String?,
    thumbnailFallbackResId: Int,
    title: String?,
    subtitle: String?,
    equipment: String?,
    isPro: Boolean,
    val dayId: Int,
    val primaryMuscleGroupKeys: List<String>,
    val secondaryMuscleGroupKeys: List<String>,
    val activityType: Type,
    val calories: Int,
    val activityInstance: Activity
) : ActivityListItem(
    activityLocalId, thumbnailId, thumbnailFallbackResId, title, subtitle, equipment, isPro,
    false,
    activityType.id,
    activityInstance,
    false
), LinkableActivityListItem {

    /**
     * The row id is the activity instance's local id, so two instances of the same definition get
     * separate rows.
     */
    override fun getItemId() = activityLocalId

    /**
     * The activity row uses view type 1, and the header row uses 3.
     */
    override fun getViewType() = 1
    override val isLinkable = true

    /**
     * There is no local copy, so the new value is seen by anything else holding activityInstance.
     */
    override var isLinkedToNext: Boolean
        get() = activityInstance.linkedToNextInOrder
        set(isLinkedToNextInOrder) {
            activityInstance.linkedToNextInOrder = isLinkedToNextInOrder
        }
}
