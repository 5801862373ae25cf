package velrato.android.virtuagym.presentation.screen.home

import android.view.View
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetwork
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogInteractor
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.jobs.views
import velrato.android.virtuagym.presentation.widget.card.searchbar.SearchBarCard
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.assertReachable
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.texts
import velrato.android.virtuagym.viewWithText

/** Home with its tabs, quick add, the club home and its tiles, Explore and its search, the review prompt, the in-app web page. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    private fun logIn(): Activity = app.logIn("member@example.com", "member-pass")

    private fun tabs(home: Activity) = texts(home.findViewById(R.id.bottom_navigation))

    @Test
    fun homeWithBottomTabs() {
        val home = logIn()

        assertEquals(HomeActivity::class.java, home.javaClass)
        // The sample club has schedule, challenges and community, and no custom home screen.
        val c: Context = home
        assertEquals(listOf(c.getString(R.string.calendar), c.getString(R.string.explore_tab_title),
            c.getString(R.string.community), c.getString(R.string.me)), tabs(home))
        assertTrue(VelratoAppBase.prefs.getBoolean("feature.enable_community", false))
        // The pages end where the bottom bar begins: nothing of a page lies under the tabs.
        fun top(id: Int) = IntArray(2).also { home.findViewById<View>(id).getLocationInWindow(it) }[1]
        assertTrue(top(R.id.view_pager) + home.findViewById<View>(R.id.view_pager).height <= top(R.id.bottom_app_bar))

        // The Me tab's header shows the member's name on the screen.
        home.tab(c.getString(R.string.me))
        app.idle()
        app.assertReachable(home.findViewById<View>(R.id.me_header).findViewById(R.id.username), "Mia Member", onScreen = true)
        // The club has community, so profiles are open: the header says "My profile", and a tap on it opens the member's.
        val header = home.findViewById<View>(R.id.me_header)
        assertTrue(header.findViewById<View>(R.id.my_profile).isShown)
        header.findViewById<View>(R.id.card).performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // Its statistics card shows the member's totals from the profile: calories, fitness points, minutes and km.
        val statistics = home.findViewById<View>(R.id.statistics_card)
        app.waitUntil { texts(statistics).containsAll(listOf("5,400", "1,250", "720", "42")) }
        assertFalse(statistics.findViewById<View>(R.id.statistics_error).isShown)
        // Nothing is unread: the header's bell has no badge.
        val badge = home.findViewById<View>(R.id.me_header).findViewById<android.widget.TextView>(R.id.notification_badge)
        assertFalse(badge.isShown)

        home.tab(c.getString(R.string.community))
        app.idle()
        // The tab's toolbar shows its title whole, however often the tab is set up again.
        val community = (home as FragmentActivity).supportFragmentManager.fragments.first { it is HomeCommunityFragment }.requireView()
        val toolbar = community.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val title = viewWithText(toolbar, c.getString(R.string.community))!!
        assertTrue("${title.top}..${title.bottom} in ${toolbar.height}", title.top >= toolbar.paddingTop && title.bottom <= toolbar.height)
        assertEquals(2, home.findViewById<com.aurelhubert.ahbottomnavigation.AHBottomNavigation>(R.id.bottom_navigation).currentItem)

        // A notification and a body-metric definition that came while the app was away (over the ten minutes between
        // background syncs) are synced as Home comes back; the notification badges the last tab.
        app.waitForSyncs()
        val away = Timestamp.fromMillis(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(11))
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC, away)
        app.backend.put("/api/notification/3", """{"notification_id":3,"type":"club","message":"New classes this week",
            "image":null,"deeplink":null,"timestamp":1700000100,"read":false,"seen":false,"pending":false}""")
        app.backend.put("/api/v0/bodymetric/definition/waist", """{"type":"waist","name":"Waist","unit_type":2,"unit_metric":"cm",
            "unit_imperial":"in","order":20,"max":300,"increment":1,"pro_only":0,"read_only":0}""")
        val host = InstrumentationRegistry.getInstrumentation()
        host.callActivityOnPause(home)
        (app.application as Virtuagym).onAppStarted()
        host.callActivityOnResume(home)
        app.waitUntil { tabs(home).last() == c.getString(R.string.me) + " (1)" }
        home.tab(c.getString(R.string.me) + " (1)")
        app.waitUntil { badge.isShown }
        assertEquals("1", badge.text.toString())
        Virtuagym.database.readableDatabase.rawQuery("SELECT count(*) FROM notification WHERE read = 0", null).use {
            it.moveToFirst(); assertEquals(1, it.getInt(0))
        }
        app.waitUntil { rows("SELECT name FROM bodymetricdef WHERE type = 'waist'") == listOf("Waist") }

        // Another comes while the app is away with Me shown: back (the host stops and restarts Home), the bell counts
        // both once the sync has brought it; read from the bell, none.
        app.waitForSyncs()
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC, away)
        app.backend.put("/api/notification/4", """{"notification_id":4,"type":"club","message":"Pool closed on Monday",
            "image":null,"deeplink":null,"timestamp":1700000200,"read":false,"seen":false,"pending":false}""")
        host.callActivityOnPause(home)
        host.callActivityOnStop(home)
        app.application.onAppStarted()
        app.backTo(home)
        app.waitUntil { tabs(home).last() == c.getString(R.string.me) + " (2)" && badge.isShown && badge.text.toString() == "2" }
        home.findViewById<View>(R.id.notification_icon).performClick()
        val centre = app.waitForNext(home)
        val list = centre.findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        for (i in 0..1) list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        centre.finish()
        app.backTo(home)
        app.waitUntil { !badge.isShown }
    }

    @Test
    fun quickAddMenu() {
        val home = logIn()

        home.findViewById<BrandAwareNavigationFab>(R.id.fab_button).performClick()
        app.idle()
        assertTrue(home.shows("What do you want to do?"))
        // The sample club has schedule, training and progress: their items are offered.
        for (item in listOf(R.string.navigation_item_schedule, R.string.navigation_item_workout,
                R.string.navigation_item_activity, R.string.navigation_item_progress)) {
            assertTrue(home.shows(home.getString(item)))
        }

        home.tap(home.getString(R.string.navigation_item_workout))
        app.opened(home, WorkoutOverviewActivity::class.java)

        // The menu closed with the choice; opened again, its progress item asks for a body metric.
        Thread.sleep(600) // past the button's double-tap guard
        home.findViewById<BrandAwareNavigationFab>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_progress))
        app.opened(home, ProgressMetricsSelectorActivity::class.java)
    }

    @Test
    fun exploreTabAndSearch() {
        val challenge = """{"challenge_id": %d, "name": "%s", "description": "", "image": "", "is_pro": false, "joined": false,
            "personal": false, "cancelled": false, "has_leaderboard": true, "joinable": true, "start": 1700000000, "end": 1990000000}"""
        app.backend.put("/api/v0/challenge/search", "[" + challenge.format(31, "Spring Run") + "," + challenge.format(32, "Winter Swim") + "]")
        app.backend.put("/api/plan/definition/9", """{"plan_id": 9, "name": "Rowing base builder", "club_id": 56456, "goal": 1, "difficulty": 1, "description": "",
            "perweek": 1, "is_custom": 0, "is_public": 1, "timestamp_edit": 1700000100, "deleted": 0, "act_days": [[{"act_id": 1, "order": 0}]]}""")
        val home = logIn()

        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        // The workouts card counts each workout's days, the club's as the bundled one's.
        val workouts = home.findViewById<View>(R.id.workouts).findViewById<View>(R.id.workouts_list)
        app.waitUntil { texts(workouts).contains("Rowing base builder") }
        for (name in listOf("Rowing base builder", "Full body starter")) {
            assertTrue(texts(views(workouts).last { it.id == R.id.card && name in texts(it) }).any { it.startsWith("1 day") })
        }
        // A card lies under its title (the card moves up into the title's bottom padding), not over its words.
        val activities = home.findViewById<View>(R.id.activities)
        val title = activities.findViewById<View>(R.id.card_title)
        assertTrue(activities.findViewById<View>(R.id.card).y >= title.y + title.height - title.paddingBottom)
        home.findViewById<SearchBarCard>(R.id.search_bar).performClick()
        val search = app.opened(home, ExploreSearchActivity::class.java).get()
        // The toolbar grows by the status bar it pads for: its close button lies whole inside it.
        val toolbar = search.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val close = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is android.widget.ImageButton }
        assertTrue("${close.top}..${close.bottom} in ${toolbar.height}", close.top >= 0 && close.bottom <= toolbar.height)

        search.findViewById<FixedSearchBar>(R.id.search_bar).setText("Spring")
        app.waitUntil { search.shows("Spring Run") }
        assertFalse(search.shows("Winter Swim"))
        search.findViewById<FixedSearchBar>(R.id.search_bar).setText("swim")
        app.waitUntil { search.shows("Winter Swim") && !search.shows("Spring Run") }
        app.assertReachable(viewWithText(search.window.decorView, "Winter Swim")!!, "Winter Swim", onScreen = true)
        assertTrue(app.backend.sent("GET", "/api/v0/challenge/search").any { it.query.contains("query=swim") })

        // A result opened is kept among the club's recent searches.
        search.tap("Winter Swim")
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(ChallengeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(32L, detail.getLongExtra("extra_challenge_id", 0))
        app.waitUntil {
            Virtuagym.database.readableDatabase.rawQuery("SELECT title FROM recent_search WHERE remote_vod_id = 32", null).use { it.count == 1 }
        }
        // Cleared, the search lists the recent searches; opened again, it lists them too.
        search.findViewById<FixedSearchBar>(R.id.search_bar).setText("")
        app.waitUntil { search.shows("Winter Swim") && !search.shows("Spring Run") }
        search.finish()
        Thread.sleep(600) // past the card's double-tap guard
        home.findViewById<SearchBarCard>(R.id.search_bar).performClick()
        val again = app.opened(home, ExploreSearchActivity::class.java).get()
        app.waitUntil { again.shows("Winter Swim") }
    }

    /** Play's review manager, as the app creates it, is the library's own fake one: no Play Store runs here. */
    @Implements(ReviewManagerFactory::class)
    class PlayReviewFake {
        companion object {
            var created = 0
            @JvmStatic @Implementation
            fun create(context: Context): ReviewManager = FakeReviewManager(context).also { created++ }
        }
    }

    @Test
    @Config(shadows = [PlayReviewFake::class])
    fun inAppReviewPrompt() {
        val home = logIn()

        // Home, once resumed, runs the review flow; once the flow completes, the review is not offered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        app.waitUntil { VelratoAppBase.prefs.getBoolean(ReviewDialogInteractor.KEY_ASKED, false) }
        val asked = PlayReviewFake.created
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnResume(home) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(asked, PlayReviewFake.created)
    }

    /** The sample club with its own home screen, whose tiles the club's app settings hold. */
    private fun clubHomeWith(vararg tiles: Pair<String, String>) {
        for (path in listOf("/api/v0/club/56456", "/api/v0/user/101/clubs/56456")) {
            val club = app.backend.get(path)!!.asJsonObject
            club.getAsJsonObject("features").addProperty("enable_custom_homescreen", true)
            app.backend.put(path, club.toString())
        }
        val items = tiles.mapIndexed { i, (label, link) ->
            """{"navigationItemId": ${i + 1}, "homeScreenVisible": true, "homeScreenLabel": "$label", "homeScreenOrder": $i,
                "visibility": 0, "appLink": "$link", "deleted": 0}"""
        }
        app.backend.put("/api/v0/club/appsettings", """[{"clubId": 56456, "customHomeScreenSettings": {"backgroundColor": "1E88E5", "itemsPerRow": 2, "headerBackgroundType": "color",
            "horizontalTextAlignment": "center", "homeScreenItemsShape": "square"},
            "navigationItems": [${items.joinToString()}]}]""")
    }

    /** Scrolls the club home down to its last row of tiles, under the club's header. */
    private fun scrollClubHome(home: Activity): RecyclerView {
        val fragments = (home as FragmentActivity).supportFragmentManager
        app.waitUntil { fragments.fragments.any { it is CustomHomeScreenFragment } }
        val clubHome = fragments.fragments.filterIsInstance<CustomHomeScreenFragment>().single()
        val list = clubHome.requireView().findViewById<RecyclerView>(R.id.list)
        app.waitUntil { list.adapter!!.itemCount > 1 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        app.idle()
        return list
    }

    /** Taps the club home tile labelled [label] (its touch layer lies over the label), past the tiles' double-tap guard. */
    private fun tapTile(home: Activity, label: String) {
        Thread.sleep(600)
        var tile = viewWithText(home.window.decorView, label)!!
        while (tile.parent !is RecyclerView) tile = tile.parent as android.view.View
        tile.findViewById<android.view.View>(R.id.touch_view).performClick()
        app.idle()
    }

    @Test
    fun clubHomeTilesAndWebPage() {
        val page = "http://localhost:${app.backend.port()}/club/shop"
        clubHomeWith("Club shop" to page, "Classes" to "virtuagym://app/schedule")
        // The member's second club, without a home screen of its own.
        val second = app.backend.get("/api/v0/user/101/clubs/56456")!!.asJsonObject.deepCopy()
        second.addProperty("id", 777)
        second.addProperty("name", "Second Gym")
        second.getAsJsonObject("features").addProperty("enable_custom_homescreen", false)
        app.backend.put("/api/v0/user/101/clubs/777", second.toString())
        val user = app.backend.get("/api/v0/user/101")!!.asJsonObject
        user.add("clubs", com.google.gson.JsonParser.parseString("[56456, 777]"))
        app.backend.put("/api/v0/user/101", user.toString())
        val home = logIn()

        assertEquals(home.getString(R.string.home), tabs(home).first())
        // Five tabs share the row: each title shows whole, on one line.
        val bar = home.findViewById<View>(R.id.bottom_navigation)
        app.waitUntil { !bar.isLayoutRequested }
        for (tab in texts(bar)) {
            val title = viewWithText(bar, tab) as android.widget.TextView
            assertTrue(tab, title.width > 0 && title.paint.measureText(tab) <= title.width - title.totalPaddingLeft - title.totalPaddingRight)
        }
        Virtuagym.database.readableDatabase.rawQuery("SELECT home_screen_label FROM navigation_item WHERE club_id = 56456 ORDER BY home_screen_order", null).use {
            assertEquals(2, it.count)
        }
        val list = scrollClubHome(home)
        app.waitUntil { home.shows("Club shop") && home.shows("Classes") }
        // The list keeps its rows by their ids: each row of the club home has its own.
        val ids = (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemId(it) }
        assertEquals(ids.size, ids.toSet().size)
        app.assertReachable(viewWithText(home.window.decorView, "Club shop")!!, "Club shop", onScreen = true)

        tapTile(home, "Club shop")
        val web = app.opened(home, WebPageActivity::class.java).get()
        assertEquals(page, shadowOf(web.findViewById<WebView>(R.id.in_app_web_view)).lastLoadedUrl)
        assertTrue(web.shows("Club shop"))
        // A mail link on the page goes to the mail app as it is.
        val view = web.findViewById<WebView>(R.id.in_app_web_view)
        @Suppress("DEPRECATION") shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "mailto:shop@example.com")
        val mail = shadowOf(app.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto:shop@example.com", mail.dataString)

        // The club switch lists the member's clubs; Home is built again for the one picked.
        home.findViewById<android.view.View>(R.id.switch_club).performClick()
        val switcher = app.opened(home, ClubSwitcherActivity::class.java).get()
        app.waitUntil { switcher.shows("Second Gym") }
        app.assertReachable(viewWithText(switcher.window.decorView, "Second Gym")!!, "Second Gym", onScreen = true)
        switcher.tap("Second Gym")
        app.waitUntil { switcher.isFinishing }
        assertEquals(777L, VelratoAppBase.prefs.primaryClubId)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home)
        app.waitUntil { tabs(home).first() == home.getString(R.string.calendar) }
        // The next sync from the background keeps the club picked.
        app.waitForSyncs()
        val downloads = app.backend.sent("GET", "/api/v0/user/current").size
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC,
            Timestamp.fromMillis(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(11)))
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        (app.application as Virtuagym).onAppStarted()
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home)
        app.waitUntil { app.backend.sent("GET", "/api/v0/user/current").size > downloads }
        app.waitForSyncs()
        assertEquals(777L, VelratoAppBase.prefs.primaryClubId)
    }

    /** Lets Home's snackbar animate in (the one before it out) until it shows [message]. */
    private fun snackbarShows(home: Activity, message: Int): Boolean {
        repeat(30) {
            if (home.shows(home.getString(message))) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return false
    }

    @Test
    @Suppress("DEPRECATION")
    fun clubWifiAndVirtualCyclingTiles() {
        clubHomeWith("Club Wi-Fi" to "virtuagym://app/wifi", "Virtual cycling" to "virtuagym://app/virtualcycling")
        val home = logIn()
        scrollClubHome(home)
        app.waitUntil { home.shows("Club Wi-Fi") }
        val wifi = app.application.getSystemService(WifiManager::class.java)
        val network = shadowOf(app.application.getSystemService(ConnectivityManager::class.java))

        // With Wi-Fi off, the tile asks for it to be switched on.
        wifi.setWifiEnabled(false)
        tapTile(home, "Club Wi-Fi")
        assertTrue(snackbarShows(home, R.string.wifi_please_enable))

        // With Wi-Fi on, each tile asks for its own network (the club's, then virtual cycling's).
        wifi.setWifiEnabled(true)
        val before = network.networkCallbacks.toSet()
        tapTile(home, "Club Wi-Fi")
        val club = network.networkCallbacks - before
        assertTrue(club.isNotEmpty())
        tapTile(home, "Virtual cycling")
        assertTrue((network.networkCallbacks - before - club).isNotEmpty())
    }
}
