package velrato.android.common.presentation.progress.detail.view.list

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame

/** The graph at the top of the progress detail screen. */
class ProgressDetailGraphItem(
    val definition: BodyMetricDefinition,
    val latestMetric: BodyMetric?,
    val metrics: List<BodyMetric>,
    val graphData: GraphDayEntries,
    val isEditable: Boolean,
    val timeFrame: TimeFrame?
) : ListItem {

    /** Direction the user wants the metric to move in; none is known here. */
    enum class Goal { INCREASE, DECREASE }

    val goal: Goal? = null

    /** Whether the call out offers its action for the selected metric. */
    val isDeltaDesignated: Boolean get() = isEditable

    override fun getViewType(): Int = ProgressDetailAdapter.VIEW_TYPE_GRAPH
}
