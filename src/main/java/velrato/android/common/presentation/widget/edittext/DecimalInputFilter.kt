package velrato.android.common.presentation.widget.edittext

import android.text.InputFilter
import android.text.Spanned

/**
 * Use for EditText elements for which the input should be decimal.
 *
 * There are two configurable parts to this filter:
 * the amount of digits before the decimal point and the amount of digits after the decimal point.
 *
 * For instance, for a two-digit, one-digit decimal filter, pass in 2 for the [maxDigitsBeforeDecimalPoint],
 * and pass in 1 for the [maxDigitsAfterDecimalPoint].
 * This will allow inputs like 1., .1, 1.1 and 55., but not 55.55 or .55.
 *
 * Should work in almost all situations. Take care when attempting to change this filter.
 */
class DecimalInputFilter(private var maxDigitsBeforeDecimalPoint: Int,
                         private var maxDigitsAfterDecimalPoint: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? { // prepare replacement
        val replacement = source.subSequence(start, end).toString()

        // generate resulting text
        val sb = StringBuilder(dest)
        // The whole text after the edit is checked, not just the typed part.
        sb.replace(dstart, dend, replacement)
        val resultingTxt = sb.toString()

        // build the allowed number pattern
        val pattern = "(([0-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?([\\.,]([0-9]{0," + maxDigitsAfterDecimalPoint + "})?)?"
        return if (!resultingTxt.matches(pattern.toRegex())) { //We don't allow the input if the regex doesn't match
            (if (source.isNotEmpty()) "" else dest.subSequence(dstart, dend))
        } else null
    }
}
