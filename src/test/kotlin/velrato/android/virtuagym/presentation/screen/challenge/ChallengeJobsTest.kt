/*
 * Runs the challenge screens under Robolectric against the app's test backend. Each test puts
 * challenge JSON at backend paths, logs in, and reaches a screen from Explore, its search or the
 * navigator. It then checks the texts shown, the layout of the controls, and the requests the
 * backend recorded. The challenges are put before logging in, so the screens' first loads already
 * find them.
 */
package velrato.android.virtuagym.presentation.screen.challenge

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.jobs.views
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.searchbar.SearchBarCard
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.presentation.screen.schedule.reachable
import velrato.android.virtuagym.presentation.screen.schedule.toolbarOnTop
import velrato.android.virtuagym.presentation.screen.schedule.unreachable
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap

/** The challenge list with its search, and a challenge's detail with joining it. */
@RunWith(RobolectricTestRunner::class)
class ChallengeJobsTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test starts its own
     * app and backend and no data put by one test reaches another.
     */
    private val app = StartedApp()

    /**
     * Runs after every test, failed or not, so the started app never outlives its test.
     */
    @After
    fun stop() = app.close()

    /**
     * The name and description go into the string template unescaped, so they must hold no double
     * quotes. The text always ends with the object's closing brace, which challengeLeaderboard
     * drops so that it can add a field.
     */
    private fun challenge(id: Int, name: String, description: String) = """{"challenge_id": $id, "name": "$name", "description": "$description",
        "image": "", "is_pro": false, "joined": false, "personal": false, "cancelled": false, "has_leaderboard": true,
        "joinable": true, "start": 1700000000, "end": 1990000000}"""

    /** Two open challenges of the club, found by the search and each at its own path. */
    private fun twoChallenges() {
        val run = challenge(31, "Spring Run", "Run 20 km")
        val swim = challenge(32, "Spring Swim", "Swim 5 km")
        // The search path answers with both challenges as one JSON array, and each challenge also
        // sits at its own id path, so the list and the detail read the same object.
        app.backend.put("/api/v0/challenge/search", "[$run, $swim]")
        app.backend.put("/api/v0/challenge/31", run)
        app.backend.put("/api/v0/challenge/32", swim)
    }

    @Test
    fun challengeListAndSearch() {
        twoChallenges()
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        home.findViewById<SearchBarCard>(R.id.search_bar).performClick()
        val search = app.opened(home, ExploreSearchActivity::class.java).get()
        search.findViewById<FixedSearchBar>(R.id.search_bar).setText("Spring")
        app.showsWhen { search.shows("Spring Run") }

        // The challenges header's "show all" opens the challenge list with the same query.
        views(search.window.decorView).first { it.id == R.id.show_all && it.isShown }.performClick()
        val overview = app.waitForNext(search) as ChallengeOverviewActivity
        app.showsWhen { overview.shows("Spring Run") }
        val grid = overview.findViewById<RecyclerView>(R.id.grid)
        // itemCount counts the adapter's items whether or not they are laid out; childCount, which
        // counts laid-out views only, is awaited separately below.
        assertEquals(2, grid.adapter!!.itemCount)
        // The toolbar on top, both challenges side by side in the grid, each as high as its card.
        assertTrue(toolbarOnTop(overview, R.id.toolbar))
        app.showsWhen { grid.childCount == 2 }
        // A card shorter than the grid rules out a single card stretched to fill the whole grid.
        assertTrue((0 until 2).all { grid.getChildAt(it).let { card -> reachable(card) && card.height < grid.height } })
        // Both parameters are checked on one request, and any() lets other search requests, such
        // as Explore's own, sit in the log without failing the test.
        assertTrue(app.backend.sent("GET", "/api/v0/challenge/search").any { it.query.contains("query=Spring") && it.query.contains("max_results=25") })
    }

    @Test
    fun challengeDetailJoin() {
        twoChallenges()
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.explore_tab_title))
        app.showsWhen { home.shows("Spring Swim") }

        // Spring Swim is found by its shown text on the Explore tab, so it must be laid out before
        // the tap, which is why the line above waits for it.
        home.tap("Spring Swim")
        val detail = app.waitForNext(home) as ChallengeDetailActivity
        app.showsWhen { detail.shows("Swim 5 km") }
        val join = detail.findViewById<View>(R.id.join_challenge_button)
        assertEquals(View.VISIBLE, join.visibility)
        assertEquals(emptyList<String>(), unreachable(detail, R.id.join_challenge_button))
        join.performClick()
        // Waits until the PUT is recorded; single() below also fails if the click sent the join
        // request more than once.
        app.showsWhen { app.backend.sent("PUT", "/api/v0/challenge/32/join").isNotEmpty() }
        assertTrue(app.backend.sent("PUT", "/api/v0/challenge/32/join").single().json().asJsonObject["join"].asBoolean)
        // The stand-in keeps the join: the detail reloads the challenge as joined, with its progress and no Join button.
        app.showsWhen { detail.findViewById<TextView>(R.id.challenge_progress_perc).text.toString() == "0%" }
        assertEquals(View.GONE, join.visibility)
        // Reads the backend's stored state, not the screen: the join must have marked the
        // challenge joined and made it available at the joined path too.
        assertTrue(app.backend.get("/api/v0/challenge/32").asJsonObject["joined"].asBoolean)
        assertEquals("Spring Swim", app.backend.get("/api/v0/challenge/joined/32").asJsonObject["name"].asString)
    }

    /** Back from a challenge joined in its detail, the list (Explore's "show all") loads again and shows it joined. */
    @Test
    fun challengeListAfterJoining() {
        twoChallenges()
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.explore_tab_title))
        app.showsWhen { home.shows("Spring Swim") }
        // The card's top button is the Explore "show all" that opens the overview, the list that
        // must reload after the join.
        views(home.window.decorView).first { it is ChallengeExploreCard }.findViewById<View>(R.id.top_button).performClick()
        val overview = app.waitForNext(home) as ChallengeOverviewActivity
        app.showsWhen { overview.shows("Spring Swim") }
        overview.tap("Spring Swim")
        val detail = app.waitForNext(overview) as ChallengeDetailActivity
        app.showsWhen { detail.findViewById<View>(R.id.join_challenge_button).isShown }
        detail.findViewById<View>(R.id.join_challenge_button).performClick()
        app.showsWhen { app.backend.sent("PUT", "/api/v0/challenge/32/join").isNotEmpty() }
        // Finishing the detail brings the overview back to the front, so the joined count is read
        // from what the overview shows once it returns.
        detail.finish()
        app.backTo(overview)
        app.showsWhen { overview.shows(overview.getString(R.string.joined_amount_x, 1)) }
    }

    /** Drawn with the machine's fonts, so that a tab's label wraps where it would on a phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun challengeLeaderboard() {
        // dropLast(1) removes the template's closing brace, so the extra field lands inside the
        // same object: "...1990000000}" becomes "...1990000000, "ranked_user_count": 2}".
        app.backend.put("/api/v0/challenge/33", challenge(33, "Step Month", "Walk 300 km").dropLast(1) + """, "ranked_user_count": 2}""")
        app.backend.put("/api/v0/challenge/33/ranking/1", """{"member_id": 103, "rank": 1, "member_name": "Dana Diaz", "score": "42", "unit": "km"}""")
        app.backend.put("/api/v0/challenge/33/ranking/2", """{"member_id": 104, "rank": 2, "member_name": "Eli Evans", "score": "17", "unit": "km"}""")
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        // Opens the detail by id through the navigator, with no list or Explore card involved.
        home.fitnessNavigator.openChallengeDetailById(33)
        val detail = app.waitForNext(home) as ChallengeDetailActivity
        app.showsWhen { detail.shows("Walk 300 km") }
        // The screen's own title is the challenge's name, not the app's.
        assertTrue(toolbarOnTop(detail, R.id.toolbar))
        // Only shown TextViews with a width count, so a title view the toolbar keeps hidden or
        // unmeasured does not fail the check.
        val drawn = views(detail.findViewById(R.id.toolbar)).filterIsInstance<TextView>().filter { it.isShown && it.width > 0 }
        assertFalse(drawn.map { it.text.toString() }.contains(detail.getString(R.string.app_name)))
        assertEquals("Step Month", detail.findViewById<TextView>(R.id.image_title).text.toString())

        // The third tab, its title a word, shows the ranking as the server gives it, one row each.
        val tabs = detail.findViewById<TabLayout>(R.id.tab_layout)
        // The tabs are added after the challenge loads, so their count is awaited before any tab
        // is read by index.
        app.showsWhen { tabs.tabCount == 3 }
        assertEquals(detail.getString(R.string.challenge_tab_leaderboard), tabs.getTabAt(2)!!.text.toString())
        // Each tab's label reads on one line, whole.
        for (i in 0 until 3) views(tabs.getTabAt(i)!!.view).filterIsInstance<TextView>().single { it.isShown }.let { label ->
            assertTrue(label.text.toString(), label.lineCount == 1 && label.layout.getEllipsisCount(0) == 0)
        }
        tabs.getTabAt(2)!!.select()
        app.showsWhen { detail.shows("Dana Diaz") && detail.shows("Eli Evans") }
        // The pager can hold a list for more than one tab, so the list is chosen by holding the
        // text "Eli Evans".
        val list = views(detail.findViewById(R.id.pager)).filterIsInstance<RecyclerView>().first { viewWithText(it, "Eli Evans") != null }
        // Climbs from the name's view through its parents until the view whose parent is the list
        // itself, which is the whole ranking row.
        val row = generateSequence(viewWithText(list, "Eli Evans")!!) { it.parent as View }.first { it.parent === list }
        assertTrue(reachable(row) && row.height < list.height / 2)
        // The Join button floats over the list's foot: scrolled to its end, the list stops above the button.
        val join = detail.findViewById<View>(R.id.join_challenge_button)
        assertEquals(View.VISIBLE, join.visibility)
        // The bottom of the pager's parent in window coordinates: its top from getLocationInWindow
        // plus its height. For example, a top of 100 and a height of 1800 give 1900.
        val screenBottom = (detail.findViewById<View>(R.id.pager).parent as View).let { it.height + IntArray(2).also { at -> it.getLocationInWindow(at) }[1] }
        // Bottom minus the list's bottom padding is where its last row ends once scrolled through.
        // With a padding of 200 that is 1700, which must not exceed the button's top, such as
        // 1720.
        assertTrue(screenBottom - list.paddingBottom <= IntArray(2).also { join.getLocationInWindow(it) }[1])
        assertTrue(detail.shows("17 km"))
        // "type=" checks only that a type parameter is present, whatever its value. "page=1" ties
        // the request to the first ranking page put above.
        assertTrue(app.backend.sent("GET", "/api/v0/challenge/33/ranking").any { it.query.contains("type=") && it.query.contains("page=1") })
    }
}
