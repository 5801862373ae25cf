/*
 * Turns a finished activity-browser result into a jump to the calendar day that the picked
 * activities were added to.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData

internal class ActivityBrowserResultToDiary(
        private val presenter: HomePresenter
) : (ActivityBrowserResultSimpleHelper.Result) -> Unit {

    override fun invoke(result: ActivityBrowserResultSimpleHelper.Result) {
        // The count passed is how many activities the browser returned, so picking three
        // activities gives 3 for result.day.
        presenter.redirectToDiary(DiaryModifiedActivitiesData(result.day, 8, result.activities.size))
    }
}
