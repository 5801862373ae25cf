/*
 * Builds a day-by-day diary list that grows outward from a chosen day, loading it in windows of
 * about three months. reloadDiaryFromDay reads the stored timestamp range to set the diary bounds,
 * loads the first window from the given day, fills in the day itself if it has no entries, hands
 * the list to the view, and then keeps loading forward. loadFutureDiaryItems and
 * loadPastDiaryItems each fetch the next window past loadedEndDay or loadedStartDay and call
 * themselves until loadedItemCount reaches ITEM_LOAD_THRESHOLD or the diary bound is passed. view
 * must be set and reloadDiaryFromDay must complete before paging, because diaryStartDay and
 * diaryEndDay are lateinit.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.presenter

import android.view.Menu

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.runAfterDelay
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryCalenderEndItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData

import java.util.Calendar

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class DiaryPresenter @Inject constructor() : ScreenPresenter() {
    companion object {
        /**
         * loadedItemCount is shared by both paging directions and reset only on reload, so once it
         * reaches 40 any later paging call loads a single window and then stops.
         */
        const val ITEM_LOAD_THRESHOLD: Int = 40
    }

    interface View {
        fun setItems(items: List<ListItem>)
        fun appendItems(items: List<ListItem>)
        fun prependItems(items: List<ListItem>)
        fun showEmptyState()
        fun showLoader()
        fun hideLoader()
        fun showConfirmationMessage(confirmationText: String)
        fun getSelectedDay(): Timestamp
        fun updateMenuForDay(menu: Menu?, dayOfMonth: Int)
        fun scrollToDate(timestamp: Timestamp?)
        fun scrollToItem(item: ListItem)
        fun getModifiedActivities(): DiaryModifiedActivitiesData?
    }

    lateinit var view: View
    lateinit var diaryStartDay: Timestamp
    lateinit var diaryEndDay: Timestamp
    var isLoading = false
    var loadedItemCount = 0

    @Inject
    lateinit var diaryItemInteractor: DiaryItemInteractor
    @Inject
    lateinit var diaryItemClickInteractor: DiaryItemClickInteractor
    @Inject
    lateinit var confirmationTextFactory: ConfirmationTextFactory
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager
    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    /**
     * loadedStartDay and loadedEndDay bound the windows already requested, while earliestLoadedDay
     * and latestLoadedDay are the outermost days that actually produced items and are passed as
     * lastLoadedTimestamp.
     */
    var loadedStartDay = Timestamp.now()
    var loadedEndDay: Timestamp = Timestamp.now()
    var today: Timestamp = Timestamp.now()
    private var earliestLoadedDay = Timestamp.now()
    private var latestLoadedDay = Timestamp.now()
    val subscriptions = CompositeSubscription()

    /**
     * Clears the flag set by startLoading and hides the loader. Every branch that ends a load
     * chain calls it.
     */
    fun finishLoading() {
        isLoading = false
        view.hideLoader()
    }

    fun startLoading() {
        isLoading = true
        view.showLoader()
    }

    /**
     * Fetches from one day after loadedEndDay up to three months and one day later, at end of day.
     * For example, Jan 31 + 3 months clamps to Apr 30, and adding 1 day gives May 1, so the window
     * is Feb 1 to May 1.
     */
    fun loadFutureDiaryItems() {
        if (loadedEndDay.isBefore(diaryEndDay)) {
            val calendar: Calendar = loadedEndDay.toCalendar(loadedEndDay)
            calendar.add(Calendar.MONTH, 3)
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            val newLoadedEndDay = Timestamp.fromMillis(calendar.timeInMillis).endOfDay()

            val startCalendar: Calendar = loadedEndDay.toCalendar(loadedEndDay)
            startCalendar.add(Calendar.DAY_OF_YEAR, 1)
            val startTimestamp = Timestamp.fromMillis(startCalendar.timeInMillis)

            subscriptions.add(diaryItemInteractor.getDiaryItemsForDays(startTimestamp, newLoadedEndDay, latestLoadedDay, true)
                .subscribeLoggingErrors({ items ->
                    view.appendItems(items)
                    // The end is advanced even when items is empty, so the next recursive call
                    // moves on to a new window and eventually passes diaryEndDay.
                    loadedEndDay = newLoadedEndDay
                    loadedItemCount += items.size

                    if (items.isNotEmpty()) {
                        // Uses the last day item in the batch. If the batch has no day item, the
                        // value falls back to the current time.
                        val lastDay = items.findLast { it is DiaryDayItem } as DiaryDayItem?
                        latestLoadedDay = lastDay?.timestamp ?: Timestamp.now()
                    }

                    // keep loading until enough items are shown
                    if (loadedItemCount < ITEM_LOAD_THRESHOLD) {
                        // Recurses asynchronously, so one call can chain several windows until
                        // enough items are shown.
                        loadFutureDiaryItems()
                    } else {
                        finishLoading()
                    }
                }))
        } else {
            // Already at or past the last stored day, so nothing remains to load.
            finishLoading()
        }
    }

    fun loadPastDiaryItems() {
        if (loadedStartDay.isAfter(diaryStartDay)) {
            // Mirrors the future case going backwards. For example, May 31 − 3 months gives Feb 28
            // in a non-leap year, and − 1 day gives Feb 27, so the window is Feb 27 to May 30.
            val calendar: Calendar = loadedStartDay.toCalendar(loadedStartDay)
            calendar.add(Calendar.MONTH, -3)
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            val newLoadedStartDay = Timestamp.fromMillis(calendar.timeInMillis)

            val endCalendar: Calendar = loadedStartDay.toCalendar(loadedStartDay)
            endCalendar.add(Calendar.DAY_OF_YEAR, -1)
            val endTimestamp = Timestamp.fromMillis(endCalendar.timeInMillis)

            subscriptions.add(diaryItemInteractor.getDiaryItemsForDays(
                startTimestamp = newLoadedStartDay,
                endTimestamp = endTimestamp,
                lastLoadedTimestamp = earliestLoadedDay,
                loadingFuture = false
            ).subscribeLoggingErrors({ items ->
                view.prependItems(items)
                loadedStartDay = newLoadedStartDay
                loadedItemCount += items.size

                if (items.isNotEmpty()) {
                    // Relies on the first item of a non-empty past batch being a DiaryDayItem.
                    earliestLoadedDay = (items.first() as DiaryDayItem).timestamp
                }

                if (loadedItemCount < ITEM_LOAD_THRESHOLD) {
                    loadPastDiaryItems()
                } else {
                    finishLoading()
                }
            }))
        } else {
            finishLoading()
        }
    }

    fun reloadDiaryFromDay(
        day: Timestamp,
        modifiedActivitiesData: DiaryModifiedActivitiesData?
    ) {
        startLoading()
        subscriptions.add(
            diaryItemInteractor.diaryActivityItemRepository.selectTimestamp().subscribeOnIoObserveOnMain().subscribeLoggingErrors({ list ->
                val first = list.first()
                val last = list.last()
                diaryStartDay = if (first.getMillis() > 0) first else day
                diaryEndDay = if (last.getMillis() > 0) last else day

                // The initial window runs from the requested day to three months later at end of
                // day. For example, Oct 15 gives a window ending Jan 15.
                val calendar: Calendar = day.toCalendar(day)
                calendar.add(Calendar.MONTH, 3)
                loadedEndDay = Timestamp.fromMillis(calendar.timeInMillis).endOfDay()
                loadedStartDay = day

                subscriptions.add(diaryItemInteractor.getDiaryItemsForDays(day, loadedEndDay, null, true)
                    .subscribeLoggingErrors({ items ->
                        if (items.isNotEmpty()) {
                            // first item should be the day we're looking for
                            val firstTimestamp = (items.first() as DiaryDayItem).timestamp
                            if (!firstTimestamp.isSameDay(day)) {
                                // The requested day produced no items, so its header and empty
                                // items are inserted before the first loaded day.
                                items.addAll(0, diaryItemInteractor.createDayHeaderAndEmptyItems(day))

                                // if the day is October 15, but the first loaded day is November 1,
                                // then that means october 15 will have 0 items
                                if (!firstTimestamp.isNextDayOf(day)) {
                                    // Index 2 places the divider right after the first two
                                    // inserted items, so it separates the requested day from the
                                    // later month.
                                    items.add(2, diaryItemInteractor.createMonthDividerItem(firstTimestamp))
                                }
                            }
                        } else {
                            // the list is empty, it can be that there are no items on this day
                            items.addAll(0, diaryItemInteractor.createDayHeaderAndEmptyItems(day))
                        }

                        // Set to the requested day even when its items were synthesised, so past
                        // paging continues from there.
                        earliestLoadedDay = day
                        latestLoadedDay = items.findLast { it is DiaryDayItem }?.let {
                            (it as DiaryDayItem).timestamp
                        } ?: Timestamp.now()
                        // The end marker goes last. Future batches are passed to appendItems
                        // separately, not into this list.
                        items.add(DiaryCalenderEndItem())

                        // Without modified-activities data, the requested day's header is shown as
                        // selected.
                        if (modifiedActivitiesData == null) {
                            (items.first() as DiaryHeaderItem?)?.let { it.isSelected = true }
                        }

                        // Counts the inserted header, empty, divider and end items too, which can
                        // bring the threshold closer.
                        loadedItemCount = items.size
                        view.setItems(items)
                        // Scrolls to the requested day, which is always first after the insertions
                        // above.
                        view.scrollToItem(items.first())

                        if (loadedItemCount < ITEM_LOAD_THRESHOLD) {
                            loadFutureDiaryItems()
                        } else {
                            finishLoading()
                        }
                    }))
            }))
    }

    /**
     * An empty text is ignored. Otherwise the message appears after 500 ms, and its subscription
     * is kept in subscriptions.
     */
    fun showConfirmation(confirmationText: String) {
        if (confirmationText.isNotEmpty()) {
            subscriptions.add(runAfterDelay({
                view.showConfirmationMessage(confirmationText)
            }, 500L))
        }
    }

    suspend fun markUndoneEventActivitiesDone() {
        diaryEventItemInteractor.markEventActivitiesInPast3MonthsDone()
    }
}
