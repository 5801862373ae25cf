package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import androidx.recyclerview.widget.RecyclerView

/** What changed on a diary day row, passed as the payload of its change notification. */
class ActivityDiaryDayItemChangeInfo(val action: ChangeAction) : RecyclerView.ItemAnimator.ItemHolderInfo() {

    enum class ChangeAction {
        SELECTION_CHANGED,
        ENTER_ACTION_MODE_SELECT,
        ENTER_ACTION_MODE_REORDER,
        EXIT_ACTION_MODE
    }
}
