/*
 * Makes the height follow the width by measuring both dimensions under the width's constraint.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image as high as it is wide. */
class SquareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A view 300 px wide under an exact width spec also measures 300 px high.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
