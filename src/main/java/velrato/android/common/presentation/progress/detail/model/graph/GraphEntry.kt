package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.data.unit.Timestamp

/** One point of a graph: a value at a moment. */
data class GraphEntry(val yAxisValue: Float, val timestamp: Timestamp) {
    constructor(value: Int, timestamp: Timestamp) : this(value.toFloat(), timestamp)
}
