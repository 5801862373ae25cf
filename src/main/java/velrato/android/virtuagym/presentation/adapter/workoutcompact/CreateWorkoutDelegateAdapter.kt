/*
 * Provides the fixed create-workout card. onCreateViewHolder inflates the action layout at 72.5%
 * of the parent's width. onBindViewHolder ignores the item's data and fills in a plus icon, the
 * create-workout string, a dashed rounded outline and a click handler. The click skips
 * CompactWorkoutAdapter.Listener and is emitted as WorkoutBus.sOnCreateWorkoutClicked with a null
 * payload. The holder gets its injected fields from the view component as soon as it is
 * constructed.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.emit
import velrato.android.common.extensions.inflate
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class CreateWorkoutDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view: View = parent.inflate(R.layout.view_holder_action_explore_item)

        // Each item takes 72.5% of the parent's width
        val newWidth: Float = parent.measuredWidth * 0.725f

        // As in the other compact delegates, the width is truncated, so a 1080 px parent yields
        // 783.
        view.layoutParams.width = newWidth.toInt()

        return CompactWorkoutActionViewHolder(view)
    }

    /**
     * The item is never read, so any ListItem routed to this view type renders the same card.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val actionHolder = holder as CompactWorkoutActionViewHolder

        actionHolder.itemView.findViewById<BrandAwareImageView>(R.id.card_icon).setImageResource(R.drawable.ic_plus_circle)
        val textView: TextView = actionHolder.itemView.findViewById<BrandAwareTextView>(R.id.card_text)
        textView.text = actionHolder.itemView.resources.getString(R.string.create_workout)

        // A new drawable is built on every bind. getDimension returns pixels as a Float, and the
        // stroke width is truncated to Int.
        val drawable = GradientDrawable()
        val strokeWidth: Int = actionHolder.itemView.resources.getDimension(R.dimen.empty_state_stroke_width).toInt()
        val strokeColor: Int = actionHolder.itemView.resources.getColor(R.color.grey_outline)
        val dashWidth: Float = actionHolder.itemView.resources.getDimension(R.dimen.empty_state_dash_width)
        val dashGap: Float = actionHolder.itemView.resources.getDimension(R.dimen.empty_state_dash_gap)
        // dashWidth and dashGap make the outline a dashed line; GradientDrawable draws a solid
        // line when dashWidth is 0.
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap)
        drawable.cornerRadius = actionHolder.itemView.resources.getDimension(R.dimen.items_corner_radius)

        val strokeView = actionHolder.itemView.findViewById<View>(R.id.stroke_view)
        strokeView.background = drawable

        // Each bind replaces the listener set by the previous bind, so recycled holders do not
        // stack handlers.
        actionHolder.itemView.findViewById<CardView>(R.id.card).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                emit(WorkoutBus.sOnCreateWorkoutClicked, null)
            }
        })
    }

    /**
     * As an inner class, each holder keeps a reference to the adapter that created it.
     */
    inner class CompactWorkoutActionViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Injection runs in init, so the lateinit fields are filled before any caller can read
            // them; reading them before injection would throw.
            Injector.getViewComponent(view).injectCompactWorkoutActionViewHolder(this)
        }

        @Inject
        lateinit var workoutBus: WorkoutBus

        @Inject
        lateinit var accentColor: AccentColor
    }

}
