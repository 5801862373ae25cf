/*
 * Fills the opening-hours card from a ClubOpeninghoursItem: the periods become one newline-joined
 * block, and the remark is shown in the accent colour only when it has text.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone

import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Card with one line per opening period and the club's remark.
 */
class ClubOpeninghoursCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    override fun initContent() {
        Injector.getViewComponent(this).injectClubOpeninghoursCard(this)
        setTitle(resources.getString(R.string.opening_hours))
        setContentView(View.inflate(context, R.layout.view_club_openinghours_card, null))
    }

    override fun refreshContent() {
    }

    override fun isContentVisible(): Boolean {
        return true
    }

    fun setData(item: ClubOpeninghoursItem) {
        // Example: ["Mon 8-22", "Tue 8-22"] becomes two lines; an empty list leaves the text
        // empty.
        findViewById<TextView>(R.id.opening_hours).text = item.openingHours.joinToString("\n")
        val remark = findViewById<TextView>(R.id.remark)
        if (item.remark.isNullOrEmpty()) {
            remark.gone()
        } else {
            remark.text = item.remark
            remark.setTextColor(accentColor.color)
            // Made visible explicitly, because an earlier setData without a remark may have hidden
            // it.
            remark.visible()
        }
    }
}
