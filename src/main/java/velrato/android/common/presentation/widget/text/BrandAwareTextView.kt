/*
 * Text view whose color follows the injected brand colors: primary when usePrimaryColor is set,
 * accent otherwise. The flag is read from the XML attributes at construction. The color is
 * reapplied on every draw, so changing usePrimaryColor takes effect at the next redraw.
 */
package velrato.android.common.presentation.widget.text

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import velrato.android.common.extensions.usesPrimaryColor

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.Color
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector

import javax.inject.Inject

class BrandAwareTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    var usePrimaryColor = false

    init {
        usePrimaryColor = attrs.usesPrimaryColor(context)
        // Layout previews have no injector, so a fixed framework color is shown and injection is
        // skipped; onDraw returns early there too.
        if (isInEditMode) {
            setColor(resources.getColor(android.R.color.holo_blue_light))
        } else {
            CommonInjector.getViewComponent(this).injectBrandAwareTextView(this)
        }
    }

    private fun setColor(color: Int) {
        setTextColor(color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return
        // Both lateinit fields must be injected before the first draw, or reading them throws
        // UninitializedPropertyAccessException.
        val brandColor: Color = if (usePrimaryColor) primaryColor else accentColor
        setColor(brandColor.color)
    }
}
