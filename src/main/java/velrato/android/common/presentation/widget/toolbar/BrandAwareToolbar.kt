package velrato.android.common.presentation.widget.toolbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class BrandAwareToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    init {
        // Layout editor previews skip injection and styling, so the color fields stay
        // uninitialized there.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareToolbar(this)
            title = ""
            setBackgroundColor(Color.WHITE)
        }
    }

    override fun inflateMenu(@MenuRes resId: Int) {
        // Must run first so that menu holds the newly inflated items before they are tinted.
        super.inflateMenu(resId)

        // Tint the inflated menu items with the accent color.
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            val icon = menuItem.icon
            icon?.let { drawable ->
                // Mutate so the tint does not affect other users of the same drawable
                drawable.mutate()
                // SRC_IN keeps the icon's shape from its alpha and replaces every visible pixel
                // with the accent color.
                drawable.colorFilter = PorterDuffColorFilter(accentColor.color, PorterDuff.Mode.SRC_IN)
                menuItem.icon = drawable
            }

            // Items without an icon: color the item's TextView if there is one, otherwise color the title itself.
            if (icon == null && !menuItem.title.isNullOrBlank()) {
                val actionMenuItemView = findViewById<View>(menuItem.itemId)
                if (actionMenuItemView is TextView) {
                    actionMenuItemView.setTextColor(accentColor.color)
                } else {
                    val span = SpannableString(menuItem.title)
                    // The span covers the whole title, from index 0 to its length.
                    span.setSpan(ForegroundColorSpan(accentColor.color), 0, span.length, 0)
                    menuItem.title = span
                }
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Reset the background to white on every draw
        setBackgroundColor(Color.WHITE)
    }
}
