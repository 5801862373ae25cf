/*
 * Draws one numbered day tile for each WorkoutEditorDayListItem. Creation inflates the day layout
 * into a WorkoutEditorDayItemViewHolder. Binding stores the item on the holder, sends a tap on the
 * container to the bus's daySelected, and writes the day number. It then styles the tile from the
 * selected flag: a selected day gets a filled accent background with white text, and any other day
 * gets a bordered drawable with primary text.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.image.SquareImageView
import velrato.android.virtuagym.pro.nextlevelme.R

class WorkoutEditorDayItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_workout_editor_day)
        return WorkoutEditorDayItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as WorkoutEditorDayItemViewHolder
        item as WorkoutEditorDayListItem
        holder.item = item

        holder.itemView.findViewById<RelativeLayout>(R.id.container).setOnClickListener {
            // The lambda reads holder.item when the tap happens, so it reports whichever item was
            // bound last.
            holder.bus.daySelected(holder.item)
        }
        holder.itemView.findViewById<TextView>(R.id.number).text = item.dayNumber.toString()
        val selected = item.selected

        // Both branches set the text color and the background, so a recycled holder keeps no
        // styling from its previous item.
        if (selected) {
            holder.itemView.findViewById<TextView>(R.id.number).setTextColor(Color.WHITE)

            val background = holder.itemView.findViewById<SquareImageView>(R.id.color_background)
            background.setBackgroundColor(holder.accentColor.color)
        } else {
            holder.itemView.findViewById<TextView>(R.id.number).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.fg_text_primary))

            // The border drawable is restored first because the selected branch replaced the
            // background with a plain color drawable, and the GradientDrawable cast below would
            // fail on such a holder.
            holder.itemView.findViewById<SquareImageView>(R.id.color_background).setBackgroundResource(R.drawable.workout_editor_day_border)
            val background = holder.itemView.findViewById<SquareImageView>(R.id.color_background).background as GradientDrawable
            background.setStroke(1.toPx(holder.itemView.context), holder.accentColor.color)
        }
    }

}
