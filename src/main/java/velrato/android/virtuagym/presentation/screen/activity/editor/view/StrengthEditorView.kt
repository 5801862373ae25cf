/*
 * Builds the strength-exercise editor: an add-set button, a two-option slider for reps or time,
 * and a label naming the unit of a set's amount. The constructor inflates the layout, injects
 * dependencies, then wires both controls so each user action reaches the Listener. The owner must
 * assign that Listener before any interaction. The setters switch the unit label and the slider's
 * starting option from a time-based flag.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.toPx

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class StrengthEditorView constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardScrollViewHelper

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Resolved by findViewById on every read rather than cached.
     */
    val addSetButton: ConstraintLayout
        get() = findViewById(R.id.add_set_button)

    val setsContainer: ActivityEditorStrengthView
        get() = findViewById(R.id.sets_container)

    /**
     * Receives every callback wired in init; it is not set here, so a click or slider event before
     * the owner assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    init {
        inflate(context, R.layout.strength_editor_view, this)
        // Injection follows inflation and must come before the stroke setup, which reads the
        // injected accentColor.
        Injector.getViewComponent(this).injectStrengthEditorView(this)

        // Setup add set button.
        findViewById<ImageView>(R.id.add_set_button_background).setOnClickDebouncedListener {
            listener.onAddSetClicked()
        }
        // Assumes the button background is a RippleDrawable whose first layer is a
        // GradientDrawable; any other background makes these casts throw.
        val backgroundDrawable = (findViewById<ImageView>(R.id.add_set_button_background).background as RippleDrawable)
            .getDrawable(0) as GradientDrawable
        // Draws a dashed outline in the accent color, with a width of 1 and a dash length and gap
        // of 3 each, all passed through toPx.
        backgroundDrawable.setStroke(1.toPx(context), accentColor.color, 3.toPx(context).toFloat(), 3.toPx(context).toFloat())

        // Setup options slider view.
        findViewById<SliderView>(R.id.options_slider_view).setListener(object : SliderView.Listener {
            override fun onDragStarted() {
                listener.onFirstOptionSelected()
            }

            override fun onDragStopped() {
                listener.onSecondOptionSelected()
            }

            override fun onOptionSelected(position: Int) {
                listener.onSliderValueChanged(position)
            }
        })
    }

    interface Listener {
        fun onAddSetClicked()
        fun onFirstOptionSelected()
        fun onSecondOptionSelected()
        fun onSliderValueChanged(position: Int)
    }

    fun setAmountLabel(timeBased: Boolean) {
        findViewById<TextView>(R.id.set_amount_label).setText(
            if (timeBased) {
                R.string.seconds_as_text
            } else {
                R.string.reps_as_text_short
            }
        )
    }

    fun setInitialSliderType(timeBased: Boolean) {
        val sliderOptions = listOf(
            R.string.reps_as_text_short,
            R.string.time
        )
        // The selected index follows the list order above: 1 picks time when timeBased is true, 0
        // picks reps.
        findViewById<SliderView>(R.id.options_slider_view).setOptions(sliderOptions, if (timeBased) 1 else 0)
    }
}
