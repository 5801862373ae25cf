package velrato.android.virtuagym.presentation.screen.diary

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import velrato.android.virtuagym.presentation.widget.weekschedule.view.WeekDiaryWidget
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.scrolls
import velrato.android.virtuagym.TrainingTestData
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.Virtuagym
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import android.view.MotionEvent
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import velrato.android.virtuagym.jobs.views
import android.os.Looper
import java.time.Duration
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.virtuagym.texts
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior
import android.content.Intent
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import android.widget.EditText
import org.robolectric.Shadows.shadowOf
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import org.robolectric.shadows.ShadowDialog
import androidx.core.graphics.ColorUtils
import com.google.android.material.button.MaterialButton
import java.util.UUID
import com.google.gson.JsonParser
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.jobs.enableClubFeatures
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarDayPager
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import android.media.MediaPlayer
import android.widget.VideoView
import java.io.File
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityRestSelectionBottomSheetFragment
import velrato.android.virtuagym.assertReachable
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/**
 * What a user of the screen sees: its toolbar in the top third, and each button and field that it shows, and each
 * view of [ids], with a size, on the screen or in what scrolls, and showing its words (a text view's text or hint).
 */
fun Activity.assertControlsShown(vararg ids: Int) {
    org.robolectric.shadows.ShadowLooper.idleMainLooper()
    val decor = window.decorView
    for (v in views(decor).filter { it.isShown }) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val name = runCatching { resources.getResourceEntryName(v.id) }.getOrDefault(v.javaClass.simpleName)
        if (v is Toolbar) assertTrue("$name at y=${at[1]}", at[1] < decor.height / 3)
        // A row's check box takes its row's words.
        if ((v !is android.widget.Button || v is android.widget.CompoundButton) && v !is EditText && v.id !in ids.toList()) continue
        assertTrue("$name has no size", v.width > 0 && v.height > 0)
        assertTrue("$name lies below the screen (y=${at[1]})", at[1] < decor.height || scrolls(v))
        if (v is TextView) assertTrue("$name shows no words", v.text.isNotBlank() || !v.hint.isNullOrBlank())
    }
    for (id in ids) assertTrue("${resources.getResourceEntryName(id)} is not shown", findViewById<View>(id)?.isShown == true)
}

