package velrato.android.virtuagym.presentation.widget.card.explore.event.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The club's upcoming events on the explore tab.
 */
class EventExploreCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), EventExploreCardPresenter.View {

    @Inject
    lateinit var presenter: EventExploreCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var adapter: EventExploreCardAdapter

    override fun initContent() {
        Injector.getViewComponent(this).injectEventExploreCard(this)
        setContentView(View.inflate(context, R.layout.widget_explore_card, null))
        setTitle(resources.getString(R.string.events_explore_title))
        setTopAction(resources.getString(R.string.show_all), View.OnClickListener { presenter.onShowAllClicked() })
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasEvents()

    override fun onPromotionShown() {
        presenter.view = this
        presenter.loadData(false)
    }

    override fun refreshContent() = presenter.loadData(false)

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

    override fun showEvents(events: List<ScheduleEvent>) {
        val list = findViewById<LinearLayout>(R.id.explore_items)
        list.removeAllViews()
        for (event in events) {
            list.addView(adapter.createItemView(context, event) { presenter.onEventClicked(it) })
        }
    }
}
