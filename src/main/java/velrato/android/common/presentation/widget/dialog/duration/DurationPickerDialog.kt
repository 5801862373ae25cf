/*
 * Lets the user enter a duration as hours, minutes, seconds and optional hundredths, and hands it
 * back as a Float count of seconds. A caller sets the start value through setDurationInSeconds or
 * duration before the content is built, and initContent copies it into the pickers. getValue reads
 * the pickers back through durationFromPickers, which also stores the result in duration.
 */
package velrato.android.common.presentation.widget.dialog.duration

import android.content.Context
import android.view.View
import velrato.android.common.extensions.gone
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationComposer
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.picker.duration.HourPicker
import velrato.android.common.presentation.widget.picker.duration.HundredthOfSecondPicker
import velrato.android.common.presentation.widget.picker.duration.MinutePicker
import velrato.android.common.presentation.widget.picker.duration.SecondPicker
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlin.math.roundToInt

class DurationPickerDialog(context: Context) : OkCancelDialog(context), ValueFloatDialog {

    var duration: Duration = Duration.EMPTY
    private val durationComposer = DurationComposer()
    /**
     * When false the hundredths picker is hidden and zeroed, so it adds nothing to the value read
     * back.
     */
    var showHundredths: Boolean = true

    override fun getContentLayoutId(): Int {
        return R.layout.duration_picker_dialog
    }

    override fun initContent() {
        findViewById<HourPicker>(R.id.hour_picker).value = duration.hours
        findViewById<MinutePicker>(R.id.minute_picker).value = duration.minutes
        findViewById<SecondPicker>(R.id.second_picker).value = duration.seconds

        if (showHundredths) {
            findViewById<HundredthOfSecondPicker>(R.id.hundredth_second_picker).value = duration.hundredthOfSeconds
            findViewById<HundredthOfSecondPicker>(R.id.hundredth_second_picker).visibility = View.VISIBLE
        } else {
            findViewById<HundredthOfSecondPicker>(R.id.hundredth_second_picker).value = 0
            findViewById<HundredthOfSecondPicker>(R.id.hundredth_second_picker).gone()
        }
    }

    override fun getValue(): Float {
        val duration = durationFromPickers

        // Seconds times 100 plus hundredths is cut to a whole Long before the division by 100, so
        // anything finer than a hundredth is dropped.
        val durationInSeconds = (duration.inSeconds() * 100 + duration.hundredthOfSeconds).toLong().toFloat() / 100
        return durationInSeconds
    }

    override fun setDurationInSeconds(durationInSeconds: Float) {
        // Input above 86400, zero or negative input resets to Duration.EMPTY instead of being
        // split into fields.
        if (durationInSeconds > 86400 || durationInSeconds <= 0) {
            duration = Duration.EMPTY
        } else {
            // The whole seconds are truncated; the fraction is kept as hundredths below.
            val roundedDirationInSeconds = durationInSeconds.toInt()
            // For example, 3725.4 truncates to 3725, which gives 1 hour, 2 minutes and 5 seconds,
            // with 40 hundredths from the fraction.
            val hours = roundedDirationInSeconds / 3600
            val minutes = roundedDirationInSeconds % 3600 / 60
            val seconds = roundedDirationInSeconds % 60
            // Math.round absorbs the Float imprecision of the remainder: the fraction of 3725.4 is
            // held as about 0.3999, yet it still rounds to 40.
            val hundredthOfSeconds = Math.round(durationInSeconds % 1 * 100)
            duration = Duration(hours, minutes, seconds, hundredthOfSeconds)
        }
    }

    /**
     * Rounds each picker's inputValue to the nearest Int and writes the result to duration as a
     * side effect, so each getValue call also updates that field.
     */
    val durationFromPickers: Duration
        get() {
            val hours = findViewById<HourPicker>(R.id.hour_picker).inputValue.roundToInt()
            val minutes = findViewById<MinutePicker>(R.id.minute_picker).inputValue.roundToInt()
            val seconds = findViewById<SecondPicker>(R.id.second_picker).inputValue.roundToInt()
            val hundredthOfSecond = findViewById<HundredthOfSecondPicker>(R.id.hundredth_second_picker).inputValue.roundToInt()

            duration = Duration(hours, minutes, seconds, hundredthOfSecond)
            return duration
        }
}
