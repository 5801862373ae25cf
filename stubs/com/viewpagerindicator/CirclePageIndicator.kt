// Stand-in for ViewPagerIndicator's CirclePageIndicator (no registry serves it): a view bound to a
// pager that keeps the colours it is given and draws nothing.
package com.viewpagerindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var pager: ViewPager? = null
    private var stroke: Int = 0
    private var fill: Int = 0

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
    }

    fun setStrokeColor(color: Int) {
        stroke = color
    }

    fun setFillColor(color: Int) {
        fill = color
    }
}
