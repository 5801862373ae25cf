/*
 * Feeds a RecyclerView from one mutable list of ListItem and sends each position to a delegate
 * adapter chosen by the item's view type. The constructor registers delegates under keys 1, 2 and
 * 5 for single activities, linked groups and buttons. Callers replace or edit items and then
 * trigger the notifications themselves. The two action-mode methods change the rows in place
 * before rebinding them.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesDelegateAdapter

class TrainingDetailsAdapter(
    builderTrainingDetails: TrainingDetailsActivityItemViewHolderBuilder,
    listeners: ActivityDiaryDayLinkedActivitiesListeners<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>,
    completeDayListener: TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each item's getViewType result must be a key registered in init.
     */
    var items: MutableList<ListItem> = ArrayList()
    private var delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    /**
     * Clears mode and animation on activity and linked rows only. Button items keep their current
     * actionMode. The whole list is then rebound without a payload.
     */
    fun resetActionModes() {
        for (item in items) {
            if (item is ActivityDiaryDayItem) {
                item.actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
                item.shouldAnimate = false
            }
            if (item is LinkedActivitiesDiaryDayListItem) {
                item.actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
                item.shouldAnimate = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Rows with indices in the inclusive range are marked to animate. Example: 2 to 4 marks 2, 3
     * and 4, and a range with from above to marks none. Every position is notified separately with
     * a payload for the mode, including rows whose type has no mode field.
     */
    fun applyActionMode(actionMode: ActivityDiaryDayItem.ActionMode, animateFrom: Int, animateTo: Int) {
        for ((index, item) in items.withIndex()) {
            if (item is ActivityDiaryDayItem) {
                item.actionMode = actionMode
                item.shouldAnimate = index in animateFrom..animateTo
            }
            if (item is LinkedActivitiesDiaryDayListItem) {
                item.actionMode = actionMode
                item.shouldAnimate = index in animateFrom..animateTo
            }
            if (item is TrainingDetailsButtonListItem) {
                item.actionMode = actionMode
            }
            notifyItemChanged(
                index,
                when (actionMode) {
                    ActivityDiaryDayItem.ActionMode.DEFAULT -> {
                        ActivityDiaryDayItemChangeInfo.ChangeAction.EXIT_ACTION_MODE
                    }
                    ActivityDiaryDayItem.ActionMode.SELECT -> {
                        ActivityDiaryDayItemChangeInfo.ChangeAction.ENTER_ACTION_MODE_SELECT
                    }
                    ActivityDiaryDayItem.ActionMode.REORDER -> {
                        ActivityDiaryDayItemChangeInfo.ChangeAction.ENTER_ACTION_MODE_REORDER
                    }

                }
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An unregistered view type leaves the holder unbound without any error.
        delegateAdapters[items[position].getViewType()]?.onBindViewHolder(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unregistered view type casts null to a non-null type, which throws.
        return delegateAdapters[viewType]?.onCreateViewHolder(parent) as RecyclerView.ViewHolder
    }

    /**
     * Key 1 matches ActivityDiaryDayItem.getViewType.
     */
    init {
        // Delegate adapters keyed by view type
        delegateAdapters.put(1, TrainingDetailsDelegateAdapter(builderTrainingDetails))
        delegateAdapters.put(2, TrainingDetailsLinkedActivitiesDelegateAdapter(builderTrainingDetails, listeners))
        delegateAdapters.put(5, TrainingDetailsButtonDelegateAdapter(completeDayListener))
    }
}
