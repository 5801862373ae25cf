package velrato.android.virtuagym.jobs

import velrato.android.virtuagym.presentation.screen.diary.assertControlsShown
import android.view.View
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNull
import velrato.android.features.habits.presentation.dialog.HabitCompletedDialog
import velrato.android.virtuagym.TrainingTestData
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.features.habits.presentation.screen.history.view.HabitsOverviewActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File

/** The habits of the week, from the calendar tab, and a habit's daily goal changed in its settings. */
@RunWith(RobolectricTestRunner::class)
class HabitsJobsTest {

    private val app = StartedApp(File("src/test/resources/habits"))

    @After
    fun stop() = app.close()

    private fun overview(): HabitsOverviewActivity {
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.calendar))
        app.idle()
        // The card exists only once the calendar tab is shown, which is why the tab is picked and
        // the app idled first.
        home.findViewById<View>(R.id.habit_plan_card).performClick()
        return app.opened(home, HabitsOverviewActivity::class.java).get()
    }

    @Test
    fun habitsOverviewAndSettings() {
        val overview = overview()
        app.waitUntil { overview.shows("Steps") && overview.shows("Strength") }
        overview.assertControlsShown(R.id.edit_button, R.id.previous_date_button, R.id.next_date_button)
        // The week bar must start below the toolbar, not under it.
        assertTrue(overview.findViewById<View>(R.id.week_bar).top >= overview.findViewById<View>(R.id.toolbar).bottom)

        // Hidden week cards are dropped, so only habits actually shown can be picked.
        val cards = views(overview.window.decorView).filterIsInstance<HabitWeekWidgetView>().filter { it.visibility == View.VISIBLE }
        cards.first { it.widget.habit.type.technicalValue == "strength" }.findViewById<View>(R.id.title_button).performClick()
        val settingsScreen = app.opened(overview, HabitSettingsDetailActivity::class.java)
        val settings = settingsScreen.get()
        settings.assertControlsShown(R.id.dialy_goal_holder)
        // The habit's name as the title, not the app's.
        assertEquals(settings.getString(R.string.habit_strength), settings.supportActionBar!!.title)
        // The preferred days' names read on their circles, picked or not.
        val days = (settings.findViewById<ViewGroup>(R.id.workout_days)).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        // At least one day must be picked and one not, so the contrast check below covers both
        // circle colours.
        assertTrue(days.any { it.isSelected } && days.any { !it.isSelected })
        assertTrue(days.all { day ->
            val circle = day.findViewById<ImageView>(R.id.circle).imageTintList!!.defaultColor
            // Each day's label colour needs a contrast ratio of at least 3.0 against its circle's
            // tint.
            ColorUtils.calculateContrast(day.findViewById<TextView>(R.id.day_label).currentTextColor, circle) >= 3.0
        })

        settings.findViewById<View>(R.id.dialy_goal_holder).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        (dialog as ValueFloatDialog).value = 5f
        // The dialog's value is set directly and then confirmed with OK, without typing into it.
        dialog.findViewById<View>(R.id.button_ok).performClick()
        assertTrue(settings.shows("5 sets"))
        // Left for another app and back first, the screen still saves the new goal and closes.
        settingsScreen.pause().stop().restart().resume()
        settings.finish()
        app.waitUntil { settings.isFinishing }

        // The edit keeps the old version (goal 3, not dirty) and adds a new row with goal 5 and
        // dirty 1, waiting for upload.
        assertEquals(listOf("strength|3|0", "strength|5|1"),
            rows("SELECT type, daily_goal, dirty FROM habit WHERE type = 'strength' ORDER BY _id"))

        // The next sync posts the new goal to the habits service.
        (Injector.getApplicationComponent() as DaggerFitnessApplicationComponent).habitSyncTask().sync().toBlocking().value()
        // single() requires exactly one POST to this path, so the sync posted the new version
        // once.
        val posted = app.backend.sent("POST", "/services/api/clubs/56456/users/101/habits").single().json().asJsonObject
        assertEquals("strength" to 5.0, posted.get("habit_type").asString to posted.get("daily_goal").asDouble)
        // Its start, stored in milliseconds, is sent in seconds.
        assertEquals(rows("SELECT created / 1000 FROM habit WHERE type = 'strength' AND daily_goal = 5").single().toLong(), posted.get("timestamp_start").asLong)
        // With its days, which the download after it keeps.
        val strengthDays = setOf("mon", "thu")
        assertEquals(strengthDays, posted.get("preferred_days").asString.split(",").toSet())
        // After the sync both rows remain, and the new row's dirty flag is cleared to 0.
        assertEquals(listOf("strength|3|0", "strength|5|0"),
            rows("SELECT type, daily_goal, dirty FROM habit WHERE type = 'strength' ORDER BY _id"))
        assertEquals(listOf(strengthDays, strengthDays), rows("SELECT preferred_days FROM habit WHERE type = 'strength'").map { it.split(",").toSet() })
        // The week shows the new version alone.
        overview.findViewById<View>(R.id.next_date_button).performClick()
        overview.findViewById<View>(R.id.previous_date_button).performClick()
        // A lambda, so each call re-reads the current widgets. single() fails if both strength
        // versions show.
        val strength = { views(overview.window.decorView).filterIsInstance<HabitWeekWidgetView>()
            .filter { it.visibility == View.VISIBLE && it.widget.habit.type.technicalValue == "strength" }.single().widget.habit }
        app.waitUntil(10) { strength().dailyGoal == 5f }
        assertEquals(strengthDays, strength().preferredDays.map { it.value }.toSet())

        // The overview's edit button opens the habit intake, whose button leads on to Home once the habits are in.
        overview.findViewById<View>(R.id.edit_button).performClick()
        val intake = app.opened(overview, HabitIntakeActivity::class.java).get()
        app.waitUntil { intake.findViewById<View>(R.id.intake_continue_button).visibility == View.VISIBLE }
        intake.findViewById<View>(R.id.intake_continue_button).performClick()
        // nextStartedActivity is the intent the intake's button started.
        assertEquals(HomeActivity::class.java.name, shadowOf(intake).nextStartedActivity.component?.className)
    }

    /** A cardio and a strength exercise done today: the day's details congratulate on each habit in turn, and a rotation keeps the one shown. */
    @Test
    fun habitGoalsReachedToday() {
        // A cardio habit with a goal of 30 is on the backend before login, so the login sync
        // downloads it next to the strength habit.
        app.backend.put("/services/api/clubs/56456/users/101/habits/g-cardio", """{"guid": "g-cardio", "user_id": 101, "habit_type": "cardio",
            "enabled": true, "daily_goal": 30, "preferred_days": "", "timestamp_start": 1700000000, "timestamp_edit": 1700000000}""")
        TrainingTestData.log(app, 0, true, 1, 2)
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.calendar))
        app.idle()
        // The first image in the menu leads to the diary, which the cast checks.
        home.findViewById<ViewGroup>(R.id.images_menu).getChildAt(0).performClick()
        val diary = app.waitForNext(home) as DiaryActivity
        val list = diary.findViewById<RecyclerView>(R.id.list)
        app.waitUntil { (list.adapter as DiaryAdapter).items.any { it is DiarySingleActivitiesItem } }
        // The item's position is looked up in the adapter's items, and the view holder at that
        // position is clicked.
        list.findViewHolderForAdapterPosition((list.adapter as DiaryAdapter).items.indexOfFirst { it is DiarySingleActivitiesItem })!!.itemView.performClick()
        val onboarding = app.waitForNext(diary) as TrainingDetailsOnboardingActivity
        onboarding.findViewById<View>(R.id.get_started_button).performClick()
        val details = app.opened(onboarding, TrainingDetailsActivity::class.java)
        // shown() returns the habit dialog only while it is showing. It returns null when there is
        // none or it is hidden.
        fun shown() = details.get().supportFragmentManager.fragments.filterIsInstance<HabitCompletedDialog>().singleOrNull()?.dialog?.takeIf { it.isShowing } as AlertDialog?
        fun message() = shown()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        app.waitUntil { message() != null }
        val first = message()!!

        // After the activity is recreated, the same habit's message must come back, not the next
        // one.
        details.recreate()
        app.waitUntil { message() != null }
        assertEquals(first, message())
        // Confirming moves on to the other habit's dialog, and the wait needs a message differing
        // from the first.
        shown()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitUntil { message() != null && message() != first }
        // The two messages together are the cardio and strength habit names, in either order.
        assertEquals(setOf(R.string.habit_cardio, R.string.habit_strength).map { home.getString(it) }.toSet(), setOf(first, message()))
        shown()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle()
        // After the second confirmation no habit dialog is left.
        assertNull(shown())
    }

    /**
     * Every backend entry whose key contains /habits/ is removed, so only habits a test puts
     * exist. The keys are filtered into a list first, and then removed.
     */
    private fun removeHabits() = app.backend.store.keys.filter { "/habits/" in it }.forEach { app.backend.store.remove(it) }

    /** 201 versions of the steps habit at the stand-in: more than the one page of 200 that the app asks for. */
    private fun putHabitsOverAPage() {
        // The backend's timestamps are in seconds.
        val now = System.currentTimeMillis() / 1000
        for (i in 1..201) {
            // Only version 201 is enabled, and the goals 5001 to 5201 differ, so every version is
            // a distinct row.
            app.backend.put("/services/api/clubs/56456/users/101/habits/g-$i", """{"guid": "g-$i", "user_id": 101, "habit_type": "steps",
                "enabled": ${i == 201}, "daily_goal": ${5000 + i}, "preferred_days": "", "timestamp_start": $now, "timestamp_edit": $now}""")
        }
    }

    @Test
    fun habitSyncDownloadsAllPages() {
        removeHabits()
        putHabitsOverAPage()
        app.logIn("member@example.com", "member-pass")
        // All 201 rows arrive only if the login sync asked for the page after the first 200.
        assertEquals(201, count("habit"))
    }

    /** Habits set elsewhere after the login's sync: the habit intake downloads every one. */
    @Test
    fun habitIntakeDownloadsAllPages() {
        removeHabits()
        val overview = overview()
        // The backend held no habits at login, so the table starts empty.
        assertEquals(0, count("habit"))
        putHabitsOverAPage()
        overview.findViewById<View>(R.id.edit_button).performClick()
        val intake = app.opened(overview, HabitIntakeActivity::class.java).get()
        app.waitUntil { intake.findViewById<View>(R.id.intake_continue_button).visibility == View.VISIBLE }
        // Once the continue button shows, the intake's own download must have stored all 201
        // versions.
        assertEquals(201, count("habit"))
    }
}
