package velrato.android.virtuagym.presentation.widget.calendar.view.filter

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The actions offered for an item of a calendar day.
 */
enum class CalendarActionsOptionItem(val titleResId: Int) {
    MARK_AS_DONE(R.string.mark_as_done),
    MOVE(R.string.move),
    DUPLICATE(R.string.duplicate),
    DELETE(R.string.delete)
}
