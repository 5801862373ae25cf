package velrato.android.common.presentation.navigation

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Links handed to the device's other apps: a bare address is a web address, a link with a scheme goes as it is. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExternalActionHandlerTest {

    @Test
    fun openUrl() {
        val application = RuntimeEnvironment.getApplication()
        val handler = ExternalActionHandler().apply { context = application }
        for ((link, opened) in listOf("www.example.com/hours?from=10:30" to "https://www.example.com/hours?from=10:30",
                "http://example.com" to "http://example.com", "tel:+31201234567" to "tel:+31201234567")) {
            handler.openUrl(link)
            assertEquals(opened, shadowOf(application).nextStartedActivity.dataString)
        }
    }
}
