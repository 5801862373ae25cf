package velrato.android.ui.activity.presentation.widget.activity.listitem

/** A row that can be swiped away (left and right the same, unless a holder says otherwise). */
interface SwipeableViewHolder {
    fun canBeSwiped(): Boolean

    fun canSwipeLeft(): Boolean = canBeSwiped()

    fun canSwipeRight(): Boolean = canBeSwiped()
}
