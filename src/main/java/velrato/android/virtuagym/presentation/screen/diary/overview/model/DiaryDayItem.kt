package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * Common shape for entries in the diary overview list, each tied to one day.
 */
interface DiaryDayItem : ListItem {
    val timestamp: Timestamp // Can be of day-type only (thus an epoch)
    var isFullGrid: Boolean
    var isNewAdded: Boolean
}
