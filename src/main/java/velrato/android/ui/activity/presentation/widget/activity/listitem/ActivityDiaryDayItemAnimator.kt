/*
 * Item animator for the activity diary day list that skips add animations and, on item changes,
 * puts view holders in or out of selection or action mode. recordPreLayoutInformation turns the
 * first change payload into an ActivityDiaryDayItemChangeInfo, and animateChange reads its action
 * to call the matching holder method. Both then defer to DefaultItemAnimator for the rest.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayItemChangeInfo

class ActivityDiaryDayItemAnimator : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // Returning false tells RecyclerView that no pending animation needs a later
        // runPendingAnimations call.
        dispatchAddFinished(holder)
        // No add animation: the add is reported as finished right away.
        return false
    }

    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder,
                               preInfo: ItemHolderInfo, postInfo: ItemHolderInfo): Boolean {

        // Only pre-layout info built by recordPreLayoutInformation below carries an action; any
        // other info goes straight to the default change animation.
        if (preInfo is ActivityDiaryDayItemChangeInfo) {

            when (preInfo.action) {
                ActivityDiaryDayItemChangeInfo.ChangeAction.SELECTION_CHANGED ->
                    (newHolder as? SelectableViewHolder)?.onSelectionChanged()
                // The reorder and select modes both end in the same enterActionMode call, so the
                // holder cannot tell them apart here.
                ActivityDiaryDayItemChangeInfo.ChangeAction.ENTER_ACTION_MODE_REORDER -> (newHolder as? ActivityActionModeViewHolder)?.enterActionMode()
                ActivityDiaryDayItemChangeInfo.ChangeAction.ENTER_ACTION_MODE_SELECT -> (newHolder as? ActivityActionModeViewHolder)?.enterActionMode()
                ActivityDiaryDayItemChangeInfo.ChangeAction.EXIT_ACTION_MODE -> (newHolder as? ActivityActionModeViewHolder)?.exitActionMode()
            }
        }

        // The default change animation still runs after the holder has switched state.
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo)
    }

    override fun recordPreLayoutInformation(state: RecyclerView.State, viewHolder: RecyclerView.ViewHolder,
                                            changeFlags: Int, payloads: MutableList<Any>): ItemHolderInfo {

        // Only a pure change flag is matched; flags combined with other bits fall through to the
        // default info.
        if (changeFlags == RecyclerView.ItemAnimator.FLAG_CHANGED) {
            if (payloads.isNotEmpty()) {
                // Only the first payload is read, and it must be a ChangeAction or the cast
                // throws.
                val action = payloads[0] as ActivityDiaryDayItemChangeInfo.ChangeAction
                return ActivityDiaryDayItemChangeInfo(action).setFrom(viewHolder)

            }
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads)
    }
}
