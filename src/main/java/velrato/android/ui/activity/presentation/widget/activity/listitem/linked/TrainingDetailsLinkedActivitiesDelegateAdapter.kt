package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayLinkedActivitiesListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.virtuagym.pro.nextlevelme.R

/** Shows linked activities of a diary day as one row. */
class TrainingDetailsLinkedActivitiesDelegateAdapter(
    private val builder: TrainingDetailsActivityItemViewHolderBuilder,
    private val listeners: ActivityDiaryDayLinkedActivitiesListeners<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_linked_activities_item)
        return TrainingDetailsLinkedActivitiesItemViewHolder(view, builder, listeners,
            CanSelectLinkedActivitiesItemViewHolder(view, listeners.checkBoxChangedListener))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as TrainingDetailsLinkedActivitiesItemViewHolder
        holder.item = item as LinkedActivitiesDiaryDayListItem
        holder.selector.bindSelection(item)
        holder.updateActionModeViews()
    }
}
