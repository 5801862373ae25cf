/*
 * Hosts the home screen, a ViewPager of tab fragments switched only through a bottom navigation
 * bar, plus a floating action button that expands a quick-add menu. onCreate builds the views,
 * injects both presenters and sets itself as their view, then handles the launch intent
 * (notification targets and deeplinks); onNewIntent handles calendar redirects and re-launches.
 * onResume rebuilds the tab list whenever the stored primary club differs from the club the tabs
 * were built for, and onPause stops the wifi interactors and clears both presenters'
 * subscriptions. Tab taps go to navigationPresenter.changeTab, and the presenters call back into
 * the view methods here to switch pages, set badges and show snackbars or the menu.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.HapticFeedbackConstants
import android.view.ViewTreeObserver

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.addIfNotNull
import com.google.android.material.snackbar.Snackbar

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.NotificationAnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.logging.Logger
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.location.LocationSettingsBus
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomeNavigationPresenter
import velrato.android.virtuagym.presentation.screen.home.overview.presenter.HomePresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem

import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : FitnessBaseActivity(), HomePresenter.View, HomeNavigationPresenter.View, AHBottomNavigation.OnTabSelectedListener {

    @Inject
    lateinit var presenter: HomePresenter

    // Injected in onCreate. Several view callbacks check ::navigationPresenter.isInitialized and
    // return early or return null, so they stay callable before injection.
    @Inject
    lateinit var navigationPresenter: HomeNavigationPresenter

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    // Replaced by every setupViewPager call, so clearTabs always leaves the pager with a fresh
    // adapter.
    lateinit var homeAdapter: HomeAdapter

    // Set in onCreate. onResume reads it to put the bar and pager back on the previously selected
    // tab after a restore.
    var wasRestored: Boolean = false

    // Holds the last snackbar shown so hideProgress can dismiss it, including the indefinite
    // progress snackbar.
    var snackbar: Snackbar? = null

    // Holds a calendar redirect that arrived before any tabs existed. The end of onResume replays
    // it once and then clears it.
    var pendingCalendarRedirect: CalendarWidget.RedirectData? = null

    // The pager adapter's item source. setTabs assigns the presenter's list here, and getCount
    // reads its size.
    var bottomNavigationItems: List<BottomNavigationItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Must come before any use of presenter, navigationPresenter or primaryColor below.
        Injector.getActivityComponent(this).injectHomeActivity(this)

        setNavigationBarColor(com.brightcove.player.R.color.white, screen_container)

        setupViewPager()

        // The same height is used for the FAB setup and, with the system navigation bar height
        // added, for the bottom app bar.
        val bottomNavigationHeight = resources.getDimension(R.dimen.bottom_navigation_height).toInt()
        fab_button.setup(screen_container, bottomNavigationHeight)

        fab_button.isHapticFeedbackEnabled = true
        // The debounced listener guards against double taps. The analytics event is logged only
        // when the tap opens the menu, not when it closes it.
        setOnClickDebouncedListener(fab_button) {
            fab_button.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            if (!presenter.isNavigationOpen) {
                val formatParams = AnalyticsParameterBuilder()
                formatParams.add(AnalyticsParameterEvent.METHOD, "plus_icon")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FAB_MENU_CLICKED, formatParams)
            }
            // The open state is re-read after logging, so the tap toggles the menu: an open menu
            // closes, a closed one opens.
            if (presenter.isNavigationOpen) {
                presenter.closeNavigation()
            } else {
                presenter.openNavigation()
            }
        }

        bottom_navigation.setForceTint(true)
        bottom_navigation.setBehaviorTranslationEnabled(false)
        bottom_navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
        bottom_navigation.setDefaultBackgroundColor(Color.TRANSPARENT)
        bottom_navigation.setOnTabSelectedListener(this)
        bottom_navigation.setNotificationBackgroundColor(resources.getColor(R.color.error))

        // Pads the bar holder by the system navigation bar height so the tabs sit above it. The
        // app bar height on the next lines grows by the same amount.
        bottom_navigation_holder.setPadding(0, 0, 0, getNavigationBarHeight(this))
        bottom_app_bar.layoutParams.apply {
            height = (resources.getDimension(R.dimen.bottom_navigation_height) + getNavigationBarHeight(this@HomeActivity)).toInt()
        }

        // Adds the bottom window inset to the FAB's bottom margin.
        fab_button.setOnApplyWindowInsetsListener { view, insets ->
            (view.layoutParams as CoordinatorLayout.LayoutParams).apply {
                bottomMargin += insets.systemWindowInsetBottom
                view.layoutParams = this
            }
            // Removing the listener after its first call keeps the inset from being added again on
            // later inset dispatches, which would push the FAB higher each time.
            fab_button.setOnApplyWindowInsetsListener(null)
            insets
        }

        // Removes every fragment the fragment manager holds, for example after a restore, before
        // tabs are set. HomeAdapter.restoreState also skips the saved pager state.
        removeAllFragments()

        window.decorView.apply {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so this refresh of the first tab runs
                    // only before the first draw.
                    viewTreeObserver.removeOnPreDrawListener(this)
                    // The adapter is created by setupViewPager. The guard avoids reading an
                    // uninitialised lateinit property.
                    if (this@HomeActivity::homeAdapter.isInitialized) {
                        val defaultTab = homeAdapter.getItem(0) as BottomNavigationItem.BottomNavItemView?
                        defaultTab?.refresh()
                    }
                    return true
                }
            })
        }

        // Views must be attached before handleLaunchIntent, which can reach
        // presenter.onCalendarRedirect through onNewIntent.
        presenter.view = this
        navigationPresenter.view = this

        // A null bundle means a fresh start. Any saved state means the activity is being
        // recreated.
        wasRestored = savedInstanceState != null

        // Any exception from launch-intent handling is logged instead of ending onCreate. The log
        // also records the class of the wrapped target intent.
        try {
            handleLaunchIntent()
        } catch (e: Exception) {
            val targetIntent = intent.getParcelableExtra<Intent>("extra_target_intent")
            Logger.log(targetIntent?.javaClass.toString(), "intent class: ")
            Logger.log(e)
        }
    }

    // Acts only on ACTION_VIEW intents. A notification launch for a logged-in user forwards its
    // wrapped target intent. Otherwise the intent's data URI, if any, goes to the deeplink
    // handler.
    fun handleLaunchIntent() {
        if (Intent.ACTION_VIEW == intent.action) {
            if (intent.getBooleanExtra("extra_opened_from_notification", false) && VelratoAppBase.prefs.isLoggedIn()) {
                val analyticsData = intent.getSerializableExtra("extra_notifications_analytics_data") as NotificationAnalyticsEvent?
                val targetIntent = intent.getParcelableExtra<Intent>("extra_target_intent")
                // The target intent is forwarded only when it resolves to an activity in this
                // app's own package.
                if (targetIntent != null && targetIntent.resolveActivity(packageManager).packageName == packageName) {
                    analyticsData?.let {
                        presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_APP_RESUME_WITH_NOTIFICATION, it.toAnalyticsData())
                    }
                    // Returning after forwarding keeps the outer intent's data from also being
                    // handled as a deeplink.
                    onNewIntent(targetIntent)
                    return
                }
            }

            intent.data?.let {
                deeplinkHandler.handleDeeplink(it)
            }
        }
    }

    // Three cases are handled. A calendar-day extra redirects to the calendar. An intent aimed at
    // HomeActivity itself is treated as a new launch. Any other intent is started as an activity.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent?.let {
            // Checked before the component test because intents from createCalendarIntent also
            // target HomeActivity.
            if (intent.hasExtra("extra_open_on_calendar_widget_day")) {
                val extraDay = intent.getSerializableExtra("extra_open_on_calendar_widget_day") as Timestamp
                val extraMonthView = intent.getBooleanExtra("extra_open_on_calendar_widget_month_view", false)
                // Tabs count as loaded once navigationPresenter holds a non-empty tab list. Before
                // that, the redirect is kept in pendingCalendarRedirect for onResume.
                val isBottomNavigationLoaded = ::navigationPresenter.isInitialized && navigationPresenter.tabItems.isNotEmpty()
                val redirectData = CalendarWidget.RedirectData(DiaryModifiedActivitiesData(extraDay), extraMonthView)
                if (isBottomNavigationLoaded) {
                    presenter.onCalendarRedirect(redirectData)
                } else {
                    pendingCalendarRedirect = redirectData
                }
            } else if (intent.component?.className == HomeActivity::class.java.name) {
                // singleTask hands an intent for this screen back here: handle it as a launch.
                setIntent(intent)
                // setIntent comes first because handleLaunchIntent reads the activity's intent
                // property, not the parameter.
                handleLaunchIntent()
            } else {
                // This is the path for forwarded notification targets that point at other screens.
                startActivity(intent)
            }
        }
    }

    // Each wifi interactor's listener is told the connection stopped before the interactor is
    // stopped. Clearing the subscriptions ends work that onResume starts again, for example
    // subscribeToSyncFinished.
    public override fun onPause() {
        super.onPause()

        val virtualCyclingWifiInteractor = presenter.virtualCyclingController.wifiConnectInteractor
        virtualCyclingWifiInteractor.listener?.onConnectionStopped()
        virtualCyclingWifiInteractor.stop()
        val merakiWifiInteractor = presenter.merakiInteractor.wifiConnectInteractor
        merakiWifiInteractor.listener?.onConnectionStopped()
        merakiWifiInteractor.stop()
        (VelratoAppBase.instance as Virtuagym).shouldSyncFromBackground = false

        // clear() drops the current subscriptions but keeps both containers usable for onResume.
        presenter.subscriptions.clear()
        navigationPresenter.subscriptions.clear()
    }

    public override fun onResume() {
        super.onResume()

        // Rebuild the tabs when the selected club has changed
        val selectedClubId = VelratoAppBase.prefs.getPrimaryClubId()
        // loadedClubId records which club the tabs were built for. A switch of primary club, or a
        // first resume, rebuilds the whole tab set below.
        if (navigationPresenter.loadedClubId != selectedClubId) {
            val tabsInteractor = navigationPresenter.homeScreenTabsInteractor
            // setTabs assigns this same list to bottomNavigationItems, so clearing it also empties
            // the pager's item source until the list is refilled and the adapter is replaced.
            tabsInteractor.navigationItems.clear()

            if (tabsInteractor.userDetails.hasCustomHomeScreen()) {
                // Each tab item is cached on the interactor the first time it is built and reused
                // later, so a club change keeps the same fragment instances.
                val customHomeScreenNavItem = tabsInteractor.customHomeScreenNavItem ?: BottomNavigationItem(
                        CustomHomeScreenFragment().apply { arguments = Bundle() },
                        tabsInteractor.activity.resources.getString(R.string.home),
                        ContextCompat.getDrawable(tabsInteractor.activity, R.drawable.ic_home),
                        "",
                        R.anim.bottom_bar_fade_in,
                        R.anim.bottom_bar_fade_out
                ).also { tabsInteractor.customHomeScreenNavItem = it }
                tabsInteractor.navigationItems.add(customHomeScreenNavItem)
            }

            // My Plan is hidden only when the calendar tab is hidden and the club has no schedule.
            // Either feature alone keeps the tab.
            val hideMyPlanTab = tabsInteractor.clubFeatures.isCalendarTabHidden() && !tabsInteractor.clubFeatures.hasSchedule()
            if (!hideMyPlanTab) {
                val myPlanNavItem = tabsInteractor.myPlanNavItem ?: run {
                    val title = tabsInteractor.activity.resources.getString(R.string.calendar)
                    BottomNavigationItem(
                            HomeMyPlanFragment(),
                            title,
                            ContextCompat.getDrawable(tabsInteractor.activity, R.drawable.ic_calendar_check),
                            title,
                            R.anim.bottom_bar_fade_in,
                            R.anim.bottom_bar_fade_out
                    )
                }.also { tabsInteractor.myPlanNavItem = it }
                tabsInteractor.navigationItems.add(myPlanNavItem)
            }

            val showExploreTab = tabsInteractor.clubFeatures.hasSchedule()
                    || tabsInteractor.clubFeatures.hasVideoWorkouts()
                    || tabsInteractor.clubFeatures.hasChallenges()
                    || tabsInteractor.clubFeatures.hasSchedule()
                    || tabsInteractor.clubFeatures.hasCoaching()
                    || tabsInteractor.clubFeatures.hasClubInfo()
            // Explore is shown if the club has any one of the listed features.
            if (showExploreTab) {
                val exploreTabNavItem = tabsInteractor.exploreTabNavItem ?: run {
                    val fragment = HomeExploreFragment()
                    val title = tabsInteractor.activity.resources.getString(R.string.explore_tab_title)
                    BottomNavigationItem(
                            fragment,
                            title,
                            ContextCompat.getDrawable(tabsInteractor.activity, R.drawable.ic_compass),
                            title,
                            R.anim.bottom_bar_fade_in,
                            R.anim.bottom_bar_fade_out
                    )
                }.also { tabsInteractor.exploreTabNavItem = it }
                tabsInteractor.navigationItems.add(exploreTabNavItem)
            }

            // Example: a club with a schedule but no community, for a user without a custom home
            // screen, gets three tabs: My Plan, Explore and Me.
            if (tabsInteractor.clubFeatures.hasCommunity()) {
                val communityNavItem = tabsInteractor.communityNavItem ?: run {
                    val fragment = HomeCommunityFragment()
                    val title = tabsInteractor.activity.resources.getString(R.string.community)
                    BottomNavigationItem(
                            fragment,
                            title,
                            ContextCompat.getDrawable(tabsInteractor.activity, R.drawable.ic_chat),
                            title,
                            R.anim.bottom_bar_fade_in,
                            R.anim.bottom_bar_fade_out
                    )
                }.also { tabsInteractor.communityNavItem = it }
                tabsInteractor.navigationItems.add(communityNavItem)
            }

            // The Me tab is added in every case, so the rebuilt list always has at least one item.
            val meNavItem = tabsInteractor.meNavItem ?: run {
                val fragment = HomeMeFragment().apply { arguments = Bundle() }
                val title = tabsInteractor.activity.resources.getString(R.string.me)
                BottomNavigationItem(
                        fragment,
                        title,
                        ContextCompat.getDrawable(tabsInteractor.activity, R.drawable.ic_person),
                        title,
                        R.anim.bottom_bar_fade_in,
                        R.anim.bottom_bar_fade_out
                )
            }.also { tabsInteractor.meNavItem = it }
            tabsInteractor.navigationItems.add(meNavItem)

            // Order matters here. setTabs fills the bar, clearTabs drops old fragments and sets a
            // new adapter over the new list, then the first tab is selected.
            val tabItems = tabsInteractor.navigationItems
            navigationPresenter.tabItems = tabItems
            navigationPresenter.view.setTabs(tabItems)
            navigationPresenter.view.clearTabs()
            navigationPresenter.view.reloadTabs()
            navigationPresenter.changeTab(0, false)
            // Recorded last, so a failure earlier in the rebuild leaves the old club id and the
            // next resume tries again.
            navigationPresenter.loadedClubId = selectedClubId
        }
        // Runs on every resume, not only after a rebuild, to pair with the subscription clearing
        // in onPause.
        navigationPresenter.updateUnreadNotifications()
        navigationPresenter.subscribeToSyncFinished()

        presenter.onViewResumed()

        // This only recolours the bar, from the injected primary colour.
        reloadTabs()

        if (wasRestored && bottom_navigation.itemsCount > 0) {
            // Clamps the saved selection to the current tab count. Example: the fourth tab (index
            // 3) was selected, and the rebuilt bar has three items, so index 2 is selected.
            val currentItem = Math.min(bottom_navigation.currentItem, bottom_navigation.itemsCount - 1)
            bottom_navigation.setCurrentItem(currentItem)
            view_pager.currentItem = currentItem
        }

        // The field is cleared before the call, so the redirect is replayed at most once.
        pendingCalendarRedirect?.let {
            pendingCalendarRedirect = null
            presenter.onCalendarRedirect(it)
        }
    }

    // Only stores the index in the intent extras. It does not change the visible tab.
    override fun showTab(index: Int) {
        intent.putExtra("extra_selected_tab_position", index)
    }

    // Clears each old item's badge, then swaps in the new items. Example: with four items, len is
    // 3 and badges 0 to 3 are cleared. With no items, len is -1 and the loop does not run.
    override fun setTabs(navigationItems: List<BottomNavigationItem>) {
        // disable badges on old bottomNavigation items
        var i = 0
        val len = bottom_navigation.itemsCount - 1
        while (i <= len) {
            updateUnreadBadge(i, 0)
            if (i == len) break
            i++
        }
        // The new list is kept in bottomNavigationItems so the pager adapter counts the same items
        // as the bar.
        bottom_navigation.removeAllItems()
        bottomNavigationItems = navigationItems
        bottom_navigation.addItems(navigationItems)
    }

    // Both widgets are moved without animation so the pager page and the highlighted bar item stay
    // in step.
    override fun selectTab(position: Int) {
        view_pager.setCurrentItem(position, false)
        bottom_navigation.setCurrentItem(position, false)
    }

    // Dispatches results by request code. Several codes report a diary change to the presenter.
    // Every result, handled or not, is then passed to the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // blockLifecycleReloadOnCalenderWidget runs before onDiaryModified in this case and in
            // 22 and 24, so the calendar widget's skipResume flag is already set when the diary
            // change is reported.
            3 -> if (resultCode == Activity.RESULT_OK) {
                presenter.view.blockLifecycleReloadOnCalenderWidget()
                presenter.onDiaryModified(DiaryModifiedActivitiesData(Timestamp.now(), 8, 1), false)
            }
            // The QR scanner handler may return a subscription. It is added to the presenter's
            // subscriptions only when non-null, so onPause clears it.
            5 -> addIfNotNull(presenter.subscriptions, presenter.qrScannerResultHandler.handleResult(requestCode, resultCode, data))
            9 -> if (resultCode == Activity.RESULT_OK) {
                presenter.view.getCommunityTab()?.presenter?.reload()
            }
            // Publishes whether location settings were accepted to the bus for any subscriber
            // waiting on it.
            15 -> LocationSettingsBus.locationSettingsResult.onNext(resultCode == Activity.RESULT_OK)
            17 -> {
                // On success, finds the returned stream item in the community list by equality,
                // copies its social update onto the listed instance, and refreshes only that row.
                // The loop stops at the first match.
                if (data != null && data.hasExtra("extra_stream_item") && resultCode == Activity.RESULT_OK) {
                    val streamItem = data.getSerializableExtra("extra_stream_item") as StreamItem?
                    if (streamItem != null) {
                        val communityPresenter = presenter.view.getCommunityTab()?.presenter
                        if (communityPresenter != null) {
                            for ((index, listItem) in communityPresenter.listItems.withIndex()) {
                                if (listItem == streamItem) {
                                    (listItem as StreamItem).socialUpdate = streamItem.socialUpdate
                                    communityPresenter.view.refreshItem(index)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // The modified-data extra may be missing, so a null value can reach onDiaryModified.
            22 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val modifiedData = data.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData?
                presenter.view.blockLifecycleReloadOnCalenderWidget()
                presenter.onDiaryModified(modifiedData, false)
            }
            24 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Here the diary data sits inside a nested bundle, not directly in the result
                // extras.
                val flowData = data.getBundleExtra("extra_flow_data")
                if (flowData != null) {
                    val modifiedData = flowData.getSerializable("extra_diary_modified_data") as DiaryModifiedActivitiesData?
                    presenter.view.blockLifecycleReloadOnCalenderWidget()
                    presenter.onDiaryModified(modifiedData, false)
                }
            }
            30 -> if (resultCode == Activity.RESULT_OK) {
                presenter.onActivityAddResult(resultCode, data)
            }
            31 -> presenter.onActivityBrowserResult(resultCode, data)
            32 -> presenter.onActivityAddResult(resultCode, data)
            34 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The extra is cast to a non-null Timestamp, so a missing extra would throw here.
                val day = data.getSerializableExtra("extra_timestamp") as Timestamp
                presenter.onDiaryModified(DiaryModifiedActivitiesData(day), false)
            }
            // The workout's own date is used when set, otherwise now. The video id is passed along
            // with the diary data.
            36 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val config = data.getSerializableExtra("extra_flow_data") as VideoWorkoutDetailActivity.Config
                presenter.onDiaryModified(
                        DiaryModifiedActivitiesData(config.date ?: Timestamp.now(), 7, 1, videoId = config.videoId),
                        false
                )
            }
        }
        // Runs after the switch for every code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Returns the cached community fragment. The result is null before injection or when no
    // community tab has been built.
    override fun getCommunityTab(): HomeCommunityFragment? {
        if (!::navigationPresenter.isInitialized) {
            return null
        }
        return navigationPresenter.homeScreenTabsInteractor.communityNavItem?.let { it.fragment as HomeCommunityFragment }
    }

    // commitNow removes each fragment at once, so the manager is empty before setupViewPager
    // attaches a new adapter.
    fun removeAllFragments() {
        for (fragment in supportFragmentManager.fragments) {
            supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        }
    }

    // Called during a tab rebuild after setTabs, so the new adapter reads the new item list.
    override fun clearTabs() {
        removeAllFragments()
        setupViewPager()
    }

    // Selects every My Plan tab in the list and sends the redirect to it. If that fragment's
    // presenter does not exist yet, the redirect is stored on the fragment for later.
    override fun goToCalendarWidget(redirectData: CalendarWidget.RedirectData) {
        if (!::navigationPresenter.isInitialized) {
            return
        }
        // Change to calendar widget tab
        for ((index, tabItem) in navigationPresenter.tabItems.withIndex()) {
            if (tabItem.fragment is HomeMyPlanFragment) {
                bottom_navigation.setCurrentItem(index)
                val fragment = tabItem.fragment
                val myPlanPresenter = fragment.presenter
                if (myPlanPresenter != null) {
                    myPlanPresenter.openCalendarWidget(redirectData)
                } else {
                    fragment.pendingRedirectData = redirectData
                }
            }
        }
    }

    // Reads the day selected on the first My Plan tab's calendar widget. The result is null when
    // there is no such tab, its view is not created, or the widget is missing.
    override fun getCalendarWidgetSelectedDay(): Timestamp? {
        if (!::navigationPresenter.isInitialized) {
            return null
        }
        var currentDate: Timestamp? = null

        for (tabItem in navigationPresenter.tabItems) {
            if (tabItem.fragment is HomeMyPlanFragment) {
                val fragment = tabItem.fragment
                val calendar = fragment.view?.findViewById<CalendarWidget>(R.id.calendar_widget)
                if (calendar != null) {
                    currentDate = calendar.selectedDay
                }
                // Stops at the first My Plan tab whether or not its calendar was found.
                break
            }
        }

        return currentDate
    }

    // Any current snackbar is dismissed first, so the field holds only the newest one.
    fun showSnackbar(message: String, duration: Int) {
        hideProgress()
        snackbar = Snackbar.make(view_pager, message, duration)
        snackbar!!.show()
    }

    // Info messages use a dialog. Errors and progress use the snackbar.
    override fun showInfoMessage(message: String) {
        dialogFactory.createMessageDialog(message).show()
    }

    override fun showErrorMessage(message: String) {
        showSnackbar(message, Snackbar.LENGTH_LONG)
    }

    // An indefinite snackbar stays until hideProgress or showConnected dismisses it, or another
    // message replaces it.
    override fun showProgressMessage(message: String) {
        showSnackbar(message, Snackbar.LENGTH_INDEFINITE)
    }

    // Gives the FAB its menu items and a selection listener, then expands the menu. The presenter
    // calls this when opening the navigation.
    override fun showNavigation(items: List<NavigationItem>) {
        fab_button.setNavigationItems(items, object : NavigationFabItemHolder.Listener {
            override fun onItemSelected(item: NavigationItem) {
                // Falls back to now when no calendar day can be read.
                val selectedDay = presenter.view.getCalendarWidgetSelectedDay() ?: Timestamp.now()
                when (item) {
                    NavigationItem.ADD_TRAINING -> {
                        val today = Timestamp.now()
                        // Past days are moved to today for training. Example: if yesterday is
                        // selected, the overview opens for today; if tomorrow is selected, it
                        // opens for tomorrow.
                        if (selectedDay.isBefore(today.startOfDay())) {
                            presenter.navigator.openWorkoutOverview(today)
                        } else {
                            presenter.navigator.openWorkoutOverview(selectedDay)
                        }
                    }
                    NavigationItem.ADD_BODY_METRIC -> presenter.navigator.openBodyMetricEditor(selectedDay)
                    NavigationItem.ADD_ACTIVITY -> {
                        val builder = ActivityFlowConfig.Builder()
                        builder.setDay(selectedDay)
                        builder.fromNavigationFab = true
                        builder.skipOverview = true
                        presenter.navigator.openActivityBrowser(builder.build())
                    }
                    NavigationItem.SCAN_QR -> presenter.navigator.openQrCapture(selectedDay)
                    NavigationItem.NUTRITION -> presenter.foodAppNavigator.openFoodApp()
                    NavigationItem.SCHEDULE -> presenter.navigator.openScheduleWithPreset(startDate = selectedDay)
                    NavigationItem.MEASURE_HEART_RATE -> {
                        // Opens the measurement when either heart-rate device reports a
                        // connection, otherwise the connection overview.
                        if (presenter.neoHealthGo.isConnected() || presenter.neoHealthPulse.isConnected()) {
                            presenter.navigator.openHeartRateMeasure(0L)
                        } else {
                            presenter.navigator.openConnectionOverview()
                        }
                    }
                    else -> Unit
                }
                // Any selection, including one that matches no case, closes the menu.
                presenter.closeNavigation()
            }

            override fun onOverlayClicked() {
                presenter.closeNavigation()
            }
        })
        fab_button.expandItems()
    }

    // Clamps the position to the last bar item. Example: position 5 with four items sets the badge
    // on index 3. A count of zero or less sets empty text.
    override fun updateUnreadBadge(position: Int, numberOfUnread: Int) {
        val badgePosition = Math.min(position, bottom_navigation.itemsCount - 1)
        if (numberOfUnread > 0) {
            bottom_navigation.setNotification(numberOfUnread.toString(), badgePosition)
        } else {
            bottom_navigation.setNotification("", badgePosition)
        }
    }

    // Only colours are applied: the accent from the branding colour and a grey for inactive items.
    override fun reloadTabs() {
        bottom_navigation.setAccentColor(primaryColor.color)
        bottom_navigation.setInactiveColor(ContextCompat.getColor(this, R.color.primary_grey))
    }

    override fun hideNavigation() {
        fab_button.collapseItems()
    }

    // True while the first tab is selected. finish uses this to decide whether to leave the
    // screen.
    override fun isNavigationVisible() = bottom_navigation.currentItem == 0

    // Clamps the tapped position to the last item before forwarding it, and returns true so the
    // bar accepts the selection.
    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        if (::navigationPresenter.isInitialized) {
            val tabPosition = Math.min(position, bottom_navigation.itemsCount - 1)
            navigationPresenter.changeTab(tabPosition, wasSelected)
        }
        return true
    }

    // Called in onCreate and again by clearTabs.
    fun setupViewPager() {
        homeAdapter = HomeAdapter(supportFragmentManager)
        view_pager.adapter = homeAdapter
        // Keeps up to five pages on each side of the current one alive in the pager.
        view_pager.offscreenPageLimit = 5
        // Swiping is turned off, so pages change only through selectTab and the bar.
        view_pager.setPagingEnabled(false)
    }

    // Serves tab fragments to the pager, preferring fragments the fragment manager already holds
    // at the same index.
    inner class HomeAdapter(val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Saved pager state is ignored, which pairs with removeAllFragments in onCreate.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            // Intentionally does not restore the previous state
        }

        override fun getCount(): Int {
            return bottomNavigationItems.size
        }

        /**
         * Returns the fragment at the same index in fm.fragments when one is there. Otherwise it
         * returns the tab item's fragment, with the position clamped to the last item.
         */
        override fun getItem(position: Int): Fragment {
            // Check for loaded fragments first
            val fragmentList = fm.fragments
            if (fragmentList.isNotEmpty() && position < fragmentList.size) {
                val fragment = fragmentList[position]
                if (fragment != null) {
                    return fragment
                }
            }
            // Otherwise, return the fragment saved in the bottom navigation
            val position = Math.min(bottomNavigationItems.size - 1, position)
            // Example: with three items, position 5 is clamped to index 2.
            return bottomNavigationItems[position].fragment
        }
    }

    // Selects the first tab with animation. finish calls this when another tab is shown.
    override fun hideLoading() {
        bottom_navigation.setCurrentItem(0, true)
    }

    // Sets skipResume on the calendar widget of every My Plan tab whose view and widget exist.
    // Tabs without a created view are skipped.
    override fun blockLifecycleReloadOnCalenderWidget() {
        if (!::navigationPresenter.isInitialized) {
            return
        }
        for (tabItem in navigationPresenter.tabItems) {
            val fragment = tabItem.fragment
            if (fragment is HomeMyPlanFragment) {
                val calendar = fragment.view?.findViewById<CalendarWidget>(R.id.calendar_widget)
                if (calendar != null) {
                    calendar.skipResume = true
                }
            }
        }
    }

    override fun showConnected() {
        hideProgress()
    }

    override fun hideProgress() {
        snackbar?.dismiss()
    }

    // Ends the activity through the base class finish, bypassing the override below.
    override fun showLoading() {
        super.finish()
    }

    // Example: with the menu open, the menu closes. On the first tab, the activity finishes. On
    // any other tab, the first tab is selected.
    override fun finish() {
        // Close the navigation menu first, then leave from the first tab or go back to it
        if (presenter.isNavigationOpen) {
            presenter.closeNavigation()
        } else if (presenter.view.isNavigationVisible()) {
            presenter.view.showLoading()
        } else {
            presenter.view.hideLoading()
        }
    }

    companion object {
        /**
         * Builds an intent that opens the calendar on the given day, optionally in month view.
         * onNewIntent reads both extras.
         */
        fun createCalendarIntent(context: Context, openOnCalendarWidgetDay: Timestamp, openOnCalendarWidgetMonthView: Boolean): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("extra_open_on_calendar_widget_day", openOnCalendarWidgetDay)
            intent.putExtra("extra_open_on_calendar_widget_month_view", openOnCalendarWidgetMonthView)
            // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing HomeActivity at the top
            // through onNewIntent instead of creating a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

        /**
         * Only the notification flag is set. handleLaunchIntent reads that flag only for intents
         * with ACTION_VIEW.
         */
        fun createIntent(context: Context, openedFromNotification: Boolean): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("extra_opened_from_notification", openedFromNotification)
            return intent
        }
    }
}
