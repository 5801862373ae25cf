package velrato.android.virtuagym.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.pro.nextlevelme.R

/** Jobs 53-55: the progress overview, a metric's graph with a new measurement, and picking the tracked metrics. */
@RunWith(RobolectricTestRunner::class)
class ProgressJobsTest {

    @Before
    fun loggedInWithDefinitions() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        VelratoAppBase.prefs.putInt("profile.userid", 7)
        VelratoAppBase.prefs.putLong("member.member_id", 7L)
        VelratoAppBase.prefs.putBoolean("feature.enable_progress_tracker", true)
        runBlocking {
            BodyMetricDefinitionDataMapper().insert(BodyMetricDefinitionMapper().toEntities(listOf(
                BodyMetricDefinitionJsonModel("weight", "Weight", 1, "kg", "lbs", 1, 300, 0.1f, pro_only = 0),
                BodyMetricDefinitionJsonModel("bodyfat", "Body fat", 0, "%", "%", 2, 100, 0.1f, pro_only = 0))))
        }
    }

    @Test
    fun progressOverview() {
        VelratoAppBase.prefs.setTrackedBodyMetricTypes(linkedSetOf("weight", "bodyfat"))
        val overview = start(ProgressOverviewActivity::class.java)

        val cards = (overview.findViewById<ViewGroup>(R.id.container)).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<ProgressCard>()
        assertEquals(2, cards.size)
        assertTrue(texts(cards[0]).toString(), texts(cards[0]).contains("Weight"))
        assertTrue(texts(cards[1]).contains("Body fat"))
    }

    @Test
    fun metricGraphAndNewMeasurement() {
        VelratoAppBase.prefs.setTrackedBodyMetricTypes(linkedSetOf("weight"))
        val overview = start(ProgressOverviewActivity::class.java)
        overview.findViewById<ViewGroup>(R.id.container).getChildAt(0).performClick()
        val detail = start<FitnessProgressTrackerDetailActivity>(shadowOf(overview).nextStartedActivity)

        for (value in listOf("81.5", "80")) {
            detail.findViewById<View>(R.id.fab_add).performClick()
            settle()
            val dialog = ShadowDialog.getLatestDialog()
            println("DIALOG $dialog")
            views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(value)
            dialog.findViewById<View>(R.id.button_ok).performClick()
            settle()
        }

        // A second measurement on the same day replaces the first.
        assertEquals(listOf("weight|80"), rows("SELECT type, value FROM bodymetrics"))
        val shown = texts(detail.findViewById<RecyclerView>(R.id.list))
        println("SHOWN $shown")
        assertTrue(shown.toString(), shown.any { it.contains("80") })
    }

    @Test
    fun pickTrackedMetrics() {
        val picker = start(ProgressMetricsSelectorActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.select_list)
        println("PICK " + texts(list))
    }
}
