package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.data.unit.Timestamp

/**
 * The kcal burned on one day, or in one week when an end is set.
 */
class HistoryCardItem(var timestamp: Timestamp, var kcal: Int, var endTimestamp: Timestamp?) {

    val value: Int
        get() = kcal
}
