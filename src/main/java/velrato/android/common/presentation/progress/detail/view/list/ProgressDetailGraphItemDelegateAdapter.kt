/*
 * Binds a RecyclerView row that shows a body-metric graph, the latest value and the change from
 * first to last metric, and lets the user touch the graph to inspect one metric in a call-out. The
 * ViewHolder's init injects formatters, colours the graph, installs the touch and call-out
 * listeners and hides the call-out. Each bind pushes the item into the graph and labels, then
 * re-matches the holder's selected metric by day. A touch maps its x position to the nearest
 * entry, uses that entry's index into item.metrics as the selection, and call-out clicks pass the
 * selection to the Listener.
 */
package velrato.android.common.presentation.progress.detail.view.list

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.invisible
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.model.graph.ChartYAxisDurationFormatter
import velrato.android.common.presentation.progress.detail.model.graph.DeltaValueFormatter
import velrato.android.common.presentation.progress.detail.view.graph.CallOut
import velrato.android.common.presentation.progress.detail.view.graph.GraphListener
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_progress_detail_graph_item.view.*
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Holders are inner classes, so every holder created by this adapter reports call-out clicks to
 * this one listener.
 */
class ProgressDetailGraphItemDelegateAdapter(val listener: Listener) : ViewTypeDelegateAdapter {
    /**
     * Called only with a non-null selected metric, because both call-out callbacks check
     * selectedMetric first.
     */
    interface Listener {
        fun onMetricPrimaryClick(bodyMetric: BodyMetric)
        fun onMetricSecondaryClick(bodyMetric: BodyMetric)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layout = R.layout.view_holder_progress_detail_graph_item
        // Inflates the layout into the parent without attaching it
        return ViewHolder(parent.inflate(layout))
    }

    /**
     * Both casts throw if this delegate is given another holder or item type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).item = item as ProgressDetailGraphItem
        holder.itemView.graph.setData(item.graphData, item.goal)

        // Non-duration metrics reset the formatter to null so a recycled holder does not keep the
        // duration formatter from an earlier item.
        if (holder.item.definition.unitType == BodyMetricDefinition.UnitType.DURATION) {
            holder.itemView.graph.axisRight.valueFormatter = holder.chartYAxisDurationFormatter
        } else {
            holder.itemView.graph.axisRight.valueFormatter = null
        }

        // Both branches set visibility, because a recycled holder may still show the action view
        // from its last item.
        if (item.isDeltaDesignated) {
            holder.itemView.call_out.actionView.visibility = View.VISIBLE
        } else {
            holder.itemView.call_out.actionView.visibility = View.GONE
        }

        // Matching by day rather than by object lets a selection survive a refreshed list of new
        // metric instances; with no match the selection becomes null and the call-out is hidden.
        holder.selectedMetric?.let {
            // Update the "selected metric" tapped on the graph based on the new list
            // In case it is no longer in the list, hide the call out if nothing is selected
            val newSelectedMetric = item.metrics.firstOrNull { itemMetric -> itemMetric.date.isSameDay(it.date) }
            holder.selectedMetric = newSelectedMetric
            if (newSelectedMetric != null) {
                holder.showMetric(newSelectedMetric)
            } else {
                holder.clearCallOut()
            }
        }

        // With no latest metric the label shows "-".
        val currentValueText = item.latestMetric?.let {
            holder.valueUnitFormatter.format(it, item.definition)
        } ?: "-"
        holder.itemView.current_value.text = currentValueText

        // The change between the first and the last metric shown in the graph
        val delta = if (item.metrics.size >= 2) {
            // Both ends are converted before subtracting, e.g. a first value of 80.0 and a last of
            // 77.5 give -2.5; fewer than two metrics give null and an empty label.
            val firstValue = holder.bodyMetricUnitSystemConverter.convertValue(item.metrics.first(), item.definition)
            val lastValue = holder.bodyMetricUnitSystemConverter.convertValue(item.metrics.last(), item.definition)
            lastValue - firstValue
        } else {
            null
        }
        val unitTypeGoal = item.goal
        // With a goal the label becomes the formatted delta, a space and the goal's name.
        val goalText = if (delta != null) {
            val delta = holder.deltaValueFormatter.formatDelta(delta, item.definition)
            if (unitTypeGoal != null) {
                "$delta ${unitTypeGoal.name}"
            } else {
                delta
            }
        } else {
            ""
        }
        holder.itemView.delta.text = goalText
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject lateinit var chartYAxisDurationFormatter: ChartYAxisDurationFormatter
        @Inject lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter
        @Inject lateinit var deltaValueFormatter: DeltaValueFormatter
        @Inject lateinit var dateFormatter: DateFormatter
        @Inject lateinit var accentColor: AccentColor
        @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

        /**
         * Set by onBindViewHolder; the touch handler and showMetric read it, so using them before
         * the first bind throws.
         */
        lateinit var item: ProgressDetailGraphItem
        /**
         * Kept across binds and only replaced by a touch or by the day match in onBindViewHolder;
         * clearCallOut hides the call-out but leaves this value set.
         */
        var selectedMetric: BodyMetric? = null

