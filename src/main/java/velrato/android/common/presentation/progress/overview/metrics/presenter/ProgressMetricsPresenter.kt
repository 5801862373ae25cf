/*
 * Builds the rows of the progress overview metric list and hands them to View. reloadData chooses
 * the source. When a coach has a client selected, it lists the metrics tracked in prefs, then a
 * divider, then the client's repository metrics that prefs does not list. Otherwise it lists only
 * the metrics from prefs. view must be assigned before reloadData runs, and both loaders are
 * suspend functions, so they must be called from a coroutine.
 */
package velrato.android.common.presentation.progress.overview.metrics.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricRepository
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricDividerListItem
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricListItem
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class ProgressMetricsPresenter @Inject constructor() : Presenter() {

    /**
     * Must be assigned before reloadData, or the lateinit access throws.
     */
    lateinit var view: View

    @Inject
    lateinit var timeFrameSelector: TimeFrameSelector

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    val subscriptions = CompositeSubscription()

    interface View {
        fun showTimeFrames(timeFrameNames: List<String>, currentSelectedTimeFramePosition: Int)
        fun showListItems(listItems: List<ListItem>)
    }

    /*
      * If in client mode, show items of coach (user) and client.
      * Only show client metrics of which we have logged some body metrics in the past.
      */
    private suspend fun getCoachAndClientMetrics(): List<ListItem> {
        val clientTrackedMetricKeyNames = bodyMetricRepository.findTrackedMetricTypesForUser(userDetails.userId)
        val coachTrackedMetricKeyNames = VelratoAppBase.prefs.getTrackedBodyMetricTypes()
        // Client metrics that the coach does not track.
        val clientTrackedExtraMetricKeyNames = clientTrackedMetricKeyNames - coachTrackedMetricKeyNames

        val listItems = mutableListOf<ListItem>()

        coachTrackedMetricKeyNames.forEach { metricName ->
            listItems.add(ProgressMetricListItem(metricName))
        }

        // For example, with client metrics weight and waist and coach metrics weight, the list is
        // weight, then the divider, then waist. When the client has no extra metrics, the divider
        // is left out, so there is no empty section header.
        if (clientTrackedExtraMetricKeyNames.isNotEmpty()) {
            listItems.add(ProgressMetricDividerListItem(R.string.client_metrics))
            listItems.addAll(
                    clientTrackedExtraMetricKeyNames.map { metricKey -> ProgressMetricListItem(metricKey) }
            )
        }

        return listItems
    }

    suspend fun reloadData() {
        if (userDetails.isCoachClientSelected) {
            view.showListItems(getCoachAndClientMetrics())
        } else {
            // Without a selected client, no repository lookup or divider is needed; the rows come
            // straight from prefs.
            view.showListItems(
                    VelratoAppBase.prefs.getTrackedBodyMetricTypes()
                            .map { metricName -> ProgressMetricListItem(metricName) }
            )
        }
    }
}
