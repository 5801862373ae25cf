package velrato.android.virtuagym.jobs

import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File

/** Job 58: the achievements card of the Me tab, synced at login, and an achievement's dialog. */
@RunWith(RobolectricTestRunner::class)
class AchievementsJobsTest {

    private val app = StartedApp(File("src/test/resources/achievements"))

    @After
    fun stop() = app.close()

    @Test
    fun achievements() {
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.me))
        app.waitUntil { home.shows("Achievements (1)") }
        val list = home.findViewById<ViewGroup>(R.id.achievement_list)
        // The achieved one, the one in progress, then the one not begun: each once.
        app.waitUntil { list.childCount == 3 }

        list.getChildAt(0).performClick()
        app.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("First workout", "You did your first workout"), dialogTexts())
        app.waitUntil { rows("SELECT ach_id, viewed FROM achievement_instance ORDER BY ach_id") == listOf("1|1", "2|0", "3|0") }
        ShadowDialog.getLatestDialog().dismiss()

        list.getChildAt(1).performClick()
        app.idle()
        assertEquals(listOf("Marathon month", "Work out every week this month"), dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()
        list.getChildAt(2).performClick()
        app.idle()
        assertEquals(listOf("Ten workouts", "Log ten workouts"), dialogTexts())
    }

    private fun dialogTexts() = listOf(R.id.name, R.id.message).map { ShadowDialog.getLatestDialog().findViewById<TextView>(it).text.toString() }
}
