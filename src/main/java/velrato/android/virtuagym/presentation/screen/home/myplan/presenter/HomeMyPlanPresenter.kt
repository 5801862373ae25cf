package velrato.android.virtuagym.presentation.screen.home.myplan.presenter

import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import javax.inject.Inject

/**
 * Sends calendar redirects (e.g. after a change to the diary) to the calendar tab's widget.
 */
class HomeMyPlanPresenter @Inject constructor() {

    lateinit var view: View

    fun openCalendarWidget(redirectData: CalendarWidget.RedirectData) {
        view.showCalendarRedirect(redirectData)
    }

    interface View {
        fun showCalendarRedirect(redirectData: CalendarWidget.RedirectData)
    }
}
