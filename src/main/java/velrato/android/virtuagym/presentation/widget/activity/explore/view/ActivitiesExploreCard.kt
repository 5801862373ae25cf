/*
 * Fills an explore card with exercises from the library. After injection it sets the title and the
 * show-all action and registers itself as the presenter's view. On refresh it turns the loaded
 * items into clickable ExploreItemViews. The card is shown only when clubFeatures reports
 * activities.
 */
package velrato.android.virtuagym.presentation.widget.activity.explore.view

import android.content.Context
import android.util.AttributeSet
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.activity.explore.presenter.ActivitiesExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.explore.ExploreCard
import velrato.android.virtuagym.presentation.widget.explore.ExploreItemView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Exercises from the library on the explore tab.
 */
class ActivitiesExploreCard(context: Context, attrs: AttributeSet) : ExploreCard(context, attrs), ActivitiesExploreCardPresenter.View {

    @Inject
    lateinit var presenter: ActivitiesExploreCardPresenter

    override fun initContent() {
        // presenter is lateinit, so this has to run before attachToPresenter, refreshContent or
        // any click uses it.
        Injector.getViewComponent(this).injectActivitiesExploreCard(this)
        setExploreContent(R.string.activities_explore_title) { presenter.onShowAllClicked() }
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasActivities()

    override fun attachToPresenter() {
        presenter.view = this
    }

    override fun refreshContent() = presenter.loadItems()

    override fun showItems(items: List<ActivityBrowserItem>) {
        showItemViews(items.map { item ->
            ExploreItemView(context, item.title) { presenter.onItemClicked(item) }.apply {
                // Each thumbnail is the item's fallback resource, and no remote image is loaded
                // here.
                image.setImageResource(item.thumbnailFallbackResId)
            }
        })
    }
}
