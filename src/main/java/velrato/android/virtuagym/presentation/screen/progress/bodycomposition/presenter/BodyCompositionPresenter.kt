/*
 * Drives the body composition screen by refreshing the interactor's metrics and pushing chart,
 * body water, list, weight and Onyx prompt state into a BodyCompositionView. updateData launches a
 * coroutine on the presenter's coroutineScope that awaits the interactor refresh and then runs
 * updateUI, which calls the loaders in a fixed order. Events from the progress overview bus and
 * the sync bus start the same refresh. The view must be assigned before any loader runs, and
 * pieChartItems holds the last chart data that selection text is read from.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter

import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.model.BodyCompositionInteractor

import java.util.Locale
import kotlinx.coroutines.launch
import velrato.android.logging.Logger

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class BodyCompositionPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var timeFrameSelector: TimeFrameSelector
    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var progressOverviewBus: ProgressOverviewBus
    @Inject lateinit var bodyCompositionInteractor: BodyCompositionInteractor

    /**
     * Holds the bus subscriptions added by subscribeToNewBodyMetricAdded and
     * subscribeToSyncFinished.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Replaced on each loadChartData, so updateSelectedItemText labels the same slices the chart
     * is showing.
     */
    var pieChartItems: List<PieChartItem> = ArrayList()
    lateinit var view: BodyCompositionView
    /**
     * Index into pieChartItems of the selected slice; null means no selection, and updateUI then
     * leaves the center text alone.
     */
    var selectedIndex: Int? = null

    /** Reloads the metrics, then the views; failures are logged. */
    fun updateData() {
        // Both steps share one try, so if the interactor refresh throws, updateUI is skipped and
        // only the log entry remains.
        coroutineScope.launch {
            try {
                bodyCompositionInteractor.updateData()
                updateUI()
            } catch (throwable: Throwable) {
                Logger.log(throwable)
            }
        }
    }

    fun subscribeToNewBodyMetricAdded() {
        // Each emission triggers a full reload through updateData.
        subscriptions.add(progressOverviewBus.onBodyMetricsChanged.subscribe { updateData() })
    }

    fun subscribeToSyncFinished() {
        // The action keeps a reference to this presenter and reuses its interactor and updateUI.
        subscriptions.add(syncBus.subscribeSyncFinished(BodyCompositionSyncFinishedAction(this)))
    }

    fun onWeightClicked() {
        navigator.navigateToMetricDetail("weight")
    }

    fun navigateToMetricDetail(type: String) {
        // Only navigate to metrics that have a known definition
        val metric = bodyCompositionInteractor.bodyMetricDefinitions.firstOrNull { it?.type == type }

        metric?.let {
            navigator.navigateToMetricDetail(type)
        }
    }

    suspend fun loadBodyWater() {
        try {
            val bodyWater = bodyCompositionInteractor.getBodyWater()

            // Reset happens after the fetch, so a throwing getBodyWater leaves the current body
            // water view as it was.
            view.resetBodyWaterView()
            // A value of 0f or below hides the section and 23.5f shows it; the text is set in both
            // cases.
            if (bodyWater > 0) {
                view.showBodyWater(bodyWater)
            } else {
                view.hideBodyWater()
            }
            view.setBodyWaterText(bodyWater)
        } catch (throwable: Throwable) {
            // Failures while loading body water are ignored.
        }
    }

    suspend fun loadChartData() {
        pieChartItems = bodyCompositionInteractor.getPieChartItemsForBodyMetrics()
        view.setPieChartItems(pieChartItems)
    }

    suspend fun loadListData() {
        val listData = bodyCompositionInteractor.getListItemsForBodyMetrics()
        view.setListData(listData)
    }

    fun updateSelectedItemText() {
        // selectedIndex must be non-null and inside pieChartItems, or this throws.
        val selectedItem = pieChartItems[selectedIndex!!]
        val label = selectedItem.label
        // A percentage of 23.46 gives "23.5 %"; the default locale picks the decimal separator,
        // such as "23,5 %".
        val percentage = String.format(Locale.getDefault(), "%.01f %s", selectedItem.percentage, "%")
        view.setPieChartCenterText(percentage)
        view.setDateLabel(label)
    }

    suspend fun setWeightText() {
        view.setWeightText(bodyCompositionInteractor.getWeightText())
    }

    suspend fun updateUI() {
        // These run in sequence: loadBodyWater catches its own failures, while failures from the
        // others reach the caller.
        loadChartData()
        loadBodyWater()
        loadListData()
        setWeightText()
        // The prompt appears only when Onyx is supported and the enabled count differs from the
        // full list, for example 8 metrics with 5 enabled.
        if (neoHealthOnyx.isSupported() && BodyCompositionInteractor.allMetrics.size != bodyCompositionInteractor.enabledMetrics.size) {
            view.showNeoHealthPrompt()
        } else {
            view.hideNeoHealthPrompt()
        }

        // This runs last so the center text is read from the pieChartItems loaded just above.
        selectedIndex?.let { updateSelectedItemText() }
    }

    /**
     * The actual view with the data that gets loaded.
     */
    interface BodyCompositionView {
        fun setPieChartItems(pieChartItems: List<PieChartItem>)
        fun setListData(listData: List<BodyCompositionListItem>)
        fun setPieChartCenterText(value: String)
        fun setDateLabel(date: String?)
        fun setWeightText(weightText: String)
        fun showChartMarker(x: Float, y: Float)
        fun showBodyWater(bodyWaterPercentage: Float)
        fun setBodyWaterText(bodyWaterPercentage: Float)
        fun hideBodyWater()
        fun resetBodyWaterView()
        fun showNeoHealthPrompt()
        fun hideNeoHealthPrompt()
        fun showLoading()
    }
}
