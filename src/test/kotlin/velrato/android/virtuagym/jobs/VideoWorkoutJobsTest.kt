package velrato.android.virtuagym.jobs

import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import org.junit.After
import org.robolectric.Shadows.shadowOf
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.shows
import java.time.Duration
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.virtuagym.StartedApp
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.presentation.screen.schedule.toolbarOnTop
import velrato.android.virtuagym.presentation.screen.schedule.unreachable
import java.io.File

/**
 * Job 61: the video catalogue synced at login from the VOD service; the Explore tab's video widget leads to its overview,
 * browsed and filtered (job 59); a video played there is logged (job 60).
 */
@RunWith(RobolectricTestRunner::class)
class VideoWorkoutJobsTest {

    private val app = StartedApp(File("src/test/resources/vod"))

    @After
    fun stop() = app.close()

    @Test
    fun videoCatalogueSync() {
        app.enableClubFeatures("enable_fitness_on_demand", "enable_fitness_on_demand_for_non_pro_users")
        val home = app.logIn("member@example.com", "member-pass")

        val videoRequests = app.backend.sent("GET", "/vod/api/videos")
        assertTrue(videoRequests.isNotEmpty() && videoRequests.all { it.authorization.startsWith("Bearer ") })
        assertEquals(listOf("Morning Yoga", "Power HIIT"), rows("SELECT name FROM video_on_demand_video ORDER BY name"))

        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        // The Explore tab's video widget leads to all videos.
        home.findViewById<VideoWorkoutExploreWidget>(R.id.vod_video_workouts).openOverview()
        val overview = app.opened(home, VideoWorkoutOverviewActivity::class.java).get()
        // Job 59: one row of videos a category, then the category filter narrows them to a list.
        app.waitUntil { texts(overview.findViewById<View>(R.id.collection_holder)).containsAll(listOf("Yoga", "Morning Yoga", "HIIT", "Power HIIT")) }
        assertTrue(toolbarOnTop(overview, R.id.toolbar))
        overview.findViewById<View>(R.id.category_filter_button).performClick()
        app.idle()
        val sheet = overview.filterOptionFragment.requireView()
        tap(sheet, "Yoga")
        sheet.findViewById<View>(R.id.positive_button).performClick()
        app.waitUntil { overview.findViewById<View>(R.id.filtered_list).visibility == View.VISIBLE && texts(overview.findViewById<View>(R.id.filtered_list)).contains("Morning Yoga") }
        assertFalse(texts(overview.findViewById<View>(R.id.filtered_list)).contains("Power HIIT"))
        assertEquals(View.GONE, overview.findViewById<View>(R.id.collection_scroll_view).visibility)
    }

    private lateinit var overview: VideoWorkoutOverviewActivity

    /** The detail of the video titled [title], from the Explore tab's video widget and the overview's rows. */
    private fun openVideo(title: String): VideoWorkoutDetailActivity {
        app.enableClubFeatures("enable_fitness_on_demand", "enable_fitness_on_demand_for_non_pro_users")
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        home.findViewById<VideoWorkoutExploreWidget>(R.id.vod_video_workouts).openOverview()
        overview = app.opened(home, VideoWorkoutOverviewActivity::class.java).get()
        app.waitUntil { texts(overview.findViewById<View>(R.id.collection_holder)).contains(title) }
        tap(overview.findViewById<View>(R.id.collection_holder), title)
        val detail = app.opened(overview, VideoWorkoutDetailActivity::class.java).get()
        app.waitUntil { detail.findViewById<TextView>(R.id.video_title).text == title }
        assertEquals(emptyList<String>(), unreachable(detail, R.id.video_title, R.id.play_button))
        return detail
    }

    /** Job 60. */
    @Test
    fun playingAVideoWorkout() {
        val detail = openVideo("Power HIIT")

        // Half of the video watched logs it as a done workout of today.
        detail.findViewById<View>(R.id.play_button).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        app.waitUntil { rows("SELECT external_activity_id || '|' || done FROM actinst WHERE actdefid = 281509").isNotEmpty() }
        assertEquals(listOf("2|1"), rows("SELECT external_activity_id || '|' || done FROM actinst WHERE actdefid = 281509"))
        app.waitUntil { detail.shows(detail.getString(R.string.marked_as_done_status)) }

        // Back on Home, the calendar tab's diary holds the done video workout; leaving the diary sends it.
        detail.finish()
        overview.finish()
        val home = app.activities.last()
        home.tab(home.getString(R.string.calendar))
        app.idle()
        home.findViewById<ViewGroup>(R.id.images_menu).getChildAt(0).performClick()
        val diary = app.opened(home, DiaryActivity::class.java)
        fun videos() = (diary.get().findViewById<RecyclerView>(R.id.list).adapter as DiaryAdapter).items.filterIsInstance<DiaryVideoWorkoutItem>()
        app.waitUntil { videos().isNotEmpty() }
        assertEquals(listOf(2L to true), videos().map { it.workoutId to it.completed })
        app.waitForSyncs()
        diary.pause()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity").isNotEmpty() }
        val sent = app.backend.sent("PUT", "/api/v0/activity").single().json().asJsonObject
        assertEquals(listOf("281509", "2", "1"), listOf("act_id", "external_activity_id", "done").map { sent[it].asString })
        app.waitUntil { rows("SELECT dirty FROM actinst WHERE actdefid = 281509 AND actinstid IS NOT NULL") == listOf("0") }
    }

    /** Offline, play says so and nothing plays or is logged. */
    @Test
    fun playingOffline() {
        val detail = openVideo("Morning Yoga")
        for (context in listOf(detail, detail.application)) {
            shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        }
        detail.findViewById<View>(R.id.play_button).performClick()
        app.idle()
        assertTrue(detail.shows(detail.getString(R.string.error_video_no_network)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertEquals(emptyList<String>(), rows("SELECT _id FROM actinst WHERE actdefid = 281509"))
    }
}
