/*
 * When a ratio is set, the app bar's measured height follows its available width, and both
 * dimensions are forced to exact sizes. Without a ratio it measures like a plain AppBarLayout.
 */
package velrato.android.virtuagym.presentation.widget.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.appbar.AppBarLayout

import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio

class AppBarRatioLayout(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    var ratio: DimensionRatio? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (ratio != null) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // Height is width divided by ratioValue, truncated to an int: a width of 1080 with a
            // ratioValue of 1.5 gives 720. Both specs are EXACTLY, so the parent's height
            // constraint is ignored.
            val height = (width / ratio!!.ratioValue).toInt()
            val newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
