package velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.model.BodyCompositionInteractor
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class BodyCompositionCardPresenter @Inject constructor() : Presenter() {
    lateinit var view: BodyCompositionCardView

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var bodyCompositionInteractor: BodyCompositionInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    val subscriptions = CompositeSubscription()
    var chartItems: List<PieChartItem> = listOf()

    /** Reads the body metrics again and shows them. */
    fun updateData() {
        presenterScope.launch {
            bodyCompositionInteractor.updateData()
            updateUI()
        }
    }

    fun subscribeToSyncFinished() {
        subscriptions.add(syncBus.subscribeSyncFinished(SyncFinishedAction(this)))
    }

    suspend fun updateUI() {
        if (!loadChartData()) return
        loadListData()
        loadBodyWater()
        loadWeightText()

        // This is reached only when the empty state is not shown and the chart, list and weight loads finish without throwing.
        view.showContent()
    }

    /** Returns false when the empty state is shown instead of the chart. */
    suspend fun loadChartData(): Boolean {
        // Show the empty state when there is too little body metric data, no connected Onyx device and no coaching features
        val amountOfBodyMetricChartItems = bodyCompositionInteractor.pieChartItems.size
        // The empty state needs both conditions plus no coaching features. It returns early,
        // so no chart data is set and updateUI does not call showContent.
        if (!neoHealthOnyx.isConnected() && amountOfBodyMetricChartItems < 2) {
            if (!userDetails.hasCoachingFeatures) {
                view.showEmptyState()
                return false
            }
        }

        chartItems = bodyCompositionInteractor.getPieChartItemsForBodyMetrics()
        view.setChartData(chartItems)
        return true
    }

    suspend fun loadListData() {
        val listData = bodyCompositionInteractor.getListItemsForBodyMetrics()
        view.setListData(listData)
    }

    suspend fun loadBodyWater() {
        // Any Throwable is swallowed, so setBodyWaterPercentage is skipped and updateUI still goes
        // on to the weight text and showContent.
        try {
            val bodyWater = bodyCompositionInteractor.getBodyWater()
            view.setBodyWaterPercentage(bodyWater)
        } catch (ignored: Throwable) {

        }
    }

    suspend fun loadWeightText() {
        view.setWeightText(bodyCompositionInteractor.getWeightText())
    }

    interface BodyCompositionCardView {
        fun showEmptyState()
        fun setListData(listData: List<BodyCompositionListItem>)
        fun setChartData(chartData: List<PieChartItem>)
        fun showContent()
        fun setWeightText(weightText: String)
        fun setBodyWaterPercentage(bodyWaterPercentage: Float)
    }

    class SyncFinishedAction(private val presenter: BodyCompositionCardPresenter) : OnSyncFinishedAction() {
        override fun onSyncMatched() {
            presenter.coroutineScope.launch {
                // This runs before updateUI in the same coroutine, so the UI reads the data
                // refreshed by the sync.
                presenter.bodyCompositionInteractor.updateData()
                presenter.updateUI()
            }
        }
    }
}
