/*
 * Copies the presenter's current activities onto each chosen future plan day, then shows a plural
 * confirmation. All copy requests are combined with zipAll. The confirmation is built only once
 * the combined result arrives, using result.size as the count.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.zipAll
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.domain.model.activity.CopyActivities
import velrato.android.virtuagym.pro.nextlevelme.R

internal class AlsoAddToFutureDialogOkClickedSubscription(
    private val presenter: TrainingDetailsPresenter
) : (List<Timestamp>) -> Unit {

    override operator fun invoke(planDays: List<Timestamp>) {
        val activities = presenter.activities
        // Every activity must already have a localId; if one is null, this throws before any copy
        // request is built.
        val activityIds = activities.map { it.localId!! }
        // One copy action per future plan day
        planDays.map { CopyActivities(activityIds, it).toSingle() }.zipAll().subscribeLoggingErrors { result ->
            val activityCount = result.size
            // The count both picks the plural form and fills the placeholder.
            presenter.confirmationTextFactory.resourceRetriever
                .getPluralString(
                    R.plurals.confirmation_added_activities_future_plan_days,
                    activityCount
                )
                .let(presenter.view::showConfirmation)
        }
    }
}
