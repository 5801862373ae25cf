package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.data.unit.Timestamp

/** A period a progress graph can show: from [timestamp] until now. */
data class TimeFrame(val title: String, val timestamp: Timestamp, val description: String) {
    val start: Timestamp get() = timestamp
}
