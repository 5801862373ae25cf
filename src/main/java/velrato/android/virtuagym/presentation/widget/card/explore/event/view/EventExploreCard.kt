/*
 * Explore card that shows upcoming events as tiles built by the adapter, and appears only when the
 * club has a schedule. initContent injects first, then wires "show all" to the presenter.
 * attachToPresenter registers this card as the view so showEvents gets results. A refresh passes
 * false, so it never asks for a forced reload.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.view

import android.content.Context
import android.util.AttributeSet
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.widget.card.explore.event.presenter.EventExploreCardPresenter
import velrato.android.virtuagym.presentation.widget.explore.ExploreCard
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The club's upcoming events on the explore tab.
 */
class EventExploreCard(context: Context, attrs: AttributeSet) : ExploreCard(context, attrs), EventExploreCardPresenter.View {

    @Inject
    lateinit var presenter: EventExploreCardPresenter

    @Inject
    lateinit var adapter: EventExploreCardAdapter

    override fun initContent() {
        Injector.getViewComponent(this).injectEventExploreCard(this)
        setExploreContent(R.string.events_explore_title) { presenter.onShowAllClicked() }
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasSchedule()

    override fun attachToPresenter() {
        presenter.view = this
    }

    override fun refreshContent() = presenter.loadData(false)

    override fun showEvents(events: List<ScheduleEvent>) {
        // Each tile's click hands its event back to the presenter, which opens that event's detail
        // for the user's club.
        showItemViews(events.map { event -> adapter.createItemView(context, event) { presenter.onEventClicked(it) } })
    }
}
