package velrato.android.ui.activity.presentation.widget.activity.listitem.button

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/** A button below the activities of a day, e.g. to open the training summary. */
class TrainingDetailsButtonListItem(val titleResId: Int) : ListItem {

    var actionMode: ActivityDiaryDayItem.ActionMode = ActivityDiaryDayItem.ActionMode.DEFAULT

    override fun getViewType(): Int = 5

    override fun getItemId(): Long = titleResId.toLong()
}
