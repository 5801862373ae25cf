/*
 * Builds a tappable settings row that leads somewhere else. Init reads the icon, title, subtitle
 * and chevron flag from XML, inflates the row layout, injects the PrimaryColor, then fills each
 * child view and shows or hides it. The icon is tinted with that color. An empty title keeps the
 * layout's own title, and an empty subtitle hides the subtitle view. After init, the public
 * methods find the same children by id to dim or re-enable the row, swap the icon or show an error
 * text.
 */
package velrato.android.virtuagym.presentation.widget.settings

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.readStyledAttributes
import velrato.android.common.extensions.gone
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import javax.inject.Inject
import velrato.android.virtuagym.pro.nextlevelme.R as NextLevelMeR
import androidx.work.R as WorkR

class SettingsNavigationView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    private var navigationIcon: Drawable? = null
    private var title: String? = null
    private var subtitle: String? = null
    /**
     * Defaults to true, so the chevron shows unless show_chevron is set to false.
     */
    private var showChevron: Boolean = true

    init {
        attrs.readStyledAttributes(context, R.styleable.SettingsNavigationView) {
            navigationIcon = this.getDrawable(R.styleable.SettingsNavigationView_navigation_icon)
            title = this.getString(R.styleable.SettingsNavigationView_navigation_title)
            subtitle = this.getString((R.styleable.SettingsNavigationView_navigation_subtitle))
            showChevron = this.getBoolean(R.styleable.SettingsNavigationView_show_chevron, true)
            recycle()
        }
        View.inflate(context, NextLevelMeR.layout.widget_settings_navigation, this)

        // Injection has to run before the icon block below reads primaryColor, because reading
        // that lateinit field earlier throws.
        Injector.getViewComponent(this).injectSettingsNavigationView(this)

        navigationIcon?.let {
            findViewById<ImageView>(WorkR.id.icon).setImageDrawable(it)
            // SRC_ATOP keeps the icon's shape and paints all of it in the primary color.
            findViewById<ImageView>(WorkR.id.icon).setColorFilter(primaryColor.color, PorterDuff.Mode.SRC_ATOP)
            findViewById<ImageView>(WorkR.id.icon).visible()
        } ?: findViewById<ImageView>(WorkR.id.icon).gone()

        // A null or empty title keeps whatever title text the inflated layout already has.
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(WorkR.id.title).text = title
        }

        if (!subtitle.isNullOrEmpty()) {
            findViewById<TextView>(NextLevelMeR.id.subtitle).text = subtitle
            findViewById<TextView>(NextLevelMeR.id.subtitle).visible()
        } else {
            findViewById<TextView>(NextLevelMeR.id.subtitle).gone()
        }

        if (showChevron) {
            findViewById<ImageView>(NextLevelMeR.id.chevron).visible()
        } else {
            findViewById<ImageView>(NextLevelMeR.id.chevron).gone()
        }
    }

    // Apply given alpha to all inner views
    private fun setAlphaAllForViews(alpha: Float) {
        // The error message view is not included here, so its opacity stays the same while the row
        // is disabled.
        findViewById<ImageView>(WorkR.id.icon).alpha = alpha
        findViewById<TextView>(WorkR.id.title).alpha = alpha
        findViewById<TextView>(NextLevelMeR.id.subtitle).alpha = alpha
        findViewById<ImageView>(NextLevelMeR.id.chevron).alpha = alpha
    }

    /**
     * Disable user selection and adjust opacity of items
     */
    fun disable() {
        isClickable = false
        setAlphaAllForViews(alpha = 0.25f)
    }

    /**
     * Re-enable user selection and adjust opacity of items
     */
    fun enable() {
        isClickable = true
        setAlphaAllForViews(alpha = 1f)
    }

    fun getNavigationIcon(): ImageView {
        return findViewById<ImageView>(WorkR.id.icon)
    }

    /**
     * Show error message under field
     */
    fun setErrorMessage(message: String) {
        findViewById<TextView>(NextLevelMeR.id.error_message).visible()
        findViewById<TextView>(NextLevelMeR.id.error_message).text = message
    }

    /**
     * Only replaces the drawable. The tint and visibility set in init stay unchanged, so an icon
     * hidden because the attribute was missing stays hidden.
     */
    fun setNavigationIcon(drawable: Drawable) {
        findViewById<ImageView>(WorkR.id.icon).setImageDrawable(drawable)
    }

    fun setSubtitle(string: String) {
        findViewById<TextView>(NextLevelMeR.id.subtitle).text = string
        findViewById<TextView>(NextLevelMeR.id.subtitle).visible()
    }
}
