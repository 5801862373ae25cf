package velrato.android.virtuagym.presentation.screen.schedule

import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.texts
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity
import velrato.android.virtuagym.pro.nextlevelme.R

@RunWith(RobolectricTestRunner::class)
class ScheduleJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    /** Two classes of the sample club today, one with places and one full, and the club's filter options. */
    private fun twoClassesToday() {
        val now = System.currentTimeMillis() / 1000
        app.backend.put("/api/v0/activity/definition/501", """{"actdefid": 501, "name": "Spinning", "activitytype": 1, "is_class": 1}""")
        app.backend.put("/api/v0/activity/definition/502", """{"actdefid": 502, "name": "Yoga", "activitytype": 1, "is_class": 1}""")
        app.backend.put("/api/v1/club/56456/schedule/filter", """{"activities": [{"activity_id": 501}, {"activity_id": 502}], "instructors": [], "locations": [], "schedules": [{"schedule_id": 1, "name": "Classes", "deleted": 0}]}""")
        app.backend.put("/api/v1/club/56456/events/1", """{"event_id": "1", "activity_id": 501, "schedule_id": 1, "event_start": ${now + 600}, "event_end": ${now + 4200}, "attendees": 3, "max_attendees": 10, "joinable": 1, "instructor_name": "Anna"}""")
        app.backend.put("/api/v1/club/56456/events/2", """{"event_id": "2", "activity_id": 502, "schedule_id": 1, "event_start": ${now + 900}, "event_end": ${now + 4500}, "attendees": 10, "max_attendees": 10, "is_full": true, "instructor_name": "Ben"}""")
    }

    @Test
    fun classSchedule() {
        twoClassesToday()
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity

        home.fitnessNavigator.openScheduleWithPreset()
        val schedule = app.waitForNext(home) as ScheduleActivity
        val list = schedule.findViewById<View>(R.id.list)
        app.showsWhen { texts(list).containsAll(listOf("Spinning", "Yoga")) }

        assertTrue(app.backend.sent.any { it.path == "/api/v1/club/56456/events" && it.query.contains("start=") })
    }

    @Test
    fun webSchedule() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity

        home.fitnessNavigator.openScheduleWebview(null, Timestamp.now())
        val web = app.waitForNext(home) as ScheduleWebviewActivity

        val url = Uri.decode(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue(url, url.contains("autologin") && url.contains("/classes/week/") && url.contains("pref_club=56456"))
        assertEquals(web.getString(R.string.staff_schedule), web.supportActionBar!!.title)
    }

    @Test
    fun classDetailBooking() {
        val now = System.currentTimeMillis() / 1000
        app.backend.put("/api/v0/activity/definition/501", """{"actdefid": 501, "name": "Spinning", "activitytype": 1, "is_class": 1}""")
        app.backend.put("/api/v1/club/56456/schedule/filter", """{"activities": [{"activity_id": 501}], "instructors": [], "locations": [], "schedules": [{"schedule_id": 1, "name": "Classes", "deleted": 0}]}""")
        // GET events/{id} answers a list of one event, as the app reads it.
        app.backend.put("/api/v1/club/56456/events/1", """[{"event_id": "1", "activity_id": 501, "schedule_id": 1, "event_start": ${now + 600},
            "event_end": ${now + 4200}, "attendees": 3, "max_attendees": 10, "joinable": 1, "enough_credits": true}]""")
        val home = app.logIn("member@example.com", "member-pass")
        home.findViewById<BrandAwareNavigationFab>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_schedule))
        val schedule = app.opened(home, ScheduleActivity::class.java).get()
        app.showsWhen { schedule.shows("Spinning") }

        schedule.tap("Spinning")
        val detail = app.waitForNext(schedule) as ScheduleEventDetailActivity
        app.showsWhen { detail.shows("3/10 participants") }
        val book = detail.findViewById<TextView>(R.id.action_button)
        assertEquals(detail.getString(R.string.schedule_join_class), book.text.toString())
        book.performClick()
        app.showsWhen { app.backend.sent.any { it.method == "PUT" && it.path.endsWith("/event/1/join") } }
        assertTrue(app.backend.sent.single { it.method == "PUT" && it.path.endsWith("/event/1/join") }.path.contains("56456"))
    }
}
