/*
 * Draws one day cell of the month grid and switches it between a selected look (white bold date,
 * circle shown) and an unselected look. Injection runs in init, so context, bus, clubFeatures and
 * accentColor are set as soon as the holder is constructed. The caller must assign day, month and
 * monthSetup before calling markSelected or unmarkSelected. Activity icons go into the cell's
 * flexbox at most once per drawable resource, and iconViews tracks which ones are present.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import velrato.android.ui.activity.presentation.widget.monthcalendar.isInSameMonth
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.invisible
import com.google.android.flexbox.FlexboxLayout
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActivityCalendarDayViewHolder(val itemView: View) {
    lateinit var monthSetup: MonthCalendarSetup

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var bus: ActivityCalendarPageBus
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Keyed by drawable resource id, so callers can check whether an icon is already shown and can
     * remove its entry.
     */
    var iconViews: MutableMap<Int, ImageView> = mutableMapOf()

    /**
     * True while the cell is drawn as selected. The grid's clearSelection unmarks the first holder
     * that has this flag set.
     */
    var highlighted = false

    lateinit var day: Timestamp
    lateinit var month: Timestamp

    init {
        InjectorActivityUI.viewComponent(itemView).injectActivityCalendarDayViewHolder(this)
    }

    fun markSelected() {
        // Only days inside the displayed month are highlighted. For padding cells from
        // neighbouring months the call does nothing, and highlighted keeps its old value.
        if (day.isInSameMonth(month)) {
            highlighted = true
            itemView.findViewById<TextView>(R.id.date).setTextColor(ResourcesCompat.getColor(itemView.resources, R.color.white, null))
            itemView.findViewById<TextView>(R.id.date).setTypeface(itemView.findViewById<TextView>(R.id.date).typeface, Typeface.BOLD)
            itemView.findViewById<BrandAwareImageView>(R.id.circle).visible()
        }
    }

    fun unmarkSelected() {
        // Unlike markSelected, this resets the cell whether or not the day belongs to the
        // displayed month.
        highlighted = false

        itemView.findViewById<BrandAwareImageView>(R.id.circle).invisible()

        var dateColor = ContextCompat.getColor(itemView.context, R.color.fg_text_primary)

        // Today gets the accent colour and never reaches the out-of-range check, so it is never
        // greyed out or disabled here.
        if (day.isToday()) {
            dateColor = accentColor.color
        } else {
            // Days outside the setup's date range are greyed out and can't be clicked.
            if (monthSetup.minDate?.let { day.isBefore(it) } == true || monthSetup.maxDate?.let { day.isAfter(it) } == true) {
                dateColor = ContextCompat.getColor(itemView.context, R.color.fg_text_secondary)
                // Clickability is only ever turned off in this method. Re-enabling it is left to
                // the binding code that sets up in-month cells.
                itemView.findViewById<ConstraintLayout>(R.id.day).isClickable = false
            }
        }

        itemView.findViewById<TextView>(R.id.date).setTextColor(dateColor)
        // Undoes the bold weight that markSelected applies.
        itemView.findViewById<TextView>(R.id.date).setTypeface(itemView.findViewById<TextView>(R.id.date).typeface, Typeface.NORMAL)
    }

    fun addIcon(resId: Int) {
        // A repeated resource id is ignored, so adding the same icon twice leaves one view in the
        // container.
        if (!iconViews.containsKey(resId)) {
            val iconView = ImageView(context)
            iconView.setImageResource(resId)
            // 2 is converted to pixels and applied as left and right padding only; vertical
            // padding stays 0.
            val horizontalPadding = 2.toPx(context)
            iconView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
            iconViews[resId] = iconView
            itemView.findViewById<FlexboxLayout>(R.id.icon_container).addView(iconView)
        }
    }
}
