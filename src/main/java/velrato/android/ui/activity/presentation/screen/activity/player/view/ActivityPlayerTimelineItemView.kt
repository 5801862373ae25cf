/*
 * A horizontal row of timeline thumbnails that draws a highlighted or plain outline and puts each
 * ActivityPlayerTimelineItemImage child into the highlighted or dimmed state. The timeline builds
 * rows through createItemView, and updateSelection picks the state for every child.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import velrato.android.virtuagym.pro.nextlevelme.R

class ActivityPlayerTimelineItemView(context: Context, val itemListener: ActivityPlayerTimelineView.ItemListener) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = resources.getDimensionPixelSize(R.dimen.keyline1)
        }
    }

    /**
     * The index counts every child, including ones that are not images, so in a row of three
     * images position 1 highlights the second and dims the first and third. A position of -1, or
     * one out of range, dims all of them.
     */
    private fun setChildSelected(currentActivityPositionInSet: Int) {
        children.forEachIndexed { index, child ->
            if (child !is ActivityPlayerTimelineItemImage) {
                return@forEachIndexed
            }

            if (index == currentActivityPositionInSet) {
                child.highlight()
            } else {
                child.dim()
            }
        }
    }

    fun updateSelection(isSelected: Boolean, currentActivityPositionInSet: Int) {
        if (isSelected) {
            background = context.getDrawable(R.drawable.player_timeline_item_outline_highlighted)
            setChildSelected(currentActivityPositionInSet)
        } else {
            background = context.getDrawable(R.drawable.player_timeline_item_outline)
            children.forEach { child ->
                if (child !is ActivityPlayerTimelineItemImage) {
                    return@forEach
                }

                child.dim()
            }
        }
    }

}
