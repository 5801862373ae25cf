/*
 * Drives a member's path to the coach finder under Robolectric: log in, switch to the Me tab, tap
 * Coaches, wait for the overview list to fill, then open one coach's detail. The StartedApp built
 * over the coachfinder data folder supplies the backend and idle loop that each step waits on, and
 * stop() closes it after the test. The final check confirms that the coaches came from the club's
 * coaches request.
 */
package velrato.android.virtuagym.presentation.screen.coach

import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import java.io.File

/** The coach finder: a member of a club with the coach finder finds its coaches from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class CoachFinderTest {

    private val app = StartedApp(File("src/test/data/coachfinder"))

    @After
    fun stop() = app.close()

    @Test
    fun coachFinder() {
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.me))
        app.idle()
        home.tap(home.getString(R.string.coaches))
        val overview = app.opened(home, CoachOverviewActivity::class.java).get()
        val list = overview.findViewById<RecyclerView>(R.id.list)
        // The adapter fills only after the backend answers, so the wait comes first. Measuring and
        // laying out the list at 1080 by 1920 afterwards creates the row views, which gives
        // shows() text to find.
        app.waitUntil { list.adapter!!.itemCount == 2 }
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        assertTrue(overview.shows("Colin Coach") && overview.shows("Dana Trainer"))

        overview.tap("Dana Trainer")
        val detail = app.opened(overview, CoachDetailActivity::class.java).get()
        app.waitUntil { detail.shows("Dana Trainer") }
        assertTrue(app.backend.sent("GET", "/api/v1/club/56456/coaches").isNotEmpty())
    }
}
