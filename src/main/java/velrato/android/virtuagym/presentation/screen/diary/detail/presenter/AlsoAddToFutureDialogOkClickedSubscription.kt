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
        planDays.map { CopyActivities(activityIds, it).toSingle() }.r4().R4 { result ->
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
