/*
 * Drives a progress card for one body-metric type. reloadData picks the type, then fetches its
 * data in a coroutine. It pushes the name, current value, delta and its sign, graph entries, time
 * frame and state flags into the View. onLogValueClicked either calls showLoading or opens the
 * input dialog through BodyMetricDialogPresenter. The dialog's save callback calls reloadData
 * again, so the card redraws after each saved value. view must be set before reloadData.
 * onLogValueClicked needs a finished fetch, because selectedBodyMetricDefinition is only assigned
 * inside the coroutine; before that it throws UninitializedPropertyAccessException.
 */
package velrato.android.common.presentation.widget.card.progress.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.model.graph.DeltaValueFormatter
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import velrato.android.common.presentation.widget.card.progress.model.ProgressCardModel
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.card.progress.view.ProgressCardBottomBarPresenter
import javax.inject.Inject
import kotlinx.coroutines.launch

class ProgressCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var progressNavigator: IProgressNavigator
    @Inject lateinit var proNavigator: IProNavigator
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var bodyMetricDialogPresenter: BodyMetricDialogPresenter
    @Inject lateinit var bottomBarPresenter: ProgressCardBottomBarPresenter

    @Inject lateinit var model: ProgressCardModel
    @Inject lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter
    @Inject lateinit var deltaValueFormatter: DeltaValueFormatter

    /**
     * When true, every reload replaces selectType with the first tracked type from preferences.
     * When false, selectType must already have been set, or reading it throws.
     */
    var useFirstSelectedType = true
    var destination = ProgressCard.Destination.PROGRESS_DETAIL

    lateinit var view: View

    private lateinit var selectedTimeframe: TimeFrame
    lateinit var selectType: String
    private lateinit var selectedBodyMetricDefinition: BodyMetricDefinition
    private var bodyMetric: BodyMetric? = null

    fun reloadData() {
        selectType = if (useFirstSelectedType) {
            // first() throws NoSuchElementException when no body-metric types are tracked.
            VelratoAppBase.prefs.trackedBodyMetricTypes.first()
        } else {
            selectType
        }

        view.setAccentColor(accentColor.color)

        coroutineScope.launch {
            val data = model.fetchData(selectType)

            selectedTimeframe = data.timeFrame
            selectedBodyMetricDefinition = data.definition
            // The first entry of metrics becomes the displayed current value. It is also passed to
            // the dialog as the latest metric for prefilling; a null here leaves the value text
            // empty.
            bodyMetric = data.metrics.firstOrNull()

            view.setMetricName(data.definition.name)

            if (data.definition.isProOnly) {
                view.showEmptyState()
            }
            else {
                view.hideEmptyState()
            }

            bodyMetric
                ?.let {
                    valueUnitFormatter.format(it, data.definition)
                }
                .also {
                    view.setCurrentValue(it ?: "")
                }

            // A null delta hides the delta text and counts as 0 for the sign below. For example,
            // 1.5 shows positive, -0.3 shows negative, and null or 0 shows neutral.
            data.delta?.let {
                deltaValueFormatter.formatDelta(it, data.definition)
                    .also {
                        view.setDeltaValue(it)
                    }
            } ?: run { view.hideDeltaValue() }

            when {
                (data.delta ?: 0f) > 0f -> view.showPositiveDelta()
                (data.delta ?: 0f) < 0f -> view.showNegativeDelta()
                else -> view.showNeutralDelta()
            }

            view.setGraphEntries(data.graphEntries, data.timeFrame)

            if (data.definition.isReadOnly) {
                view.showTrendIcon()
            }
            else {
                view.hideTrendIcon()
            }

            // With no graph entries the no-data state is shown and setTimeFrame is skipped, so the
            // time frame is only set when there is something to plot.
            if (data.graphEntries.isEmpty()) {
                view.showNoGraphData()
            } else {
                view.setTimeFrame(selectedTimeframe)
            }

            // The overview button is only ever shown here, never hidden, so the view must start
            // without it.
            if (destination == ProgressCard.Destination.PROGRESS_OVERVIEW) {
                view.showOverviewButton()
            }
        }
    }

    /** A pro-only metric asks a member who is not pro to become pro (the view's showLoading), as its detail does. */
    fun onLogValueClicked() {
        if (selectedBodyMetricDefinition.isProOnly && !model.userDetails.isProUser) {
            view.showLoading()
        } else {
            showBodyMetricValueDialog(selectedBodyMetricDefinition)
        }
    }

    /**
     * Timestamp.now() is taken when the dialog opens, so the saved metric carries that time rather
     * than the time OK is pressed.
     */
    private fun showBodyMetricValueDialog(bodyMetricDefinition: BodyMetricDefinition) {
        val listener = object : BodyMetricDialogPresenter.Listener {
            override fun onSaved() {
                reloadData()
            }
        }
        bodyMetricDialogPresenter.showBodyMetricInputDialog(bodyMetricDefinition, bodyMetric, Timestamp.now(), listener)
    }

    /**
     * Every update from reloadData arrives through these calls from inside the coroutine launched
     * in coroutineScope.
     */
    interface View {

        fun setAccentColor(color: Int)

        fun setCurrentValue(value: String)

        fun setDeltaValue(value: String)

        fun showPositiveDelta()

        fun showNegativeDelta()

        fun showNeutralDelta()

        fun hideDeltaValue()

        fun setTimeFrame(timeFrame: TimeFrame)

        fun setGraphEntries(graphDayEntries: GraphDayEntries, timeFrame: TimeFrame)

        fun showNoGraphData()

        fun showEmptyState()

        fun hideEmptyState()

        fun showLoading()

        fun setMetricName(metricName: String)

        fun showTrendIcon()

        fun hideTrendIcon()

        fun showOverviewButton()
    }
}
