package velrato.android.virtuagym.presentation.widget.card.explore.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter.ChallengeExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.explore.ExploreItemView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The club's challenges on the explore tab.
 */
class ChallengeExploreCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ChallengeExploreCardPresenter.View {

    @Inject
    lateinit var presenter: ChallengeExploreCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun initContent() {
        Injector.getViewComponent(this).injectChallengeExploreCard(this)
        setContentView(View.inflate(context, R.layout.widget_explore_card, null))
        setTitle(resources.getString(R.string.challenges))
        setTopAction(resources.getString(R.string.show_all), View.OnClickListener { presenter.onShowAllClicked() })
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasChallenges()

    override fun onPromotionShown() {
        presenter.view = this
        presenter.loadItems()
    }

    override fun refreshContent() = presenter.loadItems()

    /**
     * The screen holding the card came back: once injected, the card takes the presenter's view
     * again and reloads its content.
     */
    fun onResume() {
        if (!::presenter.isInitialized) {
            return
        }
        presenter.view = this
        refreshContent()
    }

    override fun showItems(items: List<Challenge>) {
        val list = findViewById<LinearLayout>(R.id.explore_items)
        list.removeAllViews()
        for (challenge in items) {
            val itemView = ExploreItemView(context, challenge.name) { presenter.onItemClicked(challenge) }
            imageLoader.loadUrl(challenge.imageUrl).centerCrop().into(itemView.image)
            list.addView(itemView)
        }
    }
}
