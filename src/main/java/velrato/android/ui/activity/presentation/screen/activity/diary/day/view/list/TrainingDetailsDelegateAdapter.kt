/*
 * Creates and binds the view holders for single-activity rows, registered under view type 1. It
 * inflates the row layout and lets the shared builder construct a
 * TrainingDetailsActivityItemViewHolder.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.virtuagym.pro.nextlevelme.R

class TrainingDetailsDelegateAdapter(builderTrainingDetails: TrainingDetailsActivityItemViewHolderBuilder) : ViewTypeDelegateAdapter {

    private val builder: TrainingDetailsActivityItemViewHolderBuilder = builderTrainingDetails

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return builder.build(parent.inflate(R.layout.view_holder_training_details_activity_list_item)) as TrainingDetailsActivityItemViewHolder
    }

    /**
     * Both casts throw if the adapter sends anything but that holder or an ActivityDiaryDayItem
     * here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as TrainingDetailsActivityItemViewHolder).bind(item as ActivityDiaryDayItem)
    }
}
