package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import com.babylon.certificatetransparency.R4
import com.babylon.certificatetransparency.r4
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.domain.model.activity.CopyActivities
import velrato.android.virtuagym.pro.nextlevelme.R

internal class AlsoAddToFutureDialogOkClickedSubscription(
    private val presenter: TrainingDetailsPresenter
) : (List<Timestamp>) -> Unit {

    override operator fun invoke(planDays: List<Timestamp>) {
        val activities = presenter.activities
        // Throws if any activity lacks a local id, before any copy starts.
        val activityIds = activities.map { it.localId!! }
        // One copy action per future plan day
        planDays.map { CopyActivities(activityIds, it).execute() }.r4().R4 { result ->
            val activityCount = result.size
            // The count is passed twice: once to pick the plural form, once to fill the
            // placeholder.
            presenter.confirmationTextFactory.resourceRetriever
                .getQuantityString(
                    R.plurals.confirmation_added_activities_future_plan_days,
                    activityCount,
                    activityCount
                )
                .let(presenter.view::showMessage)
        }
    }
}