        init {
            // Must run before the lines below, which read the injected accentColor.
            CommonInjector.getViewComponent(itemView).injectProgressDetailGraphItemViewHolder(this)

            itemView.graph.lineColor = accentColor.color
            itemView.graph.fillColor = accentColor.color
            itemView.graph.pointColor = accentColor.color
            itemView.graph.listener = object : GraphListener {
                override fun onChartTouch(e: MotionEvent?) {
                    val graph = itemView.graph
                    // A null event throws here.
                    val x = e!!.x
                    val dataSet = graph.dataSet

                    // Binary search for the entry nearest to the touched x value
                    val points = FloatArray(2)
                    points[0] = x
                    // Converts the touch pixel x into the chart's x value in place, using the
                    // right-axis transformer.
                    graph.getTransformer(YAxis.AxisDependency.RIGHT).pixelsToValue(points)
                    val touchedX = points[0].roundToInt()
                    var low = 0
                    // An empty data set gives high = -1, so the loop never runs and entry stays
                    // null.
                    var high = dataSet.values.size - 1
                    var smallestDistance = Int.MAX_VALUE
                    var entry: Entry? = null
                    // Relies on entries sorted by x and keeps the closest entry visited: for x
                    // values 0, 5, 10 and a touch at 7, middle 1 (x 5, distance 2) is kept, middle
                    // 2 (x 10, distance 3) is not, and the search ends on x 5.
                    while (low <= high) {
                        val middle = (high + low) / 2
                        val lastEntry: Entry = dataSet.values[middle]
                        val entryX = lastEntry.x.toInt()
                        val distance = abs(touchedX - entryX)
                        if (distance < smallestDistance) {
                            entry = lastEntry
                            smallestDistance = distance
                        }
                        if (touchedX < entryX) {
                            high = middle - 1
                        } else if (touchedX > entryX) {
                            low = middle + 1
                        } else {
                            break
                        }
                    }

                    // The entry's position in the data set is used as its index in item.metrics,
                    // so both lists must share order.
                    val index = itemView.graph.dataSet.getEntryIndex(entry)

                    // The call-out is anchored at the entry's pixel position, not at the touch
                    // point.
                    val coordinate = itemView.graph.getPosition(entry, YAxis.AxisDependency.RIGHT)
                    val calloutCoordinate = PointF(coordinate.x, coordinate.y)

                    // An index outside item.metrics throws here, and the exception is logged
                    // without changing the selection or the call-out.
                    try {
                        val newSelectedMetric = item.metrics[index]
                        selectedMetric = newSelectedMetric

                        showMetric(newSelectedMetric)
                        itemView.call_out.showAt(calloutCoordinate.x, calloutCoordinate.y)
                        // Shows the call out
                        itemView.call_out.visible()
                    } catch (exception: Exception) {
                        Logger.log("Error in chart entry tapped: $exception")
                    }
                }

                // Lifting or cancelling the touch hides the call-out, but selectedMetric stays
                // set.
                override fun onRelease() {
                    clearCallOut()
                }

                override fun onCancel() {
                    clearCallOut()
                }
            }
            // The call-out's clicks are forwarded only while a metric is selected.
            itemView.call_out.setListener(object : CallOut.Listener {
                override fun onPrimaryClick() {
                    selectedMetric?.let {
                        listener.onMetricPrimaryClick(it)
                    }
                }

                override fun onSecondaryClick() {
                    selectedMetric?.let {
                        listener.onMetricSecondaryClick(it)
                    }
                }
            })

            // Hides the call out
            itemView.call_out.invisible()
        }

        fun clearCallOut() {
            // Hides the call out
            itemView.call_out.invisible()
        }

        /**
         * Fills the call-out with the metric's localized date and its value formatted for the
         * bound item's definition, so it needs item to be set.
         */
        fun showMetric(bodyMetric: BodyMetric) {
            val dateString = dateFormatter.formatTimestampLocalized(
                DateFormatter.DateFormat._1_JAN_1970,
                bodyMetric.date
            )
            val valueString = valueUnitFormatter.format(bodyMetric, item.definition)
            itemView.call_out.primaryValue = dateString
            itemView.call_out.secondaryValue = valueString
        }
    }
}
