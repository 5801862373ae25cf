// Stand-in for the RealtimeBlurView widget (no registry serves it): draws a translucent white
// veil instead of blurring what lies behind it.
package com.github.mmin18.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class RealtimeBlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var blurRadius: Float = 0f
        private set

    init {
        setBackgroundColor(Color.argb(200, 255, 255, 255))
    }

    fun setBlurRadius(radius: Float) {
        blurRadius = radius
        invalidate()
    }
}
