package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

/**
 * Wrapper class for the ActivityHistoryItem that caches relevant data.
 * Use these classes as the data set in the adapter instead.
 */
abstract class ActivityHistoryGraphItem(val item: ActivityHistoryItem) {
    /**
     * Indices are per subclass: cardio uses 0 to 3 and strength uses 0 to 6. Other indices give 0
     * and an empty label.
     */
    abstract fun valueFor(filterOption: Int): Float
    abstract fun labelFor(filterOption: Int): String
}
