/*
 * Creates and binds the day header rows of the workout detail list. The title joins the day number
 * and an optional name, and the subtitle shows minutes and calories.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The title of a workout day: its number and name, its duration and calories.
 */
class WorkoutDetailDayHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = ViewHolder(parent.inflate(R.layout.view_holder_workout_detail_day_header))
        // The parent view's component injects the new holder before it is returned.
        Injector.getViewComponent(parent).injectWorkoutDetailDayHeaderViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // The cast throws if the caller passes any other item; the detail adapter routes only day
        // header items here.
        item as WorkoutDetailDayHeaderItem
        val resources = holder.itemView.resources
        val dayTitle = resources.getString(R.string.workoutdetails_day, item.dayNumber)
        holder.itemView.findViewById<TextView>(R.id.title).text =
            if (item.dayName.isNullOrEmpty()) dayTitle else "$dayTitle - ${item.dayName}"
        holder.itemView.findViewById<TextView>(R.id.subtitle).text =
            resources.getString(R.string.duration_minute_short, item.duration.totalMinutes()) + "   \u2022   " +
                resources.getString(R.string.amount_kcal, item.calories)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
