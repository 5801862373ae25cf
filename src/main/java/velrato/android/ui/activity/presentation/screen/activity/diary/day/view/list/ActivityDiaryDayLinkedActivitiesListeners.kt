/*
 * Bundles the callbacks for rows that group linked activities. It is generic over the inner item
 * type and the group item type, so one instance serves any LinkedActivitiesListItem of
 * LinkableActivityListItem. TrainingDetailsAdapter passes it to the delegate registered for view
 * type 2. Only the drag listener may be null.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

class ActivityDiaryDayLinkedActivitiesListeners<InnerItem : LinkableActivityListItem, Item : LinkedActivitiesListItem<InnerItem>>(
    val checkBoxChangedListener: CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener<InnerItem, Item>,
    val dragListener: ActivityActionModeViewHolder.OnDragListener?,
    val innerOnItemClickedListener: LinkedActivitiesItemViewHolder.OnItemClickedListener<InnerItem, Item>,
    val innerOnItemLongClickedListener: OnLongClickedListener<InnerItem, Item>,
    val innerItemOnThumbnailClickedListener: OnThumbnailClickedListener<InnerItem, Item>,
) {
    /**
     * Receives the whole group item rather than one inner activity.
     */
    interface OnLongClickedListener<InnerItem : LinkableActivityListItem, Item : LinkedActivitiesListItem<InnerItem>> {

        fun onLongClicked(item: Item)
    }

    /**
     * Receives the group item plus a boolean that the caller sets; no state is read here.
     */
    interface OnThumbnailClickedListener<InnerItem : LinkableActivityListItem, Item : LinkedActivitiesListItem<InnerItem>> {

        fun onThumbnailClicked(item: Item, done: Boolean)
    }
}
