/*
 * Shows the club's address in the accent colour inside a titled card, and turns a tap on the
 * address into a maps intent built by the injected presenter. initContent injects and inflates the
 * content, so setData can find the address view only after it has run. setData hands the item to
 * the presenter before wiring the click.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import velrato.android.common.extensions.setOnClickDebouncedListener

import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Card with the club's address; a tap opens the position in a maps app.
 */
class ClubLocationCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    @Inject lateinit var presenter: ClubLocationItemPresenter

    override fun initContent() {
        Injector.getViewComponent(this).injectClubLocationCard(this)
        setTitle(resources.getString(R.string.location))
        setContentView(View.inflate(context, R.layout.view_club_location_card, null))
    }

    override fun refreshContent() {
    }

    override fun isContentVisible(): Boolean {
        return true
    }

    fun setData(item: ClubLocationItem) {
        // This must happen before any tap, because the presenter's item is lateinit and
        // getDirectionsIntent reads it.
        presenter.item = item
        val address = findViewById<TextView>(R.id.address)
        address.text = item.address
        address.setTextColor(accentColor.color)
        address.setOnClickDebouncedListener {
            try {
                context.startActivity(presenter.getDirectionsIntent())
            } catch (e: ActivityNotFoundException) {
                // No maps app: the address stays readable on the card
            }
        }
    }
}
