package velrato.android.virtuagym.presentation.screen.home

import android.app.Activity
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.widget.card.searchbar.SearchBarCard
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.texts

/** Jobs 11, 12 and 15: Home with its tabs, quick add, Explore and its search. */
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

        home.tab(c.getString(R.string.community))
        app.idle()
        assertEquals(2, home.findViewById<com.aurelhubert.ahbottomnavigation.AHBottomNavigation>(R.id.bottom_navigation).currentItem)
    }

    @Test
    fun quickAddMenu() {
        val home = logIn()

        home.findViewById<BrandAwareNavigationFab>(R.id.fab_button).performClick()
        app.idle()
        // The sample club has schedule, training and progress: their items are offered.
        for (item in listOf(R.string.navigation_item_schedule, R.string.navigation_item_workout,
                R.string.navigation_item_activity, R.string.navigation_item_progress)) {
            assertTrue(home.shows(home.getString(item)))
        }

        home.tap(home.getString(R.string.navigation_item_workout))
        app.opened(home, WorkoutOverviewActivity::class.java)
    }

    @Test
    fun exploreTabAndSearch() {
        app.backend.put("/api/v0/challenge/search", """[{"challenge_id": 31, "name": "Spring Run", "description": "Run 20 km",
            "image": "", "is_pro": false, "joined": false, "personal": false, "cancelled": false, "has_leaderboard": true,
            "joinable": true, "start": 1700000000, "end": 1990000000}]""")
        val home = logIn()

        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        home.findViewById<SearchBarCard>(R.id.search_bar).performClick()
        val search = app.opened(home, ExploreSearchActivity::class.java).get()

        search.findViewById<FixedSearchBar>(R.id.search_bar).setText("Spring")
        app.waitUntil { search.shows("Spring Run") }
        assertTrue(app.backend.sent("GET", "/api/v0/challenge/search").any { it.query.contains("query=Spring") })
    }
}
