package velrato.android.common.presentation.selection

/** An item the user can select in a list. */
interface Selectable {
    fun isSelected(): Boolean
}
