/*
 * Handles a tapped day: it moves the selection only when the setup allows selecting, yet always
 * tells the page listener, if there is one.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter

import velrato.android.common.data.unit.Timestamp
import rx.functions.Action1

class OnDayClickedAction(
    private val presenter: ActivityCalendarPagePresenter
) : Action1<Timestamp> {
    override fun call(newSelectedDate: Timestamp) {
        if (presenter.view.getSetup()?.selectable == true) {
            presenter.view.setSelectedDate(newSelectedDate)
        }
        presenter.view.getPageListener()?.onDateSelected(newSelectedDate)
    }
}
