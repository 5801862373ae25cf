package velrato.android.virtuagym.presentation.screen.club

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.jobs.enableClubFeatures
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap

/** Jobs 40–42: club detail with join and switch, adding a check-in barcode, and the account information page from the club's contact card. */
@RunWith(RobolectricTestRunner::class)
class ClubJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()


    private fun status(detail: ClubDetailActivity) = detail.findViewById<TextView>(R.id.membership_status).text.toString()

    /** The club detail of a club that the club finder found (openPrideRel has no caller, so the finder's own hand-off is used). */
    private fun foundClub(home: FitnessBaseActivity, id: Long, name: String): ClubDetailActivity {
        val found = ClubDetailItemMapper().map(ClubV1JsonModel(club_id = id, name = name, gps_location = "52.1,4.3", email = "info@example.com"))
        found.isLocked = false
        home.fitnessNavigator.openClubDetailItem(found)
        return app.waitForNext(home) as ClubDetailActivity
    }

    @Test
    fun clubDetailJoin() {
        app.backend.put("/api/v0/club/777", app.backend.get("/api/v0/club/56456").asJsonObject.deepCopy().apply {
            addProperty("id", 777); addProperty("name", "Riverside Gym")
        }.toString())
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        val detail = foundClub(home, 777, "Riverside Gym")
        assertEquals(detail.getString(R.string.not_a_member), status(detail))
        val join = detail.findViewById<View>(R.id.join_button)
        assertEquals(View.VISIBLE, join.visibility)

        // A sync still running would keep the club sync out (one sync queue, KEEP), as on a device.
        app.waitForSyncs()
        join.performClick()
        // The stand-in keeps the membership; the app's club sync reads it back and switches to the club.
        app.showsWhen { status(detail) == detail.getString(R.string.member) }
        assertEquals(View.GONE, join.visibility)
        assertEquals(1, app.backend.sent("PUT", "/api/v0/club/777/join").size)
        assertTrue(app.backend.get("/api/v0/user/101").asJsonObject["clubs"].asJsonArray.any { it.asLong == 777L })
        assertEquals(listOf("56456|Next Level", "777|Riverside Gym"), rows("SELECT id, name FROM club ORDER BY name"))
        assertEquals(777L, VelratoAppBase.prefs.primaryClubId)
    }

    @Test
    fun joiningAClubTheServerDoesNotKnowShowsItsMessage() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        val detail = foundClub(home, 888, "Closed Gym")
        detail.findViewById<View>(R.id.join_button).performClick()
        app.showsWhen { ShadowToast.getLatestToast() != null }
        assertEquals("not found", ShadowToast.getTextOfLatestToast().lowercase())
        assertEquals(detail.getString(R.string.not_a_member), status(detail))
        assertEquals(56456L, VelratoAppBase.prefs.primaryClubId)
    }

    @Test
    fun accountInformation() {
        app.enableClubFeatures("feature_club_account_info")
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.me))
        app.idle()
        home.tap(home.getString(R.string.club))
        val detail = app.opened(home, ClubDetailActivity::class.java).get()
        app.showsWhen { status(detail) == detail.getString(R.string.member) }
        app.showsWhen { detail.shows(detail.getString(R.string.clubinfo_account)) }

        detail.tap(detail.getString(R.string.clubinfo_account))
        val page: Intent = shadowOf(detail).nextStartedActivity
        val url = Uri.decode(Uri.decode(page.dataString))
        assertTrue(url, url.contains("user/member/myservices?user_club=56456"))
    }

    @Test
    fun checkInBarcode() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        // Nothing in the app calls openCheckInBarcode: the Navigator's own method opens the screen.
        home.fitnessNavigator.openCheckInBarcode()
        val create = app.waitForNext(home) as CheckInCheckInBarcodeCreateActivity
        val value = create.findViewById<EditText>(R.id.barcode_value)
        create.findViewById<View>(R.id.save_button).performClick()
        assertEquals(create.getString(R.string.field_mandatory), value.error?.toString())

        value.setText("12345")
        create.findViewById<EditText>(R.id.barcode_name).setText("Gym card")
        create.findViewById<View>(R.id.save_button).performClick()
        app.showsWhen { create.isFinishing }
        assertEquals(listOf("12345|Gym card"), rows("SELECT value, name FROM check_in_barcode"))
    }
}
