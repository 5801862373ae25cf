package velrato.android.virtuagym

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import java.io.File

/**
 * The start (README): the backend stand-in with the sample data, the app under Robolectric as a tap on its icon
 * starts it, the login with -Demail and -Dpassword through the access screen's own fields and button, and a PNG of
 * each screen it shows in target/start/.   mvn -B test -Dtest=Start -Demail=.. -Dpassword=..  [-Pcoach]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    private var shot = 0

    @Test
    fun start() = StartedApp().use { app ->
        val access = app.launch()
        app.type(access, System.getProperty("email", ""), System.getProperty("password", ""))
        png(access.window.decorView, access.javaClass.simpleName)
        app.waitUntil { shadowOf(access).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog().let { it != null && it.isShowing && it !is LoadingDialog } }
        if (shadowOf(access).peekNextStartedActivity() == null) {
            png(ShadowDialog.getLatestDialog().window!!.decorView, "message")
        } else {
            val shown = app.waitForNext(access)
            png(shown.window.decorView, shown.javaClass.simpleName)
        }
        println("start: screens in target/start: " + File("target/start").list()!!.sorted())
    }

    private fun png(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start").mkdirs()
        File("target/start/${++shot}-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
