/*
 * Callback that ignores the affected-row count, refreshes the stored weight from the first metric
 * (the list must be non-empty), then reloads the presenter.
 */
package velrato.android.common.presentation.progress.detail.presenter

import velrato.android.common.domain.model.bodymetric.BodyMetric

class DeleteBodyMetricsSubscription(
    private val presenter: ProgressTrackerDetailPresenter,
    private val metrics: List<BodyMetric>
) : (Int) -> Unit {

    override fun invoke(affectedRows: Int) {
        presenter.updateWeightIfNeeded(metrics.first())
        presenter.clearCacheAndLoad()
        presenter.loadData()
    }
}
