/*
 * An explore card that shows the club's challenges as item views with images, plus a show-all
 * action that opens the challenge overview. It is visible only when the club's features include
 * challenges. Each refresh asks the presenter to load, and the presenter calls showItems back.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.challenge.view

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.presenter.ChallengeExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.explore.ExploreCard
import velrato.android.virtuagym.presentation.widget.explore.ExploreItemView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The club's challenges on the explore tab.
 */
class ChallengeExploreCard(context: Context, attrs: AttributeSet) : ExploreCard(context, attrs), ChallengeExploreCardPresenter.View {

    @Inject
    lateinit var presenter: ChallengeExploreCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun initContent() {
        // Injection comes before setExploreContent, whose show-all callback uses the presenter.
        Injector.getViewComponent(this).injectChallengeExploreCard(this)
        setExploreContent(R.string.challenges) { presenter.onShowAllClicked() }
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasChallenges()

    override fun attachToPresenter() {
        // The view is attached here rather than in initContent; until this runs, loaded items are
        // dropped.
        presenter.view = this
    }

    override fun refreshContent() = presenter.loadItems()

    /**
     * Each call builds a fresh set of item views, and each tap passes that item's own challenge to
     * the presenter.
     */
    override fun showItems(items: List<Challenge>) {
        showItemViews(items.map { challenge ->
            ExploreItemView(context, challenge.name) { presenter.onItemClicked(challenge) }.also {
                // Each challenge image loads into its item's image view, center-cropped.
                imageLoader.loadUrl(challenge.imageUrl).centerCrop().into(it.image)
            }
        })
    }
}
