package velrato.android.virtuagym.jobs

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.pro.nextlevelme.R

/** Job 62: the device connections from the Me tab: the club's NeoHealth devices and Google Fit, and a band's shop page. */
@RunWith(RobolectricTestRunner::class)
class DeviceConnectionsJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    @Test
    fun deviceConnectionsOverview() {
        app.enableClubFeatures("enable_neo_health_go")
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.me))
        app.idle()
        home.findViewById<View>(R.id.devices_connections).performClick()
        val overview = app.opened(home, ConnectionOverviewActivity::class.java).get()
        val list = overview.findViewById<RecyclerView>(R.id.connection_list)
        app.waitUntil { list.childCount > 0 }
        assertEquals(5, list.adapter!!.itemCount)
        val go = views(list).first { it.parent == list && texts(it).contains("NeoHealth Go") }

        go.findViewById<View>(R.id.action_button).performClick()
        val shop = shadowOf(overview).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://localhost/neohealth/go", shop.action to shop.dataString)
    }
}
