/*
 * Data list item that carries a string resource id for a divider label, reporting id 0 and view
 * type 1.
 */
package velrato.android.common.presentation.progress.overview.metrics.view

import velrato.android.common.presentation.adapter.ListItem

data class ProgressMetricDividerListItem(val textRestId: Int) : ListItem {
    override fun getId(): Long {
        return 0L
    }

    override fun getType(): Int {
        return 1
    }
}
