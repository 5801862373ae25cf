package velrato.android.virtuagym.presentation.screen.activity

import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.widget.ImageView
import org.robolectric.annotation.GraphicsMode
import velrato.android.virtuagym.presentation.screen.diary.assertControlsShown
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.TrainingTestData
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.jobs.views
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.texts
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import android.view.ViewGroup
import android.os.Looper
import java.time.Duration
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.assertReachable
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity

/** Browsing and picking exercises, an exercise's detail, its instructions and its history, from the stand-in's definitions. */
@RunWith(RobolectricTestRunner::class)
class ActivityJobsTest {

    private val app = StartedApp(TrainingTestData.folder)

    @After
    fun stop() = app.close()

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }.sorted()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun browsingExercises() {
        val home = app.logIn("member@example.com", "member-pass")
        home.findViewById<View>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_activity))
        val browser = app.waitForNext(home) as ActivityBrowserActivity
        val list = browser.findViewById<RecyclerView>(R.id.list)
        app.waitUntil { list.childCount == 3 }
        assertEquals(listOf("Bench press", "Push up", "Squat"), titles(list))
        browser.assertControlsShown(R.id.list, R.id.muscle_group_filter_button)
        // The filter buttons stand in one row, each label whole on one line.
        for (id in listOf(R.id.equipment_filter_button, R.id.muscle_group_filter_button, R.id.level_filter_button)) {
            browser.findViewById<Button>(id).let { assertEquals(1 to 0, it.lineCount to it.layout.getEllipsisCount(0)) }
        }
        assertEquals(browser.getString(R.string.exercises), browser.findViewById<Toolbar>(R.id.toolbar).title.toString())

        // A search, then its x clears it: all exercises again.
        val search = browser.findViewById<androidx.appcompat.widget.SearchView>(R.id.search)
        assertEquals(browser.getString(R.string.search), search.queryHint.toString())
        search.setQuery("squat", true)
        app.waitUntil { titles(list) == listOf("Squat") }
        search.setQuery("", false)
        app.waitUntil { titles(list) == listOf("Bench press", "Push up", "Squat") }

        // The equipment filter's rows are each a line with the equipment's name beside its picture.
        browser.findViewById<View>(R.id.equipment_filter_button).performClick()
        fun equipmentSheet() = browser.supportFragmentManager.fragments.filterIsInstance<FilterEquipmentBottomSheetFragment>().singleOrNull()
        app.waitUntil { equipmentSheet()?.view != null }
        val equipment = equipmentSheet()!!
        val equipmentRows = equipment.requireView().findViewById<RecyclerView>(R.id.list)
        app.waitUntil { equipmentRows.childCount > 0 }
        assertTrue(equipmentRows.getChildAt(0).height < equipmentRows.rootView.height / 4)
        app.assertReachable(equipmentRows.getChildAt(0).findViewById(R.id.equipment_name), "No equipment", onScreen = true)
        equipment.dismiss()
        app.idle()

        val muscleButton = browser.findViewById<Button>(R.id.muscle_group_filter_button)
        muscleButton.performClick()
        app.idle()
        // A tap on the chest of the body picture: the picture's touch image tells the groups apart by colour.
        val sheet = browser.supportFragmentManager.fragments.filterIsInstance<FilterMuscleGroupBottomSheetFragment>().single()
        val body = sheet.requireView().findViewById<ImageView>(R.id.touch)
        val highlight = sheet.requireView().findViewById<ImageView>(R.id.highlight_front)
        val chest = Rect(34, 32, 86, 54) // dp, on the picture's 112 x 202 dp figure
        val scale = minOf(body.width / 112f, body.height / 202f) / browser.resources.displayMetrics.density
        val x = (body.width - 112 * scale * browser.resources.displayMetrics.density) / 2 + chest.exactCenterX() * scale * browser.resources.displayMetrics.density
        val y = (body.height - 202 * scale * browser.resources.displayMetrics.density) / 2 + chest.exactCenterY() * scale * browser.resources.displayMetrics.density
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        body.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        app.waitUntil { titles(list) == listOf("Bench press", "Push up") }
        assertEquals("Chest", muscleButton.text.toString())
        // The chest's highlight (as the sheet closed) lay on the chest of the picture, and not on the belly below it.
        val drawn = android.graphics.Bitmap.createBitmap(highlight.width, highlight.height, android.graphics.Bitmap.Config.ARGB_8888)
        highlight.draw(android.graphics.Canvas(drawn))
        assertEquals(255, android.graphics.Color.alpha(drawn.getPixel(x.toInt(), y.toInt())))
        assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(x.toInt(), (y + 30 * scale * browser.resources.displayMetrics.density).toInt())))

        // Both chest exercises are picked and added to today.
        list.getChildAt(0).performClick()
        list.getChildAt(1).performClick()
        assertEquals("2 exercises selected", browser.findViewById<TextView>(R.id.add_button).text.toString())
        browser.findViewById<View>(R.id.add_button).performClick()
        assertTrue(browser.isFinishing)
        shadowOf(home).receiveResult(browser.intent, Activity.RESULT_OK, shadowOf(browser).resultIntent)
        // Stored for today, to be sent by the next sync.
        app.waitUntil { rows("select actdefid, dirty from actinst where plan_definition_local_id is null order by ord") == listOf("1|1", "3|1") }
    }

    /** Logs in and shows the Explore tab. */
    private fun explore(): Activity = app.logIn("member@example.com", "member-pass").also {
        it.tab(it.getString(R.string.explore_tab_title))
        app.idle()
    }

    /** Opens an exercise from the Explore tab's activities card. */
    private fun openDetail(name: String, home: Activity = explore()): ActivityDetailActivity {
        tap(views(home.window.decorView).single { it is ActivitiesExploreCard }, name)
        return app.waitForNext(home) as ActivityDetailActivity
    }

    @Test
    fun exerciseDetail() {
        app.backend.put("/api/v0/activity/definition/3", """{"actdefid": 3, "name": "Push up", "activitytype": 1, "addable": 1,
            "musc_prim": "Chest", "musc_prim_keys": ["chest"], "def_reps": [12, 12], "thumbnail": "thumb3.jpg", "pro": 1}""")
        val home = explore()
        val detail = openDetail("Squat", home)
        app.waitUntil { detail.shows("Squat") }
        detail.assertControlsShown(R.id.video, R.id.still, R.id.button_start_pause, R.id.level_value, R.id.primary_muscle_groups, R.id.man_front_image, R.id.man_back_image)
        // A free exercise (logged for today as done) is not labelled pro only; a pro one is, for a member who is not pro.
        assertFalse(detail.findViewById<View>(R.id.pro_only_label).isShown)
        detail.finish()
        app.backTo(home)
        val pro = openDetail("Push up", home)
        app.waitUntil { pro.shows("Push up") }
        assertTrue(pro.findViewById<View>(R.id.pro_only_label).isShown)
    }

    @Test
    fun exerciseInstructions() {
        val detail = openDetail("Bench press")
        app.waitUntil { detail.shows("Bench press") }
        shadowOf(detail).clickMenuItem(R.id.menu_item_instructions)
        val instructions = app.waitForNext(detail) as ActivityInstructionsActivity
        app.waitUntil { instructions.shows("Push the bar up") }
        assertTrue(instructions.shows("Lie on the bench"))
        // The first step's number, white on its coloured circle.
        instructions.findViewById<TextView>(R.id.item_number).let { assertEquals("1" to android.graphics.Color.WHITE, it.text.toString() to it.currentTextColor) }
        instructions.assertControlsShown(R.id.instructions_list)
    }

    @Test
    fun exerciseHistory() {
        TrainingTestData.log(app, 2, true, 2)
        TrainingTestData.log(app, 5, true, 2)
        val detail = openDetail("Squat")
        val seeHistory = detail.findViewById<View>(R.id.see_history)
        app.waitUntil { seeHistory.isShown }
        detail.assertControlsShown(R.id.see_history, R.id.history_explanation, R.id.current_value_title, R.id.bar_chart_4)
        seeHistory.performClick()
        val history = app.waitForNext(detail) as ActivityHistoryActivity
        val list = history.findViewById<RecyclerView>(R.id.activity_history_vertical_list)
        app.waitUntil { list.adapter?.itemCount == 2 }
        history.assertControlsShown(R.id.activity_history_horizontal_list, R.id.activity_history_vertical_list, R.id.dropdown_value)
        // Each logged set is numbered in its row.
        app.waitUntil { history.shows("Set 2") }
        // A day's sets stand one below the other, each row with its number, reps and weight side by side; each day's bar
        // in the graph takes a column, not the screen's width.
        val sets = list.getChildAt(0).findViewById<ViewGroup>(R.id.sets)
        val setRows = (0 until sets.childCount).map { sets.getChildAt(it) as ViewGroup }
        setRows.zipWithNext { a, b -> assertTrue(b.top >= a.bottom) }
        for ((index, row) in setRows.withIndex()) {
            assertEquals("Set ${index + 1}", texts(row).first())
            assertTrue((0 until row.childCount).all { row.getChildAt(it).width > 0 })
        }
        val graph = history.findViewById<RecyclerView>(R.id.activity_history_horizontal_list)
        assertTrue(graph.getChildAt(0).width < graph.width / 3)
    }

    @Test
    fun leavingHistoryWhileItLoads() {
        TrainingTestData.log(app, 2, true, 2)
        val detail = openDetail("Squat")
        val seeHistory = detail.findViewById<View>(R.id.see_history)
        app.waitUntil { seeHistory.isShown }
        seeHistory.performClick()
        app.waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        // The history comes up and the user leaves it before it is drawn and its load has run: the load ends with the screen.
        val history = org.robolectric.Robolectric.buildActivity(ActivityHistoryActivity::class.java, shadowOf(detail).nextStartedActivity)
        history.create().start().postCreate(null).resume().pause().stop().destroy()
        app.idle()
        assertEquals(null, history.get().findViewById<RecyclerView>(R.id.activity_history_vertical_list).adapter)
    }

    /**
     * A personal note on an exercise, written on the player's page: the diary's day, its training details, the player,
     * the page's add-note control and the editor's note field.
     */
    @Test
    fun exerciseNotes() {
        TrainingTestData.log(app, 0, false, 1, 2, 3)
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.calendar))
        app.idle()
        home.findViewById<ViewGroup>(R.id.images_menu).getChildAt(0).performClick()
        val diary = app.waitForNext(home) as DiaryActivity
        val days = diary.findViewById<RecyclerView>(R.id.list)
        fun day() = (days.adapter as DiaryAdapter).items.indexOfFirst { it is DiarySingleActivitiesItem }
        app.waitUntil { day() >= 0 }
        days.findViewHolderForAdapterPosition(day())!!.itemView.performClick()
        var details = app.waitForNext(diary)
        if (details is TrainingDetailsOnboardingActivity) {
            details.findViewById<View>(R.id.get_started_button).performClick()
            details = app.waitForNext(details)
        }
        val list = details.findViewById<RecyclerView>(R.id.list)
        app.waitUntil { list.childCount > 0 }
        // The player's animations never end: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true)
        list.getChildAt(0).findViewById<View>(R.id.container).performClick()
        val player = app.waitForNext(details) as ActivityPlayerActivity
        app.showsWhen { player.shows("1/3") && player.getCurrentPageFragment()?.view?.findViewById<View>(R.id.add_note_container)?.isShown == true }
        val page = player.getCurrentPageFragment()!!.requireView()
        // As a user would, it waits for the player to settle: its bottom sheet is set up after the first layout.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        page.findViewById<View>(R.id.add_note_container).performClick()
        val editor = app.waitForNext(player) as ActivityEditorActivity
        app.showsWhen { editor.window.decorView.height > 0 }
        editor.assertControlsShown(R.id.note_text)
        editor.findViewById<EditText>(R.id.note_text).setText("Keep the elbows in")
        views(editor.findViewById<Toolbar>(R.id.toolbar)).first { it is ImageButton }.performClick()
        app.waitUntil { editor.isFinishing }
        shadowOf(player).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        app.backTo(player)

        app.showsWhen { player.getCurrentPageFragment()!!.requireView().findViewById<TextView>(R.id.personal_note_text).text.toString() == "Keep the elbows in" }
        app.waitUntil { rows("select personal_note, dirty from actinst where actinstid = 100") == listOf("Keep the elbows in|1") }
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity/100").isNotEmpty() }
        assertEquals("Keep the elbows in", app.backend.sent("PUT", "/api/v0/activity/100").last().json().asJsonObject["personal_note"].asString)
    }
}
