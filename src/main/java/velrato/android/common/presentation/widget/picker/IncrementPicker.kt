package velrato.android.common.presentation.widget.picker

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker

import kotlin.math.roundToInt

/**
 * This is a number picker with a configurable increment. The implementation of NumberPicker uses
 * the values passed to it as the enumeration of the values it represents to the user, so that a.b
 * cannot be number-picked to -- it displays as integers.
 *
 *
 * It also does not allow decimals to be entered in its editable TextBox field, nor does it allow for
 * text entry. Thus, this implementation corrects each of these:
 *
 *
 *
 * In order to support number-picking for weight and measurement values, we use the IncrementPicker.
 * The IncrementPicker takes computes the amount of increments necessary to represent the provided
 * min/max values and setValue method, and then calculates the internal Picker's values through that.
 * It then scales values passed to it for display so that users see the expected values. We then take
 * events that the IncrementPicker's TextBox are firing, and divide by the increment size before
 * passing them to the internal Picker.
 *
 *
 * If it is possible to display without scaling, and if the increment size is a positive integer, while
 * it will still scale values, it will not format them as decimals -- in order to reduce the input
 * types the user needs to deal with.
 */
open class IncrementPicker
constructor(context: Context?, attrs: AttributeSet?) : BrandAwareNumberPicker(context, attrs), View.OnFocusChangeListener {
    // We reimplement some methods, so that we get float values instead of integers
    private var minimum: Int = 0
    private var maximum: Int = 0

    private var currentValue: Float = 0f
    private var increment: Increment = Increment.defaultIncrement()

    private val editText: EditText

    /**
     * Record the edittext of this picker. We need to use this in order to format the displayed values.
     */
    init {
        setFocusableInTouchMode(true)
        // The first child of the underlying NumberPicker is used as its EditText.
        editText = getChildAt(0) as EditText
        editText.onFocusChangeListener = this
        editText.setInputType(InputType.TYPE_CLASS_NUMBER)
        // The platform picker's own filter takes only whole step indexes up to its maximum; the key listener set in
        // refreshPicker filters the typed values instead.
        editText.filters = arrayOf()
        editText.addTextChangedListener(DuplicateDecimalSeparatorWatcher())
    }

    private fun getEditTextValue(): String {
        // Commas become dots and every other non-digit character is stripped, so "1,5 kg" becomes
        // "1.5".
        return editText.text.toString().replace(",", ".").replace("[^\\d.]".toRegex(), "")
    }

    private fun setEditTextValue(value: Float) {
        if (textFormatter == null) {
            editText.setText(value.toString() + "")
        } else {
            // The formatter receives the step index. For example, 72.5 with increment 0.5 gives
            // 145.
            editText.setText(textFormatter!!.format((value / increment.increment).roundToInt()))
        }
    }

    fun refreshPicker() {
        // The internal range counts steps, not values. Min 40 and max 150 with increment 0.5 give
        // 80..300.
        super.setMinValue(Math.floor(minimum / increment.increment.toDouble()).toInt())
        super.setMaxValue(Math.floor(maximum / increment.increment.toDouble()).toInt())

        // roundToInt throws on NaN, so NaN falls back to step 0.
        if (currentValue.isNaN() || increment.increment.isNaN()) {
            super.setValue(0)
        } else {
            super.setValue((currentValue / increment.increment).roundToInt())
        }

        // Whole increments accept digits only. Fractional ones also accept '.' and ','.
        val keylistener: DigitsKeyListener = if (increment.increment % 1 == 0f) {
            DigitsKeyListener.getInstance("0123456789")
        } else {
            DigitsKeyListener.getInstance("0123456789.,")
        }
        editText.setKeyListener(keylistener)

        // If the increment size has a decimal value other than .0, recognize values from the input EditText including decimals.
    }

    /**
     * Compute the input value, which is what you should check against
     * over getValue().
     *
     * @return The current input value, between min and max.
     */
    fun getInputValue(): Float {
        var value: Float
        try {
            value = getEditTextValue().toFloat()
            // Snaps to the nearest multiple of the increment. 72.3 with 0.5 gives 144.6, which
            // rounds to 145, giving 72.5.
            value = (increment.increment * (value / increment.increment).roundToInt()).toFloat()
        } catch (e: NumberFormatException) {
            // Do nothing, leave the old current value alone
            value = currentValue
        }

        // The result is always kept within minimum..maximum.
        if (value > maximum) {
            value = maximum.toFloat()
        }
        if (value < minimum) {
            value = minimum.toFloat()
        }

        return value
    }

    @Deprecated("Let's use a float instead")
    override fun getValue(): Int {
        return super.getValue()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val possibleValue = getInputValue()
        // Gaining focus stores the typed value. Losing focus commits it, rewrites the formatted
        // text and hides the keyboard.
        if (hasFocus) {
            currentValue = possibleValue
            editText.selectAll()
        } else {
            setValue(possibleValue)
            setEditTextValue(possibleValue)

            val imm: InputMethodManager = context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    // Each setter re-runs refreshPicker, so range, value and key listener follow the latest
    // increment.
    fun setIncrement(increment: Increment) {
        this.increment = increment
        refreshPicker()
    }

    override fun setMaxValue(value: Int) {
        this.maximum = value
        refreshPicker()
    }

    override fun setMinValue(value: Int) {
        this.minimum = value
        refreshPicker()
    }

    fun setValue(value: Float) {
        this.currentValue = value
        refreshPicker()
    }

    /**
     * Counts the amount of occurrences of the decimal separators in an EditText string and deletes
     * one of them if there's more than 1.
     */
    private inner class DuplicateDecimalSeparatorWatcher : TextWatcher {

        private var changeStart = 0
        private var changeEnd = 0

        override fun afterTextChanged(s: Editable) {
            val array = s.toString()
            val commaCount = countChar(array, ',')
            // Only one separator of either kind is allowed. A second one removes the newly
            // entered separator.
            if (commaCount + countChar(array, '.') > 1) {
                val index = (changeEnd - 1 downTo changeStart).firstOrNull {
                    it < array.length && (array[it] == ',' || array[it] == '.')
                } ?: array.lastIndexOfAny(charArrayOf(',', '.'))
                s.delete(index, index + 1)
            }
        }

        fun countChar(input: String, character: Char): Int {
            // Counts how often the character appears in input.
            return input.indices.sumBy { if (input[it] == character) 1 else 0 }
        }

        /*
         * You could change all characters of a sequence into characters of another sequence here,
         * but it's not necessary right now.
         */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // NO-OP
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Remember where the new text was inserted.
            changeStart = start
            changeEnd = start + count
        }
    }
}
