/*
 * Clips the image to a rectangle with 8 dp corners through its outline, which follows the view's
 * current size.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image with rounded corners. */
class RoundedCornersImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    init {
        // Scaled by density, e.g. 16 px at density 2.
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
        // Without this, the outline would only shape the shadow, not the drawn image.
        clipToOutline = true
    }
}
