/*
 * Shows a row of thin coloured pins, ten for each of the first six heart rate zones, with a label
 * that can show the current heart rate. setPercentage maps a 0–100 value to one pin, raises it to
 * full height and its two neighbours to half height, and slides the label to sit above it. Pins
 * animate their own heights, each through a per-view cache of findViewById lookups. The
 * constructor needs injection to finish before it builds pins, because pins size themselves with
 * dimensionConverter.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IntRange
import velrato.android.common.extensions.visible
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Indicates in which heart rate zone the user currently is.
 */
class HeartRateZoneBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Maps to pin heights of 40, 20 and 10 dp in Pin.getSelectionHeight.
     */
    enum class Selection {
        FULL,
        HALF,
        NONE
    }

    @Inject lateinit var dimensionConverter: DimensionConverter

    /**
     * Index into the bar's child pins, clamped into 0 until childCount before use.
     */
    private var selectedIndex = 0

    init {
        // Inflating first is required, since every findCachedView call below looks inside this
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.widget_heart_rate_zone_bar, this, true)
        Injector.getViewComponent(this).injectHeartRateZoneBar(this)

        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL

        // Matches the FULL pin height, so a fully selected pin fills the bar.
        val height = dimensionConverter.dpToPx(40f)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        findCachedView(R.id.bar).layoutParams = params
        (findCachedView(R.id.bar) as LinearLayout).gravity = Gravity.CENTER_VERTICAL

        // Add ten pins for each of the first six heart rate zones to the bar.
        val zones = HeartRateZone.values()
        // Reads indices 0 to 5 of HeartRateZone, so the enum needs at least six values; the result
        // is 60 pins sharing equal weights.
        for (i in 0..5) {
            val zone = zones[i]
            for (y in 0..9) {
                (findCachedView(R.id.bar) as LinearLayout).addView(Pin(context, zone.color))
            }
        }

        (findCachedView(R.id.bar) as LinearLayout).weightSum = (findCachedView(R.id.bar) as LinearLayout).childCount.toFloat()
    }

    /**
     * Update the heart rate value label
     */
    fun setHeartRate(heartRate: Int) {
        (findCachedView(R.id.label_value)  as TextView).text = heartRate.toString()

         // Reveals the label, which the inflated layout may keep hidden until a first value
         // arrives.
         visible(findCachedView(R.id.label))
    }

    /**
     * Set the passed in percentage on the heart rate bar
     */
    fun setPercentage(@IntRange(from=0, to=100) percentage: Int) {
        /**
         * Pick the corresponding pin to display based on the passed in percentage.
         *  Percentages below 50 are spread over the first ten pins, higher percentages
         *  select one pin per percent after those.
         */
        if (percentage < 50) {
            // Five percent per pin below 50, e.g. 23 gives round(4.6) = 5, then index 4; 2 gives
            // round(0.4) = 0, which stays 0; 49 gives 10, then index 9.
            var index = Math.round(percentage / 5f)
            if (index <= 0) {
                index = 0
            } else {
                index -= 1
            }
            selectedIndex = index
        } else {
            // Pin 10 onward is one per percent, e.g. 50 gives 10 and 75 gives 35; 100 gives 60,
            // which the clamp below turns into 59.
            selectedIndex = percentage + 10 - 50
        }

        // First, reset the selection for all child views
        for (i in 0 until (findCachedView(R.id.bar) as LinearLayout).childCount) {
            (((findCachedView(R.id.bar) as LinearLayout)).getChildAt(i) as Pin).setSelectionAnimated(Selection.NONE)
        }

        // Then display the corresponding values
        if (selectedIndex >= (findCachedView(R.id.bar) as LinearLayout).childCount) {
            // Clamps to the last pin, so any value above 99 selects pin 59.
            selectedIndex = (findCachedView(R.id.bar) as LinearLayout).childCount - 1
        }

        // Catches negative percentages, which can give a negative index through the branch above.
        if (selectedIndex < 0) {
            selectedIndex = 0
        }

        // Neighbours are set after the reset loop, so only these three pins end above NONE height.
        if (selectedIndex > 0) {
            val half = (findCachedView(R.id.bar) as LinearLayout).getChildAt(selectedIndex - 1) as Pin
            half.setSelectionAnimated(Selection.HALF)
        }

        if (selectedIndex < (findCachedView(R.id.bar) as LinearLayout).childCount - 1) {
            val half = (findCachedView(R.id.bar) as LinearLayout).getChildAt(selectedIndex + 1) as Pin
            half.setSelectionAnimated(Selection.HALF)
        }

        val pin = (findCachedView(R.id.bar) as LinearLayout).getChildAt(selectedIndex) as Pin
        pin.setSelectionAnimated(Selection.FULL)

        // And animate the label as well
         val width = (findCachedView(R.id.label) as RelativeLayout).measuredWidth
         val margin = dimensionConverter.dpToPx(8f)
         val offsetWidth = width.toFloat()
         // Places the label so the pin sits about a third of the way into it from the left.
         val offset = pin.x - offsetWidth / 3

         // Don't move the label off the edge of the screen. The max X position and min
         // X position must be capped in order to achieve this.
         val maxXPosition = (measuredWidth - margin) - offsetWidth
         val minXPosition = margin.toFloat()

         var fixedOffset = offset
         if (offset < minXPosition) {
             fixedOffset = minXPosition
         }
         if (fixedOffset > maxXPosition) {
             fixedOffset = maxXPosition
         }

        (findCachedView(R.id.label) as RelativeLayout).animate().x(fixedOffset)
    }

    /**
     * Created lazily; findViewById with !! throws if an id is missing from this layout.
     */
    private var viewCache: HashMap<Int, View>? = null
    private fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)!!
            viewCache!![id] = view
        }
        return view
    }



    /**
     * Each pin takes an equal weight of the bar's width. Pin is inner so it can use the outer
     * dimensionConverter, but its findCachedView calls resolve to its own method below.
     */
    inner class Pin(context: Context, color: Int) : LinearLayout(context) {

        private var selection  = Selection.NONE
        init{
            addView(LayoutInflater.from(context).inflate(R.layout.widget_heart_rate_zone_bar_pin, this, false))

            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

            // A 2dp-wide line, starting at the NONE height of 10dp.
            val params = LayoutParams(dimensionConverter.dpToPx(2f), dimensionConverter.dpToPx(getSelectionHeight(selection)))
            findCachedView(R.id.pin).layoutParams = params

            gravity = Gravity.CENTER
            findCachedView(R.id.pin).setBackgroundColor(color)
        }

        fun  getSelectionHeight(selection:  Selection) : Float{
            return when (selection) {
                Selection.FULL -> 40.0f
                Selection.HALF -> 20.0f
                Selection.NONE -> 10.0f
            }
        }

        /**
         * Animates over 400ms from the pin's current measured height to the target, resetting
         * layoutParams each frame to trigger a relayout.
         */
        internal fun setSelectionAnimated(selection: Selection) {
            this.selection = selection
            val mapped = dimensionConverter.dpToPx(getSelectionHeight(this.selection))

            val animator = ValueAnimator.ofInt(findCachedView(R.id.pin).measuredHeight, mapped)
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    val height = animator.animatedValue as Int
                    val params = findCachedView(R.id.pin).layoutParams
                    params.height = height
                    findCachedView(R.id.pin).layoutParams = params
                }
            })
            animator.duration = 400
            animator.start()
        }

        /**
         * Kept separate from the bar's cache because every pin holds a view with the same R.id.pin
         * id.
         */
        private var viewCache: HashMap<Int, View>? = null
        private  fun findCachedView(id: Int): View {
            if (viewCache == null) {
                viewCache = HashMap()
            }
            var view = viewCache!![id]
            if (view == null) {
                view = findViewById<View>(id)!!
                viewCache!![id] = view
            }
            return view
        }
    }

}
