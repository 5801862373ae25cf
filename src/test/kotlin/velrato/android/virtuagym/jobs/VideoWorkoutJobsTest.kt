/*
 * Robolectric tests that drive the app against a backend loaded from src/test/resources/vod. Each
 * test logs a member in, opens the Explore tab's video widget and checks three things: the text
 * the screens show, the rows the local database holds, and the requests the backend received.
 * Backend fixtures and club features have to be put before logIn, because the login sync is what
 * downloads the clubs and the catalogue. The openVideo helper also sets the overview field, which
 * playingAVideoWorkout reuses after closing a detail screen.
 */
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
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.virtuagym.StartedApp
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryCalenderEndItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.presentation.screen.schedule.toolbarOnTop
import velrato.android.virtuagym.presentation.screen.schedule.unreachable
import java.io.File

/**
 * The video catalogue synced at login from the VOD service; the Explore tab's video widget leads to its overview,
 * browsed and filtered; a video played there is logged.
 */
@RunWith(RobolectricTestRunner::class)
class VideoWorkoutJobsTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own app and backend
     * built from the vod resources.
     */
    private val app = StartedApp(File("src/test/resources/vod"))

    /**
     * Runs after every test, including failed ones, so one test's app never outlives it.
     */
    @After
    fun stop() = app.close()

    @Test
    fun videoCatalogueSync() {
        // Both flags are needed here: with only the first one, the catalogue this test expects is
        // not assumed to reach a non-pro member.
        app.enableClubFeatures("enable_fitness_on_demand", "enable_fitness_on_demand_for_non_pro_users")
        val home = app.logIn("member@example.com", "member-pass")

        val videoRequests = app.backend.sent("GET", "/vod/api/videos")
        // Checks that at least one catalogue request was sent and that every one of them carried a
        // Bearer token.
        assertTrue(videoRequests.isNotEmpty() && videoRequests.all { it.authorization.startsWith("Bearer ") })
        // rows gives one string per row, and ORDER BY name makes the list independent of insertion
        // order.
        assertEquals(listOf("Morning Yoga", "Power HIIT"), rows("SELECT name FROM video_on_demand_video ORDER BY name"))

        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        // The Explore tab's video widget leads to all videos.
        home.findViewById<VideoWorkoutExploreWidget>(R.id.vod_video_workouts).openOverview()
        // opened waits for the overview that home started and returns its controller, and get()
        // gives the activity itself.
        val overview = app.opened(home, VideoWorkoutOverviewActivity::class.java).get()
        // One row of videos a category, then the category filter narrows them to a list.
        app.waitUntil { texts(overview.findViewById<View>(R.id.collection_holder)).containsAll(listOf("Yoga", "Morning Yoga", "HIIT", "Power HIIT")) }
        assertTrue(toolbarOnTop(overview, R.id.toolbar))
        // The four filters are labelled from the first open.
        assertEquals(listOf(R.string.all_categories, R.string.any_duration, R.string.any_intensity, R.string.filter_option_all_equipment).map { overview.getString(it) },
            listOf(R.id.category_filter_button, R.id.duration_filter_button, R.id.intensity_filter_button, R.id.equipment_filter_button).map { overview.findViewById<TextView>(it).text.toString() })
        // The filter sheet's fragment exists only after this click and the idle that follows, so
        // requireView would fail if called before them.
        overview.findViewById<View>(R.id.category_filter_button).performClick()
        app.idle()
        val sheet = overview.filterOptionFragment.requireView()
        tap(sheet, "Yoga")
        sheet.findViewById<View>(R.id.positive_button).performClick()
        // The wait checks both visibility and content, because the list can be visible before its
        // rows are bound.
        app.waitUntil { overview.findViewById<View>(R.id.filtered_list).visibility == View.VISIBLE && texts(overview.findViewById<View>(R.id.filtered_list)).contains("Morning Yoga") }
        assertFalse(texts(overview.findViewById<View>(R.id.filtered_list)).contains("Power HIIT"))
        // Once a filter applies, the per-category scroll view is hidden rather than shown above
        // the filtered list.
        assertEquals(View.GONE, overview.findViewById<View>(R.id.collection_scroll_view).visibility)
    }

    /** A category's row scrolled to its end shows its next videos after its first ten, each once. */
    @Test
    fun aCollectionsNextPage() {
        // Adds ids 3 to 12 (id 2 is Power HIIT) as copies of video 1 named "Yoga 3" to "Yoga 12".
        // With Morning Yoga this puts 11 videos in the Yoga category, one more than the 10 the
        // first page shows.
        for (id in 3..12) {
            // The replace matches only the exact spacing of the fixture's JSON; if it finds
            // nothing, every put stores another Morning Yoga with id 1.
            app.backend.put("/vod/api/videos/$id", File("src/test/resources/vod/vod/api/videos/1.json").readText()
                .replace("\"ID\": 1, \"Name\": \"Morning Yoga\"", "\"ID\": $id, \"Name\": \"Yoga $id\""))
        }
        app.enableClubFeatures("enable_fitness_on_demand", "enable_fitness_on_demand_for_non_pro_users")
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        home.findViewById<VideoWorkoutExploreWidget>(R.id.vod_video_workouts).openOverview()
        val overview = app.opened(home, VideoWorkoutOverviewActivity::class.java).get()
        // A local function, so that each check looks up the current widgets. singleOrNull gives
        // null until exactly one row has the title Yoga.
        fun yoga() = views(overview.findViewById<View>(R.id.collection_holder)).filterIsInstance<VideoWorkoutCollectionWidget>().singleOrNull { it.collection?.title == "Yoga" }
        app.waitUntil { yoga()?.videos?.size == 10 }
        // Scrolls far past the row's end so that its next page is requested.
        yoga()!!.list.scrollBy(10000, 0)
        app.waitUntil { yoga()!!.videos.size > 10 }
        // Lets any further loading finish before the comparison, so a duplicated video would show
        // up as an extra name in the sorted list.
        app.idle()
        assertEquals((listOf("Morning Yoga") + (3..12).map { "Yoga $it" }).sorted(), yoga()!!.videos.map { it.name }.sorted())
    }

    /** The club's own videos: the Explore tab's club row leads to them, a duration narrows them, a pro-only one asks for pro. */
    @Test
    fun clubVideosAndTheirProGate() {
        // Two club videos: cycling, 900 s (15 min), not pro; and martial arts, 1800 s (30 min),
        // pro. The four quotes give the fragment its leading quote.
        for ((id, video) in listOf(900001 to """"name":"Club Spin","category":"cycling","def_duration":900,"pro":0""",
                900002 to """"name":"Club Boxing","category":"martial_arts","def_duration":1800,"pro":1""")) {
            app.backend.put("/api/v0/activity/definition/$id", """{"actdefid":$id,$video,"activitytype":0,"addable":1,
                "content_type":1,"club_id":56456,"external_content_id":"$id"}""")
        }
        // Only the first flag is set here, without the non-pro one the other tests use.
        app.enableClubFeatures("enable_fitness_on_demand")
        val home = app.logIn("member@example.com", "member-pass")
        // rows joins the columns with "|", which gives "Club Boxing|1" for the pro video.
        assertEquals(listOf("Club Boxing|1", "Club Spin|0"), rows("SELECT name, pro FROM activitydef WHERE content_type = 1 ORDER BY name"))

        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        val row = home.findViewById<VideoWorkoutExploreWidget>(R.id.club_video_workouts)
        app.waitUntil { texts(row).containsAll(listOf("Club Spin", "Club Boxing")) }
        row.openOverview()
        val overview = app.opened(home, VideoWorkoutOverviewActivity::class.java).get()
        // One row of videos a category.
        app.waitUntil { texts(overview.findViewById<View>(R.id.collection_holder)).containsAll(listOf(
            overview.getString(R.string.activity_category_cycling), "Club Spin", overview.getString(R.string.activity_category_martial_arts), "Club Boxing")) }

        // 20 to 40 minutes leaves the boxing video.
        overview.findViewById<View>(R.id.duration_filter_button).performClick()
        app.idle()
        val sheet = overview.filterOptionFragment.requireView()
        // Scrolled to the third option (each row is as tall as the sheet's list).
        sheet.findViewById<RecyclerView>(R.id.list).scrollToPosition(2)
        app.showsWhen { texts(sheet).any { it.startsWith("20 - 40 ") } }
        // The option is matched by its prefix, since the rest of its label comes from resources.
        // single fails on zero or several matches. 1800 s (30 min) falls in 20 to 40 minutes, 900
        // s (15 min) does not.
        tap(sheet, texts(sheet).single { it.startsWith("20 - 40 ") })
        sheet.findViewById<View>(R.id.positive_button).performClick()
        val list = overview.findViewById<View>(R.id.filtered_list)
        app.waitUntil { list.visibility == View.VISIBLE && texts(list).contains("Club Boxing") }
        assertFalse(texts(list).contains("Club Spin"))

        // Without pro, the pro-only video asks to become pro instead of opening.
        tap(list, "Club Boxing")
        app.idle()
        // The dialog is read through its window's views, because its message is not a text view of
        // the overview.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(overview.getString(R.string.become_pro_message_club_video)))
        // A null next started activity shows that no detail screen was launched for the pro-only
        // video.
        assertNull(shadowOf(overview).nextStartedActivity)
    }

    /**
     * Set only by openVideo; reading it in a test that did not call openVideo throws.
     */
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
        // The title is set once the video's data arrives, so the wait also confirms that the
        // detail has loaded.
        app.waitUntil { detail.findViewById<TextView>(R.id.video_title).text == title }
        assertEquals(emptyList<String>(), unreachable(detail, R.id.video_title, R.id.play_button))
        return detail
    }

    /** Two videos played, each logged once. */
    @Test
    fun playingAVideoWorkout() {
        var detail = openVideo("Power HIIT")
        // One string per logged row, made of the video's external id and its done flag. Sorting by
        // external id puts "1|1" before "2|1".
        val logged = "SELECT external_activity_id || '|' || done FROM actinst WHERE actdefid = 281509 ORDER BY external_activity_id"

        // Half of the video watched logs it as a done workout of today.
        detail.findViewById<View>(R.id.play_button).performClick()
        // Moves the main looper's clock forward five minutes without real waiting, so the
        // playback's timed progress passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        app.waitUntil { rows(logged).isNotEmpty() }
        assertEquals(listOf("2|1"), rows(logged))
        app.waitUntil { detail.shows(detail.getString(R.string.marked_as_done_status)) }
        // Finishing the detail leaves the overview kept by openVideo in front, so its rows can be
        // tapped again.
        detail.finish()
        tap(overview.findViewById<View>(R.id.collection_holder), "Morning Yoga")
        detail = app.opened(overview, VideoWorkoutDetailActivity::class.java).get()
        app.waitUntil { detail.findViewById<TextView>(R.id.video_title).text == "Morning Yoga" }
        detail.findViewById<View>(R.id.play_button).performClick()
        // Fifteen minutes here, against five for Power HIIT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        app.waitUntil { rows(logged).size == 2 }
        assertEquals(listOf("1|1", "2|1"), rows(logged))

        // Back on Home, the calendar tab's day lists the two videos and nothing else.
        detail.finish()
        overview.finish()
        // Once the detail and the overview are finished, the last tracked activity is expected to
        // be Home.
        val home = app.activities.last()
        home.tab(home.getString(R.string.calendar))
        app.idle()
        // (A video row by its video's id, any other row by its kind.)
        fun shown(adapter: DiaryAdapter) = adapter.items.filter { it !is DiaryHeaderItem && it !is DiaryCalenderEndItem }.map { (it as? DiaryVideoWorkoutItem)?.workoutId ?: it.javaClass.simpleName }.map { "$it" }
        // Gives one list per DiaryAdapter found under the pager, so neighbouring days appear too,
        // mostly as empty lists.
        fun days() = views(home.findViewById(R.id.day_pager)).mapNotNull { (it as? RecyclerView)?.adapter as? DiaryAdapter }.map { shown(it) }
        app.waitUntil { days().any { it.isNotEmpty() } }
        // Exactly one non-empty day, holding the videos with ids 1 and 2.
        assertEquals(listOf(listOf("1", "2")), days().filter { it.isNotEmpty() }.map { it.sorted() })
        // Today's page, empty when the tab first showed it, shows its list now, not the empty day's message.
        val today = views(home.findViewById(R.id.day_pager)).single { (it as? RecyclerView)?.adapter.let { a -> a is DiaryAdapter && shown(a).isNotEmpty() } }
        assertTrue(today.isShown && today.height > 0)
        // The empty-day message lives in the page's parent layout, next to the list.
        assertFalse((today.parent as View).findViewById<View>(R.id.no_content_view).isShown)

        // Its diary holds the done video workouts, no more; leaving the diary sends them.
        home.findViewById<ViewGroup>(R.id.images_menu).getChildAt(0).performClick()
        val diary = app.opened(home, DiaryActivity::class.java)
        fun list() = diary.get().findViewById<RecyclerView>(R.id.list).adapter as DiaryAdapter
        app.waitUntil { shown(list()).isNotEmpty() }
        assertEquals(listOf("1", "2"), shown(list()).sorted())
        // Every video item in the diary is marked completed, not only present.
        assertTrue(list().items.filterIsInstance<DiaryVideoWorkoutItem>().all { it.completed })
        app.waitForSyncs()
        // Pausing the diary is what uploads the workouts: one PUT per logged video, which makes
        // two in all.
        diary.pause()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity").size == 2 }
        // Sorted by external id so the expected order is fixed.
        val sent = app.backend.sent("PUT", "/api/v0/activity").map { it.json().asJsonObject }.sortedBy { it["external_activity_id"].asString }
        assertEquals(listOf("281509|1|1", "281509|2|1"), sent.map { json -> listOf("act_id", "external_activity_id", "done").joinToString("|") { json[it].asString } })
        // Once uploaded, both rows have a server id and are no longer marked dirty.
        app.waitUntil { rows("SELECT dirty FROM actinst WHERE actdefid = 281509 AND actinstid IS NOT NULL") == listOf("0", "0") }
    }

    /** Offline, play says so and nothing plays or is logged. */
    @Test
    fun playingOffline() {
        val detail = openVideo("Morning Yoga")
        // The network is removed for both the activity and the application context, so the check
        // sees no network through either of them.
        for (context in listOf(detail, detail.application)) {
            shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        }
        detail.findViewById<View>(R.id.play_button).performClick()
        app.idle()
        assertTrue(detail.shows(detail.getString(R.string.error_video_no_network)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // Even after time passes, no row is logged for the video's definition.
        assertEquals(emptyList<String>(), rows("SELECT _id FROM actinst WHERE actdefid = 281509"))
    }
}
