/*
 * Shows a club's class schedule in a web view, building the page URL from a relative classes link,
 * an optional week path and an optional event type, then passing it to
 * VelratoAppBase.getAutoLoginUrl. A host may set the public fields before the fragment is
 * attached; onCreateView then either restores the saved subset from the bundle or derives the
 * classes link from the club id. The toolbar's date picker rewrites weekPath and reloads the page
 * through buildUrl. The bottom navigation callbacks toggle isShown, which together with
 * staffSchedule decides whether a screen view is logged. Each back-stack pop signalled on the
 * shared bus removes the fragment.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.subscribeActionLoggingErrors

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R

import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Fragment to show the schedule for a club, using a Web View.
 */
class ClubWebSchedule : WebViewFragment(), BottomNavigationItem.BottomNavItemView {

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var fragmentBackStackHandlerBus: FragmentBackStackHandlerBus

    lateinit var toolbar: BrandAwareToolbar

    /**
     * Sent as the event_type query parameter; ScheduleWebviewActivity sets it to the schedule id.
     */
    var eventType: String? = null
    /**
     * Relative URL with a query string, or empty when the club is not found locally.
     */
    var classesLink: String? = null
    /**
     * Zero means unset, and is replaced by the primary club id in onCreateView.
     */
    var clubId: Long = 0
    var domain: String? = null
    var showHomeUp: Boolean = false
    var bigTitle: Boolean = false
    /**
     * True only while this item is the selected bottom navigation tab; set by refresh and cleared
     * by reset and hideView.
     */
    var isShown: Boolean = false
    var staffSchedule: Boolean = false

    /**
     * Path segment of the form "/week/yyyy-MM-dd", placed before the query string by buildUrl.
     */
    var weekPath: String? = null
    /**
     * Last date picked, reused as the picker's starting date.
     */
    var selectedDate: Timestamp? = null

    /**
     * Holds the back-stack subscription so onDestroy can end it.
     */
    val subscriptions = CompositeSubscription()

