/*
 * Loads one calendar day's diary items into its page view and sends every item action to one
 * place. loadItems reads the day from the view, asks DiaryItemsForDayLoader for that day's items
 * and switches between the empty state and the list. Each action entry point, whatever its
 * arguments, opens selectedItem through diaryItemClickInteractor, so the caller must set
 * selectedItem first.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model.CalendarDayPageInteractor
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model.DiaryItemsForDayLoader
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsOptionItem
import javax.inject.Inject

/**
 * Loads the diary items of one calendar day. The actions on an item (done, move, duplicate,
 * delete) are carried out on the item's own training day screen, which opens for it.
 */
class CalendarDayPagePagePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var interactor: CalendarDayPageInteractor

    @Inject
    lateinit var diaryItemClickInteractor: DiaryItemClickInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    /**
     * Set by the page before an action method runs. Reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedItem: ListItem

    var deleteTrainingOptions: MutableList<DeleteTrainingOption> = mutableListOf()

    lateinit var selectedDeleteTrainingOption: DeleteTrainingOption

    /**
     * The items depend only on the interactor and on the view's selected day. That day is read
     * here, and read again for the empty-day message.
     */
    suspend fun loadItems(diaryData: DiaryModifiedActivitiesData? = null) {
        val items = DiaryItemsForDayLoader(interactor, view.getSelectedDay()).load()
        // An empty day shows the empty state plus a message naming that day. Otherwise the empty
        // state is hidden before the view is told its data changed.
        if (items.isEmpty()) {
            view.showEmptyState()
            view.showEmptyDayMessage(view.getSelectedDay())
        } else {
            view.hideEmptyState()
            view.notifyDataChanged()
        }
        // Runs in both branches, so an empty day also replaces any earlier items with an empty
        // list.
        view.setItems(items)
    }

    fun trackEvent(event: AnalyticsEvent) = analyticsInteractor.logEvent(event)

    suspend fun onMarkAsDoneClicked() = openSelectedItem()

    /**
     * Neither the new day nor the action is used. Like the other entry points, it opens the
     * selected item's screen.
     */
    suspend fun onDatePickerDateSelected(newDay: Timestamp, action: CalendarActionsOptionItem) = openSelectedItem()

    /**
     * Unlike its siblings it is not suspending, and it calls the click interactor directly. The
     * day argument is not read.
     */
    fun deletePlanFromDayOnwards(day: Timestamp) {
        diaryItemClickInteractor.onListItemClicked(selectedItem)
    }

    suspend fun deletePlanFromAllDays(workoutItem: DiaryWorkoutItem) = openSelectedItem()

    suspend fun deleteAllActivitiesFromItem() = openSelectedItem()

    private fun openSelectedItem() {
        diaryItemClickInteractor.onListItemClicked(selectedItem)
    }

    interface View {
        fun showProgress()
        fun removeItem(index: Int)
        fun showConfirmation(resId: Int)
        fun moveItem(item: ListItem, oldIndex: Int, newIndex: Int)
        fun showActionsDialog(actions: List<CalendarActionsOptionItem>, item: ListItem)
        fun showEmptyState()
        fun notifyDataChanged()
        fun hideEmptyState()
        fun showEmptyDayMessage(day: Timestamp)
        fun showOptions(optionResIds: List<Int>)
        fun showConfirmationText(text: String)
        fun getSelectedDay(): Timestamp
        fun setItems(items: List<ListItem>)
        fun onActionSelected(action: CalendarActionsOptionItem)
    }
}