/** The diary, a day's training details, the calendar widgets, editing a logged exercise, the player, the summary, a heart-rate session and its result, the QR scan, with exercises logged at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiaryJobsTest {

    private val app = StartedApp(TrainingTestData.folder)

    @After
    fun stop() = app.close()

    /** Logs in with three exercises logged today ([done] or not yet) and shows Home's calendar tab. */
    private fun calendarTab(done: Boolean = false): Activity {
        TrainingTestData.log(app, 0, done, 1, 2, 3)
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.calendar))
        app.idle()
        return home
    }

    /** Opens the diary from the calendar widget's history icon. */
    private fun openDiary(done: Boolean = false): DiaryActivity {
        val home = calendarTab(done)
        home.findViewById<ViewGroup>(R.id.images_menu).getChildAt(0).performClick()
        return app.waitForNext(home) as DiaryActivity
    }

    private fun dayItem(diary: DiaryActivity): DiarySingleActivitiesItem? =
        (diary.findViewById<RecyclerView>(R.id.list).adapter as DiaryAdapter).items.filterIsInstance<DiarySingleActivitiesItem>().firstOrNull()

    @Test
    fun diaryList() {
        val diary = openDiary()
        app.waitUntil { dayItem(diary) != null }

        assertEquals(3, dayItem(diary)!!.amountOfActivities)
        diary.assertControlsShown(R.id.list)
        app.showsWhen { diary.shows("0 of 3 done") }
        // The day's row beside its day header takes most of the line.
        val list = diary.findViewById<RecyclerView>(R.id.list)
        val row = list.findViewHolderForAdapterPosition((list.adapter as DiaryAdapter).items.indexOfFirst { it is DiarySingleActivitiesItem })!!.itemView
        assertTrue(row.width > list.width * 2 / 3)
        assertEquals(0, dayItem(diary)!!.amountOfDoneActivities)
        assertEquals(listOf("100|1", "101|2", "102|3"), rows("select actinstid, actdefid from actinst where plan_definition_local_id is null order by ord"))
        assertTrue(app.backend.sent("GET", "/api/activity").isNotEmpty())
    }

    /**
     * Opens the day's training details from the diary, through the list-density onboarding of the first visit:
     * its default is kept, or the advanced density (each exercise's sets on its row) is tapped on its slider.
     */
    private fun openDetails(advanced: Boolean = false, done: Boolean = false): Pair<Activity, RecyclerView> {
        val diary = openDiary(done)
        app.waitUntil { dayItem(diary) != null }
        val list = diary.findViewById<RecyclerView>(R.id.list)
        val position = (list.adapter as DiaryAdapter).items.indexOfFirst { it is DiarySingleActivitiesItem }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var details = app.waitForNext(diary)
        if (details is TrainingDetailsOnboardingActivity) {
            details.assertControlsShown(R.id.display_density_selector, R.id.next_button)
            assertEquals(details.getString(R.string.training_detail_onboarding_display_density_title), details.findViewById<TextView>(R.id.step_title).text.toString())
            if (advanced) {
                val slider = details.findViewById<SliderView>(R.id.display_density_slider)
                val option = viewWithText(slider, details.getString(R.string.display_density_advanced_text))!!
                val (x, y) = option.left + option.width / 2f to option.top + option.height / 2f
                slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
                slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
            }
            details.findViewById<View>(R.id.get_started_button).performClick()
            details = app.waitForNext(details)
        }
        assertEquals(TrainingDetailsActivity::class.java, details.javaClass)
        val rows = details.findViewById<RecyclerView>(R.id.list)
        app.waitUntil { titles(rows).isNotEmpty() }
        details.assertControlsShown(R.id.list)
        return details to rows
    }

    private fun titles(rows: RecyclerView) =
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }

    @Test
    fun dayTrainingDetails() {
        val (details, rows) = openDetails()
        assertEquals(listOf("Bench press", "Squat", "Push up"), titles(rows))
        // Selecting: the bottom menu's actions (mark done, move, duplicate, link, delete) lie on the screen, each word whole on one line.
        shadowOf(details).clickMenuItem(R.id.menu_select_activities)
        val menu = details.findViewById<ViewGroup>(R.id.menu_item_container)
        app.waitUntil { menu.isShown && menu.childCount == 5 }
        for (item in (0 until menu.childCount).map { menu.getChildAt(it) }) {
            val label = item.findViewById<TextView>(R.id.label)
            app.assertReachable(item.findViewById(R.id.item_clickable), label.text.toString(), onScreen = true)
            assertEquals(label.text.length, label.layout.getLineEnd(0))
        }
        // Moving a selected exercise: the date picker's OK lies in the sheet or scrolls into it, its word readable on the accent colour.
        rows.getChildAt(0).performClick()
        app.idle()
        (0 until menu.childCount).map { menu.getChildAt(it) }.single { it.findViewById<TextView>(R.id.label).text.toString() == details.getString(R.string.move) }
            .findViewById<View>(R.id.item_clickable).performClick()
        app.idle()
        val picker = (details as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MonthCalendarBottomSheetFragment>().single()
        val ok = picker.requireView().findViewById<MaterialButton>(R.id.action_button)
        app.assertReachable(ok, details.getString(R.string.ok))
        assertTrue(ColorUtils.calculateContrast(ok.currentTextColor, ok.backgroundTintList!!.defaultColor) >= 3.0)
    }

    /** Taps the toolbar's back arrow. */
    private fun tapBack(screen: Activity) =
        views(screen.findViewById<Toolbar>(R.id.toolbar)).first { it is ImageButton }.performClick()

    /** The set cells shown on the [index]th row of the advanced density. */
    private fun setCells(rows: RecyclerView, index: Int): ViewGroup =
        rows.getChildAt(index).findViewById<ViewGroup>(R.id.strength_data_collection).getChildAt(0) as ViewGroup

    /** Runs the main looper with its clock moved on in steps, so that the player's animations and timers advance. */
    private fun runFor(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }

    private fun until(condition: () -> Boolean) = app.waitUntil { runFor(100); condition() }

    @Test
    fun scanningAQrCode() {
        app.backend.put("/api/v0/bodymetric/definition/weight", """{"type": "weight", "name": "Weight", "unit_type": 1,
            "unit_metric": "kg", "unit_imperial": "lbs", "order": 1, "max": 300, "increment": 0.1, "pro_only": 0, "read_only": 0}""")
        val home = app.logIn("member@example.com", "member-pass")
        home.findViewById<View>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_qr_scanner))
        val capture = app.waitForNext(home) as QrCaptureActivity
        // The camera is the host's: the capture screen hands back the scanned text as it does for a code.
        fun scanned(text: String) =
            shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra(QrCaptureActivity.EXTRA_SCAN_RESULT, text))
        // An exercise's code opens its detail; so does a machine's code that the stand-in maps to an exercise.
        scanned("virtuagym://activity/2")
        val exercise = app.opened(home, ActivityDetailActivity::class.java).get()
        app.waitUntil { exercise.shows("Squat") }
        app.backend.put("/api/v1/mapping/machine-7", """[{"type": "activity", "id": 3}]""")
        scanned("machine-7")
        val machine = app.opened(home, ActivityDetailActivity::class.java).get()
        app.waitUntil { machine.shows("Push up") }
        // A code that holds no exercises in the app's form and maps to nothing adds nothing.
        scanned("not a workout")
        scanned("""{"activities": [{"activity_definition_id": 2, "set_reps": [5, 5], "weights": [50, 50]}, {"activity_definition_id": 3, "set_reps": [12]}],
            "bodymetrics": [{"type": "weight", "value": 72.6, "unit": "kg"}]}""")
        app.waitUntil { rows("select actdefid from actinst where plan_definition_local_id is null order by ord") == listOf("2", "3") }
        // The body weight in the member's unit is stored with it, as a typed one is.
        app.waitUntil { rows("select type, unit from bodymetrics") == listOf("weight|kg") }
        // Sent with the next sync (a sync still running keeps it out).
        app.waitForSyncs()
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity").size == 2 }
        assertEquals(setOf(2, 3), app.backend.sent("PUT", "/api/v0/activity").map { it.json().asJsonObject["act_id"].asInt }.toSet())
        app.waitUntil { app.backend.sent("PUT", "/api/v0/user/101/bodymetric").isNotEmpty() }
        val weight = app.backend.sent("PUT", "/api/v0/user/101/bodymetric").single().json().asJsonObject
        assertEquals(72.6 to "kg", weight["value"].asDouble.let { Math.round(it * 10) / 10.0 } to weight["unit"].asString)

        // A distance in miles is stored in the member's km, its speed over the duration; with no duration, no speed.
        scanned("""{"activities": [{"activity_definition_id": 2, "distance": 5, "distance_unit": "mi", "duration": 1800}, {"activity_definition_id": 3, "distance": 2}]}""")
        app.waitUntil { rows("select round(distance, 2) || '|' || round(speed, 2) from actinst where distance > 0 order by ord") == listOf("8.05|16.09", "2.0|0.0") }
    }

    /**
     * Bench press dragged by its handle below Push up is stored last; back out of reordering, a long press on
     * a row selects the exercise that the row shows.
     */
    @Test
    fun reorderingExercises() {
        val (details, list) = openDetails()
        ShadowChoreographer.setPaused(true)
        shadowOf(details).clickMenuItem(R.id.menu_reorder_activities)
        runFor(500)
        val handle = list.getChildAt(0).findViewById<View>(R.id.action_container)
        val (at, origin) = IntArray(2).also { handle.getLocationInWindow(it) } to IntArray(2).also { list.getLocationInWindow(it) }
        val x = at[0] - origin[0] + handle.width / 2f
        val y = at[1] - origin[1] + handle.height / 2f
        val distance = list.getChildAt(2).bottom - list.getChildAt(0).bottom + 10
        (0..10).forEach { step ->
            val action = if (step == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 50L, action, x, y + distance * step / 10f, 0))
            runFor(100)
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y + distance, 0))
        runFor(1000)
        app.waitUntil { rows("select actdefid from actinst where plan_definition_local_id is null order by ord") == listOf("2", "3", "1") }
        shadowOf(details).clickMenuItem(R.id.menu_done)
        runFor(1000)
        val shown = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.title) != null }.sortedBy { it.top }
        assertEquals(listOf("Squat", "Push up", "Bench press"), shown.map { it.findViewById<TextView>(R.id.title).text.toString() })
        shown[0].findViewById<View>(R.id.container).performLongClick()
        val selected = (details as TrainingDetailsActivity).presenter.selectInteractor.selector.getSelectedItems()
        assertEquals(listOf("Squat"), selected.map { (it as ActivityDiaryDayItem).title })
    }

    /** An undone exercise's thumbnail marks it done; stored, and sent with the next sync. */
    @Test
    fun markingDone() {
        val (_, list) = openDetails()
        list.getChildAt(1).findViewById<View>(R.id.thumbnail).performClick()
        app.waitUntil { rows("select done from actinst where actinstid in (100, 101) order by actinstid") == listOf("0", "1") }
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity/101").isNotEmpty() }
        // The stand-in lists it done where the app downloads it from.
        assertEquals(1, app.backend.get("/api/activity/101")!!.asJsonObject["done"].asInt)
    }

    @Test
    fun calendarWidgets() {
        val home = calendarTab() as FragmentActivity
        // Today, none of its three exercises done, is open, not closed.
        val days = views(home.findViewById<View>(R.id.week_pager)).filterIsInstance<WeekPagerDayView>()
            .filter { runCatching { it.dayTimestamp }.isSuccess }
        val today = days.single { it.dayTimestamp.isToday() }
        app.waitUntil { today.findViewById<ImageView>(R.id.day_indicator).drawable?.let { shadowOf(it).createdFromResId } == R.drawable.empty_indicator }
        // An earlier day tapped (the next one when today begins the week): the day pager shows that day.
        val earlier = days.filter { it.dayTimestamp.isBefore(Timestamp.today()) }.maxByOrNull { it.dayTimestamp }
            ?: days.first { it.dayTimestamp.isTomorrow() }
        earlier.findViewById<View>(R.id.day_container).performClick()
        app.idle()
        val pager = home.findViewById<CalendarDayPager>(R.id.day_pager)
        app.waitUntil { pager.adapter.getDayForPosition(pager.findViewById<ViewPager2>(R.id.day_pager_inner).currentItem).isSameDay(earlier.dayTimestamp) }

        home.findViewById<ViewGroup>(R.id.images_menu).getChildAt(1).performClick()
        app.idle()

        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        val sheet = all(home.supportFragmentManager.fragments).filterIsInstance<MonthCalendarBottomSheetFragment>().single()
        // The week row and the day's page are drawn, and the month sheet shows its month's days.
        assertTrue(home.findViewById<View>(R.id.week_pager).height > 0 && home.findViewById<View>(R.id.day_pager).height > 0)
        assertTrue(sheet.requireView().findViewById<View>(R.id.view_pager).height > 0)
        // Its legend's words are whole, not cut off by the sheet's bottom.
        for (id in listOf(R.id.exercise_label, R.id.booking_label)) {
            sheet.requireView().findViewById<TextView>(id).let { assertTrue(it.isShown && it.height >= it.layout.height) }
        }
    }

    @Test
    fun weekDiaryWidgetLeavesTheBusWhenGone() {
        val home = calendarTab()
        val widget = WeekDiaryWidget(home, Robolectric.buildAttributeSet().build())
        val root = home.findViewById<ViewGroup>(android.R.id.content)
        root.addView(widget)
        app.idle()
        assertTrue(widget.presenter.subscriptions.hasSubscriptions())
        // The diary bus is app-wide: a widget that has gone stops listening, and one that comes back listens again.
        root.removeView(widget)
        assertFalse(widget.presenter.subscriptions.hasSubscriptions())
        root.addView(widget)
        assertTrue(widget.presenter.subscriptions.hasSubscriptions())
    }

    @Test
    fun editingLoggedExercise() {
        val (details, list) = openDetails(advanced = true)
        // The row's three set cells stand side by side, each with its reps and weight.
        val cells = (0 until 3).map { setCells(list, 0).getChildAt(it) }
        cells.zipWithNext { a, b -> assertTrue(a.width > 0 && b.left >= a.right) }
        assertTrue(cells.all { texts(it) == listOf("10x", "20 kg") && it.findViewById<View>(R.id.label).width > 0 })
        setCells(list, 0).getChildAt(1).performClick()
        val editor = app.waitForNext(details) as ActivityEditorActivity
        val sets = editor.findViewById<ViewGroup>(R.id.sets_container)
        app.waitUntil { sets.childCount == 3 }
        editor.assertControlsShown(R.id.sets_container)
        // Each set's row lies below the one before, holding its own number, weight, reps, rest and remove controls.
        val setRows = (0 until 3).map { sets.getChildAt(it) }
        setRows.zipWithNext { a, b -> assertTrue(b.top >= a.bottom) }
        for ((index, row) in setRows.withIndex()) {
            assertTrue(row.height < editor.window.decorView.height / 4)
            assertEquals(listOf("${index + 1}", "20", "kg", "10", "Rest: 60"), texts(row))
            for (id in listOf(R.id.weight_input, R.id.set_value_input, R.id.rest_value_input_background, R.id.close_icon)) {
                val control = row.findViewById<View>(id)
                assertTrue(control.isShown && control.width > 0 && control.height > 0 && control.bottom <= row.height)
            }
        }
        // The third set's rest, picked on its sheet: five seconds more.
        setRows[2].findViewById<View>(R.id.rest_value_input_background).performClick()
        app.idle()
        val restSheet = editor.supportFragmentManager.fragments.filterIsInstance<ActivityRestSelectionBottomSheetFragment>().single().requireView()
        for ((id, word) in listOf(R.id.timer to "1:00", R.id.ok_button to editor.getString(R.string.ok), R.id.apply_to_all_text_button to editor.getString(R.string.apply_to_all_sets))) {
            app.assertReachable(restSheet.findViewById(id), word, onScreen = true)
        }
        restSheet.findViewById<View>(R.id.arrow_forward).let { assertTrue(it.width > 0 && it.height > 0); it.performClick() }
        restSheet.findViewById<View>(R.id.ok_button).performClick()
        app.waitUntil { sets.childCount == 3 && texts(sets.getChildAt(2)).contains("Rest: 65") }
        sets.getChildAt(1).findViewById<EditText>(R.id.set_value_input).setText("8")
        sets.getChildAt(1).findViewById<EditText>(R.id.weight_input).setText("25")
        tapBack(editor)
        assertTrue(editor.isFinishing)
        shadowOf(details).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        app.backTo(details)

        // The row shows the edit once it is stored.
        app.waitUntil { texts(list.getChildAt(0)).filter { it.endsWith("x") || it.endsWith("kg") } == listOf("10x", "20 kg", "8x", "25 kg", "10x", "20 kg") }
        app.waitUntil { texts(list.getChildAt(0)).filter { it.matches(Regex("\\d+s")) } == listOf("60s", "60s", "65s") }
        assertEquals(listOf("1"), rows("select dirty from actinst where actinstid = 100"))
        // Sent with the next sync.
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity/100").isNotEmpty() }
        assertEquals("[10,8,10]", app.backend.sent("PUT", "/api/v0/activity/100").last().json().asJsonObject["reps"].toString())
    }

    @Test
    fun applyingASetsWeightToAllSets() {
        val (details, list) = openDetails(advanced = true)
        setCells(list, 0).getChildAt(1).performClick()
        val editor = app.waitForNext(details) as ActivityEditorActivity
        val sets = editor.findViewById<ViewGroup>(R.id.sets_container)
        app.waitUntil { sets.childCount == 3 }
        // The second set gets 8 reps and 25 kg; its weight is picked, and the bar over the keyboard applies it to all.
        sets.getChildAt(1).findViewById<EditText>(R.id.set_value_input).setText("8")
        val weight = sets.getChildAt(1).findViewById<EditText>(R.id.weight_input)
        weight.setText("25")
        weight.performClick()
        runFor(500)
        assertTrue(weight.hasFocus())
        editor.keyboardHelper.keyboardChangeListener!!.onKeyboardShown(editor.window.decorView.height / 2)
        app.idle()
        editor.findViewById<View>(R.id.apply_to_all_sets_button).let { assertTrue(it.isShown); it.performClick() }
        app.idle()
        // Each set takes the weight and keeps its own reps.
        assertEquals(listOf(listOf("25", "10"), listOf("25", "8"), listOf("25", "10")),
            (0 until 3).map { i -> sets.getChildAt(i).let { listOf(it.findViewById<EditText>(R.id.weight_input).text.toString(), it.findViewById<EditText>(R.id.set_value_input).text.toString()) } })
    }

    /**
     * The day's workout played from the training details' play button, each exercise ticked done, to its summary.
     * Laid out with the machine's fonts, so that the sheet's rows are as high as on a phone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun workoutPlayer() {
        val (details, _) = openDetails()
        // The player's animations never end: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true)
        details.findViewById<View>(R.id.play_fab).performClick()
        val player = app.waitForNext(details) as ActivityPlayerActivity
        val title = player.findViewById<TextView>(R.id.activity_title)
        val sheet = ThreePhaseBottomSheetBehavior.from(player.findViewById<View>(R.id.player_sheet))
        val reps = player.findViewById<TextView>(R.id.progress_bar_inner_value)
        val pause = player.findViewById<View>(R.id.player_pause_button)
        // The first page is titled by its exercise.
        until { title.text.toString() == "Bench press" && player.shows("Activity 1/3") }
        // The screen's own title line names the exercise; its toolbar does not show the app's name over it.
        assertTrue(player.getString(R.string.app_name) !in texts(player.findViewById<Toolbar>(R.id.toolbar)))
        // Started by the play button, the workout starts by itself: the sheet opens half way to the controls and the
        // reps count down.
        until { sheet.state == 6 && player.shows("Get ready") && reps.text.toString() == "9" && pause.isClickable }
        // Half way up, the sheet reaches the screen's bottom and shows the set's values, their labels and the controls.
        assertTrue(player.findViewById<View>(R.id.player_sheet).bottom >= player.window.decorView.height)
        player.assertControlsShown(R.id.left_value_value, R.id.left_value_label, R.id.right_value_value, R.id.right_value_label, R.id.player_pause_button, R.id.player_done_button)
        // Pause stops the count and brings the timeline back, with its check mark.
        pause.performClick()
        runFor(5000)
        assertEquals(4, sheet.state)
        assertEquals("9", reps.text.toString())
        player.assertControlsShown(R.id.checkmark_button)
        // The timeline's check mark stores the shown exercise done and moves on to the next, which starts; after the
        // last, the training summary opens.
        for ((exercise, next) in listOf(100 to "Squat", 101 to "Push up", 102 to null)) {
            Thread.sleep(500) // a control takes one tap in half a second
            player.findViewById<View>(R.id.checkmark_button).performClick()
            until { rows("select done from actinst where actinstid = $exercise") == listOf("1") }
            if (next == null) break
            until { title.text.toString() == next && player.shows("Activity ${exercise - 98}/3") && sheet.state == 6 && pause.isClickable }
            pause.performClick()
            until { sheet.state == 4 }
        }
        until { shadowOf(player).peekNextStartedActivity() != null }
        val summary = app.waitForNext(player) as TrainingSummaryActivity
        // It celebrates; continue shows the three exercises' sums.
        runFor(1500)
        summary.findViewById<View>(R.id.continue_button).performClick()
        until { summary.shows("Sets: 9") }
        runFor(1000)
        // Its share button takes the continue button's place and lies over it, so a finger there taps share.
        val share = summary.findViewById<View>(R.id.share_button)
        val root = share.parent as ViewGroup
        assertTrue(share.isShown && root.indexOfChild(share) > root.indexOfChild(summary.findViewById(R.id.continue_button)))
        share.performClick()
        app.waitUntil { shadowOf(summary).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity/102").isNotEmpty() }
        assertEquals(1, app.backend.sent("PUT", "/api/v0/activity/102").last().json().asJsonObject["done"].asInt)
    }

    /**
     * The day's workout with an exercise that has a video (downloaded from the static host), opened from its row: a tap on it
     * counts 3-2-1 and then plays the video; the player counts the reps once the video has set up and plays.
     */
    @Test
    fun workoutPlayerCountdown() {
        app.backend.put("/api/v0/activity/definition/1", """{"actdefid": 1, "name": "Bench press", "activitytype": 1,
            "addable": 1, "musc_prim": "Chest", "musc_prim_keys": ["chest"], "def_reps": [10, 10, 10], "usesweights": 1,
            "thumbnail": "thumb1.jpg", "video": "bench.mp4"}""")
        app.backend.store["/videos/bench.mp4"] = byteArrayOf(0, 0, 0, 24)
        val (details, list) = openDetails()
        ShadowChoreographer.setPaused(true)
        list.getChildAt(0).findViewById<View>(R.id.container).performClick()
        val player = app.waitForNext(details) as ActivityPlayerActivity
        val sheet = ThreePhaseBottomSheetBehavior.from(player.findViewById<View>(R.id.player_sheet))
        val reps = player.findViewById<TextView>(R.id.progress_bar_inner_value)
        val countdown = player.findViewById<View>(R.id.countdown_holder)
        until { player.shows("Activity 1/3") && sheet.callback != null && player.getCurrentPageFragment()?.view != null }
        val page = player.getCurrentPageFragment()!!.requireView()
        val video = page.findViewById<VideoView>(R.id.hacked_video_view)
        until { shadowOf(video).videoURIString?.endsWith("bench.mp4") == true }
        assertTrue(File(player.filesDir, "bench.mp4").exists())
        page.findViewById<View>(R.id.video_click_overlay_override).performClick()
        until { sheet.state == 6 && countdown.isShown && player.findViewById<TextView>(R.id.countdown_text).text.toString() == "3" }
        runFor(4000)
        // The countdown has ended; the phone's media player has not prepared the video yet, so nothing counts.
        until { !countdown.isShown }
        assertEquals("10", reps.text.toString())
        assertTrue(!video.isPlaying)
        // Prepared, the video plays, and with it the reps count down.
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        until { video.isPlaying && reps.text.toString() == "9" }
    }

    @Test
    fun workoutSummary() {
        val (details, list) = openDetails(done = true)
        val button = details.getString(R.string.training_summary)
        app.waitUntil { viewWithText(list, button) != null }
        tap(list, button)
        val summary = app.waitForNext(details) as TrainingSummaryActivity
        // The day's three done exercises: 3 x 3 sets of 10 reps at 20 kg.
        app.waitUntil { summary.shows("Sets: 9") }
        assertTrue(summary.shows("Lifted: 1800 kg"))
        summary.assertControlsShown(R.id.image, R.id.change_values_button)
        // Sharing draws the picture with its data into an image and offers it to the phone's apps.
        summary.findViewById<View>(R.id.change_values_button).performClick()
        app.idle()
        runFor(1000)
        // The values to show, under the picture, take at least a row's height; more scroll.
        val options = summary.findViewById<ViewGroup>(R.id.share_customize_options)
        assertTrue(summary.findViewById<View>(R.id.scroll_view).height >= options.getChildAt(0).height)
        summary.findViewById<View>(R.id.share_button).performClick()
        app.waitUntil { shadowOf(summary).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
    }

    /** From Home's add button the Pulse strap is paired, then a session measured with it and its result saved. */
    @Test
    fun heartRateSession() {
        app.enableClubFeatures("enable_neo_health_pulse")
        shadowOf(app.application.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val bluetooth = app.application.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(bluetooth).setEnabled(true)
        val home = app.logIn("member@example.com", "member-pass")
        fun measureHeartRate() {
            home.findViewById<View>(R.id.fab_button).performClick()
            app.idle()
            home.tap(home.getString(R.string.navigation_item_heart_rate))
        }
        // No strap paired yet: the connections open, where the phone's scan finds it and it is picked.
        measureHeartRate()
        val overview = app.opened(home, ConnectionOverviewActivity::class.java).get()
        val devices = overview.findViewById<RecyclerView>(R.id.connection_list)
        app.waitUntil { devices.measure(0, 0); devices.layout(0, 0, 1000, 5000); devices.childCount > 0 }
        views(devices).first { it.parent == devices && texts(it).contains("NeoHealth Pulse") }.performClick()
        app.idle()
        val location = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
        shadowOf(app.application).grantPermissions(*location)
        overview.onRequestPermissionsResult(900, location, intArrayOf(0, 0))
        app.idle()
        val strap = bluetooth.getRemoteDevice("00:11:22:33:44:99").also { shadowOf(it).setName("Pulse strap") }
        shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(strap, null, -50, 0))
        app.idle()
        val found = ShadowDialog.getShownDialogs().filterIsInstance<BLEDeviceScannerDialog>().last().findViewById<RecyclerView>(R.id.scanner_results)
        found.measure(0, 0); found.layout(0, 0, 500, 1000)
        tap(found, "Pulse strap")
        app.idle()

        app.backTo(home)
        Thread.sleep(600) // the add button takes one tap in half a second
        measureHeartRate()
        val measure = app.opened(home, HeartRateMeasureActivity::class.java).get()
        measure.assertControlsShown(R.id.button_start_pause, R.id.activity_container, R.id.activity_title)
        // The strap offers the heart-rate service and connects.
        val gatt = shadowOf(strap).bluetoothGatts.single()
        fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
        val rate = BluetoothGattCharacteristic(uuid("2a37"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
            addDescriptor(BluetoothGattDescriptor(uuid("2902"), 0))
        }
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(uuid("180d"), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(rate) })
        shadowOf(gatt).notifyConnection(strap.address)
        app.idle()
        // The measured exercise is picked in the browser.
        measure.findViewById<View>(R.id.activity_container).performClick()
        val browser = app.opened(measure, ActivityBrowserActivity::class.java).get()
        val exercises = browser.findViewById<RecyclerView>(R.id.list)
        app.waitUntil { exercises.childCount == 3 }
        tap(exercises, "Squat")
        shadowOf(measure).receiveResult(browser.intent, Activity.RESULT_OK, shadowOf(browser).resultIntent)
        app.waitUntil { measure.shows("Squat") }

        // Heart-rate measurements notified by the strap (flags, then 8-bit beats per minute); the first one enables start.
        fun beat(bpm: Int) {
            rate.value = byteArrayOf(0, bpm.toByte())
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, rate)
            app.idle()
        }
        beat(90)
        val startPause = measure.findViewById<View>(R.id.button_start_pause)
        startPause.performClick()
        beat(120)
        runFor(1000)
        beat(150)
        runFor(1000)
        startPause.performClick()
        measure.findViewById<View>(R.id.button_end).performClick()
        app.idle()

        val result = app.opened(measure, HeartRateMeasurementActivity::class.java).get()
        app.waitUntil { result.shows("Squat") }
        result.assertControlsShown(R.id.button_save, R.id.heart_rate_min, R.id.heart_rate_avg, R.id.heart_rate_max)
        result.findViewById<View>(R.id.button_save).performClick()
        app.waitUntil { result.isFinishing }
        // Stored: the exercise measured by the strap, and its readings taken while measuring (not the one before start).
        assertEquals(listOf("2|2|neo_health_pulse"), rows("select actdefid, duration, external_origin from actinst where external_origin is not null"))
        assertEquals(listOf("1"), rows("select dirty from activity_heart_rate_session"))
        // Sent with the next sync: the exercise, then its heart rates.
        app.waitForSyncs()
        (app.application as Virtuagym).onAppBackgrounded()
        app.waitUntil { rows("select dirty from activity_heart_rate_session") == listOf("0") }
        val sent = app.backend.sent.single { it.method == "POST" && it.path.endsWith("/heart_rate") }.json().asJsonObject
        assertEquals(listOf(120, 150), JsonParser.parseString(sent["tracked_device_json_data"].asString).asJsonArray.map { it.asJsonObject["bpm"].asInt })
    }
}