    init {
        // Set at construction, before any lifecycle callback, because onPageLoaded calls
        // window.INTERFACE from page JavaScript.
        useJavascriptInterface = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before anything reads analyticsInteractor or fragmentBackStackHandlerBus.
        Injector.getFragmentComponent(this).injectClubWebSchedule(this)

        val backStackHandlerBus = this.fragmentBackStackHandlerBus

        // Removes this fragment once the back stack has been popped
        subscriptions.add(FragmentBackStackHandlerBus.sOnBackStackPopped.subscribeActionLoggingErrors(Action1<Unit?> {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar()
    }

    /**
     * Called from onViewCreated and again from refresh; the casts require the host activity to be
     * an AppCompatActivity.
     */
    fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        val actionBar = (activity as AppCompatActivity).supportActionBar

        if (staffSchedule) {
            actionBar?.setTitle(R.string.staff_schedule)
        } else {
            actionBar?.setTitle(R.string.schedule)
        }

        if (showHomeUp) {
            actionBar?.setHomeButtonEnabled(true)
            actionBar?.setDisplayHomeAsUpEnabled(true)
            actionBar?.setDisplayShowHomeEnabled(true)
            // Up navigation finishes the whole host activity instead of popping this fragment.
            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (activity as AppCompatActivity).finish()
                }
            })
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates into the toolbar itself rather than into the menu passed in.
        toolbar.inflateMenu(R.menu.menu_club_events)

        if (bigTitle) {
            toolbar.setTitleTextAppearance(activity, R.style.Widget_Virtuagym_Toolbar_Title_Big)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.datepicker -> {
                // Locale.ROOT keeps the digits ASCII whatever the device locale, so the path
                // matches the URL format; the picked date is also kept so the picker reopens on
                // it.
                MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(selectedDate ?: Timestamp.now()) { date: Timestamp ->
                    val selectedDate = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                            .format(date.toDate())

                    weekPath = "/week/$selectedDate"
                    this.selectedDate = date

                    val url = this.buildUrl()
                    // Reload with the new week; when classesLink is empty this loads an empty
                    // string.
                    webView.loadUrl(url)
                }
                        .showFrom(webView)

                // Consumes the click so the base class does not handle it as well.
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.schedule_webview
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restored values take precedence; staffSchedule, showHomeUp and bigTitle are not in the
        // bundle.
        if (savedInstanceState != null) {
            classesLink = savedInstanceState.getString(EXTRA_CLASSES_LINK)
            weekPath = savedInstanceState.getString(EXTRA_SPECIFIC_DATE)
            selectedDate = savedInstanceState.getSerializable(EXTRA_SELECTED_DATE) as Timestamp?
            eventType = savedInstanceState.getString(EXTRA_EVENT_TYPE)
            clubId = savedInstanceState.getLong(EXTRA_ID)
            domain = savedInstanceState.getString(EXTRA_DOMAIN)
        } else {

            if (clubId == 0L) {
                clubId = VelratoAppBase.prefs.getPrimaryClubId()
            }

            val ownClub = Virtuagym.database.loadClubInfo(clubId)

            // The link is built only when club info is stored locally; otherwise it stays empty
            // and buildUrl returns an empty string. A classesLink set by the caller is overwritten
            // here.
            classesLink = if (ownClub != null) {
                "/classes?in_app=1&pref_club=$clubId&single_club=1"
            } else {
                ""
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // Logs only if this tab is shown and it is not the staff schedule.
        trackScreen()
    }

    /**
     * Page titles go to the activity's action bar, replacing the title set in setupToolbar.
     */
    override fun setTitle(title: String) {
        val actionBar = (activity as AppCompatActivity).supportActionBar

        actionBar?.title = title
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(EXTRA_CLASSES_LINK, classesLink)
        outState.putString(EXTRA_SPECIFIC_DATE, weekPath)
        outState.putSerializable(EXTRA_SELECTED_DATE, selectedDate)
        outState.putString(EXTRA_EVENT_TYPE, eventType)
        outState.putString(EXTRA_DOMAIN, domain)
        outState.putLong(EXTRA_ID, clubId)
    }

    override fun onPageLoaded(view: WebView, url: String) {
        // On a class detail page, hand the class name to the JavaScript interface
        if (url.contains("classes/class")) {
            view.loadUrl("javascript:window.INTERFACE.getClassName(document.getElementById('class_name').getAttribute('value'));")
        }
    }

    override fun setOutAnimation(animation: Int) {

    }

    override fun setInAnimation(animation: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * With classesLink "/classes?in_app=1&pref_club=5&single_club=1", weekPath "/week/D" and
     * eventType "E", the result before auto-login is
     * "/classes/week/D?in_app=1&pref_club=5&single_club=1&event_type=E".
     */
    override fun buildUrl(): String {

        if (classesLink.isNullOrEmpty()) {
            Logger.log("Empty classes link for club : " + VelratoAppBase.prefs.getPrimaryClubId())
            return ""
        }

        var url = classesLink

        // The week path goes before the query string
        if (!weekPath.isNullOrEmpty()) {
            val position = url?.indexOf('?') ?: (-1)
            if (position != -1) {
                val firstPart = url?.substring(0, position)
                val secondPart = url?.substring(position)

                url = firstPart + weekPath + secondPart
            } else {
                // Without a query string the week path is simply appended.
                url += weekPath
            }
        }

        if (!TextUtils.isEmpty(eventType)) {
            url += "&event_type=%s".format(eventType)
        }

        // requireActivity throws if the fragment is detached.
        return VelratoAppBase.getAutoLoginUrl(requireActivity(), url!!)
    }

    /**
     * Called when the tab is left; stops screen tracking.
     */
    override fun reset() {
        isShown = false
    }

    /**
     * Called when the tab becomes active; re-applies the toolbar because the activity's action bar
     * may have been taken by another tab.
     */
    override fun refresh() {
        isShown = true
        setupToolbar()

        trackScreen()
    }

    override fun hideView() {
        isShown = false
        webView.reload()
    }

    fun trackScreen() {
        // Staff schedules are tracked by ScheduleWebviewActivity.onResume instead.
        if (!staffSchedule && isShown) {
            analyticsInteractor.logScreenView(AnalyticsScreen.SCHEDULE_WEB)
        }
    }

    companion object {
        /**
         * Bundle keys used by onSaveInstanceState and onCreateView.
         */
        private const val EXTRA_CLASSES_LINK = "extra_classes_link"
        private const val EXTRA_SPECIFIC_DATE = "extra_specific_date"
        private const val EXTRA_SELECTED_DATE = "extra_selected_date"
        private const val EXTRA_EVENT_TYPE = "extra_event_type"
        private const val EXTRA_ID = "extra_club_id"
        private const val EXTRA_DOMAIN = "extra_domain"
    }
}
