package velrato.android.ui.activity.presentation.widget.activity.listitem.button

import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/** Shows a TrainingDetailsButtonListItem; it is only active outside of select and reorder modes. */
class TrainingDetailsButtonDelegateAdapter(
    private val listener: OnTrainingDetailsButtonClickedListener?
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val button = Button(parent.context)
        button.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(button) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        item as TrainingDetailsButtonListItem
        val button = holder.itemView as Button
        button.setText(item.titleResId)
        button.isEnabled = item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT
        button.setOnClickListener { listener?.requestTrainingSummary() }
    }

    interface OnTrainingDetailsButtonClickedListener {
        fun requestTrainingSummary()
    }
}
