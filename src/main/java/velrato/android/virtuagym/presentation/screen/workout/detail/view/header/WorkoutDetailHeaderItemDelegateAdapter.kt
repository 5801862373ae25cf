/*
 * Binds the workout detail header row of a RecyclerView. onCreateViewHolder inflates the header
 * layout and injects the holder, and onBindViewHolder copies the item's level, goal, equipment,
 * duration and calories into the layout's text views.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * The header of the workout detail: level, goal, equipment, duration and calories.
 */
class WorkoutDetailHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = ViewHolder(parent.inflate(R.layout.view_holder_workout_detail_header))
        // Injection has to happen here, before any bind, because onBindViewHolder reads the
        // lateinit primaryColor and would throw if it were still unset.
        Injector.getViewComponent(parent).injectWorkoutDetailHeaderViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException for any other holder or item type, so register this
        // delegate only for WorkoutDetailHeaderItem.
        holder as ViewHolder
        item as WorkoutDetailHeaderItem
        val resources = holder.itemView.resources
        // The views are looked up again on every bind instead of being cached in the holder. The
        // level text comes from the difficulty's string resource and is tinted with the injected
        // primary color.
        holder.itemView.findViewById<TextView>(R.id.level_value).apply {
            text = resources.getString(item.difficulty.titleResId)
            setTextColor(holder.primaryColor.color)
        }
        holder.itemView.findViewById<TextView>(R.id.goal_value).text = item.goal.name
        holder.itemView.findViewById<TextView>(R.id.equipment_value).text = item.equipment
        holder.itemView.findViewById<TextView>(R.id.duration_value).text = item.duration
        // Calories go through the amount_kcal format string, while equipment and duration are
        // shown as they are.
        holder.itemView.findViewById<TextView>(R.id.calories_value).text = resources.getString(R.string.amount_kcal, item.calories)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject lateinit var appCompatActivity: AppCompatActivity
        @Inject lateinit var primaryColor: PrimaryColor
    }
}
