package velrato.android.virtuagym.presentation.widget.explore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * A card of the explore tab (widget_explore_card): a title, a "show all" action and a row of
 * item views. Each card injects itself in initContent, then calls [setExploreContent].
 */
abstract class ExploreCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    /** Tells whether the club offers what the card shows; each card's injection sets it. */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    /** Gives the card's presenter this card as its view. */
    protected abstract fun attachToPresenter()

    protected fun setExploreContent(titleResId: Int, onShowAllClicked: () -> Unit) {
        setContentView(View.inflate(context, R.layout.widget_explore_card, null))
        setTitle(resources.getString(titleResId))
        setTopAction(resources.getString(R.string.show_all), View.OnClickListener { onShowAllClicked() })
    }

    override fun onPromotionShown() = onResume()

    /** The screen holding the card came back: the card takes the presenter's view again and reloads. */
    fun onResume() {
        attachToPresenter()
        refreshContent()
    }

    protected fun showItemViews(itemViews: List<View>) {
        val list = findViewById<LinearLayout>(R.id.explore_items)
        list.removeAllViews()
        itemViews.forEach { list.addView(it) }
    }
}
