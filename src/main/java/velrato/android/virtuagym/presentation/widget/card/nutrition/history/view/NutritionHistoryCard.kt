/*
 * Card that registers itself as the nutrition history presenter's view, reloads when its promotion
 * is shown or it is refreshed, and draws each day as a weighted bar in the shared history layout.
 * It is shown only when the club has nutrition. A failed load empties the chart and shows no
 * message.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemContainer
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Bar chart of the kcal eaten in the last seven days.
 */
class NutritionHistoryCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), NutritionHistoryCardPresenter.View {

    @Inject
    lateinit var presenter: NutritionHistoryCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun initContent() {
        Injector.getViewComponent(this).injectNutritionHistoryCard(this)
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_history_card, null))
        setTitle(resources.getString(R.string.nutrition_history_card_title))
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasNutrition()

    override fun onPromotionShown() = reloadData()

    override fun refreshContent() = reloadData()

    fun reloadData() {
        // Clearing first unsubscribes any load still in flight, so an older result cannot
        // overwrite a newer one.
        presenter.compositeSubscription.clear()
        presenter.loadData()
    }

    override fun showDays(days: List<Triple<Long, Int, Int>>) {
        val container = findViewById<HistoryCardItemContainer>(R.id.container)
        // Old bars are removed so that repeated loads do not append to them.
        container.removeAllViews()
        // One weight unit per day matches the weight of 1 that each item view sets, so the bars
        // fill the row.
        container.weightSum = days.size.toFloat()
        for ((day, kcal, highest) in days) {
            // Each label is the day's start-of-day millis formatted with the _THU format.
            val label = presenter.dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._THU, Timestamp.fromMillis(day))
            container.addView(NutritionHistoryItemView(context, label, kcal, highest))
        }
    }

    override fun showError() {
        findViewById<HistoryCardItemContainer>(R.id.container).removeAllViews()
    }
}
