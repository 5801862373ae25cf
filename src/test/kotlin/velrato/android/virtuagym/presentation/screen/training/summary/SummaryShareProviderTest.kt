/*
 * Creates a summary image file in the app's cache folder and checks that the app's file provider
 * turns it into a content URI under the provider's authority.
 */
package velrato.android.virtuagym.presentation.screen.training.summary

import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The summary's share and the image picker hand their cache files out through the app's file provider. */
@RunWith(RobolectricTestRunner::class)
class SummaryShareProviderTest {

    @Test
    fun cachedSummaryImageGetsAContentUri() {
        val app = RuntimeEnvironment.getApplication()
        // FileProvider only hands out files under a root its paths configuration declares, and
        // otherwise getUriForFile throws, so the file is created in the cache folder.
        val image = File.createTempFile("JPEG_training_summary_", ".jpg", app.cacheDir)

        val uri = FileProvider.getUriForFile(app, "velrato.android.virtuagym.pro.nextlevelme.fileprovider", image)

        assertEquals("content", uri.scheme)
        assertEquals("velrato.android.virtuagym.pro.nextlevelme.fileprovider", uri.authority)
    }
}
