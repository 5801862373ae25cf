/*
 * Button whose background is a rounded left-to-right gradient drawable, rebuilt each time a colour
 * changes.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A rounded button filled with a left-to-right gradient between [startColor] and [endColor]. */
class GradientButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before the init block and don't call setters, so init draws the
     * first gradient with these values.
     */
    var startColor: Int = 0xFF6A11CB.toInt()
        set(value) {
            field = value
            applyGradient()
        }

    var endColor: Int = 0xFF2575FC.toInt()
        set(value) {
            field = value
            applyGradient()
        }

    init {
        applyGradient()
    }

    /**
     * Each assignment rebuilds the background, so this draws twice.
     */
    fun setGradientColors(start: Int, end: Int) {
        startColor = start
        endColor = end
    }

    private fun applyGradient() {
        background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
            // 24 dp converted to pixels: at density 2 the radius is 48 px.
            cornerRadius = resources.displayMetrics.density * 24f
        }
    }
}
