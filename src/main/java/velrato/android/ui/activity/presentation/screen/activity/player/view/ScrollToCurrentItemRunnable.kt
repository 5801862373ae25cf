/*
 * Scrolls the timeline so the current item sits one item plus margin from the left edge. It runs
 * through post, so child positions come from a finished layout.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.view

import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.view_activity_player_timeline.view.*

class ScrollToCurrentItemRunnable(val timelineView: ActivityPlayerTimelineView) : Runnable {

    override fun run() {
        var itemX: Float
        if (timelineView.isInActivitySet) {
            // In a set, a thumbnail's x is relative to its row, so the row's x and the thumbnail's
            // x are added; a row at 400 with a thumbnail at 120 gives 520.
            val childList = timelineView.activity_list.getChildAt(timelineView.currentItemIndex)
            itemX = childList.x
            if (childList is ActivityPlayerTimelineItemView && childList.childCount > 1) {
                itemX += childList.getChildAt(timelineView.currentActivityPositionInSet).x
            }
        } else {
            val child = timelineView.activity_list.getChildAt(timelineView.currentItemIndex)
            itemX = child.x
        }

        // Leave room for one item plus its margin before the current item
        val childWidth = timelineView.resources.getDimensionPixelSize(R.dimen.timeline_item_size)
        val halfScreenWidth = childWidth + timelineView.resources.getDimensionPixelSize(R.dimen.keyline1)
        timelineView.scroll_view.smoothScrollTo(itemX.toInt() - halfScreenWidth, 0)
    }

}
