package velrato.android.virtuagym

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherSendsLoggedOutUserToAccessScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val next = shadowOf(home).nextStartedActivity
        assertEquals(CmaAccessActivity::class.java.name, next.component?.className)
        assertTrue(home.isFinishing)
    }
}
