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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.TrainingTestData
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.tab

/** Jobs 17-19: the diary, a day's training details and the calendar widgets, with exercises logged at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiaryJobsTest {

    private val app = StartedApp(TrainingTestData.folder)

    @After
    fun stop() = app.close()

    /** Logs in with three exercises logged today and shows Home's calendar tab. */
    private fun calendarTab(): Activity {
        TrainingTestData.logToday(app, 1, 2, 3)
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.calendar))
        app.idle()
        return home
    }

    /** Opens the diary from the calendar widget's history icon. */
    private fun openDiary(): DiaryActivity {
        val home = calendarTab()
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
        assertEquals(0, dayItem(diary)!!.amountOfDoneActivities)
        assertEquals(listOf("100|1", "101|2", "102|3"), rows("select actinstid, actdefid from actinst where plan_definition_local_id is null order by ord"))
        assertTrue(app.backend.sent("GET", "/api/activity").isNotEmpty())
    }

    /** Opens the day's training details from the diary (through the list-density onboarding on the first visit). */
    private fun openDetails(): Pair<Activity, RecyclerView> {
        val diary = openDiary()
        app.waitUntil { dayItem(diary) != null }
        val list = diary.findViewById<RecyclerView>(R.id.list)
        val position = (list.adapter as DiaryAdapter).items.indexOfFirst { it is DiarySingleActivitiesItem }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var details = app.waitForNext(diary)
        if (details is TrainingDetailsOnboardingActivity) {
            // The first visit asks for the list density; its default is kept.
            details.findViewById<View>(R.id.get_started_button).performClick()
            details = app.waitForNext(details)
        }
        assertEquals(TrainingDetailsActivity::class.java, details.javaClass)
        val rows = details.findViewById<RecyclerView>(R.id.list)
        app.waitUntil { titles(rows).isNotEmpty() }
        return details to rows
    }

    private fun titles(rows: RecyclerView) =
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }

    @Test
    fun dayTrainingDetails() {
        val (_, rows) = openDetails()
        assertEquals(listOf("Bench press", "Squat", "Push up"), titles(rows))
    }

    @Test
    fun calendarWidgets() {
        val home = calendarTab() as FragmentActivity
        home.findViewById<ViewGroup>(R.id.images_menu).getChildAt(1).performClick()
        app.idle()

        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        assertTrue(all(home.supportFragmentManager.fragments).any { it is MonthCalendarBottomSheetFragment })
    }
}
