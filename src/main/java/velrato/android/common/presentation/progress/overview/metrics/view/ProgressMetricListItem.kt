/*
 * Data list item naming one progress metric type, reporting id 0 and view type 0, which sets it
 * apart from divider items.
 */
package velrato.android.common.presentation.progress.overview.metrics.view

import velrato.android.common.presentation.adapter.ListItem

data class ProgressMetricListItem(val metricType: String) : ListItem {
    override fun getId(): Long {
        return 0L
    }

    override fun getType(): Int {
        return 0
    }
}
