/*
 * Pairs a step size with a format string whose decimal count matches the step.
 */
package velrato.android.common.presentation.widget.picker

class Increment(val increment: Float, val format: String) {

    companion object {

        @JvmStatic
        fun defaultIncrement(): Increment {
            return create(1f)
        }

        fun tenthIncrement(): Increment {
            return create(.1f)
        }

        fun create(incrementValue: Float): Increment {
            var numDecimals: Int
            // Whole steps get 0 decimals; otherwise the digits after the dot in the float's text
            // are counted, e.g. 0.25 gives "%.2f".
            numDecimals = if (incrementValue % 1.0 == 0.0) {
                0
            } else {
                incrementValue.toString().split("\\.".toRegex()).toTypedArray()[1].length
            }
            return Increment(incrementValue, "%." + numDecimals + "f")
        }
    }
}
