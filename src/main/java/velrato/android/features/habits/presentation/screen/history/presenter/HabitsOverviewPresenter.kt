/*
 * Drives the habits week screen, where selectedDate picks the week shown. reload updates the title
 * and week information, then refreshes. refresh loads the habit weeks in the presenter's coroutine
 * scope and switches the view between the card list and the empty state. shiftWeek moves
 * selectedDate by a number of days and reloads. Each HabitWeek becomes a HabitWeekWidgetItem with
 * the habit type's name and a goal subtitle. view must be set before any of these run.
 */
package velrato.android.features.habits.presentation.screen.history.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/** Shows the user's habits of the selected week, one card each. */
class HabitsOverviewPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun updateTitle(timestamp: Timestamp)
        fun updateWeekInformation(timestamp: Timestamp)
        fun returnSelectedDay(day: Timestamp)
        fun showLoader()
        fun hideLoader()
        fun showScrollView()
        fun hideScrollView()
        fun showNoContentView()
        fun hideNoContentView()
        fun renderWidgets(widgets: List<HabitWeekWidgetItem>)
        fun showEditButton()
        fun hideEditButton()
    }

    @Inject lateinit var navigator: NavigatorHabits
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: View
    var selectedDate: Timestamp = Timestamp.now()
    val subscription = CompositeSubscription()

    fun reload() {
        view.updateTitle(selectedDate)
        view.updateWeekInformation(selectedDate)
        refresh()
    }

    fun shiftWeek(days: Int) {
        // Callers choose the step; for example, days of 7 or -7 move the selected date by a whole
        // week, forward or back.
        selectedDate = selectedDate.addDays(days)
        reload()
    }

    fun refresh() {
        coroutineScope.launch {
            // The loader stays visible while the interactor suspends, and it is hidden before
            // either branch runs.
            view.showLoader()
            val weeks = habitWeekInteractor.getHabitsOfWeek(selectedDate)
            view.hideLoader()
            if (weeks.isEmpty()) {
                view.hideScrollView()
                view.showNoContentView()
                view.hideEditButton()
            } else {
                view.showScrollView()
                view.hideNoContentView()
                view.showEditButton()
                view.renderWidgets(weeks.map { week ->
                    val goal = week.habit.dailyGoal.toInt()
                    // The when is exhaustive over HabitType, so a new type will not compile until
                    // it gets a unit here.
                    val unitResId = when (week.habit.type) {
                        HabitType.STEPS -> R.plurals.steps_only_text
                        HabitType.CARDIO -> R.plurals.duration_minutes_only_text
                        HabitType.STRENGTH -> R.plurals.sets_only_text
                    }
                    HabitWeekWidgetItem(
                        week,
                        resourceRetriever.getString(week.habit.type.nameResId),
                        "$goal ${resourceRetriever.getPluralString(unitResId, goal)}"
                    )
                })
            }
        }
    }
}
