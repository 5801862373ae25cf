/*
 * After similar activities are removed from future plan days, shows a fixed confirmation string
 * and reloads the presenter's items; the Int? passed in is not used.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Action1

internal class RemoveSimilarActivitiesSubscription(private val presenter: TrainingDetailsPresenter) : Action1<Int?> {

    override fun call(resources: Int?) {
        presenter.confirmationTextFactory.resourceRetriever.run {
            getString(R.string.confirmation_removed_activities_future_plan_days)
        }.let(presenter.view::showConfirmation)

        presenter.loadItems()
    }
}
