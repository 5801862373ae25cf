package velrato.android.virtuagym.presentation.screen.schedule

import android.app.AlarmManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.texts
import velrato.android.virtuagym.jobs.autologinRedirect
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.jobs.views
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
        // A third, full class whose waiting list holds the member.
        val now = System.currentTimeMillis() / 1000
        app.backend.put("/api/v1/club/56456/events/3", """{"event_id": "3", "activity_id": 501, "schedule_id": 1, "event_start": ${now + 1200}, "event_end": ${now + 4800}, "attendees": 10, "max_attendees": 10, "is_full": true, "can_join_waiting_list": true}""")
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity

        home.fitnessNavigator.openScheduleWithPreset()
        val schedule = app.waitForNext(home) as ScheduleActivity
        val list = schedule.findViewById<View>(R.id.list)
        app.showsWhen { texts(list).containsAll(listOf("Spinning", "Yoga")) }
        // Each row's label: places taken, full, and on the waiting list where the member is on it (the third row, further down).
        app.showsWhen { texts(list).containsAll(listOf("3/10 participants", schedule.getString(R.string.full))) }
        app.showsWhen { (list as RecyclerView).scrollBy(0, 40).let { texts(list).contains(schedule.getString(R.string.on_waiting_list)) } }
        // The toolbar on top, the week strip and the filter buttons where a finger reaches them.
        assertTrue(toolbarOnTop(schedule, R.id.toolbar))
        // Its own title, and each day of the week strip shows its name and number once: its plain state, or the selected one.
        assertEquals(schedule.getString(R.string.schedule), schedule.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val days = views(schedule.findViewById(R.id.week_pager)).filter { it.id == R.id.day_container && it.isShown }
        assertEquals(7, days.size)
        app.showsWhen { days.all { day -> listOf(R.id.unselected_state, R.id.selected_state).count { day.findViewById<View>(it).isShown } == 1 } }
        assertEquals(emptyList<String>(), unreachable(schedule, R.id.week_pager))
        val filters = schedule.findViewById<ViewGroup>(R.id.filter_type_collection)
        app.showsWhen { schedule.shows(schedule.getString(R.string.all_activities)) }
        assertTrue((0 until filters.childCount).all { reachable(filters.getChildAt(it)) })

        // The activity filter's sheet lists both activities, each a row of its own on the screen.
        tap(filters, schedule.getString(R.string.all_activities))
        app.idle()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list)
        app.showsWhen { sheet.childCount == 2 }
        assertTrue((0 until 2).all { sheet.getChildAt(it).let { row -> reachable(row) && row.bottom <= sheet.height } })
        assertEquals(listOf("Spinning", "Yoga"), (0 until 2).map { texts(sheet.getChildAt(it)).single { t -> t.isNotEmpty() } })

        assertTrue(app.backend.sent.any { it.path == "/api/v1/club/56456/events" && it.query.contains("start=") })
    }

    @Test
    fun webSchedule() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity

        home.fitnessNavigator.openScheduleWebview(null, Timestamp.now())
        val web = app.waitForNext(home) as ScheduleWebviewActivity

        // The club's domain on the test server is the stand-in, whose auto-login page sends the browser on to the schedule.
        val url = shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertTrue(url, url.startsWith("http://localhost:${app.backend.port()}/autologin?"))
        val page = Uri.decode(autologinRedirect(url))
        assertTrue(page, page.contains("/classes/week/") && page.contains("pref_club=56456"))
        assertEquals(web.getString(R.string.staff_schedule), web.supportActionBar!!.title)
    }

    /** Event 1 of the sample club in two hours, with [fields] of its own; opened from the Home FAB's schedule and its row. */
    private fun openClass(fields: String): ScheduleEventDetailActivity {
        val now = System.currentTimeMillis() / 1000
        app.backend.put("/api/v0/activity/definition/501", """{"actdefid": 501, "name": "Spinning", "activitytype": 1, "is_class": 1}""")
        app.backend.put("/api/v1/club/56456/schedule/filter", """{"activities": [{"activity_id": 501}], "instructors": [], "locations": [], "schedules": [{"schedule_id": 1, "name": "Classes", "deleted": 0}]}""")
        // GET events/{id} answers a list of one event, as the app reads it.
        app.backend.put("/api/v1/club/56456/events/1", """[{"event_id": "1", "activity_id": 501, "schedule_id": 1, "event_start": ${now + 7200},
            "event_end": ${now + 10800}, "max_attendees": 10, "enough_credits": true, "is_refundable": true, $fields}]""")
        val home = app.logIn("member@example.com", "member-pass")
        home.findViewById<BrandAwareNavigationFab>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_schedule))
        val schedule = app.opened(home, ScheduleActivity::class.java).get()
        app.showsWhen { schedule.shows("Spinning") }
        schedule.tap("Spinning")
        return app.waitForNext(schedule) as ScheduleEventDetailActivity
    }

    private fun actionButton(detail: ScheduleEventDetailActivity) = detail.findViewById<TextView>(R.id.action_button)

    private fun sent(action: String) = app.backend.sent("PUT", "/api/v0/club/56456/event/1/$action")

    @Test
    fun classDetailBooking() {
        val detail = openClass(""""attendees": 3, "joinable": 1""")
        app.showsWhen { detail.shows("3/10 participants") }
        assertEquals(detail.getString(R.string.schedule_join_class), actionButton(detail).text.toString())
        // The class's details in the scrolling body, its book button under it, its name as the title.
        assertEquals(emptyList<String>(), unreachable(detail, R.id.action_button, R.id.event_time, R.id.event_participants))
        assertEquals("Spinning", detail.findViewById<Toolbar>(R.id.toolbar).title)
        // The book button at the bottom: on screen and below the toolbar, which stays on top.
        val toolbar = detail.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(toolbarOnTop(detail, R.id.toolbar) && reachable(actionButton(detail)))
        val button = IntArray(2).also { actionButton(detail).getLocationInWindow(it) }
        val bar = IntArray(2).also { toolbar.getLocationInWindow(it) }
        assertTrue("button at ${button[1]}, toolbar at ${bar[1]}", button[1] >= bar[1] + toolbar.height)

        actionButton(detail).performClick()
        app.showsWhen { sent("join").isNotEmpty() }
        // The stand-in keeps the booking; the app's event sync stores it and sets the class reminder.
        app.showsWhen { rows("SELECT event_id, deleted FROM club_event") == listOf("1|0") }
        val alarms = shadowOf(detail.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertTrue(alarms.any { shadowOf(it.operation).savedIntent.getStringExtra("event_guid") == "1" })
        assertEquals(4, app.backend.get("/api/v1/club/56456/events/1").asJsonArray[0].asJsonObject["attendees"].asInt)
    }

    @Test
    fun classDetailCancel() {
        val now = System.currentTimeMillis()
        app.backend.put("/api/user/101/event/1", """{"event_id": "1", "user_id": 101, "club_id": 56456, "activity_definition_id": 501,
            "start": ${now + 7_200_000}, "end": ${now + 10_800_000}, "deleted": false, "modified": 1700000000}""")
        val detail = openClass(""""attendees": 4, "joined": 1, "cancel_before_duration": 0""")
        app.showsWhen { actionButton(detail).text.toString() == detail.getString(R.string.schedule_cancel) }
        assertEquals(listOf("1|0"), rows("SELECT event_id, deleted FROM club_event"))

        actionButton(detail).performClick()
        app.idle()
        // The cancel asks for a reason and sends its technical name.
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        app.showsWhen { sent("leave").isNotEmpty() }
        assertEquals("ill", sent("leave").single().json().asJsonObject["reason"].asString)
        app.showsWhen { rows("SELECT event_id, deleted FROM club_event") == listOf("1|1") }
        assertEquals(3, app.backend.get("/api/v1/club/56456/events/1").asJsonArray[0].asJsonObject["attendees"].asInt)
    }

    @Test
    fun classDetailWaitingList() {
        val detail = openClass(""""attendees": 10, "is_full": true, "joinable": 1""")
        app.showsWhen { actionButton(detail).text.toString() == detail.getString(R.string.schedule_join_waiting_list) }
        actionButton(detail).performClick()
        app.showsWhen { sent("join_waitinglist").isNotEmpty() }

        // Reloaded from the stand-in: on the waiting list of the class still full, the leave button shows and no booking.
        val leave = detail.findViewById<View>(R.id.leave_waiting_list_button)
        app.showsWhen { leave.visibility == View.VISIBLE }
        assertTrue(detail.shows(detail.getString(R.string.schedule_on_waiting_list)))
        assertTrue(actionButton(detail).visibility != View.VISIBLE)
        assertEquals(emptyList<String>(), unreachable(detail, R.id.leave_waiting_list_button))
        leave.performClick()
        app.showsWhen { sent("leave_waitinglist").isNotEmpty() }
        app.showsWhen { leave.visibility == View.GONE }
        assertTrue(sent("join").isEmpty())
    }

    @Test
    fun placeFreeForTheWaitingList() {
        // The member is on the waiting list and a place has come free: the class is booked from it.
        val detail = openClass(""""attendees": 9, "joinable": 1, "can_join_waiting_list": true""")
        app.showsWhen { detail.shows(detail.getString(R.string.schedule_on_waiting_list_bookable)) }
        assertEquals(detail.getString(R.string.schedule_join_class), actionButton(detail).text.toString())
        actionButton(detail).performClick()
        app.showsWhen { sent("join").isNotEmpty() }
    }

    @Test
    fun anotherClubsClass() {
        // The schedule of another club, as its club page opens it: the class's details come from that club.
        val now = System.currentTimeMillis() / 1000
        app.backend.put("/api/v0/activity/definition/501", """{"actdefid": 501, "name": "Spinning", "activitytype": 1, "is_class": 1}""")
        app.backend.put("/api/v1/club/777/events/1", """[{"event_id": "1", "activity_id": 501, "schedule_id": 1, "event_start": ${now + 7200},
            "event_end": ${now + 10800}, "attendees": 3, "max_attendees": 10, "joinable": 1, "enough_credits": true, "location": "Studio 7"}]""")
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        home.fitnessNavigator.openSchedule(777, null, Timestamp.now())
        val schedule = app.waitForNext(home) as ScheduleActivity
        app.showsWhen { schedule.shows("Spinning") }
        schedule.tap("Spinning")
        val detail = app.waitForNext(schedule) as ScheduleEventDetailActivity
        app.showsWhen { detail.shows("3/10 participants") }
    }
}
