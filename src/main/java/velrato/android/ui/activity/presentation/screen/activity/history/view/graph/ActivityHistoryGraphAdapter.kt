/*
 * Draws one bar per history item in a RecyclerView. Subclasses choose the metric through
 * `metricIndex`, whether bars animate, and the `maxValue` that bars are scaled against. Each bind
 * reads the item's value and label for that metric, sizes the bar against the rounded-up maximum,
 * shrinks long labels, writes the weekday and day, and highlights the row whose position equals
 * `selectedPosition`. `items` and `selectedPosition` are plain fields, so whoever changes them
 * must also notify the adapter for rows to rebind.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlin.math.ceil

abstract class ActivityHistoryGraphAdapter: RecyclerView.Adapter<ActivityHistoryGraphItemViewHolder>() {
    abstract var metricIndex: Int

    abstract var animateBars: Boolean

    abstract val maxValue: Float

    init {
        // Stable ids can only be switched while no observer is registered, so this is done at
        // construction.
        setHasStableIds(true)
    }

    var items: List<ActivityHistoryGraphItem> = emptyList()
    var selectedPosition: Int = -1

    fun createViewHolder(parent: ViewGroup): ActivityHistoryGraphItemViewHolder {
        val view = Helpers.inflate(
            parent,
            R.layout.view_holder_activity_history_graph_item
        )
        return ActivityHistoryGraphItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each item's `calendar` value is its id. It has to be unique across `items`, or RecyclerView
     * will mix up rows when it animates changes.
     */
    override fun getItemId(position: Int): Long = items[position].item.calendar

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createViewHolder(parent)

    override fun onBindViewHolder(holder: ActivityHistoryGraphItemViewHolder, position: Int) {
        // Rounds the maximum up, so 7.2 becomes 8. It is read once per bind, together with the
        // other abstract properties below.
        val maxValue = ceil(maxValue).toInt()
        val item = items[position]
        var selectedPosition = selectedPosition

        val metricIndex = metricIndex
        val animateBars = animateBars

        with(holder) {
            bindClickListener()

            val value = item.valueFor(metricIndex)
            val label = item.labelFor(metricIndex)

            // The result of `Helpers.toPx(78f, …)` is the height, in pixels, of a bar whose value
            // equals the maximum.
            val maxBarWidth = Helpers.toPx(78f, itemView.context)

            // Each bind makes a new drawable with rounded corners in the holder's `primaryColor`.
            val progressDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = Helpers.toPx(6, itemView.context).toFloat()
                setColor(primaryColor.color)
            }

            val progress = itemView.findViewById<FrameLayout>(R.id.bar_progress)
            progress.background = progressDrawable

            // Bar height relative to the highest value of the selected metric
            val targetBarHeight = if (maxValue > 0) {
                (value / maxValue * maxBarWidth).toInt()
            } else {
                // A maximum of 0 (no items, or only zero values) gives flat bars and avoids
                // dividing by zero.
                0
            }

            if (animateBars) {
                // Animates from the bar's current measured height, so a recycled row grows or
                // shrinks from its old bar over 400 ms.
                ValueAnimator.ofInt(progress.measuredHeight, targetBarHeight).run {
                    duration = 400L
                    addUpdateListener { animator ->
                        progress.layoutParams.height = animator.animatedValue as Int
                        progress.requestLayout()
                    }
                    start()
                }
            } else {
                progress.layoutParams.height = targetBarHeight
                progress.requestLayout()
            }

            val barValue = itemView.findViewById<TextView>(R.id.bar_value)
            barValue.text = label
            var textSize = itemView.resources.getDimensionPixelSize(R.dimen.text_body_1).toFloat()
            // Labels longer than four characters, such as "12345", drop to size 10 through
            // `Helpers.toPx` so they fit over the bar.
            if (label.length > 4) {
                textSize = Helpers.toPx(10, itemView.context).toFloat()
            }
            barValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            val date = itemView.findViewById<TextView>(R.id.date)
            // Shows the weekday and day with a space between them.
            date.text = StringBuilder()
                .append(item.item.weekday)
                .append(' ')
                .append(item.item.day)
                .toString()

            // Checks `adapterPosition`, not the bound position. The selected bar is fully opaque
            // and its texts use the primary color; every other bar is at half opacity with theme
            // text colors. A new selection only appears once the affected rows are rebound.
            if (selectedPosition == adapterPosition) {
                progress.alpha = 1f
                itemView.findViewById<TextView>(R.id.bar_value).setTextColor(primaryColor.color)
                itemView.findViewById<TextView>(R.id.date).setTextColor(primaryColor.color)
            } else {
                progress.alpha = .5f
                itemView.findViewById<TextView>(R.id.bar_value)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.fg_text_primary))
                itemView.findViewById<TextView>(R.id.date)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.fg_text_tertiary))
            }
        }
    }
}
