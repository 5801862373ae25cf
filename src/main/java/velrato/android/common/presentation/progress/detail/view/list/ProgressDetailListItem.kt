package velrato.android.common.presentation.progress.detail.view.list

import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.adapter.ListItem

/** One recorded body metric row under the graph of the progress detail screen. */
class ProgressDetailListItem(
    val definition: BodyMetricDefinition,
    val bodyMetric: BodyMetric,
    val isPending: Boolean = false,
    val isEditable: Boolean = false
) : ListItem {

    /** Whether the row's check box is ticked. */
    var isChecked: Boolean = false

    /** Rows can only be selected when the metric can be edited and is not awaiting sync. */
    var isSelectable: Boolean = isEditable && !isPending

    val isSelected: Boolean get() = isChecked

    override fun getViewType(): Int = ProgressDetailAdapter.VIEW_TYPE_LIST_ITEM
}
