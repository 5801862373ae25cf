package velrato.android.common.presentation.progress.selector.model

import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.adapter.ListItem

/**
 * One body metric row in the metrics selector. View type 1 is the item delegate of
 * BodyMetricsAdapter (0 is the header, 2 the divider).
 */
class BodyMetricsListItem(val metric: BodyMetricDefinition, var isChecked: Boolean) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
