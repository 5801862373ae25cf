/*
 * Loads the last week's kcal per day through the interactor and gives the view the days in date
 * order, each paired with the week's highest value; a failure calls showError. Subscriptions are
 * kept in compositeSubscription, which the card clears before each load.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryRetrieveInteractor
import javax.inject.Inject

class NutritionHistoryCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var interactor: NutritionHistoryRetrieveInteractor

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var foodAppNavigator: FoodAppNavigator

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * This is lateinit, so a result arriving before the view is set throws.
     */
    lateinit var view: View

    val compositeSubscription = CompositeSubscription()

    fun loadData() {
        compositeSubscription.add(interactor.retrieveLastWeek().subscribeOnIoObserveOnMain().subscribe(Action1 { history ->
            val highest = history.values.maxOrNull() ?: 0
            // Sorting by the day key orders the bars by date, and every triple carries the highest
            // value so each bar can scale on its own. For example, {d2: 900, d1: 600} gives [(d1,
            // 600, 900), (d2, 900, 900)].
            view.showDays(history.toSortedMap().map { (day, kcal) -> Triple(day, kcal, highest) })
        }, Action1 { view.showError() }))
    }

    interface View {
        /**
         * Per day: its start-of-day millis, the kcal eaten and the week's highest kcal.
         */
        fun showDays(days: List<Triple<Long, Int, Int>>)
        fun showError()
    }
}
