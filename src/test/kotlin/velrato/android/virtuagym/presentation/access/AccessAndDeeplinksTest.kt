package velrato.android.virtuagym.presentation.access

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity

@RunWith(RobolectricTestRunner::class)
class AccessAndDeeplinksTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun count(table: String): Int =
        Virtuagym.database.readableDatabase.rawQuery("SELECT count(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    private fun openAccess(): Activity = Robolectric.buildActivity(CoachingAccessActivity::class.java).setup().get()

    @Test
    fun preloadOfBundledDefinitions() {
        openAccess()
        waitFor { VelratoAppBase.prefs.sharedPreferences.getLong("preload_timestamp", 0L) != 0L }

        assertEquals(3, count("activitydef"))
        assertEquals(3, count("bodymetricdef"))
        assertEquals(1, count("plan"))
    }

    @Test
    fun coachAppAccessAndCoachRegistration() {
        val access = openAccess()
        access.findViewById<View>(R.id.register_button).performClick()
        access.findViewById<EditText>(R.id.email_edit_text).setText("coach@example.com")
        access.findViewById<EditText>(R.id.password_edit_text).setText("secret1")
        access.findViewById<View>(R.id.submit_button).performClick()

        val next = shadowOf(access).nextStartedActivity
        assertEquals(CoachOnboardingActivity::class.java.name, next.component?.className)
        assertEquals("coach@example.com", next.getStringExtra("coach_email"))
        val onboarding = Robolectric.buildActivity(CoachOnboardingActivity::class.java, next).setup().get()
        assertEquals(4, onboarding.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).adapter!!.count)
    }

    private fun openLink(link: String): Intent {
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link), app, HomeActivity::class.java)).create().get()
        var started: Intent? = null
        waitFor { started = shadowOf(home).nextStartedActivity; started != null }
        return started!!
    }

    @Test
    fun deepLinks() {
        openAccess()
        waitFor { VelratoAppBase.prefs.sharedPreferences.getLong("preload_timestamp", 0L) != 0L }

        // A stored workout opens itself; one not stored here opens the overview.
        val workout = openLink("http://localhost/workout/1")
        assertEquals(WorkoutDetailActivity::class.java.name, workout.component?.className)
        assertTrue(workout.getLongExtra("extra_plan_definition_local_id", 0) > 0)
        assertEquals(WorkoutOverviewActivity::class.java.name, openLink("http://localhost/workout/99").component?.className)
        // A link the app doesn't know opens as a web page.
        val web = openLink("http://localhost/blog/summer")
        assertEquals(WebPageActivity::class.java.name, web.component?.className)
    }
}
