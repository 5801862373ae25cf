// Stand-in for ViewPagerIndicator's CirclePageIndicator (no registry serves it): a view bound to a
// pager that keeps the colours it is given and draws nothing.
package com.viewpagerindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var viewPager: ViewPager? = null
    var strokeColor: Int = 0
    var fillColor: Int = 0

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    fun setFillColor(color: Int) {
        fillColor = color
    }
}
