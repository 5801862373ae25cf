package velrato.android.common.presentation.widget.recyclerview.selectable

/** A view holder that redraws itself when its item is selected or deselected. */
interface SelectableViewHolder {
    fun onSelectionChanged()
}
