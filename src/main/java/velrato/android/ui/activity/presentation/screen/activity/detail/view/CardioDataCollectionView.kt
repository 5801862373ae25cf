/*
 * Builds a cardio activity's editable stats as tappable rounded rectangles stacked vertically.
 * bind clears the view and adds a top row holding duration, plus distance and speed when the
 * definition tracks distance and the current set is not a warm-up. Below that it adds a rest row
 * when the activity is outside a flow and has no current set. Widths and heights come from
 * measuredWidth, and taps go through small listener classes that forward to the Listener
 * callbacks.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.formatDecimal
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.inflate

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Expects bind to be called after the view has been measured, since before measurement
 * measuredWidth is 0 and every rectangle would get zero width and height.
 */
class CardioDataCollectionView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Read by the click listeners at click time, so replacing it redirects later taps without
     * rebuilding the views.
     */
    var listener: Listener? = null

    private val dividerSpacing by lazy { 4.toPx(context) }
    /**
     * Recomputed from measuredWidth on every read, as a fifth of the width after four divider
     * gaps; with measuredWidth 1080 and dividerSpacing 12 this gives (1080 - 48) / 5 = 206.
     */
    private val topRowHeight
        get() = lazy { (measuredWidth - dividerSpacing * 4) / 5 }.value

    /**
     * Set by each bind; while false no rectangle gets a click listener.
     */
    private var clickable = true

    /**
     * Filled by the injection call in init, so it is ready before any bind.
     */
    @Inject
    lateinit var durationFormatter: DurationFormatter

    init {
        orientation = VERTICAL
        InjectorActivityUI.viewComponent(this).injectCardioDataCollectionView(this)
    }

    /**
     * Callers cast layoutParams to LinearLayout.LayoutParams, which relies on inflate attaching
     * the rectangle's params to this layout.
     */
    fun createRectangleLayout(): LinearLayout = inflate(R.layout.widget_activity_edit_rectangle) as LinearLayout

    fun bind(activityData: ActivityEditableData, listener: Listener) {
        // Taps are disabled only for the first step of a flow; outside a flow, or at any later
        // flow index, they stay enabled.
        clickable = !activityData.flowConfig.isInFlow || activityData.flowConfig.flowIndex != 0
        this.listener = listener

        // Rebinding rebuilds every child, so old rectangles and their listeners are discarded.
        removeAllViews()

        val currentSet = activityData.activity.currentSet
        // A set with both distance and speed at exactly zero counts as a warm-up and shows
        // duration alone.
        val isCurrentSetWarmup = currentSet != null && activityData.distance.value == 0f && activityData.speed.value == 0f
        // Distance and speed are only shown next to the duration when the activity tracks them.
        val rectanglesPerRow = if (activityData.definition.tracksDistance && !isCurrentSetWarmup) 3 else 1

        // Splits the width into equal rectangles with one gap between each pair; with 1080 and
        // spacing 12, three per row gives (1080 - 24) / 3 = 352, and one per row gives 1080.
        val rectangleMeasuredWidth = ((measuredWidth - (rectanglesPerRow - 1) * dividerSpacing) / rectanglesPerRow)

        val topRow = LinearLayout(context)
        val showExtraStats = activityData.definition.tracksDistance && !isCurrentSetWarmup
        val isWarmup = activityData.activity.currentSet != null && activityData.distance.value == 0f && activityData.speed.value == 0f
        val durationRectangle = createRectangleLayout()
        val rectangleLayoutParams = durationRectangle.layoutParams as LayoutParams
        rectangleLayoutParams.width = rectangleMeasuredWidth
        // The margin and start-rounded background are used only when distance and speed follow, so
        // a lone duration box is rounded on all sides with no trailing gap.
        if (activityData.definition.tracksDistance && !isWarmup) {
            rectangleLayoutParams.marginEnd = dividerSpacing
        }
        durationRectangle.layoutParams = rectangleLayoutParams
        durationRectangle.setBackgroundResource(if (activityData.definition.tracksDistance && !isWarmup) R.drawable.rectangle_rounded_start else R.drawable.rectangle_rounded_all)
        val formattedAmount = durationFormatter.formatDuration(activityData.duration, DurationFormatter.DurationFormat.VERY_SHORT)
        durationRectangle.findViewById<TextView>(R.id.amount).text = formattedAmount
        val formattedLabel = context.getString(R.string.duration)
        durationRectangle.findViewById<TextView>(R.id.label).text = formattedLabel
        if (clickable) {
            durationRectangle.setOnClickListener(DurationClickListener(this))
        }
        topRow.addView(durationRectangle)

        if (showExtraStats) {
            val distanceRectangle = createRectangleLayout()
            val rectangleLayoutParams = distanceRectangle.layoutParams as LayoutParams
            rectangleLayoutParams.width = rectangleMeasuredWidth
            rectangleLayoutParams.marginEnd = dividerSpacing
            distanceRectangle.layoutParams = rectangleLayoutParams
            val distance = activityData.distance
            // A zero or negative distance shows "-" instead of a number and unit.
            val formattedAmount = when {
                distance.value > 0f -> "${distance.value.formatDecimal()} ${resources.getString(distance.unit.nameResId)}"
                else -> "-"
            }
            distanceRectangle.findViewById<TextView>(R.id.amount).text = formattedAmount
            val formattedLabel = resources.getString(R.string.distance)
            distanceRectangle.findViewById<TextView>(R.id.label).text = formattedLabel
            distanceRectangle.setBackgroundResource(R.drawable.rectangle)
            if (clickable) {
                distanceRectangle.setOnClickListener(DistanceClickListener(this))
            }
            topRow.addView(distanceRectangle)

            val speedRectangle = createRectangleLayout()
            val speedLayoutParams = speedRectangle.layoutParams as LayoutParams
            speedLayoutParams.width = rectangleMeasuredWidth
            speedRectangle.layoutParams = speedLayoutParams
            val velocity = activityData.speed
            // Same rule as distance: values above zero show the number with its unit, anything
            // else shows "-".
            val formattedSpeed = when {
                velocity.value > 0f -> "${velocity.value.formatDecimal()} ${resources.getString(velocity.unit.nameResId)}"
                else -> "-"
            }
            speedRectangle.findViewById<TextView>(R.id.amount).text = formattedSpeed
            val speedLabel = resources.getString(R.string.speed)
            speedRectangle.findViewById<TextView>(R.id.label).text = speedLabel
            // Speed is the last box, so it takes the end-rounded background and no margin.
            speedRectangle.setBackgroundResource(R.drawable.rectangle_rounded_end)
            if (clickable) {
                speedRectangle.setOnClickListener(SpeedClickListener(this))
            }
            topRow.addView(speedRectangle)
        }
        // The top row's height equals topRowHeight, so it stays tied to a fifth of the width
        // whether it holds one box or three.
        val topRowLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, topRowHeight)
        addView(topRow, topRowLayoutParams)

        // The rest row appears only for a standalone activity without a current set.
        if (!activityData.flowConfig.isInFlow && activityData.activity.currentSet == null) {
            val restRectangle = inflate(R.layout.widget_activity_edit_rest)
            // Kept at half the top row's height so the rest row scales with the view's width.
            restRectangle.minimumHeight = topRowHeight / 2
            restRectangle.findViewById<ImageView>(R.id.icon).visible()
            // Passes the rest value as the format argument of the rest_as_unit string.
            val formattedAmount = resources.getString(R.string.rest_as_unit, activityData.rest)
            restRectangle.findViewById<TextView>(R.id.amount).text = formattedAmount
            restRectangle.findViewById<TextView>(R.id.amount).visible()
            if (clickable) {
                restRectangle.setOnClickListener(RestClickListener(this))
            }
            addView(restRectangle)
        }
    }

    /**
     * Holds the widget, not the listener, so the listener current at tap time receives the call.
     */
    private class DurationClickListener(val widget: CardioDataCollectionView) : OnClickListener {
        override fun onClick(v: View?) {
            widget.listener?.onDurationClicked()
        }
    }

    private class DistanceClickListener(val widget: CardioDataCollectionView) : OnClickListener {
        override fun onClick(v: View?) {
            widget.listener?.onDistanceClicked()
        }
    }

    private class SpeedClickListener(val widget: CardioDataCollectionView) : OnClickListener {
        override fun onClick(v: View?) {
            widget.listener?.onSpeedClicked()
        }
    }

    private class RestClickListener(val widget: CardioDataCollectionView) : OnClickListener {
        override fun onClick(v: View?) {
            widget.listener?.onRestClicked()
        }
    }

    /**
     * Implemented by the host to react to taps; each method matches one rectangle, and none is
     * called while clickable is false.
     */
    interface Listener {

        fun onDurationClicked()

        fun onDistanceClicked()

        fun onSpeedClicked()

        fun onRestClicked()
    }
}
