/*
 * Holds the optional listeners for single-activity rows and builds their view holder. It passes
 * itself into TrainingDetailsActivityItemViewHolder, which reaches the listeners through this
 * builder. The same instance is shared by the view type 1 and view type 2 delegates in
 * TrainingDetailsAdapter.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

class TrainingDetailsActivityItemViewHolderBuilder(
    val onLongClickedListener: OnLongClickedListener?,
    val onThumbnailClickedListener: OnThumbnailClickedListener?,
    val onDragListener: ActivityActionModeViewHolder.OnDragListener?,
    val onAdvanceStateClickedListener: OnAdvanceStateClickedListener?,
) : ActivityListItemViewHolderBuilder<ActivityDiaryDayItem>() {

    interface OnThumbnailClickedListener {
        fun onThumbnailClicked(item: ActivityDiaryDayItem)
    }

    interface OnLongClickedListener {
        fun onLongClicked(item: ActivityDiaryDayItem)
    }

    /**
     * Callbacks for stepping an item through its states. The two set callbacks also carry a set
     * index.
     */
    interface OnAdvanceStateClickedListener {
        fun onSkipClicked(item: ActivityDiaryDayItem)
        fun onStartClicked(item: ActivityDiaryDayItem)
        fun onPauseClicked(item: ActivityDiaryDayItem)
        fun onResumeClicked(item: ActivityDiaryDayItem)
        fun onFinishClicked(item: ActivityDiaryDayItem)
        fun onSetChanged(item: ActivityDiaryDayItem, index: Int)
        fun onSetFinished(item: ActivityDiaryDayItem, index: Int)
    }

    /**
     * The holder receives this builder, so it holds on to all four listeners; any of them may be
     * null.
     */
    override fun build(itemView: View): ActivityListItemViewHolderBuilder.IActivityListItemViewHolder {
        return TrainingDetailsActivityItemViewHolder(itemView, this)
    }
}
