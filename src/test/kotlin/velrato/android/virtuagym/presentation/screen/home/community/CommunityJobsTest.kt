package velrato.android.virtuagym.presentation.screen.home.community

import android.os.Looper
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    private fun showsWhen(condition: () -> Boolean) = app.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    @Test
    fun composePostToSelf() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity

        home.fitnessNavigator.openComposePost()
        val compose = app.waitForNext(home) as ComposePostActivity
        shadowOf(compose).clickMenuItem(R.id.send)
        assertTrue(app.backend.sent.none { it.path.endsWith("/message") })

        compose.findViewById<EditText>(R.id.post).setText("Morning run done")
        shadowOf(compose).clickMenuItem(R.id.send)
        showsWhen { app.backend.sent("PUT", "/api/user/101/message").isNotEmpty() }

        assertEquals("Morning run done", app.backend.sent("PUT", "/api/user/101/message").single().json().asJsonObject["message"].asString)
    }
}
