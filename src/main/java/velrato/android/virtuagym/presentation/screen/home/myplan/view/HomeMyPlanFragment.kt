/*
 * Hosts the calendar tab as a bottom navigation page. It builds a presenter when its view is
 * created, drops it with the view, and applies calendar redirects to the calendar widget. A
 * redirect left in pendingRedirectData before the view exists is applied in onViewCreated and then
 * cleared. refresh installs the toolbar and system UI, refreshes the calendar and updates each
 * card's visibility.
 */
package velrato.android.virtuagym.presentation.screen.home.myplan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.presentation.screen.home.myplan.presenter.HomeMyPlanPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The calendar tab: the calendar widget with the day's items above the plan cards.
 */
class HomeMyPlanFragment : Fragment(), BottomNavigationItem.BottomNavItemView, HomeMyPlanPresenter.View {

    /**
     * Set once the view exists; a redirect arriving earlier waits in pendingRedirectData.
     */
    var presenter: HomeMyPlanPresenter? = null

    var pendingRedirectData: CalendarWidget.RedirectData? = null

    /**
     * Stored by setTitle and applied to the action bar only on refresh; empty until set.
     */
    private var title: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_my_plan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = HomeMyPlanPresenter().also { it.view = this }
        // Cleared before it is shown, so a later recreation of the view does not replay it.
        pendingRedirectData?.let {
            pendingRedirectData = null
            showCalendarRedirect(it)
        }
    }

    override fun onDestroyView() {
        presenter = null
        super.onDestroyView()
    }

    override fun showCalendarRedirect(redirectData: CalendarWidget.RedirectData) {
        // Does nothing without a view; the redirect is then lost unless the caller stored it in
        // pendingRedirectData.
        view?.findViewById<CalendarWidget>(R.id.calendar_widget)?.showDiaryData(redirectData.diaryData, redirectData.openMonthView)
    }

    override fun setTitle(title: String) {
        this.title = title
    }

    override fun reset() = Unit

    override fun refresh() {
        // Without a view, refresh stops here, before any system UI change.
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar) ?: return
        (activity as AppCompatActivity?)?.setSupportActionBar(toolbar)
        (activity as AppCompatActivity?)?.supportActionBar?.title = title
        toolbar.addSystemTopPadding()
        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        view?.findViewById<CalendarWidget>(R.id.calendar_widget)?.refresh()
        // Only direct children of my_plan_cards that are BaseCardView are updated; others are
        // skipped.
        val cards = view?.findViewById<ViewGroup>(R.id.my_plan_cards) ?: return
        for (i in 0 until cards.childCount) {
            (cards.getChildAt(i) as? BaseCardView)?.updateVisibility()
        }
    }

    override fun setInAnimation(animation: Int) = Unit

    override fun setOutAnimation(animation: Int) = Unit

    /**
     * Scrolls back to the top when the tab is hidden, so it opens at the top next time.
     */
    override fun hideView() {
        view?.findViewById<View>(R.id.scroll_view)?.scrollTo(0, 0)
    }
}
