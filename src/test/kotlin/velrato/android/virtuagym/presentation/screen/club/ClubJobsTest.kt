package velrato.android.virtuagym.presentation.screen.club

import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.pro.nextlevelme.R

@RunWith(RobolectricTestRunner::class)
class ClubJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    @Test
    fun clubDetailJoin() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        // The club finder's list hands the club it found to the detail screen, unlocked.
        val found = ClubDetailItemMapper().map(ClubV1JsonModel(club_id = 777, name = "Riverside Gym", gps_location = "52.1,4.3", email = "info@riverside.example"))
        found.isLocked = false

        home.fitnessNavigator.openClubDetailItem(found)
        val detail = app.waitForNext(home) as ClubDetailActivity
        val join = detail.findViewById<View>(R.id.join_button)
        assertEquals(View.VISIBLE, join.visibility)
        join.performClick()
        app.showsWhen { app.backend.sent("PUT", "/api/v0/club/777/join").isNotEmpty() }

        assertEquals(detail.getString(R.string.not_a_member), detail.findViewById<TextView>(R.id.membership_status).text.toString())
    }
}
