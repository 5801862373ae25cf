/*
 * Drives the real access screen of a StartedApp through a successful login, a refused one and an
 * empty e-mail; each test gets its own app, which is closed after it. Each outcome is read from
 * where the app leaves it: the next activity, the profile prefs, the requests app.backend
 * recorded, dialogs and the keyboard.
 */
package velrato.android.virtuagym

import android.view.inputmethod.InputMethodManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.nextlevelme.R

/** A member logs in through the access screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    @Test
    fun memberLogsInAndSeesHome() {
        val access = app.launch()
        assertEquals(CmaAccessActivity::class.java, access.javaClass)
        app.assertReachable(access.findViewById(R.id.email), "E-mail")
        app.assertReachable(access.findViewById(R.id.password), "Password")
        app.assertReachable(access.findViewById(R.id.login_button), "Log in")

        app.type(access, "member@example.com", "member-pass")
        val home = app.waitForNext(access)

        assertEquals(HomeActivity::class.java, home.javaClass)
        // The user id and primary club are read from the prefs the login stores. 0 is returned if
        // the key was never written.
        assertEquals(101, VelratoAppBase.prefs.sharedPreferences.getInt("profile.userid", 0))
        assertEquals(56456L, VelratoAppBase.prefs.sharedPreferences.getLong("profile.primary_club", 0))
        assertTrue(app.backend.sent("GET", "/api/v0/user/current/clubs").isNotEmpty())
    }

    @Test
    fun wrongPasswordShowsTheAnswersMessage() {
        val access = app.launch()

        app.type(access, "member@example.com", "not-the-password")

        // The dialog is found by its text. == true counts a missing dialog or window as "not yet",
        // so waitUntil keeps polling.
        app.waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { dialog -> texts(dialog).any { "Wrong e-mail or password" in it } } == true }
        assertFalse(VelratoAppBase.prefs.isLoggedIn)
        // peekNextStartedActivity leaves the queue as it is; null means no screen was started.
        assertTrue(shadowOf(access).peekNextStartedActivity() == null)
    }

    @Test
    fun emptyEmailIsCheckedBeforeAnythingIsSent() {
        val access = app.launch()

        app.type(access, "", "member-pass")

        // Runs right after typing with no wait: no request to any path under /api/v0/user/current
        // may have gone out.
        assertTrue(app.backend.sent.none { it.path.startsWith("/api/v0/user/current") })
        val keyboard = shadowOf(access.getSystemService(InputMethodManager::class.java))
        // After the refused attempt, the soft keyboard is expected to be visible.
        assertTrue(keyboard.isSoftInputVisible)
    }
}
