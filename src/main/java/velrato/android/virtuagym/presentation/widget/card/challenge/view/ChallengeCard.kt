/*
 * Shows the club's challenges with loading and empty states. initContent injects the fields and
 * binds the card as the presenter's view before building the layout. Every refresh cancels the
 * previous request and loads again, and the results arrive through the View methods here. The card
 * is shown only for clubs whose features report challenges.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.widget.card.challenge.presenter.ChallengeCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The club's current challenges; a row opens the challenge, the top action all challenges.
 */
class ChallengeCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ChallengeCardPresenter.View {

    @Inject
    lateinit var presenter: ChallengeCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun initContent() {
        Injector.getViewComponent(this).injectChallengeCard(this)
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_challenge_card, null))
        setTitle(resources.getString(R.string.challenges))
        setTopAction(resources.getString(R.string.show_all), View.OnClickListener { presenter.onShowAllClicked() })
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasChallenges()

    override fun onPromotionShown() {
        refreshContent()
    }

    /**
     * Clearing first unsubscribes any earlier request, so a slow older result cannot replace the
     * newer one.
     */
    override fun refreshContent() {
        presenter.subscribeToSig.clear()
        presenter.loadChallenges()
    }

    /**
     * The list is left as it is, so rows from the last load stay visible under the loader until
     * the result comes.
     */
    override fun showLoading() {
        findViewById<View>(R.id.challenge_loader).visible()
        findViewById<View>(R.id.challenge_empty).gone()
    }

    override fun showEmptyState() {
        findViewById<View>(R.id.challenge_loader).gone()
        // Old rows are removed so they do not appear beside the empty message.
        findViewById<LinearLayout>(R.id.challenge_list).removeAllViews()
        findViewById<View>(R.id.challenge_empty).visible()
    }

    override fun showChallenges(challenges: List<Challenge>) {
        findViewById<View>(R.id.challenge_loader).gone()
        findViewById<View>(R.id.challenge_empty).gone()
        val list = findViewById<LinearLayout>(R.id.challenge_list)
        list.removeAllViews()
        for (challenge in challenges) {
            // Each row gets a callback to the presenter, so a tap opens that challenge's detail.
            list.addView(ChallengeItemView(context, challenge) { presenter.onChallengeClicked(it) })
        }
    }
}
