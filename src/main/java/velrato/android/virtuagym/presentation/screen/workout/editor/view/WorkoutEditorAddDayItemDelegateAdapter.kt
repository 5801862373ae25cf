/*
 * Renders the add-day tile in the workout editor list. Creation inflates the add-day layout into a
 * WorkoutEditorAddDayItemViewHolder, whose injected bus and accent color are read at bind time: a
 * tap on the color background reports dayAddSelected to the bus, and the background's outline is
 * stroked in the accent color.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.image.SquareImageView
import velrato.android.virtuagym.pro.nextlevelme.R

class WorkoutEditorAddDayItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_workout_editor_add_day)
        return WorkoutEditorAddDayItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as WorkoutEditorAddDayItemViewHolder
        // The listener is set again on each bind and replaces the earlier one, so a recycled
        // holder keeps a single handler.
        holder.itemView.findViewById<SquareImageView>(R.id.color_background).setOnClickListener {
            holder.bus.dayAddSelected()
        }
        // This cast requires the layout to give color_background a GradientDrawable background.
        // The stroke width is 1.toPx for the item's context.
        val background = holder.itemView.findViewById<SquareImageView>(R.id.color_background).background as GradientDrawable
        background.setStroke(1.toPx(holder.itemView.context), holder.accentColor.color)
    }

}
