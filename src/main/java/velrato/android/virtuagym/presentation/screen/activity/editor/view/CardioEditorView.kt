/*
 * A cardio activity editor form, built as a LinearLayout that inflates its own layout and gets its
 * keyboard controller, scroll helper and lifecycle through injection. Distance, speed and calories
 * are parsed when their field loses focus and passed straight to the listener. The hours, minutes
 * and seconds fields write into shared fields, which are then normalized together and reported as
 * one Duration. Tapping a field's background, or calling a suspend select function, focuses that
 * field, selects its text and opens the soft keyboard. The listener must be assigned before any
 * focus change or tap, since every handler calls it.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.cardio_editor_view.view.*
import kotlinx.coroutines.delay

import javax.inject.Inject

class CardioEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    /**
     * Reading this lateinit before it is assigned throws, so it must be set before the user can
     * touch any field.
     */
    lateinit var listener: CardioEditorView.Listener
    var activityData: ActivityEditableData? = null
    /**
     * Each time-field focus listener overwrites only its own part here, and notifyDurationChanged
     * then combines all three parts and may change them.
     */
    var seconds = 0
    var minutes = 0
    var hours = 0
    /**
     * The pause the suspend select functions wait before they focus a field.
     */
    private val keyboardDelayMillis = 200L

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardScrollViewHelper

    @Inject
    lateinit var lifecycle: Lifecycle

    init {
        // Inflation comes first so the synthetic view references used below resolve against this
        // layout.
        inflate(context, R.layout.cardio_editor_view, this)

        Injector.getViewComponent(this).injectCardioEditorView(this)

        // Input is committed on focus loss, not on each keystroke. Text that is not a valid float,
        // including an empty field, is dropped without a callback, and the field keeps what was
        // typed.
        distance_input_text.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                try {
                    listener.onDistanceChanged(distance_input_text.text.toString().toFloat())
                } catch (e: NumberFormatException) {
                    // invalid input is ignored
                }
            }
        }

        speed_input_text.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                try {
                    listener.onSpeedChanged(speed_input_text.text.toString().toFloat())
                } catch (e: NumberFormatException) {
                    // invalid input is ignored
                }
            }
        }

        calories_input_text.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                try {
                    // Calories must parse as an Int, so a value such as "12.5" is dropped like any
                    // other invalid text.
                    listener.onCaloriesChanged(calories_input_text.text.toString().toInt())
                } catch (e: NumberFormatException) {
                    // invalid input is ignored
                }
            }
        }


        hours_input_background.setOnClickListener {
            // Posting runs the focus and keyboard request after the current click event has been
            // handled.
            hours_text.post {
                hours_text.requestFocus()
                hours_text.selectAll()
                softKeyboardController.showKeyboard(hours_text)
            }
        }

        minutes_input_background.setOnClickListener {
            minutes_text.post {
                minutes_text.requestFocus()
                minutes_text.selectAll()

                softKeyboardController.showKeyboard(minutes_text)
            }
        }

        seconds_input_background.setOnClickListener {
            seconds_text.post {
                seconds_text.requestFocus()
                seconds_text.selectAll()

                softKeyboardController.showKeyboard(seconds_text)
            }
        }

        distance_input_background.setOnClickListener {
            distance_input_text.post {
                distance_input_text.requestFocus()
                distance_input_text.selectAll()
                softKeyboardController.showKeyboard(distance_input_text)
            }
        }

        speed_input_background.setOnClickListener {
            speed_input_text.post {
                speed_input_text.requestFocus()
                speed_input_text.selectAll()
                softKeyboardController.showKeyboard(speed_input_text)
            }
        }

        calories_input_background.setOnClickListener {
            calories_input_text.post {
                calories_input_text.requestFocus()
                calories_input_text.selectAll()
                softKeyboardController.showKeyboard(calories_input_text)
            }
        }

        rest_value_input_background.setOnClickListener {
            // Passes -1 as the setIndex, and the listener decides what that value means.
            listener.onRestChanged(-1)
        }


        // Unlike the other number fields, invalid text here resets this part to 0 and writes "0"
        // back into the field, and no duration is reported for that change.
        hours_text.setOnFocusChangeListener { view, hasfocus ->
            if (!hasfocus) {
                try {
                    hours = hours_text.text.toString().toInt()
                    notifyDurationChanged()
                } catch (e: NumberFormatException) {
                    hours = 0;
                    hours_text.setText(hours.toString())
                }
            }
        }

        minutes_text.setOnFocusChangeListener { view, hasfocus ->
            if (!hasfocus) {
                try {
                    minutes = minutes_text.text.toString().toInt()
                    notifyDurationChanged()
                } catch (e: NumberFormatException) {
                    minutes = 0;
                    minutes_text.setText(minutes.toString())
                }
            }
        }

        seconds_text.setOnFocusChangeListener { view, hasfocus ->
            if (!hasfocus) {
                try {
                    seconds = seconds_text.text.toString().toInt()
                    notifyDurationChanged()
                } catch (e: NumberFormatException) {
                    seconds = 0;
                    seconds_text.setText(seconds.toString())
                }
            }
        }
    }

    // Normalizes the entered time (minimum one second, maximum 23:59:59) and reports it.
    private fun notifyDurationChanged() {
        // An all-zero time becomes 0:00:01.
        if (hours == 0 && minutes == 0 && seconds == 0) {
            seconds = 1
        }

        // One minute is carried from the seconds, so 1:30:75 becomes 1:31:15. At 23 hours, if the
        // carry pushes minutes past 59, seconds are clamped to 59 instead.
        if (seconds > 59) {
            minutes += 1
            if (hours == 23 && minutes > 59) {
                seconds = 59
            } else {
                seconds -= 60
            }
        }

        // Minutes carry one hour in the same way. Tracing 23:59:75: seconds clamp to 59, minutes
        // become 60, hours become 24, and minutes clamp to 59.
        if (minutes > 59) {
            hours += 1
            if (hours > 23) {
                minutes = 59
            } else {
                minutes -= 60
            }
        }

        // This final cap turns the 24 from that trace, or a typed value such as 30, into 23, which
        // gives 23:59:59.
        if (hours > 23) {
            hours = 23
        }

        // The fourth Duration argument is always 0 here.
        listener.onDurationChanged(Duration(hours, minutes, seconds, 0))
    }

    /**
     * Each callback fires once for each committed change, and never while a field still has focus.
     */
    interface Listener {
        fun onCaloriesChanged(calories: Int)
        fun onDurationChanged(duration: Duration)
        fun onDistanceChanged(distance: Float)
        fun onRestChanged(setIndex: Int)
        fun onSpeedChanged(speed: Float)
    }

    /**
     * The delay suspends the caller without blocking the main thread. After it, the hours field,
     * the first duration part, gets focus through the view's message queue.
     */
    suspend fun selectDuration() {
        delay(keyboardDelayMillis)

        hours_text.post {
            hours_text.requestFocus()
            hours_text.selectAll()
            softKeyboardController.showKeyboard(hours_text)
        }
    }

    /**
     * Works the same way as selectDuration, but for the speed field.
     */
    suspend fun selectSpeed() {
        delay(keyboardDelayMillis)

        speed_input_text.post {
            speed_input_text.requestFocus()
            speed_input_text.selectAll()

            softKeyboardController.showKeyboard(speed_input_text)
        }
    }

    /**
     * Works the same way as selectDuration, but for the distance field.
     */
    suspend fun selectDistance() {
        delay(keyboardDelayMillis)

        distance_input_text.post {
            distance_input_text.requestFocus()
            distance_input_text.selectAll()

            softKeyboardController.showKeyboard(distance_input_text)
        }
    }
}
