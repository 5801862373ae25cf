/*
 * Loads the diary for the coming days on the presenter's coroutine scope: event items and diary
 * day infos from the start of today to the end of the seventh day after. DiaryWeekScheduleFunc
 * turns them into list items for the view, so the view must be set before loadItems runs.
 * subscribeToDiaryChanges reloads on each emission of the app-wide WeekDiaryBus subject. Its
 * subscription is kept in subscriptions, which the owner clears.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule.presenter

import kotlinx.coroutines.launch
import velrato.android.common.extensions.blockingValue
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.widget.weekschedule.model.DiaryWeekScheduleFunc
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryBus
import velrato.android.virtuagym.presentation.widget.weekschedule.model.WeekDiaryInteractor
import javax.inject.Inject

/**
 * Loads the diary items of the coming week for the week schedule widget.
 */
class WeekScheduleWidgetPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var weekDiaryInteractor: WeekDiaryInteractor

    @Inject
    lateinit var diaryItemClickInteractor: DiaryItemClickInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var weekDiaryBus: WeekDiaryBus

    lateinit var view: View

    /**
     * Holds the bus subscription; the widget clears it to stop listening.
     */
    val subscriptions = CompositeSubscription()

    fun loadItems() {
        coroutineScope.launch {
            // Started on a Monday at 14:00, the range runs from Monday 00:00 to the end of the
            // next Monday, which covers eight calendar days.
            val start = Timestamp.now().startOfDay()
            val end = start.addDays(DAYS_TO_SHOW).endOfDay()
            // Events are loaded first, then the day infos, and both feed one call below.
            val events = weekDiaryInteractor.eventItemInteractor.loadEventItems(start, end).blockingValue()
            val dayInfos = weekDiaryInteractor.activityItemRepository.getDiaryDayInfoList(start, end).blockingValue()
            view.showItems(DiaryWeekScheduleFunc(weekDiaryInteractor, DAYS_TO_SHOW).call(events, dayInfos, emptyMap()))
        }
    }

    fun subscribeToDiaryChanges() {
        // Each call adds another subscription, so two calls without a clear in between would
        // reload twice per emission.
        subscriptions.add(WeekDiaryBus.sDiaryChangedObservable.subscribe { loadItems() })
    }

    fun onItemClicked(item: ListItem) = diaryItemClickInteractor.onListItemClicked(item)

    interface View {
        fun showItems(items: List<ListItem>)
    }

    companion object {
        /**
         * Days added to today for the end of the range, and passed on to DiaryWeekScheduleFunc.
         */
        const val DAYS_TO_SHOW = 7
    }
}
