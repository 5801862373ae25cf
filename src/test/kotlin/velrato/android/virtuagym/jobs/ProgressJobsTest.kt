package velrato.android.virtuagym.jobs

import velrato.android.virtuagym.presentation.screen.diary.assertControlsShown
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.github.mikephil.charting.components.YAxis
import velrato.android.common.presentation.progress.detail.view.graph.CallOut
import velrato.android.common.presentation.progress.detail.view.graph.ProgressTrackerLineGraph
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File
import java.time.Duration

/** The progress overview, a metric's graph with a new measurement, and picking the tracked metrics. */
@RunWith(RobolectricTestRunner::class)
class ProgressJobsTest {

    private val app = StartedApp(File("src/test/resources/progress"))

    @After
    fun stop() = app.close()

    private fun home() = app.logIn("member@example.com", "member-pass") as HomeActivity

    /** The progress overview, opened from Home with these metrics tracked. */
    private fun overview(vararg tracked: String): ProgressOverviewActivity {
        val home = home()
        VelratoAppBase.prefs.setTrackedBodyMetricTypes(linkedSetOf(*tracked))
        home.presenter.navigator.navigateBack()
        return app.waitForNext(home) as ProgressOverviewActivity
    }

    private fun cards(overview: ProgressOverviewActivity): List<ProgressCard> =
        views(overview.findViewById<ViewGroup>(R.id.container)).filterIsInstance<ProgressCard>()

    @Test
    fun progressOverview() {
        val overview = overview("weight", "bodyfat")
        app.waitUntil { cards(overview).size == 2 && cards(overview).all { texts(it).any { t -> t.isNotEmpty() } } }

        assertEquals(listOf("Weight", "Body fat"), cards(overview).map { texts(it).first { t -> t.isNotEmpty() } })
        overview.assertControlsShown()
    }

    @Test
    fun metricGraphAndMeasurement() {
        val overview = overview("weight")
        app.waitUntil { cards(overview).isNotEmpty() }
        cards(overview)[0].performClick()
        val detail = app.waitForNext(overview) as FitnessProgressTrackerDetailActivity
        detail.assertControlsShown(R.id.list)

        for (value in listOf("81.5", "80")) {
            detail.findViewById<View>(R.id.fab_add).performClick()
            settle()
            val dialog = ShadowDialog.getLatestDialog()
            views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(value)
            dialog.findViewById<View>(R.id.button_ok).performClick()
            settle()
            // The typed value is stored, fraction and all.
            app.waitUntil { rows("SELECT value FROM bodymetrics").map { it.toDouble() } == listOf(value.toDouble()) }
        }

        // A second measurement on the same day replaces the first.
        assertEquals(listOf("weight|80"), rows("SELECT type, value FROM bodymetrics"))
        app.waitUntil { texts(detail.findViewById<RecyclerView>(R.id.list)).contains("80.0 kg") }
        // With no Onyx scale, the add button stays to log a value.
        assertTrue(detail.findViewById<View>(R.id.fab_add).isShown)
        // Its row as high as its date and value.
        val list = detail.findViewById<RecyclerView>(R.id.list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it).contains("80.0 kg") && it.findViewById<View>(R.id.checkbox) != null }
        assertTrue(row.height < detail.window.decorView.height / 4)

        // With that one a day back, two measurements: the graph shows the change between them.
        velrato.android.virtuagym.Virtuagym.database.writableDatabase.execSQL("UPDATE bodymetrics SET timestamp = timestamp - 86400000")
        detail.findViewById<View>(R.id.fab_add).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("79")
        dialog.findViewById<View>(R.id.button_ok).performClick()
        settle()
        app.waitUntil { texts(detail.findViewById<RecyclerView>(R.id.list)).contains("- 1.0 kg") }

        // A point held on the graph shows its call out: a tap on it edits that measurement, its action asks to delete it.
        val graph = detail.findViewById<ProgressTrackerLineGraph>(R.id.graph)
        val point = graph.getPosition(graph.dataSet.values.last(), YAxis.AxisDependency.RIGHT)
        graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, point.y, 0))
        val callOut = detail.findViewById<CallOut>(R.id.call_out)
        callOut.performClick()
        settle()
        assertTrue(views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is EditText })
        ShadowDialog.getLatestDialog().dismiss()
        callOut.actionView.performClick()
        settle()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(detail.resources.getQuantityString(R.plurals.bodymetric_delete_confirm, 1)))
    }

    @Test
    fun pickTrackedMetrics() {
        val home = home()
        home.presenter.navigator.openBodyMetricEditor(velrato.android.common.data.unit.Timestamp.now())
        val picker = app.waitForNext(home) as ProgressMetricsSelectorActivity
        val list = picker.findViewById<RecyclerView>(R.id.select_list)
        picker.assertControlsShown(R.id.select_list, R.id.fab_search)
        for (name in listOf("Waist", "Resting heart rate", "Visceral fat")) {
            views((0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) })
                .filterIsInstance<CheckBox>().single().performClick()
            settle()
        }
        // Once the rows have slid in and faded out, the list keeps only the rows it shows, each free to be reused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val rows = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        assertEquals(list.layoutManager!!.childCount to true, rows.size to rows.all { it.isRecyclable })
        // The toolbar's back arrow saves them in the order picked.
        views(picker.findViewById(R.id.toolbar)).filterIsInstance<ImageButton>().first().performClick()
        assertEquals(listOf("waist", "resting_heart_rate", "visceral_fat"), VelratoAppBase.prefs.getTrackedBodyMetricTypes().toList())

        // The next user sync sends them with the profile.
        (Injector.getApplicationComponent() as DaggerFitnessApplicationComponent).userSyncTask().sync().toBlocking().value()
        val sent = app.backend.sent("PUT", "/api/v0/user/current").last().json().asJsonObject
        assertEquals("[\"waist\",\"resting_heart_rate\",\"visceral_fat\"]", sent.get("selected_metrics").toString())
    }

    /** A member who is not pro is asked to become pro by a pro-only metric's "Log a value", as its detail asks. */
    @Test
    fun loggingAProOnlyMetric() {
        val overview = overview("visceral_fat")
        app.waitUntil { cards(overview).isNotEmpty() && texts(cards(overview)[0]).contains(overview.getString(R.string.card_progress_log_value)) }
        tap(cards(overview)[0], overview.getString(R.string.card_progress_log_value))
        settle()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(overview.getString(R.string.become_pro_message_add_metric)))
        assertEquals(0, count("bodymetrics"))
    }
}
