/*
 * Wraps one activity of a workout day as an editor list row. It forwards the display fields to
 * ActivityListItem and keeps the link-to-next flag on the backing Activity itself.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/**
 * One activity of a workout day in the editor.
 */
class WorkoutEditorActivityItem(
    val activityLocalId: Long,
    val activityDefinitionId: Long,
    imageUrl: String?,
    fallbackResId: Int,
    name: String?,
    description: String?,
    equipment: String?,
    isPro: Boolean,
    val dayId: Int?,
    type: Int?,
    activity: Activity?
) : ActivityListItem(activityLocalId, imageUrl, fallbackResId, name, description, equipment, isPro, false, type, activity, true),
    LinkableActivityListItem, ListItem {

    override val isLinkable: Boolean get() = activity != null

    /**
     * With no backing activity, the getter reads false and the setter does nothing, which matches
     * isLinkable being false in that case.
     */
    override var isLinkedToNext: Boolean
        get() = activity?.linkedToNextInOrder == true
        set(value) {
            activity?.linkedToNextInOrder = value
        }

    /**
     * View type 1 picks the single-activity delegate of WorkoutEditorActivityAdapter, and the item
     * id is the activity's local id.
     */
    override fun getViewType() = 1

    override fun getItemId() = activityLocalId
}
