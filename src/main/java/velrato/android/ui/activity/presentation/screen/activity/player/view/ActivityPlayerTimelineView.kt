/*
 * Hosts the player's horizontal timeline of activity rows, a title and a checkmark button. Callers
 * set listener and itemListener before calling initCheckmark or createItemView, then keep the
 * index fields current. scrollToCurrentItem hands those fields to ScrollToCurrentItemRunnable, and
 * checkmark taps reach listener through CheckmarkClickHandler.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.setSelectableItemBackground

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.view_activity_player_timeline.view.*

class ActivityPlayerTimelineView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    // Both listeners are lateinit, so a checkmark tap or a createItemView call before they are
    // assigned throws UninitializedPropertyAccessException.
    lateinit var listener: Listener
    lateinit var itemListener: ItemListener
    var currentActivityIndex: Int = 0
    var isInActivitySet: Boolean = false
    var activities: MutableList<ActivityInfo> = arrayListOf()
    // Index of the row in activity_list; it stays -1 until set, and ScrollToCurrentItemRunnable
    // uses it directly as a child index.
    var currentItemIndex: Int = -1
    // ScrollToCurrentItemRunnable reads this only when isInActivitySet is true.
    var currentActivityPositionInSet: Int = -1

    init {
        inflate(context, R.layout.view_activity_player_timeline, this)
    }

    fun createItemView(): ActivityPlayerTimelineItemView {
        return ActivityPlayerTimelineItemView(context, itemListener)
    }

    fun initCheckmark() {
        checkmark_button.setOnClickDebouncedListener(CheckmarkClickHandler(this))
    }

    /** Scrolls the current item into view once the timeline has been laid out. */
    fun scrollToCurrentItem() {
        scroll_view.post(ScrollToCurrentItemRunnable(this))
    }

    fun updateTitle() {
        val text = resources.getString(R.string.challenge_tab_activity)
        // The count is shown one-based, so index 2 with five activities gives the resource text
        // followed by 3/5.
        val activityNumber = currentActivityIndex + 1
        val total = activities.size
        timeline_title.text = "$text $activityNumber/$total"
    }

    fun setCheckMarkClickable(isClickable: Boolean) {
        checkmark_button.isClickable = isClickable
        if (isClickable) {
            checkmark_button.setSelectableItemBackground()
        } else {
            checkmark_button.background = null
        }
    }

    interface Listener {
        fun onCheckmarkClicked()
    }

    interface ItemListener {
        fun onActivityClicked(activityInfo: ActivityInfo)
    }

}
