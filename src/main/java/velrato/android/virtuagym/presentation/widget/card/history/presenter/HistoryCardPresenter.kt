/*
 * Builds the history card's bar list from either daily or weekly items, chosen by a stored option
 * index. isFourWeeksSelected reads that index and falls back to seven days when it is out of
 * range. loadItems asks the injected model for the matching items, clears the card's container and
 * adds one item view per entry, each scaled against the largest value. The view must be assigned
 * before loadItems runs.
 */
package velrato.android.virtuagym.presentation.widget.card.history.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.history.HistoryCardBus
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemContainer
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class HistoryCardPresenter @Inject constructor() : Presenter() {

    /**
     * Not injected; reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: HistoryCard
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var model: HistoryCardModel
    @Inject
    lateinit var bus: HistoryCardBus
    val subscriptions = CompositeSubscription()

    // Get preference value for four week mode
    fun isFourWeeksSelected(): Boolean {
        // A missing key reads as 0, used as an index into Options.values().
        val prefValue = VelratoAppBase.prefs.getInt("history_card_option", 0)
        var pref = HistoryCardModel.Options.OPTION_7_DAYS

        // An index outside Options.values(), such as -1, throws here, so pref keeps OPTION_7_DAYS.
        try {
            pref = HistoryCardModel.Options.values()[prefValue]
        } catch (e: Exception) {
            // An invalid stored option falls back to 7 days
        }

        return pref == HistoryCardModel.Options.OPTION_4_WEEKS
    }

    suspend fun loadItems(animate: Boolean) {
        // We get either 7 days or 4 weeks, depending on what's selected
        val items = if (!isFourWeeksSelected())
            model.getDayItems()
        else
            model.getWeekItems()

        val container = view.findViewById<HistoryCardItemContainer>(R.id.container)

        // Clearing first keeps a reload from adding a second set of views.
        container.removeAllViews()
        // The weight sum equals the item count, e.g. 7 day items give 7.0.
        container.weightSum = items.size.toFloat()

        // Determine highest value, which will be used as benchmark
        var highestValue = 0
        // highestValue stays 0 for an empty list or when no value exceeds 0.
        items.forEach {
            if (it.value > highestValue) {
                highestValue = it.value
            }
        }

        items.forEach {
            // Every item view gets the same benchmark and animate flag.
            container.addView(HistoryCardItemView(container.context, it, highestValue, animate))
        }
    }
}
