/*
 * Loads the calendar items for the month of a page and hands them to its view. getDayItems asks
 * the view for the page's date and builds a select bounded to that month for the current user. It
 * runs the select through the repository and stores the result in items before calling showItems.
 * The view must be assigned before getDayItems runs, and OnDayClickedAction also reads it to
 * handle day taps.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter

import velrato.android.ui.activity.presentation.widget.monthcalendar.endOfMonth
import velrato.android.ui.activity.presentation.widget.monthcalendar.startOfMonth
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.widget.monthcalendar.ActivityCalendarPagerAdapter
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.ActivityCalendarDayItemRepository
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.MonthCalendarItem
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class ActivityCalendarPagePresenter @Inject constructor() : Presenter() {

    /**
     * The page implements this interface, and getSetup may return null, which OnDayClickedAction
     * treats as not selectable.
     */
    interface View {
        fun getSetup(): MonthCalendarSetup?
        fun getCurrentDate(): Timestamp
        fun setSelectedDate(day: Timestamp)
        fun getPageListener(): ActivityCalendarPagerAdapter.Listener?
        fun showItems(items: List<MonthCalendarItem>)
    }

    lateinit var view: ActivityCalendarPagePresenter.View

    @Inject
    lateinit var dayItemRepository: ActivityCalendarDayItemRepository

    @Inject
    lateinit var bus: ActivityCalendarPageBus

    val subscriptions = CompositeSubscription()

    /**
     * Only getDayItems assigns this, so reading it before the first load finishes throws.
     */
    lateinit var items: List<MonthCalendarItem>

    /**
     * Suspends on the database select. Both bounds are inclusive, running from startOfDay of the
     * month's startOfMonth to endOfDay of its endOfMonth, so rows on the first and last days of
     * the month are kept.
     */
    suspend fun getDayItems() {
        val currentDate: Timestamp = view.getCurrentDate()
        val firstDayInMonth: Timestamp = currentDate.startOfMonth()
        val lastDayInMonth: Timestamp = currentDate.endOfMonth()
        val currentTimestampMillis: Long = System.currentTimeMillis()
        val minTimestampMillis = firstDayInMonth.startOfDay().getMillis()
        val maxTimestampMillis = lastDayInMonth.endOfDay().getMillis()
        val tableName = "actinst"
        val columnActivityDefinitionIdInstance = "$tableName.${ActivityTable.activityDefinitionIdColumn}"
        val columnActivityDefinitionIdDefinition = "activitydef.actdefid"
        // The two tables in FROM are joined through this WHERE condition on the activity
        // definition id.
        val joinCondition = "$columnActivityDefinitionIdInstance=$columnActivityDefinitionIdDefinition"
        // A null step count is treated the same as zero.
        val noStepsCondition = "(${ActivityTable.stepsColumn} IS NULL OR ${ActivityTable.stepsColumn} = 0)"
        val query = SqlQueryBuilder()
                .select(
                        ActivityTable.timestampColumn,
                        ActivityTable.doneColumn,
                        ActivityTable.eventIdColumn)
                .from(tableName, "activitydef")
                .where(joinCondition)
                .and(ActivityTable.userIdColumn)
                .equalTo(dayItemRepository.userDetails.userId)
                .and(ActivityTable.timestampColumn)
                .greaterOrEqual(minTimestampMillis)
                .and(ActivityTable.timestampColumn)
                .lessOrEqual(maxTimestampMillis)
                // Activities with steps are only listed when their definition is not 161 or 517
                .and("($noStepsCondition OR ($columnActivityDefinitionIdInstance != 161 AND $columnActivityDefinitionIdInstance != 517))")
                .and(tableName + "." + ActivityTable.deletedColumn).equalTo(0)

        // Ascending timestamps hand the items to the view in time order within the month.
        query.orderBy("${ActivityTable.timestampColumn} ASC")

        items = dayItemRepository.selectDayItems(query.build())
        view.showItems(items)
    }
}
