package velrato.android.virtuagym.presentation.widget.activity.explore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.activity.explore.presenter.ActivitiesExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.explore.ExploreItemView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Exercises from the library on the explore tab.
 */
class ActivitiesExploreCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), ActivitiesExploreCardPresenter.View {

    @Inject
    lateinit var presenter: ActivitiesExploreCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun initContent() {
        Injector.getViewComponent(this).injectActivitiesExploreCard(this)
        setContentView(View.inflate(context, R.layout.widget_explore_card, null))
        setTitle(resources.getString(R.string.activities_explore_title))
        setTopAction(resources.getString(R.string.show_all), View.OnClickListener { presenter.onShowAllClicked() })
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasActivities()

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

    override fun showItems(items: List<ActivityBrowserItem>) {
        val list = findViewById<LinearLayout>(R.id.explore_items)
        list.removeAllViews()
        for (item in items) {
            list.addView(ExploreItemView(context, item.title) { presenter.onItemClicked(item) }.apply {
                image.setImageResource(item.thumbnailFallbackResId)
            })
        }
    }
}
