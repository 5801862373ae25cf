/*
 * Shows the coach's contact rows in a list and turns a tapped row into a phone call, an email or
 * the opening of a website, through the presenter's external action handler. During initContent
 * the card makes itself the presenter's view. Each time the promotion is shown, it replaces its
 * coach-details subscription with a fresh one that feeds the presenter. Row data arrives through
 * showCards and goes straight to the adapter.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachContactInfoPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachDetailsEventSubscriber
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The coach's phone, email and website; a row calls, mails or opens the site.
 */
class CoachContactInfoCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachContactInfoPresenter.View {

    @Inject
    lateinit var presenter: CoachContactInfoPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    // Made in initContent: the base card calls it from its constructor, before field initializers run.
    private lateinit var adapter: NavigationCardAdapter

    /**
     * The presenter's coach profile is read at click time, so a row acts on the latest profile the
     * presenter holds.
     */
    private fun createAdapter() = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
        override fun onItemClicked(item: NavigationCardItem) {
            val profile = presenter.coachProfile
            // Matches on the row's type string; a type not listed here does nothing when tapped.
            when (item.type) {
                "type_phone" -> presenter.externalActionHandler.callPhoneNumber(profile.phone)
                "type_email" -> presenter.externalActionHandler.sendEmail(profile.email, null, null)
                "type_website" -> presenter.externalActionHandler.openUrl(profile.url)
            }
        }
    })

    override fun initContent() {
        adapter = createAdapter()
        // Injection has to precede the view assignment below, because presenter is an unset
        // lateinit until then.
        Injector.getViewComponent(this).injectCoachContactInfoCard(this)
        presenter.view = this
        // The RecyclerView is looked up only after this layout is set as content, so findViewById
        // can reach it.
        setContentView(View.inflate(context, R.layout.widget_navigation_card_list, null))
        findViewById<RecyclerView>(R.id.navigation_card_list).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this refers to the card's adapter field; a plain adapter here would
            // resolve to the RecyclerView's own property.
            this.adapter = this@CoachContactInfoCard.adapter
        }
    }

    override fun isContentVisible(): Boolean = true

    /**
     * Clearing first keeps a single live subscription even when the promotion is shown again.
     */
    override fun onPromotionShown() {
        presenter.subscriptions.clear()
        presenter.subscriptions.add(presenter.coachDetailsBus.subscribeToCoachDetails(CoachDetailsEventSubscriber(presenter)))
    }

    override fun refreshContent() = Unit

    /**
     * No loader is shown; rows simply appear when showCards is called.
     */
    override fun showLoading() = Unit

    override fun showCard() = visible()

    override fun hideCard() = gone()

    /**
     * Hands the whole list to the adapter; an empty list leaves the card with no rows.
     */
    override fun showCards(cards: List<NavigationCardItem>) = adapter.setItems(cards)

    override fun setCardTitle(cardTitle: String) = setTitle(cardTitle)
}
