/*
 * Span that applies a given Typeface when text is measured and when it is drawn, so layout and
 * rendering agree; the null family passed to TypefaceSpan is never used, because both hooks are
 * overridden.
 */
package velrato.android.common.presentation.widget.text

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(
    private val newType: Typeface
) : TypefaceSpan(null as String?) {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, newType)
    }

    companion object {

        private fun applyTypeface(
            paint: Paint,
            tf: Typeface
        ) {
            val oldTf = paint.typeface
            val oldStyle = oldTf?.style ?: 0
            // Styles the old typeface had but tf lacks are faked: old BOLD_ITALIC with new NORMAL
            // gives both bits, so fake bold and a -0.25 skew are set.
            val fake = oldStyle and tf.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fake and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = tf
        }
    }
}
