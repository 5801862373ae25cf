/*
 * Builds a settings row from XML attributes. Init reads the title, subtitle and divider flag from
 * the styled attributes, inflates the row layout into this ConstraintLayout, then copies those
 * values into the inflated title, subtitle and divider views. Later calls find the same child
 * views again by id, so setTitle, setSubtitle, disable and enable only work after init has
 * inflated the layout.
 */
package velrato.android.virtuagym.presentation.widget.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.readStyledAttributes
import velrato.android.common.extensions.invisible
import velrato.android.virtuagym.pro.nextlevelme.R as NextLevelMeR
import velrato.virtuagym.client.android.R
import androidx.work.R as WorkR

class SettingsItemView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var title: String? = null
    private var subtitle: String? = null
    /**
     * Read from the show_divider attribute, which defaults to false when absent. It is only
     * checked once, in init.
     */
    private var showDivider: Boolean = false

    init {
        attrs.readStyledAttributes(context, R.styleable.SettingsItemView) {
            title = this.getString(R.styleable.SettingsItemView_title_text)
            subtitle = this.getString(R.styleable.SettingsItemView_subtitle_text)
            showDivider = this.getBoolean(R.styleable.SettingsItemView_show_divider, false)
            recycle()
        }
        // Inflation has to come before the lookups below, because each findViewById searches the
        // children that this inflate adds.
        View.inflate(context, NextLevelMeR.layout.widget_settings_item, this)
        // The title is assigned even when the attribute was missing, so a null title leaves the
        // title view with empty text.
        findViewById<TextView>(WorkR.id.title).text = title
        // The subtitle is only touched when one was given, so rows without one keep the layout's
        // own subtitle state.
        subtitle?.let { setSubtitle(it) }
        if (showDivider) {
            findViewById<View>(NextLevelMeR.id.divider).visible()
        } else {
            findViewById<View>(NextLevelMeR.id.divider).invisible()
        }
    }

    /**
     * Dims the title and subtitle to 0.25 alpha and stops clicks. enable restores alpha 1 and
     * clickability.
     */
    fun disable() {
        isClickable = false
        findViewById<TextView>(WorkR.id.title).alpha = 0.25f
        findViewById<TextView>(NextLevelMeR.id.subtitle).alpha = 0.25f
    }

    fun enable() {
        isClickable = true
        findViewById<TextView>(WorkR.id.title).alpha = 1f
        findViewById<TextView>(NextLevelMeR.id.subtitle).alpha = 1f
    }

    fun setSubtitle(string: String) {
        findViewById<TextView>(NextLevelMeR.id.subtitle).text = string
        findViewById<TextView>(NextLevelMeR.id.subtitle).visible()
    }

    fun setTitle(string: String) {
        findViewById<TextView>(WorkR.id.title).text = string
        findViewById<TextView>(WorkR.id.title).visible()
    }
}
