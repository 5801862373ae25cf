/*
 * A card that shows the coming week's diary list from the presenter through a DiaryAdapter in a
 * RecyclerView. initContent injects the dependencies, makes this card the presenter's view and
 * builds the list. Showing the card, or attaching it while it is visible, subscribes again to
 * diary changes and reloads. Detaching stops listening. Item clicks go to the presenter, menu
 * requests are ignored, and the content hides when the club has the diary disabled.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.widget.weekschedule.presenter.WeekScheduleWidgetPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The diary of the coming week: planned workouts, activities and joined classes per day.
 */
class WeekDiaryWidget(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), WeekScheduleWidgetPresenter.View {

    @Inject
    lateinit var presenter: WeekScheduleWidgetPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    private lateinit var adapter: DiaryAdapter

    override fun initContent() {
        // Injection has to come first, because the lines after it use the presenter.
        Injector.getViewComponent(this).injectWeekDiaryWidget(this)
        // The view is set before anything loads, so showItems always has a target.
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_week_diary, null))
        setTitle(resources.getString(R.string.week_schedule_title))
        adapter = DiaryAdapter(object : DiaryAdapter.Listener {
            override fun onItemClicked(listItem: ListItem) {
                presenter.onItemClicked(listItem)
            }

            override fun onItemMenuRequested(item: ListItem) {}
        })
        findViewById<RecyclerView>(R.id.week_diary_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@WeekDiaryWidget.adapter
        }
    }

    override fun isContentVisible(): Boolean = !clubFeatures.isDiaryDisabled()

    override fun onPromotionShown() {
        // Clearing before subscribing leaves exactly one subscription, so a card shown twice still
        // reloads only once per diary change.
        presenter.subscriptions.clear()
        presenter.subscribeToDiaryChanges()
        refreshContent()
    }

    // The diary bus is app-wide: a widget that has gone stops listening, and one that comes back listens again.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a visible card starts listening here; a hidden one waits until onPromotionShown is
        // called.
        if (visibility == View.VISIBLE) onPromotionShown()
    }

    override fun onDetachedFromWindow() {
        // The subscription is dropped before the card leaves the window, so a detached card no
        // longer reloads on diary changes.
        presenter.subscriptions.clear()
        super.onDetachedFromWindow()
    }

    override fun refreshContent() = presenter.loadItems()

    override fun showItems(items: List<ListItem>) = adapter.setItems(items)
}
