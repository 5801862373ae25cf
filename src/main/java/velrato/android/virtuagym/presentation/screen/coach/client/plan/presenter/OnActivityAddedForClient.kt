/*
 * Turns an activity-browser result for a coach client into a diary redirect and confirmation by
 * way of handleRedirect.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter

import android.content.Intent
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import kotlinx.coroutines.rx1.await

suspend fun CoachClientPlanPresenter.onActivityAddedForClient(requestCode: Int, data: Intent?) {
    val handlerSingle = activityBrowserResultSimpleHelper.handleBrowserResult(requestCode, data, Timestamp.today())
    // If the awaited Single yields null, the call ends with no redirect.
    val result = handlerSingle.await() ?: return
    // View type 8 sends handleRedirect to describeAddedActivities. For example, three returned
    // activities give a count of 3 on result.day.
    val diaryData = DiaryModifiedActivitiesData(result.day, 8, result.activities.size)
    // false keeps the diary out of month view.
    val redirectData = CalendarWidget.RedirectData(diaryData, false)
    handleRedirect(redirectData)
}
