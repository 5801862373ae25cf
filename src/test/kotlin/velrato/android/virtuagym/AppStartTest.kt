package velrato.android.virtuagym

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    @Test
    fun memberLogsInThroughTheAccessScreenAndSeesHome() {
        assertEquals(CmaAccessActivity::class.java, app.launch().javaClass)

        val home = app.logIn("member@example.com", "member-pass")

        assertEquals(HomeActivity::class.java, home.javaClass)
    }
}
