package velrato.android.common.presentation.selection

/** Keeps whether the selection mode of a list is on. */
class Selector {

    var isSelecting: Boolean = false
        private set

    fun toggleSelection() {
        isSelecting = !isSelecting
    }
}
