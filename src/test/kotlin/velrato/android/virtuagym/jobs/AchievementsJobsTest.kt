package velrato.android.virtuagym.jobs

import android.app.Activity
import android.content.ContextWrapper
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import velrato.android.features.achievements.presentation.view.AchievementActivity
import velrato.android.features.achievements.presentation.widget.AchievementDialog
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File

/** The achievements card of the Me tab, synced at login, and an achievement's dialog. */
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
        // One tap, one dialog: the cards of screens that have gone take no taps (a finished screen, left undestroyed here, aside).
        val shown = ShadowDialog.getShownDialogs().filter { it is AchievementDialog && it.isShowing }
        assertEquals(listOf(home), shown.map { generateSequence(it.context) { c -> (c as? ContextWrapper)?.baseContext }.first { c -> c is Activity } }.filter { !(it as Activity).isFinishing })
        app.waitUntil { rows("SELECT ach_id, viewed FROM achievement_instance ORDER BY ach_id") == listOf("1|1", "2|0", "3|0") }
        ShadowDialog.getLatestDialog().dismiss()

        list.getChildAt(1).performClick()
        app.idle()
        assertEquals(listOf("Marathon month", "Work out every week this month"), dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()
        list.getChildAt(2).performClick()
        app.idle()
        assertEquals(listOf("Ten workouts", "Log ten workouts"), dialogTexts())
        ShadowDialog.getLatestDialog().dismiss()

        // The achievements screen shows its title on top with a way back, and opens the achievement that it is given.
        (home as FitnessBaseActivity).fitnessNavigator.openAchievement(3)
        val screen = app.waitForNext(home) as AchievementActivity
        assertEquals(screen.getString(R.string.achievements_title), screen.supportActionBar!!.title)
        assertTrue(screen.supportActionBar!!.isShowing && screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        app.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Marathon month", "Work out every week this month"), dialogTexts())
    }

    private fun dialogTexts() = listOf(R.id.name, R.id.message).map { ShadowDialog.getLatestDialog().findViewById<TextView>(it).text.toString() }
}
