/*
 * Draws a percentage as a fluid column inside a circle, with a number label and a caption, and
 * tilts the cup and background drawable by reading the orientation sensor. The constructor reads
 * colours, caption and drawable from styled attributes, inflates the child layout and registers
 * for sensor updates. Attaching to a window registers the listener again, and detaching
 * unregisters it. animatePercentage runs a PercentageCircleAnimation whose frames call
 * setFluidLevel, which resizes the fluid view, while setPercentage does the same in one step. The
 * stored percentage is where the next animation starts.
 */
package velrato.android.common.presentation.widget.percentagecircle

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import velrato.android.features.common.R

class PercentageCircle(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), SensorEventListener {
    private var circleColor: String? = null
    private var fluidColor: String? = null
    private var caption: String? = null
    private var backgroundDrawable: Drawable? = null
    /**
     * When set, used as width, height and full fluid height; when null the sizes are -1
     * (MATCH_PARENT) and the fluid scales with measuredHeight.
     */
    private var diameter: Int? = null

    /**
     * Last target value; animatePercentage animates from it, so it holds the start point of the
     * next animation.
     */
    private var percentage: Int = 0
    /**
     * When false, setFluidLevel always draws an empty fluid whatever percentage is passed.
     */
    var showFluid: Boolean = true
        set(showFluid) {
            field = showFluid
        }

    /**
     * Picks which sensor axis drives the rotation; set only at construction.
     */
    private var landscape = false

    private lateinit var sensorManager: SensorManager

    init {
        // In layout preview, attributes, inflation and sensor setup are all skipped.
        if (!isInEditMode) {
            val a = context.theme.obtainStyledAttributes(attrs,
                    R.styleable.PercentageCircle, 0, 0)

            // The finally block recycles the TypedArray even if reading an attribute throws.
            try {
                // Load values from style
                circleColor = a.getString(1)
                fluidColor = a.getString(2)
                caption = a.getString(3)
                backgroundDrawable = a.getDrawable(0)
            } finally {
                a.recycle()
            }

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // attachToRoot is true, so the children become part of this view and the findViewById
            // calls below can reach them.
            inflater.inflate(R.layout.percentage_circle, this, true)

            // Check orientation of screen in order to make cup spin in appropriate direction
            val config = context.resources.configuration
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true
            }

            findViewById<LinearLayout>(R.id.circle).setBackgroundColor(Color.parseColor(circleColor))
            findViewById<LinearLayout>(R.id.fluid).setBackgroundColor(Color.parseColor(fluidColor))
            findViewById<TextView>(R.id.caption).text = caption
            findViewById<LinearLayout>(R.id.bg_drawable).setBackgroundDrawable(backgroundDrawable)

            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
            sensorManager.registerListener(this, orientationSensor,
                    SensorManager.SENSOR_DELAY_GAME)
        }
    }

    fun animatePercentage(percentage: Int, duration: Int = 1200) {
        val title = findViewById<TextView>(androidx.work.R.id.title)
        title.text = Integer.toString(percentage)
        // Each animation frame calls setFluidLevel, moving the level from the stored percentage
        // to the new one.
        val anim = PercentageCircleAnimation(this, this.percentage.toFloat(), percentage.toFloat())
        // Stored only after the animation has captured the old value as its start.
        this.percentage = percentage
        // Overshoot pushes frames past the target, e.g. 50 to 100 briefly goes above 100, which
        // setFluidSizeForPercentage clamps.
        anim.interpolator = OvershootInterpolator()
        anim.duration = duration.toLong()
        startAnimation(anim)
    }

    private fun setFluidSizeForPercentage(percentage: Float) {
        var maxHeight = measuredHeight
        var width = -1
        var height = -1
        if (diameter != null) {
            width = diameter!!
            height = diameter!!
            maxHeight = diameter!!
        }
        // Clamped to 0..100, then turned into a fraction, e.g. diameter 200 and 37.5 give
        // round(200 × 0.375) = 75 px of fluid.
        var percentage = percentage
        if (percentage > 100) {
            percentage = 100F
        }
        if (percentage < 0) {
            percentage = 0F
        }
        percentage /= 100
        val newHeight = Math.round(maxHeight * percentage)

        val fluidParams = LinearLayout.LayoutParams(width, newHeight)
        // Anchors the fluid to the bottom of its parent so it fills upward.
        fluidParams.gravity = Gravity.BOTTOM
        // One params instance is shared by four layers, keeping them the same size and centred.
        val params = RelativeLayout.LayoutParams(width, height)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        val circle = findViewById<LinearLayout>(R.id.circle)
        circle.layoutParams = params
        val cup = findViewById<LinearLayout>(R.id.cup)
        cup.layoutParams = params
        val bg = findViewById<LinearLayout>(R.id.bg_drawable)
        bg.layoutParams = params
        val pb_bg = findViewById<LinearLayout>(R.id.percentage_circle_background)
        pb_bg.layoutParams = params
        val fluid = findViewById<LinearLayout>(R.id.fluid)
        fluid.layoutParams = fluidParams
        findViewById<LinearLayout>(R.id.fluid).invalidate()
    }

    fun getPercentage(): Int {
        return percentage
    }

    fun getPercentageValue(): Int {
        return percentage
    }

    /**
     * Registers again on every attach, because onDetachedFromWindow unregisters.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // For the orientation sensor, values[1] is pitch and values[2] is roll in degrees;
        // landscape uses pitch.
        val twoDimenValue = if (landscape) event.values[1] else event.values[2]

        // How much does the cup spin?
        val spinValue = twoDimenValue / 1.5f
        val cup = findViewById<LinearLayout>(R.id.cup)
        cup.rotation = spinValue
        val bg = findViewById<LinearLayout>(R.id.bg_drawable)
        bg.rotation = spinValue
    }

    fun setCaption(caption: String?) {
        val captionTextView = findViewById<TextView>(R.id.caption)
        captionTextView.text = caption
    }

    /**
     * Only stored; it takes effect on the next fluid resize.
     */
    fun setDiameter(diameter: Int) {
        this.diameter = diameter
    }

    fun setFluidLevel(mPercentage: Float) {
        if (!showFluid) {
            setFluidSizeForPercentage(0f)
        } else {
            setFluidSizeForPercentage(mPercentage)
        }
    }

    fun setPercentage(percentage: Int) {
        this.percentage = percentage

        // Updates the label and fluid at once, with no animation.
        this.findViewById<TextView>(androidx.work.R.id.title).text = Integer.toString(this.percentage)
        this.setFluidLevel(this.percentage.toFloat())
        invalidate()
    }

    /**
     * Changes only the stored value, with no redraw; the next animatePercentage starts from it.
     */
    fun setPercentageValue(a: Int) {
        this.percentage = a
    }

    /**
     * Overwrites the same label that setPercentage and animatePercentage write.
     */
    fun setText(text: String?) {
        val textView = findViewById<TextView>(androidx.work.R.id.title)
        textView.text = text
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
