package velrato.android.virtuagym.presentation.screen.workout

import android.view.View
import velrato.android.virtuagym.presentation.screen.diary.assertControlsShown
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.TrainingTestData
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.jobs.texts
import android.app.Activity
import android.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import androidx.core.graphics.ColorUtils
import com.google.android.material.button.MaterialButton
import velrato.android.virtuagym.assertReachable

/** The workout browser, a workout's detail, editing it and scheduling it, with the stand-in's workout. */
@RunWith(RobolectricTestRunner::class)
class WorkoutJobsTest {

    private val app = StartedApp(TrainingTestData.folder)

    @After
    fun stop() = app.close()

    private fun openWorkouts(): WorkoutOverviewActivity {
        val home = app.logIn("member@example.com", "member-pass")
        home.findViewById<View>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_workout))
        return app.waitForNext(home) as WorkoutOverviewActivity
    }

    @Test
    fun workoutBrowser() {
        // A club template without a picture, whose exercise has no instance and no note yet: the server sends them as null.
        app.backend.put("/api/v0/plan/definition/8", """{"plan_id": 8, "name": "Core", "club_id": 56456, "goal": 1, "difficulty": 1,
            "description": "", "thumb": null, "perweek": 1, "is_custom": 0, "is_public": 1, "timestamp_edit": 1700000000, "deleted": 0,
            "act_days": [[{"act_id": 2, "act_inst_id": null, "order": 0, "note": null}]]}""")
        val workouts = openWorkouts()
        app.waitUntil { workouts.shows("Full body") }
        assertTrue(rows("select name from plan").contains("Full body"))
        assertEquals(listOf("1|1"), rows("select p.thumbnail is null, a.coach_note is null from plan p join actinst a on a.plan_definition_local_id = p._id where p.planid = 8"))
        workouts.assertControlsShown(R.id.search_bar, R.id.workout_collections)
        assertEquals(workouts.getString(R.string.workouts), workouts.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertTrue(workouts.shows(workouts.getString(R.string.club_workouts)))
        // Its preview counts its one day.
        assertTrue(workouts.shows("1 day"))
    }

    /** A member who is not pro makes a first workout from the overview's add action. */
    @Test
    fun creatingAFirstWorkout() {
        val workouts = openWorkouts()
        app.waitUntil { workouts.shows("Full body") }
        shadowOf(workouts).clickMenuItem(R.id.add)
        assertTrue(app.waitForNext(workouts) is WorkoutEditorActivity)
        assertEquals(listOf("1|1|0"), rows("select is_custom, is_mine, ord from plan where planid is null"))
    }

    /** The member's own workout, made on another device: the stand-in keeps it as the member's. */
    private fun ownWorkout() = app.backend.put("/api/v0/plan/definition/6", """{"plan_id": 6, "user_id": 101, "name": "Legs",
        "goal": 1, "difficulty": 1, "description": "", "perweek": 1, "is_custom": 1, "timestamp_edit": 1700000000, "deleted": 0,
        "act_days": [[{"act_id": 3, "order": 0, "reps": [10], "weights": [0], "rest_sets": [60]}]]}""")

    /** The creator filter's "Created by me" lists the member's own workout, not the club's. */
    @Test
    fun createdByMe() {
        ownWorkout()
        // The member has scheduled it: still the member's after the sync of the plans used.
        val now = System.currentTimeMillis() / 1000
        app.backend.put("/api/v0/plan/instance/7", """{"plan_inst_id": 7, "plan_id": 6, "user_id": 101, "start_date": $now,
            "end_date": ${now + 7 * 86400}, "deleted": 0}""")
        val workouts = openWorkouts()
        app.waitUntil { workouts.shows("Legs") && workouts.shows("Full body") }
        app.waitForSyncs()
        assertEquals(listOf("Legs|1"), rows("select name, is_mine from plan where is_custom = 1"))
        val creator = workouts.findViewById<View>(R.id.creator_filter_button)
        app.waitUntil { creator.visibility == View.VISIBLE }
        creator.performClick()
        app.idle()
        val sheet = workouts.supportFragmentManager.fragments.filterIsInstance<BottomSheetFilterOptionFragment>().single().requireView()
        tap(sheet, workouts.getString(R.string.created_by_me))
        // Its Apply lies on the screen, its word readable on the club's accent colour.
        val apply = sheet.findViewById<MaterialButton>(R.id.positive_button)
        app.assertReachable(apply, workouts.getString(R.string.apply), onScreen = true)
        assertTrue(ColorUtils.calculateContrast(apply.currentTextColor, apply.backgroundTintList!!.defaultColor) >= 3.0)
        apply.performClick()
        val list = workouts.findViewById<View>(R.id.filtered_list)
        app.waitUntil { list.visibility == View.VISIBLE && texts(list).contains("Legs") }
        assertFalse(texts(list).contains("Full body"))
        // Its preview counts its one day, as in the full list.
        assertTrue(texts(list).contains("1 day"))
        assertEquals(View.GONE, workouts.findViewById<View>(R.id.collection_view).visibility)
    }

    /** Hands [screen]'s result to [caller], as the host does when [screen] has finished. */
    private fun result(screen: Activity, caller: Activity) =
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    /** A workout deleted in its editor leaves the lists at once, before the sync sends it. */
    @Test
    fun deletingAWorkout() {
        ownWorkout()
        val workouts = openWorkouts()
        app.waitUntil { workouts.shows("Legs") }
        workouts.tap("Legs")
        val detail = app.waitForNext(workouts) as WorkoutDetailActivity
        detail.findViewById<View>(R.id.edit_button).performClick()
        val editor = app.waitForNext(detail) as WorkoutEditorActivity
        app.waitUntil { editor.presenter.isDataLoaded }
        editor.findViewById<View>(R.id.button_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()
        app.waitUntil { editor.isFinishing }
        assertEquals(listOf("1"), rows("select deleted from plan where name = 'Legs'"))
        assertTrue(app.backend.sent.none { it.method == "DELETE" })

        // The deleted workout's detail closes; the workouts show the club's only.
        result(editor, detail)
        assertTrue(detail.isFinishing)
        result(detail, workouts)
        app.backTo(workouts)
        app.waitUntil { !workouts.shows("Legs") }
        assertTrue(workouts.shows("Full body"))
    }

    private fun openDetail(): WorkoutDetailActivity {
        val workouts = openWorkouts()
        app.waitUntil { workouts.shows("Full body") }
        workouts.tap("Full body")
        val detail = app.waitForNext(workouts) as WorkoutDetailActivity
        // The header, the day's header and its two exercises; the list is scrolled to its end.
        val list = detail.findViewById<RecyclerView>(R.id.list)
        app.waitUntil { list.adapter!!.itemCount == 4 }
        list.scrollToPosition(3)
        app.idle()
        return detail
    }

    @Test
    fun workoutDetail() {
        val detail = openDetail()
        assertTrue(detail.shows("Squat"))
        detail.assertControlsShown(R.id.edit_button, R.id.schedule_button)
    }

    /** Schedules the workout from its detail on the chosen days; returns Home, its calendar tab shown again. */
    private fun scheduleWorkout(): Activity {
        val detail = openDetail()
        detail.findViewById<View>(R.id.schedule_button).performClick()
        val schedule = app.waitForNext(detail) as ScheduleWorkoutActivity
        schedule.assertControlsShown(R.id.plan_workout_button, R.id.workout_days_widget, R.id.start_date_value)
        assertEquals(schedule.getString(R.string.plan_workout), schedule.findViewById<Toolbar>(R.id.toolbar).title.toString())
        val weeks = schedule.findViewById<Spinner>(R.id.amount_of_weeks_value)
        // The presenter loads the workout in the background; its weeks fill the spinner.
        app.waitUntil { weeks.selectedItem != null }
        assertEquals("1 week", weeks.selectedItem)
        schedule.findViewById<View>(R.id.plan_workout_button).performClick()
        app.waitUntil { schedule.isFinishing }
        val home = app.activities.first { it is HomeActivity }
        app.backTo(home)
        home.tab(home.getString(R.string.calendar))
        app.idle()
        return home
    }

    @Test
    fun schedulingAWorkout() {
        val home = scheduleWorkout()

        // A plan instance of the workout, and its exercises dated on the chosen days.
        assertEquals(1, rows("select _id from plan_instance").size)
        assertTrue(rows("select actdefid from actinst where planinst_local_id is not null and timestamp is not null").containsAll(listOf("1", "2")))
        // The calendar tab's workout card shows it as the current workout.
        val card = home.findViewById<View>(R.id.current_workout_plan_card)
        app.waitUntil { texts(card).contains("Full body") }
        // Sent with the next sync.
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { app.backend.sent.any { it.method == "PUT" && it.path.endsWith("/plan/instance") } }
        assertTrue(app.backend.sent.first { it.method == "PUT" && it.path.endsWith("/plan/instance") }.body.contains("5"))
    }

    /** Opens the history from the calendar tab's workout card, once the card shows Full body and its list one row. */
    private fun openHistory(home: Activity): WorkoutHistoryActivity {
        val card = home.findViewById<View>(R.id.current_workout_plan_card)
        app.waitUntil { texts(card).contains("Full body") }
        // The card's overflow menu: its one item opens the history.
        card.findViewById<View>(R.id.overflow_menu).performClick()
        val menu = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(menu).clickOnItem(0)
        val history = app.waitForNext(home) as WorkoutHistoryActivity
        app.waitUntil { history.findViewById<RecyclerView>(R.id.list).childCount == 1 }
        return history
    }

    @Test
    fun workoutHistory() {
        val home = scheduleWorkout()
        // A sync (as a pull to refresh runs it) sends the workout and lists it back: it stays one workout.
        app.waitForSyncs()
        WorkManager.getInstance(app.application).enqueue(OneTimeWorkRequest.from(FitnessActivitySyncWorker::class.java)).result.get()
        app.waitForSyncs()
        assertEquals(listOf("1"), rows("select plan_inst_id from plan_instance"))
        val history = openHistory(home)
        val list = history.findViewById<RecyclerView>(R.id.list)
        assertTrue(texts(list).contains("Full body"))
        history.assertControlsShown(R.id.list)
        assertEquals(history.getString(R.string.history), history.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertTrue(list.getChildAt(0).height < list.height)
        // The row tells the plan's dates as the code computes them.
        assertTrue(texts(list).any { it.contains(", ends ") })
    }

    /** A workout scheduled on another device: its synced exercises know only the remote plan instance, and the history counts them. */
    @Test
    fun historyOfAWorkoutScheduledElsewhere() {
        val now = System.currentTimeMillis() / 1000
        app.backend.put("/api/v0/plan/instance/7", """{"plan_inst_id": 7, "plan_id": 5, "user_id": 101, "start_date": $now,
            "end_date": ${now + 7 * 86400}, "deleted": 0}""")
        for (id in 1..2) app.backend.put("/api/activity/20$id", """{"act_inst_id": 20$id, "act_id": $id, "user_id": 101, "plan_inst_id": 7,
            "plan_id": 5, "order": $id, "done": ${id % 2}, "deleted": 0, "timestamp": $now, "timestamp_edit": $now, "reps": [10], "weights": [20], "rest_sets": [60]}""")
        val home = app.logIn("member@example.com", "member-pass")
        app.waitForSyncs()
        home.tab(home.getString(R.string.calendar))
        app.idle()
        val list = openHistory(home).findViewById<RecyclerView>(R.id.list)
        assertTrue(texts(list).containsAll(listOf("1 exercises done", "50%")))
    }

    @Test
    fun editingAWorkout() {
        // The club's goals, synced at the login: the editor lists them.
        app.backend.put("/api/v0/club/56456/goals/1", """{"goal_id": 1, "club_id": 56456, "enabled": 1, "name": "Lose weight", "ord": 1}""")
        app.backend.put("/api/v0/club/56456/goals/2", """{"goal_id": 2, "club_id": 56456, "enabled": 1, "name": "Build muscle", "ord": 2}""")
        val detail = openDetail()
        detail.findViewById<View>(R.id.edit_button).performClick()
        val editor = app.waitForNext(detail) as WorkoutEditorActivity
        app.waitUntil { editor.presenter.isDataLoaded }
        // The workout's name as its title.
        editor.assertControlsShown(R.id.workout_editor_name, R.id.button_add, R.id.button_delete)
        // Who may see it, in the order of the plan's privacy settings.
        val privacy = editor.findViewById<Spinner>(R.id.privacy_spinner).adapter
        assertEquals(listOf("Only me", "Staff of my club", "Everyone in my club", "Everyone"), (0 until privacy.count).map { privacy.getItem(it) })
        assertEquals("Full body", editor.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // The workout's goal and level are selected; a level picked here is saved with it.
        val goal = editor.findViewById<Spinner>(R.id.goal_spinner)
        app.waitUntil { goal.adapter != null }
        editor.assertControlsShown(R.id.goal_spinner, R.id.level_spinner)
        // Both exercises of the day are rows of the editor's list (in a scroll view, the list showed the first only).
        val exercises = editor.findViewById<RecyclerView>(R.id.workout_editor_list_activities)
        app.waitUntil { exercises.childCount == 2 }
        assertTrue(texts(exercises).containsAll(listOf("Bench press", "Squat")))
        assertEquals("Lose weight", goal.selectedItem)
        assertEquals(editor.getString(R.string.difficulty_beginner), editor.findViewById<Spinner>(R.id.level_spinner).selectedItem)
        editor.findViewById<Spinner>(R.id.level_spinner).setSelection(3)
        editor.findViewById<EditText>(R.id.workout_editor_name).setText("Legs and back")
        // Back (Robolectric's back skips the screen's own finish, which saves).
        editor.finish()
        app.waitUntil { editor.isFinishing }
        app.waitUntil { rows("select name, dirty from plan").contains("Legs and back|1") }
        // The app goes to the background: the host reports the process stopped, and the dirty workout is sent.
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/plan/definition").isNotEmpty() }
        val sent = app.backend.sent("PUT", "/api/v0/plan/definition").single().json().asJsonObject
        assertEquals("Legs and back", sent["name"].asString)
        assertEquals(3, sent["difficulty"].asInt)
        assertEquals(1, sent["goal"].asInt)
        assertEquals(2, sent["act_days"].asJsonArray[0].asJsonArray.size())
        app.waitUntil { rows("select dirty from plan where name = 'Legs and back'") == listOf("0") }
    }
}
