package velrato.android.common.presentation.widget.recyclerview.selectable

/** A view holder that redraws itself when its item is selected or deselected; holders give one of the names. */
interface SelectableViewHolder {
    fun onSelectionChanged() = refreshSelection()
    fun refreshSelection() = toggleSelection()
    fun toggleSelection() {}
}
